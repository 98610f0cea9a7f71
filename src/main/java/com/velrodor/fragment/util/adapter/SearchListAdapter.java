/*
 * Lists code search results, marks the typed text in red in each code and name, and shows whether
 * each code is already in the optional list. getView asks OptionalOperation.getOptionalStatus for
 * every row it draws, so the added state reflects storage at drawing time. For codes not yet
 * added, the op area is wired to mOnClickListener, which adds the code on status 0 and shows an
 * error toast on -2.
 */
package com.velrodor.fragment.util.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.entity.CodeEntity;
import com.velrodor.metal.R;
import com.velrodor.optional.util.OptionalOperation;

import java.util.ArrayList;

/**搜索股票列表适配器
 */
public class SearchListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<CodeEntity> codes;
	private Context context;
	/**
	 * Null turns the highlighting off.
	 */
	private String searchstr;
	private int addbg;// 已添加背景图
	private String addedstr;
	private int addedColor;

	class CodeView {
		public TextView code;
		public TextView name;
		public ImageView op;
		public TextView optext;
		public LinearLayout oplayout;
	}

	public void setSearchstr(String searchstr) {
		this.searchstr = searchstr;
	}

	public ArrayList<CodeEntity> getCodes() {
		return codes;
	}

	public void setCodes(ArrayList<CodeEntity> codes) {
		this.codes = codes;
	}

	public SearchListAdapter(Context context,ArrayList<CodeEntity> codes) {
		inflater = LayoutInflater.from(context);
		this.codes = codes;
		this.context = context;
		addbg = R.drawable.search_item_checked;// 已添加背景图
		this.addedstr = context.getResources().getString(R.string.stock_added_title);
		this.addedColor = context.getResources().getColor(R.color.search_clear_font_color);
	}

	@Override
	public int getCount() {
		return codes.size();
	}

	@Override
	public Object getItem(int position) {
		return codes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CodeEntity bean = codes.get(position);
		// Every call inflates a fresh row and ignores convertView, so the holder is never reused.
		CodeView codeView = new CodeView();
		if (bean != null) {
			// Only status 1 counts as added.
			bean.setIsadd(OptionalOperation.getOptionalStatus(context,
					bean.getSetcode(), bean.getCodestr()) == 1 ? true : false);
		}
		View view = inflater.inflate(R.layout.stock_search_list_item_layout,null);

		codeView.code = (TextView) view.findViewById(R.id.search_item_code);
		codeView.name = (TextView) view.findViewById(R.id.search_item_name);
		codeView.op = (ImageView) view.findViewById(R.id.search_item_op);
		codeView.optext = (TextView) view.findViewById(R.id.search_item_opname);
		codeView.oplayout = (LinearLayout) view.findViewById(R.id.stock_op_layout);
		
		// A row not yet added gets the click listener, with the entity in its tag for onClick. An
		// added row, or a null entry, gets the checked drawable and the added text and color
		// instead.
		if (bean != null && !bean.isIsadd()) {
			codeView.oplayout.setOnClickListener(mOnClickListener);
			codeView.oplayout.setTag(bean);
		
		} else {
			codeView.op.setBackgroundResource(addbg);
			codeView.optext.setText(addedstr);
			codeView.optext.setTextColor(addedColor);
		}

		if (bean != null) {
			
			String codestr = bean.getCodestr();
			String codename = bean.getCodename();
			if (searchstr != null) {
				// The markup is built from the upper-cased text, which is kept in a local and
				// used for matching, e.g. "ag" shows as "AG" on every row.
				String searchstr = this.searchstr.toUpperCase();
				String strhtml = "<font color='#ed1c1c'>" + searchstr + "</font>";
				if (codestr.indexOf(searchstr) >= 0) {
					// replace wraps every occurrence of the search text, not just the first one.
					codestr = codestr.replace(searchstr, strhtml);
				}

				if (codename.indexOf(searchstr) >= 0) {
					codename = codename.replace(searchstr, strhtml);
				}
			}
			// fromHtml turns the font tags into red spans; the text without tags shows unchanged.
			codeView.code.setText(Html.fromHtml(codestr));
			codeView.name.setText(Html.fromHtml(codename));
		}
		return view;
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CodeEntity entity = (CodeEntity) v.getTag();
			// The status is read again on click, so a code added since the row was drawn is not
			// added twice. Statuses other than 0 and -2 do nothing.
			int type = OptionalOperation.getOptionalStatus(SearchListAdapter.this.context,entity.getSetcode(),entity.getCodestr());
			if(type==0){//未自选 添加
				// The row does not redraw here; it shows as added the next time getView runs.
				OptionalOperation.updateOptional(SearchListAdapter.this.context,entity.getSetcode(),entity.getCodestr(), "1",true);
			}else if(type==-2){
				Toast.makeText(SearchListAdapter.this.context, SearchListAdapter.this.context.getResources().getString(R.string.optional_add_err), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
