/*
 * Hosts a screen with a horizontally scrolling row of top tabs, each a YMSTopFragment, for one of
 * two account variants chosen by the "YMS" intent extra. onCreate builds the tab bar first.
 * queryData then shows a progress dialog and calls HttpTransportClient with the variant flag.
 * queryDateDone parses a JSON reply into the static YMSUsers list and tells the current tab's
 * fragment to refresh. The static flag, YMSUsers and mCurrentUser are shared with the fragments,
 * which read them through the static accessors rather than through this instance. Each tab switch
 * restyles the bar and sends an analytics event keyed by tab index and variant.
 */
package com.velrodor.find.Activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.find.module.YMSUser;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.trade.dialog.UPProgressDialog;
import com.velrodor.trade.util.StringUtil;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.LoadingUtil;
import com.velrodor.util.UMengUtil;

import java.util.List;

public class YMSAActivity extends FragmentActivity implements View.OnClickListener {
	public static final String TAG = "YMSAActivity";
	private Context mContext;
	private ImageButton mBackBtn;
	private TextView mTitle;
	private FragmentTabHost mTopTabHost;

	private String[] mTopTabTitle;
	/**
	 * Static, so the fragments can read it without a reference to this activity. onCreate
	 * overwrites it with the "YMS" extra, which may be null, and every check compares it with "a",
	 * so any other value means variant B.
	 */
	public static String flag ="a";// 是否是云妙手A还是B
	/**
	 * Index of the tab to open first, from the "INIT_TAB" extra with default 0.
	 * onWindowFocusChanged also uses it to decide whether to scroll the bar.
	 */
	private int initTab;// 选中第几个tab(进入云妙手时)
	/**
	 * Index of the highlighted tab; it stays 0 until onTabChanged finds the tab id in
	 * mTopTabTitle.
	 */
	private int mCurrectTab;
	private TabWidget mTopTabWidget;
	private HorizontalScrollView hs;
	/**
	 * Screen width and height from StockUtils.getScreenParam; both stay 0 if that array has fewer
	 * than two entries.
	 */
	private int mWidth;
	private int mHeight;
	private UPProgressDialog mProgressDialog;
	
	/**
	 * Set by queryDateDone and cleared in onDestroy; null means there is no usable reply, and an
	 * empty list is also stored as null.
	 */
	public static List<YMSUser> YMSUsers;
	/**
	 * Changed only through setmCurrentUser; YMSPositionFragment needs it non-null to fill its
	 * list.
	 */
	public static YMSUser mCurrentUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(this).inflate(R.layout.yms_main, null);
		setContentView(view);
		
		mContext = this;
		mProgressDialog = new UPProgressDialog(mContext, R.style.ProgressDialogStyle);
		
		mBackBtn = (ImageButton) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.yms_title);
		
		// 获取传值
		initTab = this.getIntent().getIntExtra("INIT_TAB", 0);
		flag = this.getIntent().getStringExtra("YMS");
		
		if("a".equals(flag)){
			mTitle.setText(mContext.getResources().getText(R.string.yms_title_A));
		}else{
			mTitle.setText(mContext.getResources().getText(R.string.yms_title_B));
		}
		StockUtils.initHelper(this,10);
		// The tab host must exist before any reply arrives, because queryDateDone finds the
		// current tab's fragment through mTopTabHost.
		initTabView();
		queryData(false);
		
		LoadingUtil.init(mContext, view);
		// A retry from the load-fail view is ignored while offline, so the view stays up. An
		// online retry calls queryData(false), which shows the progress dialog again.
		LoadingUtil.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {

			@Override
			public void onLoadFailRefreash() {
				if (StockUtils.isNetWorkConnected(mContext)) {
					queryData(false);
				}
			}
		});
	}

	
	
	public static List<YMSUser> getYMSUsers() {
		return YMSUsers;
	}



	public static void setYMSUsers(List<YMSUser> yMSUsers) {
		YMSUsers = yMSUsers;
	}


	public static YMSUser getmCurrentUser() {
		return mCurrentUser;
	}



	public static void setmCurrentUser(YMSUser mCurrentUser) {
		YMSAActivity.mCurrentUser = mCurrentUser;
	}



	/**
	 * 初始化头部tab
	 */
	private void initTabView() {
		// 获取宽高
		int[] screenParam = StockUtils.getScreenParam(this);
		// Guards the read of index 1; a shorter array keeps the earlier values, which start at
		// zero.
		if (screenParam.length > 1) {
			mWidth = screenParam[0];
			mHeight = screenParam[1];
		}

		// 设置tab标题集合
		mTopTabTitle = getResources().getStringArray(R.array.yun_miao_sha);
		
		// FragmentTabHost must be set up with the fragment manager and the content container
		// before any addTab call.
		mTopTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTopTabHost.setup(this, getSupportFragmentManager(),
				android.R.id.tabcontent);

		mTopTabHost.getTabWidget().setBackgroundResource(R.drawable.tab_boder);
		// 设置tab高度
		ViewGroup.LayoutParams params = mTopTabHost.getTabWidget()
				.getLayoutParams();
		params.height = (int) getResources().getDimension(
				R.dimen.find_top_tab_height);
		mTopTabHost.getTabWidget().setLayoutParams(params);

		// Each title becomes a tab whose spec tag is the title itself. onTabChanged and the
		// fragment lookups map tags back to tabs, so a duplicate title would resolve to its first
		// index.
		for (int i = 0; i < mTopTabTitle.length; i++) {
			View view = getLayoutInflater()
					.inflate(R.layout.yms_item, null);

			TextView preTextView = (TextView) view.findViewById(R.id.pre_tab_title);
			
			TextView textView = (TextView) view.findViewById(R.id.tab_title);
			ImageView imageView = (ImageView) view.findViewById(R.id.tab_img);
			view.findViewById(R.id.tab_block);
			// Tabs 0 to 2 show their title from the array. Tabs 3 to 5 show the same two fixed
			// strings as a two-line label, and their array title is still their tag. Indexes past
			// 5 keep whatever the item layout holds.
			switch(i){
			case 0:
				textView.setText(mTopTabTitle[i]);
				preTextView.setVisibility(View.GONE);
				imageView.setBackgroundResource(R.drawable.group_01);
				break;
			case 1:
				textView.setText(mTopTabTitle[i]);
				preTextView.setVisibility(View.GONE);
				imageView.setBackgroundResource(R.drawable.group_02);
				break;
			case 2:
				textView.setText(mTopTabTitle[i]);
				preTextView.setVisibility(View.GONE);
				imageView.setBackgroundResource(R.drawable.group_03);
				break;
			case 3:
				preTextView.setVisibility(View.VISIBLE);

				preTextView.setText(mContext.getResources().getString(R.string.yms_tab_title1));
				textView.setText(mContext.getResources().getString(R.string.yms_tab_title2));
				imageView.setBackgroundResource(R.drawable.group_04);
				break;
			case 4:
				preTextView.setVisibility(View.VISIBLE);

				preTextView.setText(mContext.getResources().getString(R.string.yms_tab_title1));
				textView.setText(mContext.getResources().getString(R.string.yms_tab_title2));
				imageView.setBackgroundResource(R.drawable.group_05);
				break;
			case 5:
				preTextView.setVisibility(View.VISIBLE);

				preTextView.setText(mContext.getResources().getString(R.string.yms_tab_title1));
				textView.setText(mContext.getResources().getString(R.string.yms_tab_title2));
				imageView.setBackgroundResource(R.drawable.group_06);
				break;
			}
			mTopTabHost.addTab(
					mTopTabHost.newTabSpec(mTopTabTitle[i]).setIndicator(view),
					YMSTopFragment.class, null);
			// Runs once per added tab and restyles the tabs added so far, so that index
			// mCurrectTab (0 at this point) looks selected.
			upCurrectView(mContext, mTopTabHost, mCurrectTab);
			// Set on each pass, so each call replaces the previous listener; the listener left
			// after the loop is the one in effect, and all of them are identical.
			mTopTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

				@Override
				public void onTabChanged(String tabId) {
					if (!StringUtil.isEmpty(tabId)) {
						Log.e(TAG, "onTabChanged:" + tabId);
						// Recovers the tab index by matching the tag against the titles. An
						// unmatched tag leaves mCurrectTab unchanged, but the bar is still
						// restyled.
						for (int i = 0; i < mTopTabTitle.length; i++) {
							if (mTopTabTitle[i].equals(tabId)) {
								mCurrectTab = i;
								// 统计tab点击事件
								switch (mCurrectTab) {
								case 0:
									if("a".equals(flag)){
										UMengUtil.onEvent(mContext, "040301");
									}else{
										UMengUtil.onEvent(mContext, "040401");
									}
									
									break;
								case 1:
									if("a".equals(flag)){
										UMengUtil.onEvent(mContext, "040302");
									}else{
										UMengUtil.onEvent(mContext, "040402");
									}
									
									break;
								case 2:
									if("a".equals(flag)){
										UMengUtil.onEvent(mContext, "040303");
									}else{
										UMengUtil.onEvent(mContext, "040403");
									}
									
									break;
								case 3:
									if("a".equals(flag)){
										UMengUtil.onEvent(mContext, "040304");
									}else{
										UMengUtil.onEvent(mContext, "040404");
									}
									
									break;
								case 4:
									if("a".equals(flag)){
										UMengUtil.onEvent(mContext, "040305");
									}else{
										UMengUtil.onEvent(mContext, "040405");
									}
									
									break;
								case 5:
									if("a".equals(flag)){
										UMengUtil.onEvent(mContext, "040306");
									}else{
										UMengUtil.onEvent(mContext, "040406");
									}
									
									break;
								}
								// Stops the search at the first matching title.
								break;
							}
						}
						
						upCurrectView(mContext, mTopTabHost, mCurrectTab);
					}
				}
			});
		}
		
		mTopTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		for (int i = 0; i < mTopTabTitle.length; i++) {
			// Each tab is at least a third of the screen wide. For example, a 1080 px screen gives
			// 360 px tabs, so six titles need 2160 px and overflow into the scroll view below.
			mTopTabWidget.getChildTabViewAt(i).setMinimumWidth(mWidth / 3);
		}
		// 将tab栏放入横向滚动容器
		LinearLayout ll = (LinearLayout) mTopTabWidget.getParent();
		hs = new HorizontalScrollView(this);
		hs.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ll.addView(hs, 0);
		ll.removeView(mTopTabWidget);
		hs.addView(mTopTabWidget);
		hs.setHorizontalScrollBarEnabled(false);

		// Runs after the listener is attached, so switching to a non-zero start tab goes through
		// onTabChanged, which records the index, sends its event and restyles the bar.
		mTopTabHost.setCurrentTab(initTab);
	}
	
	
	/**
	 * 更新当前tab变化
	 * 
	 * @param context
	 * @param mtab
	 * @param position
	 */
	private void upCurrectView(Context context, FragmentTabHost mtab,
			int position) {
		// Every tab view must contain tab_block, tab_title and tab_img, as the item layout
		// inflated in initTabView does. Only the tab at position gets the selected color, bold
		// text, visible block and selected image; a position outside the range leaves all tabs
		// unselected.
		for (int i = 0; i < mtab.getTabWidget().getChildCount(); i++) {
			View view = mtab.getTabWidget().getChildAt(i);
			View block = view.findViewById(R.id.tab_block);
			TextView text = (TextView) view.findViewById(R.id.tab_title);
			ImageView imageView = (ImageView) view.findViewById(R.id.tab_img);
			if (i == position) {
				text.setTextColor(context.getResources().getColor(
						R.color.tab_font_color_selected));
				block.setVisibility(View.VISIBLE);
				text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				imageView.setSelected(true);
			} else {
				text.setTextColor(context.getResources().getColor(
						R.color.tab_font_color_normal));
				block.setVisibility(View.GONE);
				text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				imageView.setSelected(false);
			}
		}
	}
	
	/**
	 * 查询操盘云妙手账户个人信息
	 * @param isPullRefresh
	 */
	public void queryData(boolean isPullRefresh) {
		// 非下拉刷新时显示进度对话框
		try {
			// A pull refresh shows its own indicator, so the dialog is used only for other loads.
			// If showing it fails, the error is printed and the request still goes out.
			if (!isPullRefresh) {
				if(mProgressDialog != null && !mProgressDialog.isShowing()) mProgressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The progress dialog shown above is closed only in queryDateDone.
		HttpTransportClient.getYMSUserInformation(this,flag);
	}
	
	/**
	 * 查询云妙手账户信息接口回调
	 * @param response
	 */
	public void queryDateDone(String response) {
		// Any cast failure is swallowed. If fromJson throws or yields null, the fail view is shown
		// and YMSUsers is cleared.
		try {
			if(mProgressDialog != null && mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			Gson gson = new Gson();
			if (StringUtils.isNotEmpty(response)) {
				LoadingUtil.hideLoadFailView();
				try {
					// Line breaks are stripped before parsing, and the reply must be a JSON array
					// of user objects.
					YMSUsers = gson.fromJson(
							response.replaceAll("\r|\n", ""),
							new TypeToken<List<YMSUser>>() {
							}.getType());
				} catch (Exception e) {
					e.printStackTrace();
					YMSUsers = null;
				}
				if(YMSUsers == null){
					LoadingUtil.showLoadFailView();
				}else if(YMSUsers.size() == 0){
					YMSUsers = null;
				}else{
					mTopTabHost.invalidate();
					mTopTabHost.getTabWidget().performClick();
				}
			} else {
				LoadingUtil.showLoadFailView();
				YMSUsers = null;
			}
			// Refreshes the fragment of the current tab, looked up by its tag (the title), on every
			// reply, so the pull ends. The cast relies on every tab being a YMSTopFragment.
			Fragment f = getSupportFragmentManager().findFragmentByTag(mTopTabHost.getCurrentTabTag());
			YMSTopFragment y = (YMSTopFragment)f;
			y.refreash();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	
	@Override
	protected void onDestroy() {
		// Only the shared list is cleared here; mCurrentUser keeps its value. The current tab's
		// fragment is reset before the superclass tears down the fragments.
		YMSUsers = null;
		Fragment f = getSupportFragmentManager().findFragmentByTag(mTopTabHost.getCurrentTabTag());
		YMSTopFragment y = (YMSTopFragment)f;
		y.resetData();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The analytics session calls are paired: pause runs before the superclass call, and
		// resume runs after it.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// With three tabs per screen width, a start tab of 3 or more lies beyond the first screen,
		// so the bar scrolls by one width. This runs on every focus change, whether focus is
		// gained or lost.
		if (initTab > 2) {
			// For example, at a 1080 px width the bar moves 1080 px, which brings tabs 3 to 5 into
			// view when each tab is 360 px.
			hs.smoothScrollTo(mWidth, 0);
		}
	}
}
