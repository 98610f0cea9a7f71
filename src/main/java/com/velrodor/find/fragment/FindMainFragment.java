/*
 * Lists discovery-page entries as plain text rows. getConfigDone replaces the rows with the
 * received config: a List gives one row per non-null item, any other non-null object gives one
 * row, and each row is shown through String.valueOf. The static isReLogin flag is set from outside
 * and makes onResume clear the previous user's rows until new config arrives.
 */
package com.velrodor.find.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页：按服务端下发的发现页配置列出各入口。
 * 配置由 StockHandler（消息 35）回调 getConfigDone 送达；登录用户变化后 isReLogin 置位，
 * 回到本页时清空旧用户的入口，等待新的配置。
 */
public class FindMainFragment extends Fragment {

	/** 登录用户已变化，需重新取配置 */
	public static boolean isReLogin = false;

	private ListView mListView;
	private ArrayAdapter<String> mAdapter;
	/**
	 * The backing list handed to the adapter, so changes here show up once notifyDataSetChanged is
	 * called.
	 */
	private final List<String> mItems = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mListView = new ListView(getActivity());
		mAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, mItems);
		mListView.setAdapter(mAdapter);
		return mListView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This only empties the view; new entries come only from a later getConfigDone call.
		if (isReLogin) {
			isReLogin = false;
			mItems.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 发现页配置返回：一组入口（列表）或单个入口，逐项显示其名称。
	 */
	public void getConfigDone(Object config) {
		// Resets the flag so the next onResume does not wipe the config that was just received.
		isReLogin = false;
		mItems.clear();
		if (config instanceof List) {
			for (Object item : (List<?>) config) {
				if (item != null) {
					mItems.add(String.valueOf(item));
				}
			}
		} else if (config != null) {
			mItems.add(String.valueOf(config));
		}
		// The adapter is null before onCreateView, but mItems still keeps the rows, and the
		// adapter built later reads them.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
