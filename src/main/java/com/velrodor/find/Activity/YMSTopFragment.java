/*
 * Shows one user's summary figures (last results and position ratio as percentages, plus capital)
 * above a nested FragmentTabHost whose three tabs hold trade, position and rights fragments. The
 * fragment's own tag is looked up in the yun_miao_sha string array, and the matching index picks a
 * user from YMSAActivity.getYMSUsers(). That user is published through
 * YMSAActivity.setmCurrentUser, where the child fragments read it. initView must run before
 * initData because initData writes into the text views that initView finds, and refreash repeats
 * the lookup and then refreshes the visible child tab.
 */
package com.velrodor.find.Activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.velrodor.find.module.YMSUser;
import com.velrodor.metal.R;
import com.velrodor.trade.util.StringUtil;
import com.velrodor.util.UMengUtil;

import java.util.List;

public class YMSTopFragment extends Fragment
{

	public static final String TAG = "YMSTopFragment";

	private View mRootView;

	private Context mContext;

	private Resources mResources;

	private TextView mLastResults;

	private TextView mCapital;

	private TextView mPosRatio;

	private List<YMSUser> mYMSUser;

	private String[] mMiddleTabTitle;

	/**
	 * Child fragment classes, matched by index to the titles in yun_miao_sha_middle; that array
	 * must not hold more titles than this one has entries, or the loop in initView indexes past
	 * the end.
	 */
	private Class[] mMiddleTabContext = new Class[] { YMSTradeFragment.class, YMSPositionFragment.class, YMSRightsFragment.class };

	private FragmentTabHost mMiddleTabHost;

	private String[] mTopTabTitle;

	/**
	 * Index of the highlighted middle tab; it starts at 0, so the first tab is styled as selected
	 * while the tabs are built, and onTabChanged updates it.
	 */
	private int mCurrectTab;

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

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view. LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		mRootView = inflater.inflate(R.layout.yms_top_fragment, container, false);

		initView(mRootView);
		initData();

		return mRootView;
	}

	private void initView(View v)
	{

		mLastResults = (TextView)v.findViewById(R.id.last_results);
		mCapital = (TextView)v.findViewById(R.id.capital);
		mPosRatio = (TextView)v.findViewById(R.id.posRatio);

		// 获得中间导航栏信息
		mMiddleTabTitle = getResources().getStringArray(R.array.yun_miao_sha_middle);

		mMiddleTabHost = (FragmentTabHost)v.findViewById(android.R.id.tabhost);
		mMiddleTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);

		for (int i = 0; i < mMiddleTabTitle.length; i++)
		{

			// 增加子导航栏信息
			View view = getActivity().getLayoutInflater().inflate(R.layout.yms_middle_item, null);
			final TextView textView = (TextView)view.findViewById(R.id.tab_title);
			textView.setText(mMiddleTabTitle[i]);
			// The tab tag is the title text, and FragmentTabHost also uses it as the child
			// fragment's tag; onTabChanged, refreash and YMSTradeFragment.initData all rely on
			// this to map a fragment back to its tab.
			mMiddleTabHost.addTab(mMiddleTabHost.newTabSpec(mMiddleTabTitle[i]).setIndicator(view), mMiddleTabContext[i], null);
			// Restyles the indicators added so far against mCurrectTab, so after the last pass
			// every tab has its selected or normal look.
			upCurrectView(mContext, mMiddleTabHost, mCurrectTab);
			// 对导航栏加事件监听
			mMiddleTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
			{
				@Override
				public void onTabChanged(String tabId)
				{
					if (StringUtil.isEmpty(tabId)) return;
					// Maps the tab tag back to its index by matching titles; if no title matches,
					// mCurrectTab keeps its old value and the restyle below keeps the old
					// selection.
					int tabs = 0;
					for (; tabs < mMiddleTabTitle.length; tabs++)
					{
						if (mMiddleTabTitle[tabs].equals(tabId))
						{
							mCurrectTab = tabs;
							// Reports one analytics event per tab, choosing between two IDs by
							// whether YMSAActivity.flag is "a"; an index past 2 reports nothing.
							switch (mCurrectTab)
							{
								case 0:
									if ("a".equals(YMSAActivity.flag))
									{
										UMengUtil.onEvent(mContext, "040307");
									}
									else
									{
										UMengUtil.onEvent(mContext, "040407");
									}
									break;
								case 1:
									if ("a".equals(YMSAActivity.flag))
									{
										UMengUtil.onEvent(mContext, "040308");
									}
									else
									{
										UMengUtil.onEvent(mContext, "040408");
									}
									break;
								case 2:
									if ("a".equals(YMSAActivity.flag))
									{
										UMengUtil.onEvent(mContext, "040309");
									}
									else
									{
										UMengUtil.onEvent(mContext, "040409");
									}
									break;
							}
							break;
						}
					}
					upCurrectView(mContext, mMiddleTabHost, mCurrectTab);
				}
			});

		}

		// 中间TabBar设置背景
		mMiddleTabHost.getTabWidget().setBackgroundResource(R.drawable.tab_boder);
		ViewGroup.LayoutParams params = mMiddleTabHost.getTabWidget().getLayoutParams();
		params.height = (int)getResources().getDimension(R.dimen.find_top_tab_height);
		mMiddleTabHost.getTabWidget().setLayoutParams(params);

	}

	private void initData()
	{
		mYMSUser = YMSAActivity.getYMSUsers();
		// Without a user list, the text views and the current user are left unchanged.
		if (mYMSUser == null) return;
		mTopTabTitle = getResources().getStringArray(R.array.yun_miao_sha);
		if (mTopTabTitle == null || mTopTabTitle.length <= 0) return;
		for (int i = 0; i < mTopTabTitle.length; i++)
		{
			// For example, if the tag equals the third title (index 2) but only two users exist,
			// the current user is cleared and the figures keep their earlier text; a tag that
			// matches no title leaves the current user unchanged.
			if (mTopTabTitle[i].equals(getTag()))
			{
				if (i >= mYMSUser.size())
				{
					YMSAActivity.setmCurrentUser(null);
					return;
				}
				else
				{
					YMSAActivity.setmCurrentUser(mYMSUser.get(i));
					mLastResults.setText(mYMSUser.get(i).getLastResults() + "%");
					mCapital.setText(mYMSUser.get(i).getCapital());
					mPosRatio.setText(mYMSUser.get(i).getPosRatio() + "%");
				}
				break;
			}
		}
	}

	public void refreash()
	{
		initData();

		// Finds the visible child by the current tab's tag; only trade and position children are
		// refreshed, so a rights child is left as it is.
		Fragment f = getChildFragmentManager().findFragmentByTag(mMiddleTabHost.getCurrentTabTag());
		if (f instanceof YMSTradeFragment)
		{
			YMSTradeFragment tradeF = (YMSTradeFragment)f;
			tradeF.refreash();
		}
		else if (f instanceof YMSPositionFragment)
		{
			YMSPositionFragment posF = (YMSPositionFragment)f;
			posF.refreash();
		}

	}

	public void resetData()
	{
		mLastResults.setText("");
		mCapital.setText("");
		mPosRatio.setText("");
	}

	// Tabbar切换后改变当前Tab的显示状态
	private void upCurrectView(Context context, FragmentTabHost mtab, int position)
	{
		// 循环选择的是哪个Tab
		for (int i = 0; i < mtab.getTabWidget().getChildCount(); i++)
		{
			View view = mtab.getTabWidget().getChildAt(i);
			View block = view.findViewById(R.id.tab_block);
			TextView text = (TextView)view.findViewById(R.id.tab_title);
			ImageView imageView = (ImageView)view.findViewById(R.id.tab_img);
			if (i == position)
			{
				text.setTextColor(context.getResources().getColor(R.color.tab_font_color_selected));
				block.setVisibility(View.VISIBLE);
				text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				imageView.setSelected(true);
			}
			else
			{
				text.setTextColor(context.getResources().getColor(R.color.tab_font_color_normal));
				block.setVisibility(View.GONE);
				text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				imageView.setSelected(false);
			}
		}
	}
}
