/*
 * Shows a swipeable pager of quote detail screens, each one a StockActivity run inside a
 * LocalActivityManager whose window view becomes a page. With a quote list from the intent,
 * portrait mode builds up to three pages around the chosen index. Each page change stops the
 * fragments of the page being left, embeds one more neighbour and moves mindex, the list index and
 * page id of the shown quote. Each shown quote goes through poolreq: it sets the StockHelper code
 * statics, points StockHelper.mHandler at the page's fragments, reloads them and rebuilds the
 * bottom operation bar. A refresh broadcast reloads the current page only while pflag is set by
 * onResume.
 */
package com.velrodor.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.SearchActivity;
import com.velrodor.activity.adapter.MyPagerAdapter;
import com.velrodor.entity.KLineEntity;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.KLineFragment;
import com.velrodor.fragment.LineFragment;
import com.velrodor.fragment.QuoteFragment;
import com.velrodor.fragment.StockMsgFragment;
import com.velrodor.fragment.TradeFragment;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.activity.WarningSettingActivity;
import com.velrodor.receiver.RefeshReceiver;
import com.velrodor.receiver.Reqable;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.stockpool.http.StockPoolHttp;
import com.velrodor.stocktrade.activity.StockTradeLoginActivity;
import com.velrodor.stocktrade.activity.StockTradeMainActivity;
import com.velrodor.stocktrade.util.TradeCons;
import com.velrodor.trade.activity.TradeApplecation;
import com.velrodor.trade.activity.TradeMainActivity;
import com.velrodor.trade.util.CommonUtil;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.CountlyUtil;
import com.velrodor.util.ShareUtil;
import com.velrodor.util.UIUtils;
import com.velrodor.util.UMengUtil;
import com.velrodor.view.PopupBackground;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 个股Activity界面，多重ViewPager实现方法
 * 
 * */
public class StockViewPagerActivity extends FragmentActivity implements Reqable{

	/**
	 * Set to this in onCreate and used as the context for the embedded-page intents.
	 */
	Context context = null;
	/**
	 * Runs the embedded StockActivity pages; each page is started and looked up under the string
	 * form of its list index, so String.valueOf(mindex) finds the page on screen.
	 */
	private LocalActivityManager manager = null;
	private ViewPager mpager = null;

	private final int OP_TRADE = 0;

	private final int OP_REFRESH = 1;

	private final int OP_SEARCH = 2;

	private final int OP_WARNING = 3;

	private final int OP_SHARE = 4;

	/**
	 * Quotes to page through, read from the "stocklist" extra; null when the screen is opened for
	 * a single code, which switches every method onto its single-page branch.
	 */
	private List<Quote> stocklist;

	/**
	 * 需要展示视图列表
	 */
	private ArrayList<View> viewlist = null;

	/**
	 * Pager item to show first; -1 means it has not yet been read from the intent. After
	 * initPagerViewer it is 0, 1 or the list size, which selects how mindex is derived.
	 */
	private int mposition = -1;

	/**
	 * List index of the quote on screen, and also the id of its embedded page in manager.
	 */
	private int mindex = 0;

	/**
	 * Last pager position passed to onPageSelected; -1 until the first selection, which makes that
	 * first call skip the neighbour-loading step.
	 */
	private int reposition = -1;

	/**
	 * True between onResume and onPause; the refresh receiver reloads data only while it is set.
	 */
	public boolean pflag = true;

	private ImageButton backBtn, searchBtn, moreOpBtn;

	private LinearLayout opLayout;
	
	private TabWidget opTab;

	private RelativeLayout topmenulayout;

	private PopupWindow moreOpWindow;

	private TextView stockname, stockcode;
	
	private ImageView tpimg;
	
	/**
	 * The four K-line period labels come from resources and are handed to KlineSelectEvent in
	 * onResume; codestr and setcodestr hold the code extras in single-code mode.
	 */
	private String minK,fiveMinK,fifteenMinK,thirtyMinK,codestr,setcodestr;
	
	/**
	 * mOpStr holds the popup menu labels and opimgnames the matching drawable names by index;
	 * optext holds the bottom-bar labels in full order, and its index picks the case in
	 * opClickListener.
	 */
	private String[] mOpStr,opimgnames,optext;

	/**
	 * Bottom-bar labels left after initOpLayout removes entries for the current market.
	 */
	private ArrayList<String> oparray = new ArrayList<String>();

	/**
	 * type is the group type from StockUtils.getGroupType; setcode is the market set code of the
	 * current quote, which decides the menu entries and trade targets.
	 */
	private int type,setcode;

	/**
	 * mHandler writes the captured screenshot to the concatenation of these two strings as a PNG.
	 */
	private String filepath = "/mnt/sdcard/UP", filename = "/share.png";

	private Bitmap mBitmap = null;
	
	/**
	 * Created once in onStart, so restarts don't register a second receiver; unregistered in
	 * onDestroy.
	 */
	private RefeshReceiver mReceiver;
	
	private SharePerfenceUtil sp;
	
	/**
	 * 分栏
	 */
	MyPagerAdapter mypageradapter;

	/**
	 * 页卡切换监听
	 */
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		// Example: ten quotes opened at index 5 build pages 4, 5 and 6 with mindex 5. Swiping from
		// item 1 to 2 stops the fragments of page 5, embeds page 7 because 7 < 10 and it isn't
		// started yet, and sets mindex to 6. The reposition check skips this whole block on the
		// first call made by setCurrentItem.
		public void onPageSelected(int position) {
			if (stocklist != null
					&& reposition != -1) {
				// The page still keyed by the old mindex is the one being left; its quote and
				// intraday fragments get destroyThread so they stop requesting data.
				StockActivity mactivity = (StockActivity) manager
						.getActivity(String.valueOf(mindex));

				if (mactivity != null) {
					QuoteFragment quotefragment = (QuoteFragment) mactivity
							.getSupportFragmentManager().findFragmentById(
									R.id.top_msgfragment);
					if (quotefragment != null) {
						quotefragment.destroyThread();
					}

					Fragment fragment = mactivity.getSupportFragmentManager()
							.findFragmentById(R.id.linechartfragment);

					if (fragment != null
							&& fragment.getClass().equals(LineFragment.class)) {
						LineFragment linefragment = (LineFragment) fragment;
						linefragment.destroyThread();
					}
				}

				// Moving forward: the page two ahead of the old index is embedded and appended, so
				// one unseen page stays ready after the new current page.
				if (position > reposition) {
					if (mindex + 2 < stocklist.size()) {
						if(stocklist.get(mindex +2)!=null){
							Quote quote = stocklist.get(mindex + 2);
							// A page already started under that id is not added again, so swiping
							// back and forth never duplicates pages.
							Activity currentActivity = manager.getActivity(String.valueOf(mindex +2));
							boolean flag = true;
							if (currentActivity != null) {
								flag = false;
							}

							if (flag) {
								Intent intent = new Intent(context,
										StockActivity.class);
								intent.putExtra("bean", quote);
								mypageradapter.addView(getView(
										String.valueOf(mindex + 2), intent));

								mypageradapter.notifyDataSetChanged();
							}
						}
					}
					mindex += 1;
				} else if (position < reposition) {
					if (mindex - 2 >= 0) {
						if(stocklist.get(mindex -2)!=null){
							Quote quote = stocklist.get(mindex - 2);
							boolean flag = true;
							Activity currentActivity = manager.getActivity(String.valueOf(mindex-2));
							if (currentActivity != null) {
								flag = false;
							}
							
							if (flag) {
								Intent intent = new Intent(context,
										StockActivity.class);
								intent.putExtra("bean", quote);
								mypageradapter.addView(getView(
										String.valueOf(mindex -2), intent), 0);
								
								mypageradapter.notifyDataSetChanged();
								// Returns before the bookkeeping below, so after an insertion
								// mindex, reposition, the intent extra and the data request are
								// left as they were for this call.
								return;
							}
						}
					}
					mindex -= 1;
				} else if (position == reposition) {
					mindex -= 1;
				}
			}
			// onResume checks BSTYPE before it requests BS data for the K-line, so clearing it
			// here keeps that request from running for the new page.
			StockHelper.BSTYPE = 0;
			// Written back into the intent because initPagerViewer reads the "position" extra to
			// choose mindex and the first page.
			getIntent().putExtra("position", mindex);
			poolreq(mindex);
			reposition = position;
		}

		public void onPageScrolled(int paramInt1, float paramFloat,
				int paramInt2) {

		}

		public void onPageScrollStateChanged(int paramInt) {
		}
	};

	/**
	 * 菜单，返回OnClink事件监听
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			btnClick(v);
		}
	};

	/**
	 * 更多操作按钮点击OnClink事件监听
	 */
	View.OnClickListener mOpOnClickListener = new View.OnClickListener() {

		// The clicked view's tag is its label, so the index is found in the full mOpStr array even
		// when initMoreOpWindow has hidden entries; a tag with no match falls to 0.
		public void onClick(View v) {
			String tag = (String) v.getTag();
			int index = 0;
			for (int i = 0; i < mOpStr.length; i++) {
				if (tag.equals(mOpStr[i])) {
					index = i;
					break;
				}
			}
			switch (index) {
			case 0:
				UMengUtil.onEvent(StockViewPagerActivity.this, "1110");
				// When online the trade screen opens directly; otherwise the implicit LOGIN action
				// is started. Both carry the current code as "CO_I".
				if (TradeApplecation.isONLINE()) {
					Intent mIntent = new Intent(StockViewPagerActivity.this,
							TradeMainActivity.class);
					mIntent.putExtra("CO_I", StockHelper.CODE_STR);
					startActivity(mIntent);
				} else {
					Intent mIntent = new Intent("com.velrodor.trade.LOGIN");
					mIntent.putExtra("CO_I", StockHelper.CODE_STR);
					startActivity(mIntent);
				}
				break;

			case 1:
				UMengUtil.onEvent(StockViewPagerActivity.this, "1108");
				// Refresh reloads the current list page, or in single-code mode restores the
				// StockHelper codes from the extras and reloads page "0".
				if (stocklist != null) {
					updatedata(mindex);
				}else{
					StockHelper.CODE_STR=codestr;
					StockHelper.SETCODE_STR=setcodestr;
					reqServer(null,0);
				}
				Toast.makeText(getApplicationContext(), tag, Toast.LENGTH_SHORT)
						.show();
				break;

			case 2:
				UMengUtil.onEvent(StockViewPagerActivity.this, "1109");
				startActivity(new Intent(StockViewPagerActivity.this,
						SearchActivity.class));
				break;
			case 3:	
				break;

			case 4:
				// The share intent is sent with only a MIME type and no text extra, through a
				// chooser titled with the activity title.
				Intent shareintent = new Intent(Intent.ACTION_SEND);
				shareintent.setType("text/plain");
				startActivity(Intent.createChooser(shareintent, getTitle()));
				break;
			}

			// Runs after every case, so any item closes the popup.
			moreOpWindow.dismiss();
		}

	};

	/**
	 * 功能菜单(跳转)
	 */
	View.OnClickListener opClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Clicks that CommonUtil.isFastDoubleClick reports as too quick are ignored, so one
			// tap opens no more than one screen.
			if(!CommonUtil.isFastDoubleClick()){
				String tag = (String) v.getTag();
				int index = 0;
				// Looks up the label in the full optext array, so the cases keep their meaning
				// after initOpLayout removes entries: 0 trade, 1 price warning, 2 share.
				for (int i = 0; i < optext.length; i++) {
					if (tag.equals(optext[i])) {
						index = i;
						break;
					}
				}
				switch (index) {
				case 0:
					// Each group type sends its own analytics event id; other type values send
					// none.
					if(type == 6){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110128");
					}else if(type==1){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110228");
					} else if(type==3){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110728");
					} else if(type==2){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110328");
					} else if(type==5){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110528");
					} else if(type==0){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110628");
					} else if(type==4){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110428");
					}
					if (type == 6) {
						// The stock-trade screen needs client info from a login; without it the
						// login screen opens and the rest of the case is skipped.
						if(TradeCons.CLIENT_INFO == null){
							startActivity(new Intent(StockViewPagerActivity.this, StockTradeLoginActivity.class));
							return;
						}else{		
							TradeCons.YYB = TradeCons.CLIENT_INFO.getYYB();
							Intent tradeMainIntent = new Intent(StockViewPagerActivity.this,StockTradeMainActivity.class);
							tradeMainIntent.putExtra("user", TradeCons.CLIENT_INFO);
							startActivity(tradeMainIntent);
						}
					} else if (type == 1) {
						if (TradeApplecation.isONLINE()) {
							Intent mIntent = new Intent(
									StockViewPagerActivity.this,
									TradeMainActivity.class);
							mIntent.putExtra("CO_I", StockHelper.CODE_STR);
							startActivity(mIntent);
						} else {
							Intent mIntent = new Intent("com.velrodor.trade.LOGIN");
							mIntent.putExtra("CO_I", StockHelper.CODE_STR);
							startActivity(mIntent);
						}
					}else if(type == 2 && setcode == 12){
						String packageName = "com.revenco.goldtrade.activity";
						if(UIUtils.isInstalled(StockViewPagerActivity.this, packageName)){ //判断客户端是否已经安装
							Intent ggintent = getPackageManager().getLaunchIntentForPackage(packageName);
							startActivity(ggintent);
						}else{
							String downloadURL = sp.getStringValue("GGJY_DOWNLOAD");
							if(StringUtils.isNotEmpty(downloadURL)){
								UIUtils.showDownloadDialog(StockViewPagerActivity.this, getResources().getString(R.string.gd_trade_msg), downloadURL);
							}else{
								UIUtils.showDownloadDialog(StockViewPagerActivity.this, getResources().getString(R.string.gd_trade_msg), getResources().getString(R.string.gd_trade_download_url));
							}
						}
					}else if(type == 2 && setcode == 10){
						String packageName = "com.llbt.tmbs";
						if(UIUtils.isInstalled(StockViewPagerActivity.this, packageName)){ //判断客户端是否已经安装
							Intent tgintent = getPackageManager().getLaunchIntentForPackage(packageName);
							startActivity(tgintent);
						}else{
							SharePerfenceUtil sp = SharePerfenceUtil.getInstance(StockViewPagerActivity.this);
							String downloadURL = sp.getStringValue("TGJY_DOWNLOAD");
							if(StringUtils.isNotEmpty(downloadURL)){
								UIUtils.showDownloadDialog(StockViewPagerActivity.this, getResources().getString(R.string.tg_trade_msg), downloadURL);
							}else{
								UIUtils.showDownloadDialog(StockViewPagerActivity.this, getResources().getString(R.string.tg_trade_msg), getResources().getString(R.string.tg_trade_download_url));
							}
						}
					}
					break;

				case 1:
					if(type == 6){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110127");
					}else if(type==1){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110227");
					} else if(type==3){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110727");
					} else if(type==2){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110327");
					} else if(type==5){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110527");
					} else if(type==0){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110627");
					} else if(type==4){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110427");
					}
					CountlyUtil.hqwarnEvent(PersonalCenterApp.getUSER().getUid(), StockHelper.CODE_STR, StockHelper.SETCODE_STR);
					// No user, or a uid equal to the login-prompt string, counts as logged out.
					// The login screen then opens with request code 1, and onActivityResult opens
					// the warning settings once it returns.
					if (PersonalCenterApp.getUSER() == null || context.getResources().getString(R.string.person_login_prompt).equals(PersonalCenterApp.getUSER().getUid())) {
						startActivityForResult(new Intent(context, PersonalCenterLoginActivity.class), 1);
					} else {
						Intent mIntent = new Intent(StockViewPagerActivity.this,
								WarningSettingActivity.class);
						mIntent.putExtra("WARNING_STOCK_CODE", StockHelper.CODE_STR);
						mIntent.putExtra("WARNING_STOCK_SETCODE", StockHelper.SETCODE_STR);
						startActivity(mIntent);
					}
					break;

				case 2:
					if(type == 6){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110126");
					}else if(type==1){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110226");
					} else if(type==3){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110726");
					} else if(type==2){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110326");
					} else if(type==5){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110526");
					} else if(type==0){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110626");
					} else if(type==4){
						UMengUtil.onEvent(StockViewPagerActivity.this, "110426");
					}
					CountlyUtil.hqshareEvent(PersonalCenterApp.getUSER().getUid(), StockHelper.CODE_STR, StockHelper.SETCODE_STR);
					// 分享
					ShareUtil.showShare(context, "http://m.stockshare.example/", v.getRootView());
					break;
				default:
					break;
				}
			}
		}

	};

	/**
	 * Creates the output directory if needed, then writes mBitmap as a PNG at quality 100. Any
	 * exception is only printed, and nothing is written while mBitmap is null.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			File dir = new File(filepath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (mBitmap != null) {
				FileOutputStream out;
				try {
					out = new FileOutputStream(filepath + filename);
					mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets up crash reporting before any other work in the screen.
		Fabric.with(this, new Crashlytics());
		
		sp = SharePerfenceUtil.getInstance(getApplicationContext());
		
		setContentView(R.layout.stock_viewpager_main);
		
		minK = getResources().getString(R.string.minkstr);
		fiveMinK = getResources().getString(R.string.fiveminkstr);
		fifteenMinK = getResources().getString(R.string.fifteenminkstr);
		thirtyMinK = getResources().getString(R.string.thirtyminkstr);
		opimgnames = getResources().getStringArray(R.array.stock_more_op_imgnames);

		opLayout = (LinearLayout) findViewById(R.id.stock_op_layout);
		topmenulayout = (RelativeLayout) findViewById(R.id.stock_topmenu);
		opTab = (TabWidget) findViewById(R.id.stock_op_tab);
		stockname = (TextView) findViewById(R.id.stock_name);
		stockcode = (TextView) findViewById(R.id.stock_code);
		mpager = (ViewPager) findViewById(R.id.stock_viewpage);
		tpimg = (ImageView) findViewById(R.id.tp_img);
		searchBtn = (ImageButton) findViewById(R.id.stock_searchbtn);
		searchBtn.setOnClickListener(mOnClickListener);
		backBtn = (ImageButton) findViewById(R.id.stock_backbtn);
		backBtn.setOnClickListener(mOnClickListener);

		context = this;
		// Passing true runs the manager in single mode, so only one embedded activity is resumed
		// at a time.
		manager = new LocalActivityManager(this, true);

		// This method must be called to ensure the ActivityManager is confgiued
		// correctly
		manager.dispatchCreate(savedInstanceState);

		// The top menu is hidden in both orientations; landscape also hides the bottom operation
		// bar.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			topmenulayout.setVisibility(View.GONE);
			opLayout.setVisibility(View.GONE);
		} else {
			topmenulayout.setVisibility(View.GONE);
		}

		// Must follow dispatchCreate, because building the pages starts embedded activities
		// through the manager.
		initPagerViewer();
		
		UMengUtil.onEvent(this, "11");
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}
	

	/**
	 * Starts the embedded StockActivity under the given id and returns its window's decor view,
	 * which becomes a page of the pager.
	 */
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * Example: ten quotes at position 5 give start 4 and end 7, so mposition becomes 1 and pages
	 * 4, 5 and 6 are built with mindex ending at 5. At position 9, end is clamped to 10 and
	 * mposition becomes 10. Only pages 8 and 9 are built, mindex is 9, and setCurrentItem is
	 * clamped by ViewPager to the last item.
	 */
	private void initPagerViewer() {
		viewlist = new ArrayList<View>();
		if (stocklist == null) {
			stocklist = (ArrayList<Quote>) getIntent().getSerializableExtra(
					"stocklist");

			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				// The helper is set up only in portrait; landscape keeps what StockHelper already
				// holds.
				StockUtils.initHelper(StockViewPagerActivity.this, 0);
			}
		}

		if (mposition == -1) {
			mposition = getIntent().getIntExtra("position", 0);
		}

		mindex = getIntent().getIntExtra("position", 0);
		// Keeps up to three pages on each side of the current one attached, so built pages are not
		// torn down while swiping.
		mpager.setOffscreenPageLimit(3);
		if (stocklist != null) { 
			int size = stocklist.size();
			int start = mposition - 1;//开始数字
			int end = mposition + 2;//结束数字

			if (start < 0) {
				start = 0;
				mposition = 0;
				if (end > size) {
					end = size;
				}
			} else {
				if (end > size) {
					end = size;
					mposition = size;
				} else {
					mposition = 1;
				}
				// Moves back one so the loop below gives the first page the id start, the list
				// index of its quote.
				mindex--;
			}

			for (int i = start; i < end; i++) {
				Intent intent = new Intent(context, StockActivity.class);
				intent.putExtra("bean", stocklist.get(i));
				//竖屏状态
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					viewlist.add(getView(String.valueOf(mindex), intent));
					mindex++;
				}else{
					//存放的位置是第几页
					if (mposition == 0) {
						mindex = start;
					} else if (mposition == 1) {
						mindex = start + 1;
					} else {
						mindex = size - 1;
					}
					intent.putExtra("bean", stocklist.get(mindex));
					viewlist.add(getView(String.valueOf(mindex), intent));
					break;
				}
			}
			//存放的位置是第几页
			if (mposition == 0) {
				mindex = start;
			} else if (mposition == 1) {
				mindex = start + 1;
			} else {
				mindex = size - 1;
			}
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				mpager.setOnPageChangeListener(mOnPageChangeListener);
			}

		} else {
			//直接打开个股
			Intent intent = new Intent(context,StockActivity.class);
			
			codestr = getIntent().getStringExtra("STOCK_CODE_TAG");
			setcodestr = getIntent().getStringExtra("STOCK_SETCODE_TAG");
			
			// Without a set code extra, "0" is used. A non-numeric value makes parseInt or
			// parseShort throw here.
			if(setcodestr == null){
				setcodestr = "0";
			}
			setcode = Integer.parseInt(setcodestr);
			
			StockHelper.CODE_STR=codestr;
			StockHelper.SETCODE_STR=setcodestr;
			Quote bean = new Quote();
			bean.setCode(codestr);
			bean.setSetcode(Short.parseShort(setcodestr));
			
			intent.putExtra("bean", bean);
			mposition = 0;
			viewlist.add(getView(String.valueOf(mposition), intent));
			
			setRecent(setcode, codestr);
		}

		mypageradapter = new MyPagerAdapter(viewlist);
		//分页器关联适配器
		mpager.setAdapter(mypageradapter);
		//展示当前页的个股
		if (mposition != 0) {
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				poolreq(mindex);
			}else{
				mpager.setCurrentItem(mposition);
			}
		} else {
			reposition = 0;
			poolreq(mposition);
		}

	}
	
	/**
	 * 设置最近浏览的渤海的逻辑方法
	 * @param msetcode
	 * @param code
	 */
	private void setRecent(int msetcode,String code){
		// Only group type 1 is recorded. The code gets the "07" prefix and is padded with spaces
		// to eight characters, so "AG" becomes "07AG    ". Longer codes are kept as they are.
		int grouptype = StockUtils.getGroupType(msetcode, code);
		if(grouptype == 1){
			SharePerfenceUtil sp = SharePerfenceUtil.getInstance(getApplicationContext());
			String codestr = "07"+code;
			int num = 8 - codestr.length();
			if(num>0){
				for(int i=0;i<num;i++){
					codestr+=" ";
				}
			}
			
			String recent1 = sp.getStringValue("BOHAI_RECENT_1");
			String recent2 = sp.getStringValue("BOHAI_RECENT_2");
			// Skips one fixed index code and any entry already stored, so the two slots never hold
			// the same code.
			if(!(codestr.equals("07XBSI  "))&&!(codestr.equals(recent1))&&!(codestr.equals(recent2))){
				int tag = sp.getIntValue("BOHAI_RECENT_TAG");
				//如果缓存中没有近期浏览，则添加之
				if(recent1==null||"".equals(recent1)){
					sp.setStringValue("BOHAI_RECENT_1", codestr);
					sp.setIntValue("BOHAI_RECENT_TAG", 1);
				}else if(recent2==null||"".equals(recent2)){
					sp.setStringValue("BOHAI_RECENT_2", codestr);
					sp.setIntValue("BOHAI_RECENT_TAG", 2);
				}else if(tag == 1){
					sp.setStringValue("BOHAI_RECENT_2", codestr);
					sp.setIntValue("BOHAI_RECENT_TAG", 2);
				}else if(tag == 2){
					sp.setStringValue("BOHAI_RECENT_1", codestr);
					sp.setIntValue("BOHAI_RECENT_TAG", 1);
				}
			}
		}
	}

	private void updatedata(int position) {

		// Clamps the index into 0..size-1. An empty list leaves it at -1, so get throws, and the
		// catch below leaves the screen unchanged.
		if (position < 0) {
			position = 0;
		}

		try {
			if (position >= stocklist.size()) {
				position = stocklist.size() - 1;
			}

			Quote quote = stocklist.get(position);

			// 切换数据
			if (quote != null) {
				// These statics are read by the other screens opened from here and by
				// initOpLayout, so they must be set before reqServer and before the bar is
				// rebuilt.
				StockHelper.CODE_STR = quote.getCode();
				StockHelper.SETCODE_STR = String.valueOf(quote.getSetcode());

				stockname.setText(quote.getName());
				stockcode.setText(quote.getCode());
				setcode = quote.getSetcode();
				reqServer(quote, position);
				
				setRecent(quote.getSetcode(), quote.getCode());
			}
		} catch (Exception e) {
			
		}

	}

	/**
	 * Finds the embedded page by its index and points StockHelper.mHandler at its fragments before
	 * each reload, so incoming data reaches the page on screen. Nothing happens if that page has
	 * not been started.
	 */
	private void reqServer(Quote quote, int position) {
		StockActivity mactivity = (StockActivity) manager.getActivity(String.valueOf(position));
		if (mactivity != null) {
			QuoteFragment quotefragment = (QuoteFragment) mactivity
					.getSupportFragmentManager().findFragmentById(
							R.id.top_msgfragment);
			if (quotefragment != null) {
				StockHelper.mHandler.setQuoteFragment(quotefragment);
				quotefragment.threadflag = true;
				quotefragment.pflag = true;
				quotefragment.reqdata();
			}
			
			// 分时图表
			Fragment fragment = mactivity.getSupportFragmentManager().findFragmentById(R.id.linechartfragment);
			// Exact class checks tell the intraday fragment from the K-line fragment. Both can sit
			// in the same container, and only the one present is reloaded.
			if (fragment != null && fragment.getClass().equals(LineFragment.class)){
				LineFragment linefragment = (LineFragment) fragment;
				StockHelper.mHandler.setLinefragment(linefragment);
				// The sell/buy-5 panel of this page, the first tab of the line fragment's side panel.
				Fragment trade = linefragment.getChildFragmentManager().findFragmentByTag(getResources().getStringArray(R.array.tradetabtitle)[0]);
				if (trade instanceof TradeFragment) {
					StockHelper.mHandler.setTradefragment((TradeFragment) trade);
				}
				linefragment.threadflag = true;
				linefragment.reqdata();
			}

			// K线图表
			Fragment kfragment = mactivity.getSupportFragmentManager().findFragmentById(R.id.linechartfragment);
			if (kfragment != null && kfragment.getClass().equals(KLineFragment.class)) {
				KLineFragment klinefragment = (KLineFragment) kfragment;
				StockHelper.mHandler.setKlinefragment(klinefragment);
				// On tab 4 in portrait, the K-line type comes from the period index chosen in
				// StockActivity.
				if (StockActivity.currentTab == 4 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					StockHelper.K_TYPE = (short)StockActivity.index;
				klinefragment.threadflag = true;
				klinefragment.reqdata();
			}
			// 个股资讯界面
			Fragment msgfragment = mactivity.getSupportFragmentManager().findFragmentById(R.id.stock_message_layout);
			if (msgfragment != null && msgfragment instanceof StockMsgFragment) {
				StockMsgFragment mfragment = (StockMsgFragment) msgfragment;
				mfragment.reqdata();
			}
		}

	}


	/**
	 * In single-code mode the page is always "0" and only its quote fragment is reloaded. Either
	 * way the bottom bar is rebuilt afterwards, to match the current set code.
	 */
	private void poolreq(int position) {
		if (stocklist != null) {
			updatedata(position);
		} else {
			StockActivity mactivity = (StockActivity) manager
					.getActivity(String.valueOf(0));
			QuoteFragment quotefragment = (QuoteFragment) mactivity
					.getSupportFragmentManager().findFragmentById(
							R.id.top_msgfragment);
			if (quotefragment != null) {
				StockHelper.mHandler.setQuoteFragment(quotefragment);
				quotefragment.reqdata();
			}
		}
		initOpLayout();
	}

	public void btnClick(View view) {
		if (view == backBtn) {
			// Resets the K-line period selections kept in StockHelper, so they are not carried to
			// the next screen that reads them.
			StockHelper.METAL_15_INDEX = -1;
			StockHelper.METAL_MAIN_K_INDEX = 0;
			StockHelper.CURRINDEX = 0;
			StockHelper.SELECT_15 = false;
			finish();
		} else if (view == moreOpBtn) {
			// The popup is rebuilt on each open, so its entries match the current setcode and
			// code.
			initMoreOpWindow();
			moreOpWindow.showAsDropDown(view);
		} else if (view == searchBtn) {
			UMengUtil.onEvent(this, "1111");
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void initMoreOpWindow() {
		// Items shown: every entry except the first is always shown; the first is shown only for
		// set code 7 with a code other than XBSI when not opened with "from" 1. "from" 1 also
		// drops the last entry. Example: five entries, set code 7, "from" 0: all five are shown,
		// and the window is a third of the screen wide and five item heights tall.
		int mWidth = StockUtils.getScreenParam(StockViewPagerActivity.this)[0];
		
		mOpStr = getResources().getStringArray(R.array.stockmoreop);
		
		int mlength = mOpStr.length;
		
		int mfrom = getIntent().getIntExtra("from", 0);
		
		if((setcode != 7)||StockHelper.CODE_STR.trim().equals("XBSI")){
			mlength = mlength-1;
		}
		if(mfrom == 1){
			mlength = mlength-2;
		}
		int itemHeight = (int) getResources().getDimension(
				R.dimen.stock_moreop_item_height);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);// 垂直显示
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mWidth / 3, itemHeight * (mlength));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		layout.setLayoutParams(params);
		layout.setPadding(
				0,
				getResources().getDimensionPixelOffset(
						R.dimen.stock_minute_bubble_corner), 0, 0);
		for (int i = 0; i < mOpStr.length; i++) {
			if ((((setcode == 7)&&!StockHelper.CODE_STR.trim().equals("XBSI")&&(mfrom!=1)) || i != 0) && !((mfrom == 1) && i == (mOpStr.length-1))) {
				LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
						R.layout.stock_moreop_item, layout, false);
				LinearLayout.LayoutParams subparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				view.setLayoutParams(subparams);
				TextView textView = (TextView) view
						.findViewById(R.id.stock_moreop_title);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.stock_moreop_img);
				imageView.setBackgroundResource(R.drawable.ic_launcher);
				// Looks up the drawable by name. An unknown name gives 0, which clears the
				// background set on the line above.
				int resID = getResources().getIdentifier(opimgnames[i], "drawable", getPackageName()); 
				imageView.setBackgroundResource(resID);
				textView.setText(mOpStr[i]);
				layout.addView(view);
				// The tag holds the label, which mOpOnClickListener maps back to the index of the
				// full array.
				view.setTag(mOpStr[i]);
				view.setOnClickListener(mOpOnClickListener);
			}
		}

		moreOpWindow = new PopupWindow(layout, mWidth / 3, itemHeight
				* (mlength));
		moreOpWindow.setBackgroundDrawable(new PopupBackground(this, 255,
				R.color.stock_moreop_bg, 2));
		// Focusable and outside-touchable, so a tap outside or the back key dismisses the popup.
		moreOpWindow.setFocusable(true);
		moreOpWindow.setOutsideTouchable(true);
	}

	protected void onResume() {
		super.onResume();
		pflag = true;
		
		MobclickAgent.onResume(this);
		// Each resume starts a new thread running the shared StockHelper runnable with request tag
		// 55.
		StockHelper.mRunnable.setReqtag(55);
		new Thread(StockHelper.mRunnable).start();
		StockActivity mactivity = (StockActivity) manager.getActivity(String.valueOf(mindex));
		if (mactivity != null) {
			// Replays the main-index period choice. Case 0 prefixes the minute label with "5",
			// "30" or nothing, depending on StockActivity.index; cases 1 to 5 pick a fixed period
			// and tab.
			if (StockActivity.currentTab != 0 && StockHelper.isSelectMainIndex) {
				switch (StockHelper.METAL_MAIN_K_INDEX) {
					case 0:
						if(!StockHelper.SELECT_15){
							StockHelper.METAL_15_INDEX = -1;
						}
						StockHelper.METAL_MAIN_K_INDEX = 0;
						String timeStr = "";
						switch (StockActivity.index) {
							case 0:
								timeStr = "5";
								break;
							case 2:
								timeStr = "30";
								break;
							case 4:
								timeStr = "";
								break;
						}
						mactivity.KlineSelectEvent(timeStr + minK, StockActivity.currentTab, false);
						break;
					case 1:
						StockActivity.index = 4;
						mactivity.KlineSelectEvent(minK, 1, false);
						break;
					case 2:
						StockActivity.index = 2;
						mactivity.KlineSelectEvent(thirtyMinK, 4, false);
						break;
					case 3:
						StockActivity.index = 2;
						mactivity.KlineSelectEvent(thirtyMinK, 4, false);
						break;
					case 4:
						StockActivity.index = 0;
						mactivity.KlineSelectEvent(fiveMinK, 4, false);
						break;
					case 5:
						StockActivity.index = 0;
						mactivity.KlineSelectEvent(fiveMinK, 4, false);
						break;
				}
			}
			// Replays the sub-index choice: indexes 6 to 8 switch to 30-minute bars, 9 to 11 to
			// 15-minute bars and 12 to 14 to 5-minute bars.
			if(StockHelper.isSelectViceIndex){
				switch (StockHelper.CURRINDEX) {
					case 6:
						StockActivity.index = 2;
						mactivity.KlineSelectEvent(thirtyMinK, 4, false);
						break;
					case 7:
						StockActivity.index = 2;
						mactivity.KlineSelectEvent(thirtyMinK, 4, false);
						break;
					case 8:
						StockActivity.index = 2;
						mactivity.KlineSelectEvent(thirtyMinK, 4, false);
						break;
					case 9:
						StockActivity.index = 1;
						mactivity.KlineSelectEvent(fifteenMinK, 4, false);
						break;
					case 10:
						StockActivity.index = 1;
						mactivity.KlineSelectEvent(fifteenMinK, 4, false);
						break;
					case 11:
						StockActivity.index = 1;
						mactivity.KlineSelectEvent(fifteenMinK, 4, false);
						break;
					case 12:
						StockActivity.index = 0;
						mactivity.KlineSelectEvent(fiveMinK, 4, false);
						break;
					case 13:
						StockActivity.index = 0;
						mactivity.KlineSelectEvent(fiveMinK, 4, false);
						break;
					case 14:
						StockActivity.index = 0;
						mactivity.KlineSelectEvent(fiveMinK, 4, false);
						break;
				}
			}		
			// Runs last, so a stored 15-minute choice overrides the periods set above; with none
			// stored the 15-minute flag is cleared.
			if(StockHelper.METAL_15_INDEX >= 0){
				StockActivity.index = 1;
				mactivity.KlineSelectEvent(fifteenMinK, 4, false);
			}else{
				StockHelper.SELECT_15 = false;
			}
			
			QuoteFragment quotefragment = (QuoteFragment) mactivity.getSupportFragmentManager().findFragmentById(R.id.top_msgfragment);
			// Syncs the StockHelper codes with the quote the page actually shows, which can differ
			// after another screen changed them.
			if (quotefragment != null && quotefragment.quote != null) {
				StockHelper.SETCODE_STR = String.valueOf(quotefragment.quote.getSetcode());
				StockHelper.CODE_STR = quotefragment.quote.getCode();
				StockHelper.mHandler.setQuoteFragment(quotefragment);
			}
			Fragment fragment = mactivity.getSupportFragmentManager()
					.findFragmentById(R.id.linechartfragment);

			if (fragment != null
					&& fragment.getClass().equals(LineFragment.class)
					&& quotefragment.quote != null) {
				LineFragment linefragment = (LineFragment) fragment;
				linefragment.lineview.setQuote(quotefragment.quote);
				linefragment.lineview.postInvalidate();
			}

			Fragment klinefragment = mactivity.getKLineFragment();
			if (klinefragment != null
					&& klinefragment.getClass().equals(KLineFragment.class)) {
				KLineFragment kfragment = (KLineFragment) klinefragment;
				StockHelper.mHandler.setKlinefragment(kfragment);
				// The K-line view takes the shared sub-index, so a choice made on another screen
				// is shown after returning.
				kfragment.klineview.CURRINDEX = StockHelper.CURRINDEX;
				if(StockHelper.BSTYPE == 1){
					// The code gets the prefix "SZ" for set code 0 or "SH" for set code 1, and no
					// prefix otherwise. BS data is then requested for the date range from the
					// first to the last loaded bar.
					StringBuffer gpcode = new StringBuffer();
					if(mactivity.setcode == 0){
						gpcode.append("SZ");
					}else if(mactivity.setcode == 1){
						gpcode.append("SH");
					}
					gpcode.append(mactivity.codestr);
					
					if (kfragment.klineview.getBeans()!=null && !kfragment.klineview.getBeans().isEmpty()) {
						if(StockHelper.BSTYPE == 1){
							String starttime = ((KLineEntity) kfragment.klineview.getBeans().get(0)).getKdate();
							String endtime = ((KLineEntity) kfragment.klineview.getBeans().get(kfragment.klineview.getBeans().size()-1)).getKdate();
							
							kfragment.loadingbar.setVisibility(View.VISIBLE);
							StockPoolHttp.getBsData(this, "BS监控", gpcode.toString(), 1, kfragment.klineview.getBeans().size(), "1,2,3,4,5", starttime, endtime, "1,2,3", kfragment);
						}
					}
				}
				
			}

		}

	}
	
	
	protected void onStart() {
		super.onStart();
		try {
			if (mReceiver == null) {
				// The listener reloads the page at mindex only while pflag is set, so broadcasts
				// that arrive while paused cause no requests.
				mReceiver = new RefeshReceiver(new ReqListener() {

					@Override
					public void listenerreqdata() {
						if (pflag) {
							StockActivity mactivity = (StockActivity) manager.getActivity(String.valueOf(mindex));
							if (mactivity != null) {
								QuoteFragment quotefragment = (QuoteFragment) mactivity.getSupportFragmentManager().findFragmentById(R.id.top_msgfragment);
								reqServer(quotefragment.quote,mindex);
								
							}
						}
					}
				});

				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("REFESH_VIEW_BROCAST_ACTION");
				CommonUtils.registerReceiver(this, mReceiver, intentFilter);
			}

		} catch (Exception e1) {
			Log.d("StockViewPagerActivity",
					"\u95c1\u70e9\u665c\u9368\u7538\u5e46\u6fb6\u612d\u7142\u7039\u30e5\u62cb\u59b2\u7ed8\u7e5b\u6fb6\u581d\u59bc\u95b8\u70b6\u68c4\u9855\uff49\u5d12\u59d8\u535e\u7151...");
		}
	}

	public void onPause() {
		super.onPause();
		// Cleared so the refresh receiver stops reloading while the screen is not in front.
		pflag = false;
		MobclickAgent.onPause(this);
	}

	
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Removing all embedded activities tears down every page the manager started for this
			// pager.
			unregisterReceiver(mReceiver);
			manager.removeAllActivities();
		} catch (Exception e) {
			Log.d("StockViewPagerActivity", "receiver \u95c1\u54c4\u725c\u6d5c\u6fcb\u5f2b\u9410\u54c4\u7903\u95bf\u71c2\u62f7...");
		}

	}

	@Override
	public void setReqListener(ReqListener reqListener) {

	}

	
	/**
	 * 底部功能菜单
	 */
	private void initOpLayout() {
		// Each control flag hides the trade entry when its stored value is "-1".
		String tradeFlag = sp.getStringValue("QSJY_CONTROL");
		String ggTradeFlag = sp.getStringValue("GGJY_CONTROL");
		opTab.removeAllViews();
		optext = getResources().getStringArray(R.array.stock_op_all);
		String[] opimg = getResources().getStringArray(R.array.stock_op_imgnames);
		oparray = new ArrayList<String>();
		ArrayList<String> imgarray = new ArrayList<String>();
		// Copies the labels and drawable names into parallel lists, so removing by index keeps
		// each label with its image.
		for (int j = 0; j < optext.length; j++) {
			oparray.add(optext[j]);
			imgarray.add(opimg[j]);
		}
		// Parses the shared set code, so StockHelper.SETCODE_STR must be numeric before this runs.
		type = StockUtils.getGroupType(Integer.parseInt(StockHelper.SETCODE_STR), StockHelper.CODE_STR);
		// The && binds tighter, so this branch runs for trade-enabled type 6, or for set code 12
		// or 10 whatever the trade state.
		if(StockHelper.hasTrade && type == 6 ||setcode == 12||setcode == 10){
			if((setcode == 0 || setcode == 1)){
				if("-1".equals(tradeFlag)){//控制位为-1
					oparray.remove(0);
					imgarray.remove(0);
				}
			}
			if(setcode == 12){
				if("-1".equals(ggTradeFlag)){//控制位为-1
					oparray.remove(0);
					imgarray.remove(0);
				}
			}
		}else if((setcode == 7)&&!StockHelper.CODE_STR.trim().equals("XBSI")){
			int mfrom = getIntent().getIntExtra("from", 0);
			// For set code 7 (except XBSI), the warning entry is removed, and the trade entry too
			// unless the screen was opened with "from" 0.
			oparray.remove(1);
			imgarray.remove(1);
			if(mfrom != 0){
				oparray.remove(0);
				imgarray.remove(0);
			}
		}else{
			// Removing at index 0 again and again drops the leading entries in order. Example:
			// with trade, warning and share and set code 5 of a type other than 0, trade and
			// warning both go and only share is left.
			oparray.remove(0);
			imgarray.remove(0);
			if(!(setcode == 0 || setcode == 1 
					|| setcode == 10 || setcode == 11
					|| setcode == 12 || setcode == 9
					|| setcode == 8)){
				oparray.remove(0);
				imgarray.remove(0);
			}
			if(type == 0){
				oparray.remove(0);
				imgarray.remove(0);
			}
		}
		for (int i = 0; i < oparray.size(); i++) {
			LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
					R.layout.stock_op_item, opLayout, false);
			TextView textView = (TextView) view.findViewById(R.id.stock_op_title);
			ImageView imageView = (ImageView) view.findViewById(R.id.stock_op_img);
			
			int resID = getResources().getIdentifier(imgarray.get(i), "drawable", getPackageName()); 
			imageView.setBackgroundResource(resID);

			textView.setText(oparray.get(i));

			view.setTag(oparray.get(i));
			opTab.addView(view);
		}

		// With no entries left the bar is hidden; otherwise each tab gets opClickListener.
		if (opTab.getTabCount() == 0) {
			opLayout.setVisibility(View.GONE);
		} else {
			opLayout.setVisibility(View.VISIBLE);
			for (int j = 0; j < opTab.getTabCount(); j++) {
				View view = opTab.getChildAt(j);
				view.setOnClickListener(opClickListener);
			}
		}
		// Opening with "from" 2 hides the bar whatever entries remain.
		if(getIntent().getIntExtra("from", 0) == 2 ){
			opLayout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code above zero opens the warning settings for the current code. The
		// platform's RESULT_OK (-1) and RESULT_CANCELED (0) do not, and the request code is not
		// checked.
		if (resultCode > 0) {
			Intent mIntent = new Intent(this, WarningSettingActivity.class);
			mIntent.putExtra("WARNING_STOCK_CODE", StockHelper.CODE_STR);
			mIntent.putExtra("WARNING_STOCK_SETCODE", StockHelper.SETCODE_STR);
			startActivity(mIntent);
		}
	}
	
	
	/**
	 * 获取按钮截屏
	 * @param v
	 */
	private void getScreenshot(View v){
		View mview = v.getRootView(); 
		if(mview != null){
			// Captures the root view's drawing cache into mBitmap. The handler method is then
			// called directly on a new thread, so the PNG is written off the UI thread.
			mview.setDrawingCacheEnabled(true);
			mview.buildDrawingCache(); 
			mBitmap = mview.getDrawingCache();	
			
			new Thread(new Runnable(){
				public void run(){
					mHandler.handleMessage(Message.obtain());
				}
			}).start();
		}
		
	}
}
