/*
 * Lists the current user's trades in a pull-to-refresh list for the first tab of YMSTopFragment's
 * middle tab host. Pulling the list asks the host YMSAActivity to query data. refreash, which
 * YMSTopFragment.refreash calls when this tab is visible, reloads the list from the activity's
 * shared user state and ends the pull animation.
 */
package com.velrodor.find.Activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.find.Adapter.YMTradeSAdapter;
import com.velrodor.find.module.Trade;
import com.velrodor.find.module.YMSUser;
import com.velrodor.metal.R;

import java.util.ArrayList;
import java.util.List;

public class YMSTradeFragment extends Fragment
{

	public static final String TAG = "YMSTradeFragment";

	private View mRootView;

	private Context mContext;

	private Resources mResources;

	private String[] mMiddleTabTitle;

	private List<YMSUser> mYMSUserList;

	private YMSUser mCurrentYMSUser;

	private YMTradeSAdapter mAdapter;

	private PullToRefreshListView mPullListView;

	private YMSAActivity mActivity;

	private List<Trade> mTradeList;

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mResources = mContext.getResources();

		// The host activity must be a YMSAActivity, or this cast throws ClassCastException.
		mActivity = (YMSAActivity)getActivity();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
	 * android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		mRootView = inflater.inflate(R.layout.yms_trade_fragment, container, false);

		mPullListView = (PullToRefreshListView)mRootView.findViewById(R.id.pull_list_view);
		mTradeList = new ArrayList<Trade>();
		mAdapter = new YMTradeSAdapter(mContext, mTradeList);
		mPullListView.setAdapter(mAdapter);

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				mActivity.queryData(true);
			}
		});

		initData();

		return mRootView;
	}

	private void initData()
	{
		mYMSUserList = YMSAActivity.getYMSUsers();
		mCurrentYMSUser = YMSAActivity.getmCurrentUser();

		// With no user list or no selected user (YMSTopFragment clears the user when its tag's
		// index exceeds the user count), the list is emptied rather than left showing earlier
		// trades.
		if (mYMSUserList == null || mCurrentYMSUser == null)
		{
			mTradeList.clear();
			mAdapter.setmList(mTradeList);
			mAdapter.notifyDataSetChanged();
			return;
		}

		// 获得中间导航栏信息
		mMiddleTabTitle = getResources().getStringArray(R.array.yun_miao_sha_middle);
		if (mMiddleTabTitle == null || mMiddleTabTitle.length <= 0) return;
		// The tag is the tab title given by the tab host, so trades load only when this fragment
		// sits on the first middle tab; the adapter then shares the user's own trade list.
		if (mMiddleTabTitle[0].equals(getTag()))
		{
			mTradeList = mCurrentYMSUser.getTrade();
			mAdapter.setmList(mTradeList);
			mAdapter.notifyDataSetChanged();
		}
	}

	// 刷新界面
	public void refreash()
	{
		initData();
		// Ends the pull-to-refresh spinner started in onRefresh, whether or not initData found any
		// data.
		mPullListView.onRefreshComplete();
	}
}
