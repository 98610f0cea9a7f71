/*
 * Lists the other markets by name and opens a stock list for the tapped one. Names and domain ids
 * come from two resource arrays read in parallel, so entry i of one must match entry i of the
 * other, and the tapped row position indexes both.
 */
package com.velrodor.market.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velrodor.activity.StockListActivity;
import com.velrodor.metal.R;
import com.velrodor.util.UMengUtil;

/**
 * 更多行情界面fragment: the other markets (funds, indexes, futures, metals), each opening
 * StockListActivity as a list of its domain (STOCK_LIST_TAG 6 with "name" and "setdomain").
 */
public class ChildMoreFregment extends Fragment {

	private View rootview;
	private String[] names;
	private int[] domains;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.market_child_more_layout, container, false);
		names = getResources().getStringArray(R.array.market_more_names);
		// This array must have at least as many entries as the names array, because the click
		// handler indexes it by the same row position.
		domains = getResources().getIntArray(R.array.market_more_domains);
		ListView listview = (ListView) rootview.findViewById(R.id.more_listview);
		listview.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.market_more_item,
				R.id.more_name, names));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), StockListActivity.class);
				// Tag 6 selects the domain-list mode, and the name and domain extras tell the list
				// which market to show.
				intent.putExtra("STOCK_LIST_TAG", 6);
				intent.putExtra("name", names[position]);
				intent.putExtra("setdomain", domains[position]);
				startActivity(intent);
			}
		});
		// The analytics event is logged each time the view is created, including when it is
		// recreated from the back stack.
		UMengUtil.onEvent(getActivity(), "0305");// 统计类型
		return rootview;
	}
}
