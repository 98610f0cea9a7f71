/*
 * Shows a list of quotes that is filled asynchronously. initview registers the fragment with
 * StockHelper.mHandler, then runs the shared StockHelper.mRunnable on a new thread with request
 * tag 29 and the current code, showing a progress bar. refeshView installs a result list, resizes
 * the ListView and hides the bar. Two header labels toggle a sort order and re-sort the adapter's
 * list through the same method. Tapping an item opens the stock screen with the list, cut to a
 * window around the tap when it is long.
 */
package com.velrodor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodor.activity.StockHelper;
import com.velrodor.activity.adapter.StockListAdapter;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;

import java.util.ArrayList;
import java.util.List;

public class StockOptionalFragment extends Fragment {

	private ProgressBar mProgressBar;

	private ListView mListView;

	private int mWidth;
	private StockListAdapter adapter;
	private View rootview;
	private TextView nowText, rangeText;
	/**
	 * Index 0 is the sort order for the range column (sortCollection key 0), and index 1 for the
	 * now column (key 1). Each flips between 2 and 1, so the first click sends 1.
	 */
	private int[] sorttype = { 2, 2 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached across re-creations and detached from its old parent, so initview and
		// the request run only once.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.stock_optional_fragment,
					container, false);

			initview();
		} else {
			ViewGroup parent = (ViewGroup) rootview.getParent();
			if (parent != null) {
				parent.removeView(rootview);
			}
		}
		return rootview;
	}

	private void initview() {

		nowText = (TextView) rootview.findViewById(R.id.menu_title_now);
		nowText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sorttype[1] == 2) {
					sorttype[1] = 1;
				} else {
					sorttype[1] = 2;
				}
				refeshView(StockUtils.sortCollection(
						adapter.getStocklists(), sorttype[1], 1));
			}
		});

		rangeText = (TextView) rootview.findViewById(R.id.menu_title_range);
		rangeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sorttype[0] == 2) {
					sorttype[0] = 1;
				} else {
					sorttype[0] = 2;
				}
				refeshView(StockUtils.sortCollection(
						adapter.getStocklists(), sorttype[0], 0));
			}
		});

		mListView = (ListView) rootview.findViewById(R.id.stock_listview);

		mProgressBar = (ProgressBar) rootview
				.findViewById(R.id.progressbar_loading);

		// Each adapter column gets a third of the screen width, taken from element 0 of
		// getScreenParam.
		mWidth = StockUtils.getScreenParam(getActivity())[0] ;

		adapter = new StockListAdapter(getActivity(),
				new ArrayList<Quote>(), mWidth / 3, false, 5);
		mListView.setAdapter(adapter);

		StockHelper.mHandler.setStockOptionalFragment(this);

		mListView.setOnItemClickListener(mOnItemClickListener);

		reqdata();
	}

	private void reqdata() {

		mProgressBar.setVisibility(View.VISIBLE);

		// 调用StockRunnable
		StockHelper.mRunnable.setReqtag(29);
		StockHelper.mRunnable.setKeyStr(StockHelper.CODE_STR);

		new Thread(StockHelper.mRunnable).start();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		 super.onActivityCreated(savedInstanceState);
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			final ArrayList<Quote> stocks = adapter
					.getStocklists();
			// For lists over 200 items, up to 100 quotes around position - 1 are copied, with both
			// ends clamped to the list. The index is rebased by start: at size 300 and position
			// 120, start is 69, end 169 and index 51; at position 10, start is 0, end 59 and index
			// 10.
			if (stocks.size() > 200) {
				int mposition = position - 1;
				int start = mposition - 50;
				int end = mposition + 50;
				if (start < 0) {
					start = 0;
					if (end > stocks.size()) {
						end = stocks.size();
					}
				} else {
					if (end > stocks.size()) {
						end = stocks.size();
					}
				}
				List<Quote> stocklist = stocks.subList(start,
						end);
				ArrayList<Quote> mlist = new ArrayList<Quote>();
				mlist.addAll(stocklist);
				StockUtils.startStock(getActivity(), mlist, position - start);
			} else {
				StockUtils.startStock(getActivity(), stocks, position);
			}

		}
	};

	/**
	 * Touches views, so it must run on the UI thread; it serves both the sort clicks and delivered
	 * results.
	 */
	public void refeshView(ArrayList<Quote> lists) {
		adapter.setStocklists(lists);
		adapter.notifyDataSetChanged();
		// 刷新联动数据发过来的
		StockUtils.setListViewHeight(adapter, mListView);
		mProgressBar.setVisibility(View.GONE);
	}
}
