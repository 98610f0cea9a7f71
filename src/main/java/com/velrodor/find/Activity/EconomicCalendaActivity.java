/*
 * Shows an economic calendar for one day in a bundled HTML page inside a WebView, with a silver
 * quote header above it that a background thread refreshes. When the page finishes loading,
 * queryDataList requests the calendar for shareDate, and the JSON handed to
 * queryEconomicListDataDone is wrapped and passed to the page's ret_CPI function. The page calls
 * back through the "up_java" bridge to open a detail screen or to set, list or delete alarms. The
 * alarm results arrive in the WarningInterface callbacks and go back to the page function named by
 * mCallbackName. The refresh loop in reqdata and destroyThread coordinate through threadflag,
 * pflag, timeflag and lockObj.
 */
package com.velrodor.find.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.activity.StockHelper;
import com.velrodor.activity.StockTradePickDateActivity;
import com.velrodor.data.DataParse;
import com.velrodor.data.HQResultData;
import com.velrodor.data.TimeData;
import com.velrodor.entity.Quote;
import com.velrodor.find.module.CJRL;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.information.module.EconomicCalendaModule;
import com.velrodor.information.module.EconomicCalendaSub;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.interfaces.WarningInterface;
import com.velrodor.personal.module.WarningResponse;
import com.velrodor.trade.util.CommonUtil;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CountlyUtil;
import com.velrodor.util.DataUtils;
import com.velrodor.util.LoadingUtil;
import com.velrodor.util.ShareUtil;
import com.velrodor.util.UMengUtil;

import io.fabric.sdk.android.Fabric;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 经济日历
 */
public class EconomicCalendaActivity extends FragmentActivity implements View.OnClickListener,WarningInterface {

	public static final String TAG = "EconomicCalendaActivity";
	/**
	 * Prefixing a string with this makes WebView.loadUrl run it as script in the current page
	 * instead of navigating away.
	 */
	private static final String JAVASCRIPT_PRE = "javascript:";
	private Context mContext;
	private ImageButton mBackBtn ;
	private ImageButton mDatePickBtn ;

	private LinearLayout mTopLayout;
	private LinearLayout mShare ;
	private TextView mName;
	private TextView mPrice;
	private TextView mUpdown;
	private TextView mUpdownPercent;

	private TextView mTitle;
	private TextView mTitleDate;
	private ImageButton mSelectLeftBtn;
	private ImageButton mSelectRightBtn;

	public Thread mthread = null;
	/**
	 * The refresh loop runs only while this is true, and destroyThread clears it to end the loop.
	 */
	public	 boolean threadflag  = true;		//进程开关 true表示进程一直运行  false 表示不执行操作 提高运行效率
	/**
	 * False while the activity is paused, so the loop keeps waking but sends no quote requests.
	 */
	public	 boolean pflag  = true;		//程序运行处在运行状态

	private WebView mWebView;

	/**
	 * Each bridge call with a non-empty paramValue overwrites this field, mMobFormid and mFunid,
	 * so the alarm callbacks report to the page function of the most recent bridge call.
	 */
	private String mCallbackName = "ret_CPI";
	private String mMobFormid = "";
	private String mFunid = "CPIlist";
	/**
	 * Dates in mTitleDate and shareDate are kept in this yyyy-MM-dd form, which the day-before and
	 * day-after helpers and the calendar URL receive.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	private SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
	private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
	/**
	 * The date currently displayed; retry, onResume and the share link all use it.
	 */
	private String shareDate;
	/**
	 * Set before opening the date picker, so the onResume that follows the picker's return does
	 * not reload the old date; onActivityResult loads the picked one.
	 */
	private boolean isToPickDate = false;

	private Gson gson = new Gson();
	/**
	 * Last parsed calendar list, null until the first non-empty response; the "sjjd" bridge call
	 * indexes into it.
	 */
	private List<EconomicCalendaModule> messages;
	/**
	 * The refresh thread waits on this monitor between rounds, and destroyThread notifies it to
	 * cut the wait short.
	 */
	private final Object lockObj = new Object();

	/**
	 * Static, so the values are shared by every instance; onCreate resets all three to empty.
	 */
	public static String PICK_DATE_YEAR = "";
	public static String PICK_DATE_MONTH = "";
	public static String PICK_DATE_DAY = "";
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		View view = LayoutInflater.from(this).inflate(R.layout.economic_calenda_main_layout, null);
		setContentView(view);
		mContext = this;
		// Resetting the flags lets a fresh instance start its refresh loop even if an earlier
		// instance cleared them.
		threadflag = true;
		pflag  = true;
		timeflag = true;

		PICK_DATE_YEAR = "";
		PICK_DATE_MONTH = "";
		PICK_DATE_DAY = "";
		//空白页
		LoadingUtil.init(mContext, view);
		LoadingUtil.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {
			@Override
			public void onLoadFailRefreash() {
				// Retry from the failure view reloads the displayed date, but only when a network
				// is available.
				if(StockUtils.isNetWorkConnected(mContext)){
					queryDataList(shareDate); 
				}
			}
		});
		mProgressBar = (ProgressBar)this.findViewById(R.id.progressbar_loading);

		mTopLayout = (LinearLayout) findViewById(R.id.top_layout);
		mTopLayout.setOnClickListener(this);

		mShare = (LinearLayout) findViewById(R.id.share_layout);
		mShare.setOnClickListener(this);
		//返回按钮 
		mBackBtn = (ImageButton) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);

		mDatePickBtn = (ImageButton) findViewById(R.id.all_famous);
		mDatePickBtn.setOnClickListener(this);

		mSelectLeftBtn = (ImageButton) findViewById(R.id.left_btn);
		mSelectLeftBtn.setOnClickListener(this);
		mSelectRightBtn = (ImageButton) findViewById(R.id.right_btn);
		mSelectRightBtn.setOnClickListener(this); 

		mName = (TextView) findViewById(R.id.name);
		mPrice = (TextView) findViewById(R.id.now_price);
		mUpdown = (TextView) findViewById(R.id.up_down);
		mUpdownPercent = (TextView) findViewById(R.id.up_down_percent);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(mContext.getResources().getString(R.string.economic_calenda_title));

		mTitleDate = (TextView) findViewById(R.id.title_date);
		mTitleDate.setText(sdf.format(new Date()));

		year = Integer.parseInt(yearFormat.format(new Date()));
		month = Integer.parseInt(monthFormat.format(new Date()));
		day = Integer.parseInt(dayFormat.format(new Date()));
		shareDate = sdf.format(new Date());

		mWebView = (WebView) findViewById(R.id.stock_webview);
		mWebView = StockUtils.initWebView(mWebView);

		// Page script reaches the JavaScriptObject methods under the name "up_java".
		mWebView.addJavascriptInterface(new JavaScriptObject(),"up_java");
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Loading data only after the page finishes ensures ret_CPI exists when the result
				// is injected.
				queryDataList(shareDate);
			}

		});
		mWebView.loadUrl("file:///android_asset/mobile/Expensive_Metals/up_cjrl/cjrl.html");
		UMengUtil.onEvent(mContext,"0407");
		// Starts the periodic silver quote refresh for the header.
		reqdata();

	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {

		switch(v.getId()) {
		case R.id.back_btn:  
			finish();
			break; 
		case R.id.top_layout:  
			// Opens the quote screen for the same instrument that queryAGMarket requests.
			StockUtils.startStockSingle(mContext,"Ag",String.valueOf(10),0);
			break; 

		case  R.id.left_btn:
			// Title and shareDate change on every tap, so fast taps still step one day each. When
			// isFastDoubleClick(1000) flags a repeat, the request goes through checkFastClick, so
			// a burst ends in one request for the final date.
			String beforeDate = DataUtils.getSpecifiedDayBefore(mTitleDate.getText().toString());
			shareDate = beforeDate;
			mTitleDate.setText(beforeDate);
			if(CommonUtil.isFastDoubleClick(1000)){
				checkFastClick();
			}else{
				queryDataList(beforeDate); 
			}

			break;
		case  R.id.right_btn:
			String nexeDate = DataUtils.getSpecifiedDayAfter(mTitleDate.getText().toString());
			shareDate = nexeDate;
			mTitleDate.setText(nexeDate);
			if(CommonUtil.isFastDoubleClick(1000)){
				checkFastClick();
			}else{
				queryDataList(nexeDate);
			}
			break;

		case R.id.all_famous:
			// Flag is set before launching so the onResume after returning skips its reload.
			isToPickDate = true;
			startActivityForResult(new Intent(this,StockTradePickDateActivity.class),0);
			break;

		case  R.id.share_layout:
			try {
				CountlyUtil.cjrlshareEvent(PersonalCenterApp.getUSER().getUid(), String.valueOf(new Date().getTime()));

				String rldate = shareDate;
				// Dashes are removed for the link parameter, e.g. "2021-03-07" becomes "20210307".
				if(StringUtils.isNotEmpty(rldate) && rldate.contains("-")){
					rldate = rldate.replaceAll("-", "");
				}
				System.out.println("shareDate:"+rldate);
				String shareURL = "http://api.vendor.example/mobile/zg_cjrl/cjrl.html?rldate="+rldate;

				ShareUtil.S_TYPE = 2;
				ShareUtil.showShare(mContext, shareURL,
						mContext.getResources().getString(R.string.app_name)
						+mContext.getResources().getString(R.string.economic_calenda_title),
						mContext.getResources().getString(R.string.economic_calenda_title));

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		} 
	}

	/**
	 * Debounces requests: every call drops the pending timer and schedules a fresh one-second
	 * task. Only the last tap of a burst reaches queryDataList, with whatever date the title shows
	 * when the task fires. The task runs on the timer's daemon thread.
	 */
	private void checkFastClick(){
		if (mTimer == null) { 
			mTimer = new Timer(true);
			mTimer.schedule(new TimerTask() {
				public void run() {
					queryDataList(mTitleDate.getText().toString());
				}
			},1000);
		} else {
			mTimer.cancel();
			// A cancelled Timer cannot schedule again, so a new one is created each time.
			mTimer = new Timer(true);
			mTimer.schedule(new TimerTask() {
				public void run() {
					queryDataList(mTitleDate.getText().toString());
				}
			},1000);
		}
	}

	private int day;
	private int month;
	private int year;
	/**
	 * Extra keys read from the date picker's result intent.
	 */
	private static final String DAY = "DAY";
	private static final String MONTH = "MONTH";
	private static final String YEAR = "YEAR";
	private long time;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result carrying an intent is applied whatever resultCode is; missing extras default
		// to 2000-1-1.
		if (intent != null) {
			try {
				day = intent.getIntExtra(DAY, 1);
				month = intent.getIntExtra(MONTH, 1);
				year = intent.getIntExtra(YEAR, 2000); 

				Calendar calendar = Calendar.getInstance(); 
				// Lenient numeric parsing accepts single digits, so year 2021, month 3, day 7
				// gives "2021-3-7", which is reformatted as "2021-03-07".
				calendar.setTime(sdf.parse(year+"-"+month+"-"+day));
				mTitleDate.setText(sdf.format(calendar.getTime()));
				queryDataList(sdf.format(calendar.getTime()));
				Date date = sdf.parse(year+"-"+month+"-"+day);
				shareDate = sdf.format(date);

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 查询白银行情
	 */
	private void queryAGMarket() {
		// Runs the quote request off the UI thread. If no quote is parsed, msg.obj stays null and
		// the handler shows placeholders. A null answer buffer or an exception sends nothing, so
		// the header keeps its last values.
		final Message msg = new Message();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					DataParse parse = new DataParse();
					String marketInfo = "10Ag    ";
					int constCount = DataUtils.getConstCount();
					// Random sequence number in the range 1000 to 9999.
					int seq = (int) (Math.random() * 9000 + 1000);
					HQResultData hqRD = StockHelper.client.reqCombSimpleJSON(constCount, seq, marketInfo.toString(),
							(short) 1);
					ArrayList<Quote> quotelist = new ArrayList<Quote>();
					if (hqRD != null) {
						byte[] mbToDecode = hqRD.getAnsBuf();
						if(mbToDecode ==null){
							return;
						}
						quotelist = parse.parseCombSimpleJSON(mbToDecode);

						if (!quotelist.isEmpty()) {
							msg.obj = quotelist.get(0);
						}
					}
					msg.what = 0;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg != null && msg.obj!=null) { 
				Quote quote  = (Quote) msg.obj;

				mName.setText(quote.getName() + "(" + quote.getCode() + ")");
				//股票停牌数据为空处理
				if (quote.getNow() == 0) { 
					mPrice.setText("--");
					mUpdown.setText("--");
					mUpdownPercent.setText("--");
				} else {							
					float tclose = quote.getClose();

					if (tclose == 0) {										
						mPrice.setText("--");
						mUpdown.setText("--");
						mUpdownPercent.setText("--");
					} else {										
						mPrice.setText(DataUtils.rahToStr(quote.getNow(), quote.getTpflag(), quote.getSetcode()));
						mUpdown.setText(DataUtils.rahToStr(quote.getNow() - tclose, 2, quote.getSetcode()));
						// Change percent is (now - close) / close * 100, e.g. now 4.10 and close
						// 4.00 give 2.5 before formatting to two places.
						mUpdownPercent.setText(DataUtils.rahToStr((quote.getNow() - tclose) / tclose * 100, 2, quote.getSetcode()) + mContext.getResources().getText(R.string.percent_text));

					}
				}
			}else{ 
				mName.setText(mContext.getResources().getString(R.string.Ag_title));
				//停盘
				mPrice.setText("--");
				mUpdown.setText("--");
				mUpdownPercent.setText("--"); 
			}

			// Color follows the change text: "--" or a zero value uses the neutral color, a
			// leading minus uses the fall color, and anything else uses the rise color.
			String up = mUpdown.getText().toString();
			if(StringUtils.isNotEmpty(up)){
				if (("--").trim().equals(up) || "0.0%".equals(up)||"0.00%".equals(up)||"0.000%".equals(up)
						|| "0.0".equals(up)||"0.00".equals(up)||"0.000".equals(up)){
					mPrice.setTextColor(mContext.getResources().getColor(R.color.common_font_nomal));
					mUpdown.setTextColor(mContext.getResources().getColor(R.color.common_font_nomal));
					mUpdownPercent.setTextColor(mContext.getResources().getColor(R.color.common_font_nomal));
				}else if(up.startsWith("-")){
					mPrice.setTextColor(mContext.getResources().getColor(R.color.common_font_fall));
					mUpdown.setTextColor(mContext.getResources().getColor(R.color.common_font_fall));
					mUpdownPercent.setTextColor(mContext.getResources().getColor(R.color.common_font_fall));
				}else{
					mPrice.setTextColor(mContext.getResources().getColor(R.color.common_font_rise));
					mUpdown.setTextColor(mContext.getResources().getColor(R.color.common_font_rise));
					mUpdownPercent.setTextColor(mContext.getResources().getColor(R.color.common_font_rise));
				}

			}
		};
	};

	/**
	 * Bridge methods are invoked on a WebView background thread, which is why the code posts
	 * WebView calls and posts progress updates to the UI thread.
	 */
	class JavaScriptObject {
		@JavascriptInterface
		public void Android_SendData(String  paramLength, String paramValue, final String funid, String mobFormid, String callbackName, String mobFuncname) {

			Log.e(TAG, "========send data receiver paramLength:"+paramLength);
			Log.e(TAG, "========send data receiver paramValue:"+paramValue);
			Log.e(TAG, "========send data receiver funid:"+funid);
			Log.e(TAG, "========send data receiver mobFormid:"+mobFormid);
			Log.e(TAG, "========send data receiver callbackName:"+callbackName);
			Log.e(TAG, "========send data receiver mobFuncname:"+mobFuncname);

			try {
				// A call with an empty paramValue is ignored entirely and leaves the stored
				// callback fields unchanged.
				if(!StringUtils.isEmpty(paramValue)){												
					mFunid = funid;
					mCallbackName = callbackName;
					mMobFormid = mobFormid;

					List<EconomicCalendaSub> params = gson.fromJson(paramValue, new TypeToken<List<EconomicCalendaSub>>(){}.getType());

					if(params!=null && !params.isEmpty()){
						//跳转到数据解读页面
						if("sjjd".equals(funid)){


							int index = 0;
							String jsonParam = "";

							// num selects an item: "3" opens messages[3], and "3_1" opens child 1
							// of messages[3] with the parent's description. Out-of-range indexes
							// return without opening, and an empty num opens the detail with an
							// empty jsonParam.
							String num = params.get(0).getNum();
							int subIndex = 0;					
							if(StringUtils.isNotEmpty(num)){
								if(num.contains("_")){
									index = Integer.parseInt(num.substring(0, num.indexOf("_")));
									subIndex = Integer.parseInt(num.substring(num.indexOf("_")+1));
								}else{
									index = Integer.parseInt(params.get(0).getNum());
									if(index > (messages.size()-1)){
										return;
									}
								}

								if(messages != null && !messages.isEmpty()){
									EconomicCalendaModule entity = messages.get(index);
									EconomicCalendaModule sub = new EconomicCalendaModule();
									if(num.contains("_")){
										List<EconomicCalendaModule.Childs> childs = entity.getChildsList();
										if(subIndex > (childs.size()-1)){
											return;
										}
										sub.setName(childs.get(subIndex).getName());
										sub.setDescription(entity.getDescription());
										sub.setCharts(childs.get(subIndex).getCharts());
									}else{
										sub.setName(entity.getName());
										sub.setDescription(entity.getDescription());
										sub.setCharts(entity.getCharts());
									} 
									jsonParam = gson.toJson(sub);
								}
							}

							Intent intent = new Intent(EconomicCalendaActivity.this, EconomicCalendaDetailActivity.class);
							intent.putExtra("jsonParam", jsonParam);
							mContext.startActivity(intent);

						}else if("setalarm".equals(funid)){

							// Each item becomes one alarm holding its dateline, its id and the
							// current user's uid.
							List<CJRL> addList = new ArrayList<CJRL>();
							CJRL cjrl;
							for(EconomicCalendaSub sub : params){
								cjrl = new CJRL();
								cjrl.setTime(sub.getDateline());
								cjrl.setMid(sub.getId());
								cjrl.setUid(PersonalCenterApp.getUSER().getUid());
								addList.add(cjrl);
							}

							if(!addList.isEmpty()){
								addCJRLWarning(addList);
							}

						}else if("getalarmid".equals(funid)){
							queryCJRLWarning();
						}else if("delalarm".equals(funid)){

							List<String> idList = new ArrayList<String>();
							for(EconomicCalendaSub sub : params){
								// Alarm ids are the uid joined directly to the item id, e.g. uid
								// "u1" and id "55" give "u155".
								idList.add(PersonalCenterApp.getUSER().getUid()+sub.getId());
							} 

							if(!idList.isEmpty()){
								deleteCJRLWarning(idList);
							}


						}


					}
				}

			} catch (Exception e) { 
				e.printStackTrace();
			}
		}
	}

	/**
	 * Callers include the timer and bridge threads, so showing the progress bar is posted to the
	 * UI thread.
	 */
	private void queryDataList(final String date){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		});
		HttpTransportClient.getEconomicCalendaList(this, "http://data.vendor.example/uprest/common/GetCalendarCPIData?date="+date);
	}

	private void queryCJRLWarning(){
		// Visitors (is_visitor equal to 1) send no request; the page callback runs with no
		// argument, which is the same form used when no alarms exist.
		if(PersonalCenterApp.getUSER().getIs_visitor() != 1){
			HttpTransportClient.queryCJRLWarning(this,clientId);
		}else{
			final String szJsFunc =  JAVASCRIPT_PRE + mCallbackName + "()";
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(szJsFunc);
				}
			});
		}

	}

	private void addCJRLWarning(List<CJRL> addList){
		// Visitors are sent to the login screen instead of creating alarms.
		if(PersonalCenterApp.getUSER().getIs_visitor() != 1){
			showProgress();
			HttpTransportClient.addCJRLWarning(this,addList,clientId);
		}else{
			startActivity(new Intent(this,PersonalCenterLoginActivity.class));
		}

	}

	/**
	 * Unlike add and query, deletion does not check for visitors.
	 */
	private void deleteCJRLWarning(List<String> list){
		showProgress();
		HttpTransportClient.deleteCJRLWarning(this,list,clientId);
	}
	
	/**
	 * Identifier sent with every alarm request.
	 */
	private String clientId = "up_client";
	/**
	 * 经济日历接口调用
	 */
	public void queryEconomicListDataDone(String response){
		System.out.println("queryEconomicListDataDone:"+response);
		try { 
			if(StringUtils.isNotEmpty(response)){

				LoadingUtil.hideLoadFailView();

				messages = gson.fromJson(response, new TypeToken<List<EconomicCalendaModule>>(){}.getType()); 

				StringBuffer param = new StringBuffer();
				param.append("{\"ecode\":0,\"einfo\":\"\",\"num\":"+messages.size()+",\"POS\":\"\",\"data\":");
				param.append(response);
				param.append("}");

				String paramStr = param.toString();
				// The first pattern matches a backslash followed by a quote and replaces it with
				// &quot;; the second removes a backslash followed by t.
				paramStr = paramStr.replaceAll("\\\\\"", "&quot;");
				paramStr = paramStr.replaceAll("\\\\t", "");
				final String szJsFunc =  JAVASCRIPT_PRE + "ret_CPI(" 
						+ gson.toJson(mMobFormid) + ",\"CPIlist\",\"0\","
						+ gson.toJson(paramStr) + ")";
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl(szJsFunc);
					}
				});

			}else{
				if(messages == null || messages.isEmpty()){
					LoadingUtil.showLoadFailView();
				}else{
					LoadingUtil.hideLoadFailView();
				}
			}

		} catch (Exception e) {
			LoadingUtil.hideLoadFailView();
			StockUtils.errorShow(mWebView,"ret_CPI",mMobFormid,"CPIlist");
			e.printStackTrace();
		}finally{
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void queryWarningDataDone(String response) {
		mProgressBar.setVisibility(View.GONE);
		List<String> midList = new ArrayList<String>();
		if(StringUtils.isNotEmpty(response)){
			List<CJRL> result = gson.fromJson(response, new TypeToken<List<CJRL>>(){}.getType());
			if(result != null && !result.isEmpty()){
				for(CJRL c : result){
					if(c.getMid() != null && !"".equals(c.getMid())){
						midList.add(c.getMid());
					}
				}
			}
		}
		String midJson = "";
		if(!midList.isEmpty()){
			midJson = gson.toJson(midList);
		}

		final String szJsFunc =  JAVASCRIPT_PRE + mCallbackName + "("+midJson+")";
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(szJsFunc);
			}
		});
	}

	@Override
	public void handlerWarningDataDone(String response) {

		mProgressBar.setVisibility(View.GONE);
		String str = "";
		if(StringUtils.isNotEmpty(response)){
			WarningResponse result = gson.fromJson(response, WarningResponse.class);
			int codeMark = 0;

			// Success only when getSuccess is exactly "true". The page receives 0 for success and
			// 1 for failure, and mFunid chooses between set and delete wording. An empty response
			// only shows the failure toast and does not notify the page.
			if(result != null && "true".equals(result.getSuccess())){
				codeMark = 0;
				if("setalarm".equals(mFunid)){
					//成功设置
					str = mContext.getResources().getString(R.string.metal_warning_set_succ);
				}else{
					//成功取消
					str = mContext.getResources().getString(R.string.metal_warning_delete_succ);
				}
			}else{
				codeMark = 1;
				if("setalarm".equals(mFunid)){
					str = mContext.getResources().getString(R.string.metal_warning_set_fail);
				}else{
					str = mContext.getResources().getString(R.string.metal_warning_delete_fail);
				}
			}
			final String szJsFunc =  JAVASCRIPT_PRE + mCallbackName + "("+codeMark+")";
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(szJsFunc);
				}
			});
		}else{
			if("setalarm".equals(mFunid)){
				str = mContext.getResources().getString(R.string.metal_warning_set_fail);
			}else{
				str = mContext.getResources().getString(R.string.metal_warning_delete_fail);
			}
		}

		Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
	}
	
	private void showProgress(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		});
	}




	private Timer mTimer;
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		pflag = true;

		// Reloads the displayed date on every resume except the one that follows the picker.
		if(!isToPickDate){
			queryDataList(shareDate);
		}else{
			isToPickDate = false;
		}
	}



	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Leaves the refresh thread alive but makes it skip requests until onResume.
		pflag  = false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy(); 
		destroyThread(); 
		// Cancelling the timer prevents a pending debounced request from running after destroy.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}



	/**
	 * Recomputed on every loop round from the trading-time check. The first round uses the value
	 * set in onCreate, so one request goes out at start if the activity is active.
	 */
	private boolean timeflag  = true;
	//启动刷新数据线程
	public void reqdata() {
		// When offline, only a toast is shown and no thread starts. If a thread is already
		// running, a single immediate request is made instead of starting another.
		if(!StockUtils.isNetWorkConnected(this)){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_state_offline), Toast.LENGTH_SHORT).show();
			return;
		}
		if (mthread != null && mthread.isAlive()) {
			queryAGMarket();
			return;
		}
		mthread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (threadflag) {
					synchronized (lockObj) {
						if(pflag && timeflag){
							queryAGMarket();
						}
						try {
							if (!DataUtils.checktime(TimeData.TIMES_METAL_TJ2)) {//判断是否在时间段内
								timeflag = false;
							} else {
								timeflag = true;
							}
							
							// An interval of zero ends the loop. Otherwise the value is in
							// seconds, e.g. 5 waits 5000 ms. wait releases the lock, which lets
							// destroyThread's notify get in.
							int timeinterval = StockUtils.getRefreshInterval(mContext);
							if(timeinterval == 0){
								break;
							}
							
							lockObj.wait(timeinterval*1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}

		});
		mthread.start();
	}

	//销毁线程方法
	public void destroyThread() {
		// The flag is cleared before the notify, so the woken loop sees it and exits instead of
		// starting another round.
		threadflag  = false;
		synchronized (lockObj) {
			lockObj.notify();
		}
		mthread = null;

	}

}
