/*
 * Shows stock search results, one row per SearchCodeEntity with its code and name, and marks the
 * current query in red inside both. The owner sets the query with setSearchstr and the results
 * with setCodes, and getView reads both at bind time and renders the text through Html.fromHtml.
 * Every call inflates a fresh row, so the incoming convertView is not reused, and the row's
 * operation area is always hidden.
 */
package com.velrodor.stocktrade.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.stocktrade.entity.SearchCodeEntity;

import java.util.ArrayList;

/**
 * 股票搜索列表适配器
 */
public class StockSearchListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<SearchCodeEntity> codes;
	/**
	 * Query text to highlight; while it is null the code and name are shown without markup.
	 */
	private String searchstr;
	private Context context;
	public void setSearchstr(String searchstr) {
		this.searchstr = searchstr;
	}

	public ArrayList<SearchCodeEntity> getCodes() {
		return codes;
	}

	public void setCodes(ArrayList<SearchCodeEntity> codes) {
		this.codes = codes;
	}

	public StockSearchListAdapter(Context context,ArrayList<SearchCodeEntity> codes) {
		inflater = LayoutInflater.from(context);
		this.codes = codes;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchCodeEntity bean = codes.get(position);
		CodeView codeView = new CodeView();
		// Inflated without a parent on every call, so the view passed in for reuse is discarded.
		convertView = inflater.inflate(R.layout.stock_search_list_item_layout ,null);
		codeView.code = (TextView) convertView.findViewById(R.id.search_item_code);
		codeView.name = (TextView) convertView.findViewById(R.id.search_item_name);
		codeView.opLayout = (LinearLayout) convertView.findViewById(R.id.stock_op_layout);
		// A null entry leaves the freshly inflated row with its layout's default text.
		if (bean != null) {
			String codestr = bean.getCodestr();
			String codename = bean.getCodename();
			if (searchstr != null) {
				// The markup is built from the upper-cased text, which is kept in a local and
				// used for matching. Every occurrence is wrapped, e.g. "60" in
				// "600600" gives two red segments.
				String searchstr = this.searchstr.toUpperCase();
				String strhtml = "<font color='#ed1c1c'>" + searchstr + "</font>";
				// Matching is case-sensitive against the stored text, so query "ab" becomes "AB"
				// and marks "AB" but not "ab" in a code or name.
				if (codestr.indexOf(searchstr) >= 0) {
					codestr = codestr.replace(searchstr, strhtml);
				}
				if (codename.indexOf(searchstr) >= 0) {
					codename = codename.replace(searchstr, strhtml);
				}
			}
			// fromHtml interprets every markup character in the code or name, not only the
			// inserted font tags.
			codeView.code.setText(Html.fromHtml(codestr));
			codeView.name.setText(Html.fromHtml(codename));
		}
		
		codeView.opLayout.setVisibility(View.GONE);
		return convertView;
	}
	
	class CodeView {
		TextView code;
		TextView name;
		LinearLayout opLayout;
	}
}
