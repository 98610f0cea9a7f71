/*
 * Lists one-key stock-picking models under five tabs. onCreate shows the spinner and asks
 * StockPoolHttp for the group data of typeId. reqDone parses the JSON array of groups: it fills
 * one list per tab from the group at the same array position and records each group's id in
 * idList. Tab clicks copy the chosen list into tempList, which backs the adapter. A row tap opens
 * OneKeyChooseDetailActivity with the current tab's group id and the row's model fields, so index
 * ties these steps together by picking the tab, its underline and its group id.
 */
package com.velrodor.choose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodor.choose.bean.OneKeyTargetBean;
import com.velrodor.choose.util.OneKeyChooseAdapter;
import com.velrodor.metal.R;
import com.velrodor.stockpool.http.StockPoolHttp;
import com.velrodor.util.UMengUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyChooseActivity extends Activity {

	@ViewInject(id = R.id.progressbar_loading)
	private ProgressBar progress;

	@ViewInject(id = R.id.no_data_layout)
	private LinearLayout noData;

	@ViewInject(click = "onClick", id = R.id.back_btn)
	private ImageButton backBtn;

	@ViewInject(click = "onClick", id = R.id.onekey_choose_form)
	private TextView formTv;

	@ViewInject(click = "onClick", id = R.id.onekey_choose_feature)
	private TextView featureTv;

	@ViewInject(click = "onClick", id = R.id.onekey_choose_classics)
	private TextView classicsTv;

	@ViewInject(click = "onClick", id = R.id.onekey_choose_user)
	private TextView userTv;

	@ViewInject(click = "onClick", id = R.id.onekey_choose_master)
	private TextView masterTv;

	@ViewInject(id = R.id.line_form)
	private View formLine;

	@ViewInject(id = R.id.line_feature)
	private View featureLine;

	@ViewInject(id = R.id.line_classics)
	private View classicsLine;

	@ViewInject(id = R.id.line_user)
	private View userLine;

	@ViewInject(id = R.id.line_master)
	private View masterLine;

	@ViewInject(id = R.id.onekey_choose_list)
	private ListView listView;

	private OneKeyChooseAdapter adapter;

	private String typeId = "YJXG";

	/**
	 * The adapter's backing list. It is only ever cleared and refilled, never reassigned, because
	 * the adapter keeps the instance given in initView and notifyDataSetChanged would otherwise
	 * refresh a list nobody fills.
	 */
	private List<OneKeyTargetBean> tempList;

	/**
	 * One list per tab, filled by reqDone from the JSON groups at positions 0 to 4 in this order.
	 */
	private List<OneKeyTargetBean> formList;
	private List<OneKeyTargetBean> featureList;
	private List<OneKeyTargetBean> classicsList;
	private List<OneKeyTargetBean> userList;
	private List<OneKeyTargetBean> masterList;

	/**
	 * Selected tab, 0 to 4 in the order of setTitleList; also the index into idList for the group
	 * id sent to the detail screen.
	 */
	private int index = 0;

	/**
	 * Group ids appended in response order, so entry i belongs to the tab at index i.
	 */
	private List<String> idList;

	private List<TextView> textViewList;

	private List<View> viewList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onekey_choose_activity);
		// Must run before setTitleList and initView, since both read the injected views.
		FinalActivity.initInjectedView(this);

		// Clears the ONEKEY flag in the STOCK_POOL_NEW_TIPS preferences each time this screen is
		// created.
		getSharedPreferences("STOCK_POOL_NEW_TIPS", Context.MODE_APPEND)
				.edit().putBoolean("ONEKEY", false).commit();
		setTitleList();
		initView();

		progress.setVisibility(View.VISIBLE);
		StockPoolHttp.getTypeData(this, typeId);
	}

	/**
	 * Both lists follow the same tab order, so setTextColor can pair the label and the underline
	 * at each position.
	 */
	private void setTitleList() {
		textViewList = new ArrayList<TextView>();
		viewList = new ArrayList<View>();
		textViewList.add(formTv);
		textViewList.add(featureTv);
		textViewList.add(classicsTv);
		textViewList.add(userTv);
		textViewList.add(masterTv);

		viewList.add(formLine);
		viewList.add(featureLine);
		viewList.add(classicsLine);
		viewList.add(userLine);
		viewList.add(masterLine);
	}

	private void initView() {
		idList = new ArrayList<String>();
		tempList = new ArrayList<OneKeyTargetBean>();

		formList = new ArrayList<OneKeyTargetBean>();
		featureList = new ArrayList<OneKeyTargetBean>();
		classicsList = new ArrayList<OneKeyTargetBean>();
		userList = new ArrayList<OneKeyTargetBean>();
		masterList = new ArrayList<OneKeyTargetBean>();

		// The adapter is built on tempList while it is still empty; rows appear once reqDone or a
		// tab click fills it.
		adapter = new OneKeyChooseAdapter(this, tempList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClick);
	}

	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long Id) {

			OneKeyTargetBean bean = tempList.get(position);
			String name = bean.getM_name();
			String desc = bean.getM_desc();
			String m_id = bean.getM_id();

			Intent intent = new Intent();
			// The id comes from idList at the current tab index, not from the bean, so every row
			// of one tab passes the same group id.
			intent.putExtra("id", idList.get(index));
			intent.putExtra("title", name);
			intent.putExtra("desc", desc);
			intent.putExtra("m_id", m_id);
			intent.setClass(OneKeyChooseActivity.this,
					OneKeyChooseDetailActivity.class);
			startActivity(intent);
		}

	};

	/**
	 * Each tab case logs its event, then swaps tempList only when a different tab is chosen;
	 * tapping the current tab returns early and skips the redraw below. Example: on tab 0, tapping
	 * the feature label sets index to 1, copies featureList into tempList and updates the empty
	 * view.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.onekey_choose_form:
			UMengUtil.onEvent(OneKeyChooseActivity.this, "070701");
			if (index != 0) {
				index = 0;
				tempList.clear();
				tempList.addAll(formList);
				isNoData();
			} else
				return;
			break;
		case R.id.onekey_choose_feature:
			UMengUtil.onEvent(OneKeyChooseActivity.this, "070702");
			if (index != 1) {
				index = 1;
				tempList.clear();
				tempList.addAll(featureList);
				isNoData();
			} else
				return;
			break;
		case R.id.onekey_choose_classics:
			UMengUtil.onEvent(OneKeyChooseActivity.this, "070703");
			if (index != 2) {
				index = 2;
				tempList.clear();
				tempList.addAll(classicsList);
				isNoData();
			} else
				return;
			break;
		case R.id.onekey_choose_user:
			UMengUtil.onEvent(OneKeyChooseActivity.this, "070704");
			if (index != 3) {
				index = 3;
				tempList.clear();
				tempList.addAll(userList);
				isNoData();
			} else
				return;
			break;
		case R.id.onekey_choose_master:
			UMengUtil.onEvent(OneKeyChooseActivity.this, "070705");
			if (index != 4) {
				index = 4;
				tempList.clear();
				tempList.addAll(masterList);
				isNoData();
			} else
				return;
			break;

		default:
			break;
		}

		// Reached after a tab switch and also after the back and default cases, so the highlight,
		// list refresh and scroll to the top always use the current index.
		setTextColor(index);
		adapter.notifyDataSetChanged();
		listView.setSelection(0);
	}

	/**
	 * Highlights the label and shows the underline at position selected, and greys and hides every
	 * other pair; with selected 2 only the classics pair is active.
	 */
	private void setTextColor(int selected) {
		for (int j = 0; j < textViewList.size(); j++) {
			if (selected == j) {
				textViewList.get(j).setTextColor(
						getResources().getColor(R.color.stock_font_check_color));
				viewList.get(j).setVisibility(View.VISIBLE);
			} else {
				textViewList
						.get(j)
						.setTextColor(
								getResources().getColor(
										R.color.stock_font_uncheck_color));
				viewList.get(j).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the empty layout in place of the list when tempList has no rows, otherwise the list.
	 */
	private void isNoData() {
		if (tempList == null || tempList.size() == 0) {
			listView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes the JSON array text of groups, each with an id and a models array. The spinner is
	 * hidden first so it goes away even when parsing fails or the array is empty; an empty array
	 * returns early and leaves the earlier lists as they were.
	 */
	public void reqDone(String result) {

		progress.setVisibility(View.GONE);
		try {
			JSONArray outside = new JSONArray(result);
			if (outside.length() == 0)
				return;
			else {
				// All five lists are cleared before refilling, so a repeated response replaces the
				// rows rather than doubling them.
				tempList.clear();
				formList.clear();
				featureList.clear();
				classicsList.clear();
				userList.clear();
				masterList.clear();
				for (int i = 0; i < outside.length(); i++) {
					JSONObject obj = (JSONObject) outside.getJSONObject(i);
					// Recorded before the models check, so a group with no models still keeps its
					// position in idList.
					idList.add(obj.get("id").toString());
					JSONArray array = obj.getJSONArray("models");
					// A group with an empty models array adds no rows. Parsing goes on with the
					// next group.
					if (array.length() == 0) {
						continue;
					} else {
						for (int j = 0; j < array.length(); j++) {

							JSONObject objItem = (JSONObject) array
									.getJSONObject(j);

							OneKeyTargetBean bean = new OneKeyTargetBean();

							// getString throws JSONException on a missing key; the catch below
							// then ends parsing, leaving the rows parsed so far in the lists.
							bean.setM_id(objItem.getString("m_id"));

							bean.setM_name(objItem.getString("m_name"));

							bean.setM_type(objItem.getString("m_type"));

							bean.setM_desc(objItem.getString("m_desc"));

							bean.setC(objItem.getString("c"));

							bean.setRank(objItem.getString("rank"));

							// The group's position i picks the tab list. Only group 0 also goes
							// into tempList, since tab 0 is shown first; groups past position 4
							// are parsed, but their beans are dropped.
							switch (i) {
							case 0:
								tempList.add(bean);
								formList.add(bean);
								break;
							case 1:
								featureList.add(bean);
								break;
							case 2:
								classicsList.add(bean);
								break;
							case 3:
								userList.add(bean);
								break;
							case 4:
								masterList.add(bean);
								break;

							default:
								break;
							}
							// The list is refreshed and the empty view hidden after each bean is
							// added.
							adapter.notifyDataSetChanged();
							noData.setVisibility(View.GONE);
						}
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
