/*
 * Builds a full-size ListView in code and fills it through an InvestorActivityAdapter made from
 * the hosting activity. Both are kept only as fields.
 */
package com.velrodor.InvestAdvisor.allInvestor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 投资顾问列表页（全部/关注两个标签共用），每行由 InvestorActivityAdapter 显示。
 */
public class InvestorAccessFragment extends Fragment {

	private ListView mListView;
	private InvestorActivityAdapter mAdapter;

	public InvestorAccessFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new list and adapter are made on every onCreateView, so a recreated view starts from a
		// fresh adapter.
		mListView = new ListView(getActivity());
		mListView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mAdapter = new InvestorActivityAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		return mListView;
	}
}
