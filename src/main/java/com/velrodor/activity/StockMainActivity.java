/*
 * Runs the app's main screen: a four-tab host with a top bar, plus the startup work that picks a
 * quote server, restores the user and keeps a local dictionary current. onCreate starts the user
 * check and a server-config POST, then opens a launch or first-run screen. reqdata hands the
 * config to parseconfig, which feeds runThreads; every probe thread reports to timeHandler, and
 * once all have reported it points SocClient at the lowest-latency server and calls reqDic. reqDic
 * pages dictionary entries through reqMetalDicData and queryDicDataDone until a short page
 * arrives, then saves them. Push-message intents, from the launching intent or the ordered
 * broadcast that MessageReceiver takes, open the matching screen through the same "from" codes.
 */
package com.velrodor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.SearchActivity;
import com.velrodor.UpApplication;
import com.velrodor.baidu.MessageContent;
import com.velrodor.baidu.MessageResp;
import com.velrodor.baidu.Utils;
import com.velrodor.config.util.AppConfigRequest;
import com.velrodor.data.SocClient;
import com.velrodor.data.SocketIO;
import com.velrodor.data.req.FlowsReq;
import com.velrodor.data.response.ResponseHeader;
import com.velrodor.db.DBHelper;
import com.velrodor.entity.Dictionary;
import com.velrodor.entity.WebConfig;
import com.velrodor.find.Activity.EconomicCalendaActivity;
import com.velrodor.find.Activity.YMSAActivity;
import com.velrodor.fragment.JewelBoxFragment;
import com.velrodor.fragment.MetalResearchFragment;
import com.velrodor.fragment.StockMainFragment;
import com.velrodor.fragment.util.StockHandler;
import com.velrodor.fragment.util.StockRunnable;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.home.activity.LaunchActivity;
import com.velrodor.home.bean.QSJYS;
import com.velrodor.home.bean.ServerEntity;
import com.velrodor.information.activity.MessageShowActivity;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.MessagCenterActivity;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.fragment.PersonalCenterMainFragment;
import com.velrodor.personal.module.SSOResp;
import com.velrodor.personal.module.User;
import com.velrodor.personal.util.PersonalCenterRequest;
import com.velrodor.receiver.ConnectionChangeReceiver;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.stocktrade.data.TradeSocketClient;
import com.velrodor.track.SuperiorActivity;
import com.velrodor.trade.db.DBManager;
import com.velrodor.trade.dialog.TradeDialog;
import com.velrodor.trade.util.DES;
import com.velrodor.trade.util.HMacMD5;
import com.velrodor.trade.util.MD5;
import com.velrodor.trade.util.StringUtil;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.CountlyUtil;
import com.velrodor.util.DataUtils;
import com.velrodor.util.FormatTransfer;
import com.velrodor.util.UMengUtil;
import com.velrodor.util.UpdateManager;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 
 *主程序
 */
public class StockMainActivity extends FragmentActivity {

	private Context mContext;//联系上下文
    
	@ViewInject(id = R.id.search_type_btn)
	ImageButton typeBtn;

	@ViewInject(click = "btnClick", id = R.id.stock_searchbtn)
	ImageButton searchBtn;

	@ViewInject(click = "btnClick", id = R.id.refeshing_btn)
	ImageView mRefreashingBtn;
	
	@ViewInject(click = "btnClick", id = R.id.refesh_btn)
	ImageButton refesh_btn;

	@ViewInject(click = "btnClick", id = R.id.msg_btn)
	ImageButton msg_btn;
	
	@ViewInject(id = R.id.stock_topmenu)
	RelativeLayout mTopmenulayout;
	@ViewInject(id = R.id.edit_btn)
	Button editBtn;

	@ViewInject(id = R.id.stock_name)
	TextView menuname;

	/**
	 * Filled by FinalActivity.initInjectedView in onCreate, so it is null until then; initview
	 * sets it up and adds one tab per title.
	 */
	@ViewInject(id = android.R.id.tabhost)
	public FragmentTabHost mTabHost;
	private SharePerfenceUtil spu;
	private String[] maintabtitles;

	private List<User> users;
	private BadgeView badgeView=null;
	/**
	 * Fragment for each tab, in the same order as the drawables in initview and the titles in the
	 * stockmaintab array, so index i of all three describes one tab.
	 */
	private final Class mTabFragments[] = { StockMainFragment.class, MetalResearchFragment.class,
			JewelBoxFragment.class, PersonalCenterMainFragment.class };
	/**
	 * FIRST_USE_APP_TAG from preferences; onCreate opens the first-run screen unless this is 1 and
	 * the saved version matches.
	 */
	private int tag;
	private SharePerfenceUtil sp;
	
	private String verName;

	private String token, pwd;
	private String uid,picLink,openID;
	private TradeDialog dialog;
	private ArrayList<Dictionary> mTotalDictionary;
	private Thread mThread;
	/**
	 * Lowest probe time seen so far, in milliseconds, guarded by the activity's lock together with
	 * mServerBean; it starts at Long.MAX_VALUE so the first successful probe always beats it, and
	 * it can become -1 when a failed probe is taken only because no server was chosen yet.
	 */
	private long fastetTime = Long.MAX_VALUE;
	/**
	 * Update download address from the config response; a non-empty value makes onResume show the
	 * upgrade dialog.
	 */
	private String urlstr = "";
	private String notice = "";
	private String channelno = "";
	/**
	 * Set from the config response; when true the upgrade dialog cannot be dismissed by back or by
	 * OK, cancel closes the screen, and a single back press in onKeyDown exits.
	 */
	private boolean isForce = false;
	private Timer timer;
	private MyTask timerTask;
	private Gson gson = new Gson();
	/**
	 * Cipher shared by the third-party login request in validateUser and the reply decryption in
	 * buildUser, so both sides use the same key.
	 */
	private DES des = new DES("CHANGEME");

	private ServerEntity mServerBean;


	/**
	 * Set to true only when onCreate routes to RunAppActivity for a first run or a new app
	 * version.
	 */
	public boolean showtip = false;

	/**
	 * Tab ids are the tab titles given in initview, so the string matches below depend on the
	 * stockmaintab array holding exactly these titles.
	 */
	TabHost.OnTabChangeListener mOnTabChangedListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {

			if (!StringUtil.isEmpty(tabId)) {
				if (tabId.equals("行情")) {
					refesh_btn.setVisibility(View.VISIBLE);
					mRefreashingBtn.setVisibility(View.GONE);
					msg_btn.setVisibility(View.VISIBLE);
					// The unread badge is restored from NEW_MESSAGE_COUNT only for a logged-in
					// user (is_visitor 0) when returning to the 行情 tab.
					if(PersonalCenterApp.getUSER().getIs_visitor() == 0)
					{
						final int newMessageCount = spu.getIntValueDefault("NEW_MESSAGE_COUNT");
						setNewMessageTip(newMessageCount);
					}
				} else if (tabId.equals("研究所")) {
					refesh_btn.setVisibility(View.VISIBLE);
					mRefreashingBtn.setVisibility(View.GONE);
					msg_btn.setVisibility(View.GONE);
				} else {
					refesh_btn.setVisibility(View.GONE);
					mRefreashingBtn.setVisibility(View.GONE);
					msg_btn.setVisibility(View.GONE);
					badgeView.hide();
				}

				// Recolours the tab titles for the newly selected tab, then shows the tab id as
				// the top-bar title.
				updateTabView();
				menuname.setText(tabId);

			}
		}
	};

	/**
	 * Sets up the screen, reads startup flags, starts the user check and the server-config fetch,
	 * and opens a launch or first-run screen for result. The whole body after the layout sits in
	 * one try, so an exception in any step skips every step after it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    Fabric.with(this, new Crashlytics());
		
		setTheme(R.style.AppTheme);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stock_main_layout);

		// View injection must run before any injected field is used; the click="btnClick" entries
		// also bind the top-bar buttons to btnClick here.
		FinalActivity.initInjectedView(this);
		mContext = this;
		
		spu=SharePerfenceUtil.getInstance(this);
		db = DBHelper.getInstance(this.getApplicationContext());
		sp = SharePerfenceUtil.getInstance(this);
		tag = sp.getIntValue("FIRST_USE_APP_TAG");
		verName = sp.getStringValue("APP_VERSION_TAG");
		mTotalDictionary = new ArrayList<Dictionary>();
		// SocClient keeps a static context pointing at this activity for its own use.
		SocClient.mContext=this;
		try {
			CountlyUtil.initCountly(this);
			CountlyUtil.startCountly();
			// Links the shared StockHelper runnable to its handler before any request tag is run
			// on it.
			StockHelper.mRunnable.setmHandler(StockHelper.mHandler);
			StockHelper.mHandler.setContext(getApplicationContext());
			StockHelper.NETWORK_STATE = StockUtils.isNetWorkConnected(getApplicationContext());
			// "from" carries the push-message target read later by handMessageForward; it is read
			// before validateUser so the user thread can use it.
			from = getIntent().getIntExtra("from", 0);
			validateUser();
			// initdata must run before initview, because initview builds one tab per entry of the
			// maintabtitles array that initdata loads.
			initdata();
			// Opens RunAppActivity when the first-use tag is not 1 or the stored version differs
			// from the running one, saving the new version first; otherwise LaunchActivity. Both
			// use request code 0, which onActivityResult ignores.
			if (tag != 1 || !verName.equals(AppConfigRequest.getAppVersion(this))) {
				showtip=true;
				sp.setStringValue("APP_VERSION_TAG", AppConfigRequest.getAppVersion(this));
				startActivityForResult(new Intent(this, RunAppActivity.class), 0);
				SharePerfenceUtil.getInstance(this).setIntValue("REFRESH_3G", 5);
			} else {
				startActivityForResult(new Intent(this, LaunchActivity.class), 0);
			}

			from = getIntent().getIntExtra("from", 0);
			// The receiver is registered here and unregistered in onDestroy, so both happen once
			// per activity instance.
			registerMessageReceiver();
			initview();
			getMac(mContext);
			CountlyUtil.openEvent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Timer task that clears backflag, ending the window in which a second back press exits.
	 */
	class MyTask extends TimerTask{

		@Override
		public void run() {
			backflag=false;
		}
	}
	
	/**
	 * Loads the tab titles and the default upgrade notice, reads the channel number, reads the
	 * bundled web config, then starts the server-config request that leads to server selection.
	 */
	private void initdata() {
		maintabtitles = getResources().getStringArray(R.array.stockmaintab);
		notice = this.getResources().getString(R.string.update_app_msg);
		channelno = AppConfigRequest.getChannelNo(this);
		getWebConfig();
		reqdata();
	}
	
	/**
	 * Shows the unread count on the message button badge only while that button is visible; a
	 * count of zero or less always hides it. For example, count 3 with msg_btn gone sets the text
	 * "3" but keeps the badge hidden.
	 */
	private void setNewMessageTip(int count){
		if(count>0){
			badgeView.setText(String.valueOf(count));
			badgeView.setTextSize(10);
			 if(msg_btn.getVisibility() == View.VISIBLE){
				 badgeView.show();
			 }else{
				 badgeView.hide();
			 }
		}else{
			badgeView.hide();
		}
	}
	
	/**
	 * Fetches messages sent while the app was offline, for non-visitor users only. All database
	 * and network work runs off the UI thread, and only the badge update is posted back to it.
	 */
	private void reqOfflineMessage()
	{
		if(PersonalCenterApp.getUSER().getIs_visitor()!=1){
			 new Thread(new Runnable(){

				@Override
				public void run() {
					 
						// The st value of the first message queryAllMessage returns is the cursor
						// sent to the server; with no stored messages, or a null st, the cursor is
						// "0".
						List<MessageContent> messages = DBHelper.getInstance(mContext).queryAllMessage();
						String reqSt = "0";
						if(messages!=null && messages.size()>0){
							reqSt = messages.get(0).getSt();
						}
						if(reqSt==null){
							reqSt = "0";
						}
						
					String appid = SharePerfenceUtil.getInstance(mContext).getStringValue("BAIDU_APP_ID");
					String uid = PersonalCenterApp.getUSER().getUid();
					HttpUtils http = new HttpUtils();
					http.configDefaultHttpCacheExpiry(0);
					// Cache expiry is set to 0 above so a repeated GET for the same cursor is sent
					// again instead of being answered from the cache.
					http.send(HttpRequest.HttpMethod.GET,"http://mobpush.service.example/offlineMsg?app="+appid+"&uid="+uid+"&st="+reqSt, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if(responseInfo!=null && responseInfo.result!=null){
								final String response = responseInfo.result;
								
								new Thread(new Runnable(){
									public void run() {
										try {
											String currentUid = PersonalCenterApp.getUSER().getUid();
											List<MessageResp> serverMessages = gson.fromJson(response,
													new TypeToken<List<MessageResp>>() {
													}.getType());
											// A null parse result counts as zero messages, so the
											// badge arithmetic below still runs.
											final int messageCount = serverMessages == null ? 0 : serverMessages.size();
											
											// Adds the new messages to the stored unread count on
											// the UI thread, where the badge view lives; for
											// example, a stored 3 plus 2 fetched gives 5 in
											// NEW_MESSAGE_COUNT and a badge of "5".
											runOnUiThread(new Runnable(){

												@Override
												public void run() {
													final int recode = spu.getIntValueDefault("NEW_MESSAGE_COUNT");
													spu.setIntValue("NEW_MESSAGE_COUNT", recode+messageCount);
													setNewMessageTip(recode+messageCount);
												}
												
											});
											// The count update above is posted before this check,
											// so an empty reply still posts an update that adds 0.
											if (serverMessages == null || serverMessages.isEmpty()) {
												return;
											}

											for (MessageResp newMessage : serverMessages) {
												MessageContent msg = new MessageContent();
												msg.setMsgid(newMessage.get_id());
												msg.setAck(newMessage.getAck());
												msg.setEt(newMessage.getEt());
												msg.setM(newMessage.getM());
												msg.setUser_id(newMessage.getU());
												msg.setTpc(newMessage.getTpc());
												msg.setTitle(newMessage.getTtl());
												msg.setDescription(newMessage.getDescr());
												// Overwrites the user id set a few lines earlier
												// from the server's u field, so every saved message
												// belongs to the user logged in when the reply is
												// processed.
												msg.setUser_id(currentUid);
												msg.setBody(newMessage.getBody());
												msg.setSt(newMessage.getSt());
												DBHelper.getInstance(mContext).saveMessageContent(msg);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									
								}).start();
								
								
								
							}
							
						}
					});
				    
					
				}
				 
			 }).start();
		}
	}
	
	/**
	 * Reads the device MAC address on a background thread and stores it in the static
	 * StockHelper.MAC.
	 */
	private void getMac(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				StockHelper.MAC = DataUtils.getLocalMacAddr(context);
			}
		}).start();
	}

	/**
	 * POSTs platform, app version and channel to fetch the quote-server list and upgrade settings.
	 * Both outcomes end in runThreads, so a server is probed even when this request fails.
	 */
	private void reqdata() {
		RequestParams params = new RequestParams();

		params.addBodyParameter("type", String.valueOf(0));
		params.addBodyParameter("system", "Android");
		params.addBodyParameter("appVersion", AppConfigRequest.getAppVersion(this));
		params.addBodyParameter("channelNo", channelno);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://loginapi.service.example/uprest-gjs/MobileApp/GetAppConfig", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
		    // On failure the list comes from the last config JSON saved in preferences.
		    runThreads(getLocalServers(db));
			Toast.makeText(getApplicationContext(), "获取服务信息失败", Toast.LENGTH_SHORT).show();	
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null && responseInfo.result != null) {
					String jsonstr = responseInfo.result;
					
					// The raw reply is saved before parsing, so getLocalServers can rebuild the
					// server list from it on a later failure.
					spu.setStringValue("SERVER_CONFIG_STR", jsonstr);
					
					parseserver(jsonstr);
				}
			}
		});
	}

	/**
	 * Parses the config JSON into a generic map; a parse error is only logged, and nothing further
	 * happens, so no probe runs in that case.
	 */
	@SuppressWarnings("unchecked")
	private void parseserver(String jsonstr) {
		Gson gson = new Gson();
		Map<String, Object> map = null;
		try {
			map = gson.fromJson(jsonstr, new TypeToken<Map<String, Object>>() {
			}.getType());
		} catch (Exception e1) {
			Log.d("StockMainActivity", "reqdata() onsuccess json\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u5c4a\u5e38...");
		}
		if (map != null) {
			parseconfig(map);
		}
	}

	/**
	 * Reads the return code, upgrade URL, force flag and notice from the config map, picks the
	 * server list by return code, stores the trading settings, and always ends by probing the
	 * chosen servers.
	 */
	@SuppressWarnings("unchecked")
	private void parseconfig(Map<String, Object> map) {
		List<ServerEntity> serverlist = null;
		int retcode = 0;
		if (map != null && map.get("retcode") != null) {
			// Gson turns JSON numbers in an untyped map into doubles, so the code goes through a
			// float; a retcode of 1.0 becomes 1. A missing retcode stays 0.
			retcode = (int) Float.parseFloat(String.valueOf(map.get("retcode")));
		}
		LinkedTreeMap<String, Object> data = new LinkedTreeMap<String, Object>();
		if (map != null) {
			data = (LinkedTreeMap<String, Object>) map.get("data");
		}

		if (map != null && map.get("url") != null) {
			urlstr = (String) map.get("url");
		}
		
		if (map != null && map.get("isForce") != null) {
			isForce = (Boolean) map.get("isForce");
		}

		// A non-empty Notice replaces the default upgrade text loaded in initdata.
		if (data!=null && data.get("Notice") != null && !"".equals(data.get("Notice"))) {
			notice=(String) data.get("Notice");
		}
		
		// Code 1 replaces the stored server and trading lists with the reply's data, 0 reuses the
		// stored servers, and 2 or any other code rebuilds the servers from the cached config
		// string.
		switch (retcode) {
		case 2:
			serverlist = getLocalServers(db);
			break;
		case 0:
			serverlist = db.queryAll(ServerEntity.class);
			break;
		case 1:
			if (data != null) {
				ArrayList<LinkedTreeMap<String, Object>> servers = (ArrayList<LinkedTreeMap<String, Object>>) data
						.get("Servers");
				// The old server table is cleared before the new list is saved, and the first
				// server saved is marked current.
				db.delAll(ServerEntity.class);
				int i = 0;
				for (; i < servers.size(); i++) {
					LinkedTreeMap<String, Object> entity = servers.get(i);
					ServerEntity sbean = new ServerEntity();
					sbean.setName(String.valueOf(entity.get("Name")));
					sbean.setIp(String.valueOf(entity.get("Ip")));
					sbean.setPort(Integer.parseInt(String.valueOf(entity.get("Port"))));
					if (i == 0) {
						sbean.setCurrent(1);
					}
					db.save(sbean);
				}
				serverlist = db.queryAll(ServerEntity.class);
				// The trading list is replaced only when the reply contains Qsjys; otherwise the
				// stored one is kept.
				ArrayList<LinkedTreeMap<String, Object>> qsjys = (ArrayList<LinkedTreeMap<String, Object>>) data
						.get("Qsjys");
				if (qsjys != null) {
					db.delAll(QSJYS.class);
					for (i = 0; i < qsjys.size(); i++) {
						LinkedTreeMap<String, Object> entity = qsjys.get(i);
						QSJYS qs = new QSJYS();
						qs.setName(String.valueOf(entity.get("Name")));
						qs.setCode(String.valueOf(entity.get("Code")));
						qs.setIp(String.valueOf(entity.get("Ip")));
						qs.setZjjAddress(String.valueOf(entity.get("zjjAddress")));
						db.save(qs);
					}
				}
				 
				// Each control value is stored only when present and non-empty, so an absent key
				// keeps the value saved earlier.
				if (data.get("QsjyControl") != null && !"".equals(data.get("QsjyControl"))) {
					String qsjyControl=(String) data.get("QsjyControl");
					sp.setStringValue("QSJY_CONTROL",qsjyControl);
				}
				
				if (data.get("GgjyControl") != null && !"".equals(data.get("GgjyControl"))) {
					String qsjyControl=(String) data.get("GgjyControl");
					sp.setStringValue("GGJY_CONTROL",qsjyControl);
				}
				
				if (data.get("GgjyDownload") != null && !"".equals(data.get("GgjyDownload"))) {
					String qsjyControl=(String) data.get("GgjyDownload");
					sp.setStringValue("GGJY_DOWNLOAD",qsjyControl);
				}
				
			}
			break;

		default:
			serverlist = getLocalServers(db);
			break;
		}

		// Any branch that produced no servers falls back to the cached config; if that too is
		// empty, runThreads gets an empty list.
		if (serverlist == null || serverlist.isEmpty()) {
			serverlist = getLocalServers(db);
		}
		runThreads(serverlist);
	}

	/**
	 * Starts one probe thread per server. Each probe may replace the chosen server under the
	 * activity's lock, then posts a message to timeHandler with its index. An empty list starts no
	 * threads, so timeHandler receives nothing and no server is chosen.
	 */
	private void runThreads(List<ServerEntity> serverlist) {
		int i = 0;
		for (; i < serverlist.size(); i++) {
			final int mindex = i;
			final ServerEntity entity = serverlist.get(i);
			mThread = new Thread(new Runnable() {
				public void run() {
					long result = getFastServer(entity.getIp(), entity.getPort());
					synchronized (StockMainActivity.this) {
						// A probe wins when it succeeded and beats the best time so far, or when
						// no server is chosen yet. Example with probes -1, 120, 80, 200: the first
						// is taken only because mServerBean was null (best becomes -1), 120 wins
						// because the best is negative, 80 wins as 80 < 120, and 200 loses.
						if ((result >= 0 && (result < fastetTime || fastetTime < 0)) || mServerBean == null) {
							fastetTime = result;
							mServerBean = entity;
						}
					}
					Message msg = new Message();
					msg.obj = entity;
					msg.what = mindex;
					timeHandler.sendMessage(msg);
				}

			});
			mThread.start();
		}
	}

	/**
	 * Result code 1 for request 100 runs StockUtils.btnClick with code 19; the launch screens
	 * started in onCreate use request 0 and are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 1 && requestCode == 100) {
				StockUtils.btnClick(19, this);
		}
	}

	/**
	 * Number of probe results received in the current round; reset to 0 once a round finishes.
	 */
	int count = 0;
	/**
	 * Runs on the main thread, so increments of count are not concurrent. When the number of
	 * results reaches the stored server count it switches SocClient to the chosen server and calls
	 * reqDic. The stored list is the one runThreads probed on every path that calls it, since
	 * parseconfig and getLocalServers save each probed server.
	 */
	Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			count++;
			final List<ServerEntity> servers = db.queryAll(ServerEntity.class);
			if (count >= servers.size()) {
				new Thread(new Runnable() {
					public void run() {
						Log.d("StockMainActivity", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7==" + mServerBean.getName());
						
						// The socket client's target is set before running StockHelper.mRunnable
						// with tag 6, so that request goes to the newly chosen server.
						SocClient.host=mServerBean.getIp();
						SocClient.port=mServerBean.getPort();
						SocClient.name=mServerBean.getName();
						
						StockHelper.mRunnable.setReqtag(6);
						new Thread(StockHelper.mRunnable).start();
						
						// Servers are matched by IP and port; every other stored server is marked
						// not current, and the chosen one is updated to current only if it was not
						// already.
						for (ServerEntity entity : servers) {
							if (entity.getPort() != mServerBean.getPort() ||
									!entity.getIp().equals(mServerBean.getIp())) {
								entity.setCurrent(0);
								db.update(entity, "id=" + entity.getId());
							}
							else{
								if(entity.getCurrent()!=1){
									mServerBean.setCurrent(1);
									db.update(mServerBean, "Ip='" + mServerBean.getIp() + "' and Port="
											+ mServerBean.getPort());
								}
							}
						}
						count = 0;
						reqDic();
					}
				}).start();
			}
		};
	};

	/**
	 * Reads the bundled webconfig.txt asset as GB2312 text and parses it into a WebConfig list;
	 * any read or parse error is only printed.
	 */
	private void getWebConfig() {
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open("webconfig.txt"),
					"gb2312");

			BufferedReader bufReader = new BufferedReader(inputReader);

			String line = "";
			String result = "";
			// Lines are joined with no separator, which JSON parsing tolerates.
			while ((line = bufReader.readLine()) != null) {
				result += line;
			}
			bufReader.close();
			Gson gson = new Gson();
			List<WebConfig> configs = gson.fromJson(result, new TypeToken<List<WebConfig>>() {
			}.getType());
			for (WebConfig config : configs) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the server list from the last config JSON saved in preferences and rewrites the
	 * server table to match, without marking any server current. If nothing was cached or parsing
	 * fails part way, it returns the servers read so far, possibly none.
	 */
	private List<ServerEntity> getLocalServers(DBHelper db) {
		List<ServerEntity> configs = new ArrayList<ServerEntity>();
		try {
			Gson gson = new Gson();
			String result = spu.getStringValue("SERVER_CONFIG_STR");
			Map<String, Object> map = gson.fromJson(result, new TypeToken<Map<String, Object>>() {
			}.getType());
			LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) map.get("data");
			ArrayList<LinkedTreeMap<String, Object>> servers = (ArrayList<LinkedTreeMap<String, Object>>) data
					.get("Servers");
			// The table is cleared before the loop, so a failure on a later entry leaves only the
			// earlier entries stored.
			db.delAll(ServerEntity.class);
			for (int i = 0; i < servers.size(); i++) {
				LinkedTreeMap<String, Object> entity = servers.get(i);

				ServerEntity sbean = new ServerEntity();
				sbean.setName(String.valueOf(entity.get("Name")));
				sbean.setIp(String.valueOf(entity.get("Ip")));
				sbean.setPort(Integer.parseInt(String.valueOf(entity.get("Port"))));
				configs.add(sbean);
				db.save(sbean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return configs;
	}
	private DBHelper db;
	/**
	 * Builds the tab bar from maintabtitles, which initdata must have loaded first, then creates
	 * the unread badge and starts the offline-message fetch.
	 */
	private void initview() {
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		int[] drawables = { R.drawable.main_tab_stock_selector, R.drawable.main_tab_home_selector,
				R.drawable.main_tab_find_selector, R.drawable.main_tab_my_selector };
		int i = 0;
		for (String tabtitle : maintabtitles) {
			View view = getLayoutInflater().inflate(R.layout.main_tab_layout, null);
			TextView name = (TextView) view.findViewById(R.id.main_tab_title);
			ImageView img = (ImageView) view.findViewById(R.id.main_tab_img);
			name.setText(tabtitle);
			img.setBackgroundResource(drawables[i]);
			// The title is the tab's id as well as its label, which onTabChanged matches on; the
			// drawable and fragment come from the same index i.
			mTabHost.addTab(mTabHost.newTabSpec(tabtitle).setIndicator(view), mTabFragments[i], null);
			i++;
		}
		mTabHost.getTabWidget().setDividerDrawable(null);
		ViewGroup.LayoutParams params = mTabHost.getTabWidget().getLayoutParams();
		params.height = (int) getResources().getDimension(R.dimen.main_tab_height);
		mTabHost.getTabWidget().setLayoutParams(params);
		mTabHost.getTabWidget().setBackgroundResource(R.drawable.tab_top_line);
		mTabHost.setOnTabChangedListener(mOnTabChangedListener);
		
		// Called once directly because setting the listener does not fire it for the initial tab.
		updateTabView();
		
		StockUtils.initGifView(mContext, mRefreashingBtn, R.raw.refreshing);
		badgeView = new BadgeView(this, msg_btn);
		badgeView.setText("0");
		badgeView.setBadgeMargin(0, 30);
		badgeView.setBadgePosition(2);
		badgeView.setTextColor(Color.WHITE);
		badgeView.setBackgroundResource(R.drawable.red_point_new_tip_shape);
		// Runs after badgeView is created, because the fetch's callback calls setNewMessageTip,
		// which uses the badge.
		reqOfflineMessage();
	}

	/**
	 * Gives the current tab's title the checked colour and every other title the unchecked colour.
	 */
	private void updateTabView() {
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			TextView text = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.main_tab_title);
			if (i == mTabHost.getCurrentTab()) {
				text.setTextColor(getResources().getColor(R.color.stock_font_check_color2));
			} else {
				text.setTextColor(getResources().getColor(R.color.stock_font_uncheck_color2));
			}
		}
	}

	/**
	 * Click handler bound by the view injection in onCreate; the views are told apart by identity
	 * with the injected buttons.
	 */
	public void btnClick(View view) {

		if (view == searchBtn) {

			UMengUtil.onEvent(StockMainActivity.this, "0101");
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);

		}else if(view == msg_btn){
			Intent intent = new Intent(this, MessagCenterActivity.class);
			intent.putExtra("title", mContext.getResources().getString(R.string.person_msg_center));
			startActivity(intent);
			
		} else if (view == refesh_btn) {
			// Shows the refreshing indicator in place of the refresh button, then runs the shared
			// StockHelper runnable with request tag 7 on a new thread.
			StockUtils.refreshControl(this,refesh_btn, mRefreashingBtn);
			StockHelper.mRunnable.setReqtag(7);
			new Thread(StockHelper.mRunnable).start();
		}
	}


	/**
	 * Measures one server's response time in milliseconds, or -1 if connecting or the exchange
	 * fails. Connect and read each time out after 5000 ms, and the socket is closed in every case.
	 */
	private long getFastServer(String host, int port) {
		Socket mSocket = new Socket();
		long result = -1;
		try {
			mSocket.setReuseAddress(true);
			mSocket.setTcpNoDelay(true);
			mSocket.setSoTimeout(5000);
			mSocket.setSoLinger(true, 10);
			mSocket.setPerformancePreferences(3, 2, 1);
			InetSocketAddress isa = new InetSocketAddress(host, port);
			mSocket.connect(isa, 5000);
			// Assist id is a random number from 1000 to 9999, since Math.random() is below 1.
			int randonCount = (int) (1000+Math.random()*9000);
			result = reqBreakHart(mSocket, DataUtils.getConstCount(), randonCount);
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Builds the probe packet: a 2-byte body holding the short 4, laid out by FormatTransfer.toLH,
	 * wrapped by SocClient.getReqPack with the given main and assist ids.
	 */
	public long reqBreakHart(Socket mSocket, int mainID, int assID) {
		int pos = 0;
		byte[] result = null;
		byte[] buf = new byte[2];
		short texLen = 4;
		System.arraycopy(FormatTransfer.toLH(texLen), 0, buf, pos, 2);
		result = new SocClient().getReqPack(mainID, assID, buf);
		return buildRequest(mSocket, result);
	}

	/**
	 * Sends one packet and waits for a 37-byte response header, returning the milliseconds from
	 * entering this method to a header with a positive packet length, or -1 on any failure. Being
	 * synchronized on the activity, probes from runThreads exchange one at a time, and time spent
	 * waiting for the lock is not counted.
	 */
	public synchronized long buildRequest(Socket mSocket, byte[] lpBuf) {
		Date datecache = new Date();
		DataOutputStream dos = null;
		DataInputStream dis = null;
		try {
			dos = SocketIO.getOutput(mSocket);
			dis = SocketIO.getInput(mSocket);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (null != mSocket && !mSocket.isClosed() && mSocket.isConnected()) {
			try {
				while (true) {
					if (!mSocket.isConnected() || dos == null || dis == null) {
						return -1;
					}
					dos.write(lpBuf);
					dos.flush();
					byte head_b[] = new byte[37];
					dis.read(head_b, 0, 37);
					ResponseHeader head_ans = new ResponseHeader();
					head_ans = head_ans.Parse(head_b);
					int length = head_ans.getPacketLen();
					// A zero or negative length sends the packet again; a read that blocks past
					// the 5000 ms socket timeout throws and ends with -1.
					if (length > 0) {
						Date now = new Date();
						return (now.getTime() - datecache.getTime());
					}
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		return -1;
	}

	/**
	 * Starts push registration, then picks the current user on a background thread. It branches on
	 * the number of stored users (none, exactly one, or more), and the later steps forward any
	 * push target once the user is settled.
	 */
	private void validateUser() {
		PushManager.startWork(getApplicationContext(), 0,Utils.getMetaValue(mContext, "api_key"));
		new Thread(new Runnable() {

			@Override
			public void run() {
				users = DBHelper.getInstance(mContext).queryAllUser();
				int userCount = users == null ? 0 : users.size();
				// No stored users: a visitor with the resource's visitor uid is saved and made
				// current.
				if(userCount==0){
					UMengUtil.onEvent(StockMainActivity.this, "9998");
					User visitor = new User();
					visitor.setIs_visitor(1);
					visitor.setUid(mContext.getResources().getString(
							R.string.visitor_uid));
					DBHelper.getInstance(mContext).saveUser(visitor);
					PersonalCenterApp.setUSER(mContext, visitor);
					handMessageForward(from);
				}
				 else if (userCount != 1) {
					 initUser(users);
					 List<User> tempUser = new ArrayList<User>();
					 for(User u : users){
						 if(u.getIs_visitor()!=1){
							 tempUser.add(u);
						 }
					 }
					 if(tempUser.size()>0){
						 UMengUtil.onEvent(StockMainActivity.this, "9999");
						 PersonalCenterApp.setUSER(mContext, tempUser.get(0));
						// Without a network connection nothing more happens on this path,
						// including no push-target forwarding.
						if (StockUtils.isNetWorkConnected(mContext)) {

							final User loginUser = tempUser.get(0);
							token = tempUser.get(0).getToken();
							pwd = loginUser.getPwd();
							picLink = loginUser.getPiclink();
							uid = SharePerfenceUtil.getInstance(mContext).getStringValue("user_uid");
							String thirdPlatfrom = SharePerfenceUtil.getInstance(mContext)
									.getStringValue("thirdplatfrom");
							openID = SharePerfenceUtil.getInstance(mContext).getStringValue("openid");
							// A saved third-party platform and open id lead to a signed login
							// request; otherwise the stored token is used to log in again.
							if (StringUtils.isNotEmpty(thirdPlatfrom) && StringUtils.isNotEmpty(openID)) {
								
								Map<String, String> map = new HashMap<String, String>();
								map.put("open_apply", thirdPlatfrom);
								map.put("open_id", openID);

								String json = gson.toJson(map);
								// The JSON is encrypted, line breaks are stripped from the encoded
								// result, and its HMAC-MD5 is sent as the sign, so the server can
								// check the param it receives.
								String desStr = des.encryptStr(json);
								desStr = desStr.replaceAll("\r|\n", "");
								String hmacMD5 = HMacMD5.encryptHMAC(desStr.getBytes(), "CHANGEME");
								hmacMD5 = hmacMD5.replaceAll("\r|\n", "");

								String param = desStr;
								String sign = hmacMD5;
								RequestParams params = new RequestParams();
								params.addBodyParameter("param", param);
								params.addBodyParameter("clientId", "your_client_id");
								params.addBodyParameter("sign", sign);

								HttpUtils http = new HttpUtils();
								http.configDefaultHttpCacheExpiry(0);
								http.send(HttpRequest.HttpMethod.POST, "http://ssoapi.service.example/open/login", params,
										new RequestCallBack<String>() {

											@Override
											public void onFailure(HttpException error, String msg) {
												// A failed request forgets the third-party login so
												// later starts use the token path, and
												// validateDone(null) falls back to a visitor.
												SharePerfenceUtil.getInstance(mContext).setStringValue("thirdplatfrom", "");
												SharePerfenceUtil.getInstance(mContext).setStringValue("openid", "");
												validateDone(null);
											}

											@Override
											public void onSuccess(ResponseInfo<String> responseInfo) {

												if (responseInfo != null && responseInfo.result != null) {

													try {
														final String response = responseInfo.result;

														new Thread(new Runnable() {

															@Override
															public void run() {

																// buildUser decrypts and parses the reply off the UI
																// thread, and validateDone then runs on the UI
																// thread.
																final User u = buildUser(response);
																 
																runOnUiThread(new Runnable() {

																	@Override
																	public void run() {
																		validateDone(u);
																	}
																});

															}

														}).start();

													} catch (Exception e) {
														e.printStackTrace();
													}

												}
											}
										});
							} else {
								uid = tempUser.get(0).getUid();
								PersonalCenterRequest.userTokenLogin(StockMainActivity.this, pwd, token);
							}
						}
					 }else{
						UMengUtil.onEvent(StockMainActivity.this, "9998");
						handMessageForward(from);
					 }
				} else {
					UMengUtil.onEvent(StockMainActivity.this, "9998");
					initUser(users);
					handMessageForward(from);
				}

			}

		}).start();
	}

	/**
	 * Turns the login reply into a User. A null return means the server rejected the login; an
	 * empty reply gives a User carrying the connect-error message; a reply without "param=" and
	 * "&sign" gives an empty User.
	 */
	private User buildUser(String response) {
		User user = new User();
		if (StringUtils.isNotEmpty(response)) {
			if (response.indexOf("param=") != -1 && response.indexOf("&sign") != -1) {
				// The cipher text is taken from index 6 up to "&sign", so "param=ABC&sign=XYZ"
				// yields "ABC"; this assumes the reply begins with "param=".
				String s = response.substring("param=".length(), response.indexOf("&sign"));
				String decryptResponse = des.decryptStr(s).replaceAll("\r|\n", "");
				SSOResp sso = gson.fromJson(decryptResponse, SSOResp.class);
				if (!sso.isResult()) {
					user = null;
				} else {
					user = StockUtils.parseUser(mContext, decryptResponse, openID);
					if (user != null) {
						if (user.isResult()) {
							// An empty saved password is replaced by a fixed default before
							// hashing, so the stored user always has a password hash.
							if(StringUtils.isEmpty(pwd)){
								pwd="888888";
							}
							user.setPwd(MD5.MD5Encoder(pwd));
							user.setPiclink(picLink);
							StockUtils.updateLoginUser(mContext, user);
						} else {
							showFastLoginFail();
						}
					} else {
						showFastLoginFail();
					}
				}

			}
		} else {
			user.setErr_msg(mContext.getResources().getString(R.string.connect_error).toString());
		}

		return user;
	}

	private void showFastLoginFail() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.person_fast_login_fail),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Makes the last visitor in the list the current user. If none was set and PersonalCenterApp
	 * still holds no user, a new visitor is saved and used.
	 */
	private void initUser(List<User> users) {
		for(User u: users){
			if(u.getIs_visitor() == 1){
				PersonalCenterApp.setUSER(mContext, u);
			}
		}
		
        if(PersonalCenterApp.getUSER() == null){
        	User visitor = new User();
			visitor.setIs_visitor(1);
			visitor.setUid("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u672a\u951f\u65a4\u62f7\u5f55");
			DBHelper.getInstance(mContext).saveUser(visitor);
			PersonalCenterApp.setUSER(mContext, visitor);
		}
	}
	
	/**
	 * True during the one-second window after a first back press; MyTask clears it.
	 */
	private boolean backflag=false;
	/**
	 * Back exits only on a second press within one second: a press at 0 s shows a toast, a press
	 * at 0.6 s exits, and one at 1.5 s finds the flag cleared and shows the toast again. When
	 * isForce is set, the first press exits.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!backflag && !isForce) {
				backflag=true;
				Toast.makeText(this, getResources().getString(R.string.back_exit_toast), Toast.LENGTH_SHORT).show();
				timer=new Timer();
				timerTask=new MyTask();
				timer.schedule(timerTask, 1000);
			} else {
				CountlyUtil.exitEvent(PersonalCenterApp.getUSER().getUid());
				CountlyUtil.stopCountly();
				finish();
				System.exit(0);
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Finishes the login started in validateUser on the UI thread: it sets the user and registers
	 * the device with flag "0" and the user's uid for a real user, or flag "1" and the saved uid
	 * for a visitor. A null user also clears the third-party login and falls back to a new
	 * visitor.
	 */
	public void validateDone(User user) {
		if (user != null) {
			setUser(user);
			System.out.println("validateDone:" + user.getUid());
			if (user.getIs_visitor() != 1) {
				PersonalCenterMainFragment.addRemoveDevice(mContext, "0",
						user.getUid());
			} else {
				PersonalCenterMainFragment.addRemoveDevice(mContext, "1", uid);
			}
		} else {
			PersonalCenterMainFragment.addRemoveDevice(mContext, "1", uid);
			SharePerfenceUtil.getInstance(mContext).setStringValue("thirdplatfrom", "");
			SharePerfenceUtil.getInstance(mContext).setStringValue("openid", "");
			User visitor = new User();
			visitor.setIs_visitor(1);
			visitor.setUid(mContext.getResources().getString(R.string.visitor_uid));
			setUser(visitor);
		}
		handMessageForward(from);
	}
	
	/**
	 * 消息体跳转
	 * @param from
	 */
	private void handMessageForward(int from){
		// Codes -1 to -5 and 1 open a screen using extras from the intent that started this
		// activity; 0, the default, and any other code open nothing. Code -4 reads the stock
		// extras under the STOCK_ tag names, unlike MessageReceiver.
		if(from==-1){
			Intent i = new Intent(StockMainActivity.this,SuperiorActivity.class);
			String fansName=getIntent().getStringExtra("fansname");
			String paramTracetag=getIntent().getStringExtra("tracetag");
			i.putExtra("fansname", fansName);
			i.putExtra("tracetag", paramTracetag);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}else if(from==-2){
		    int initTab=getIntent().getIntExtra("INIT_TAB", 0);
		    String ymsType=getIntent().getStringExtra("YMS");
			Intent i = new Intent(StockMainActivity.this,YMSAActivity.class);
			i.putExtra("YMS", ymsType);
			i.putExtra("INIT_TAB", initTab);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}else if(from==-3){
			String url=getIntent().getStringExtra("msgUrl");
			Intent i = new Intent(StockMainActivity.this,MessageShowActivity.class);
			i.putExtra("msgUrl", url);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}else if(from == 1){
			Intent i = new Intent(StockMainActivity.this, MessagCenterActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}else if(from == -4){
			String code=getIntent().getStringExtra("STOCK_CODE_TAG");
			String setCode=getIntent().getStringExtra("STOCK_SETCODE_TAG");
			Intent intent = new Intent(this, StockViewPagerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("STOCK_CODE_TAG", code);
			intent.putExtra("STOCK_SETCODE_TAG", setCode);
			intent.putExtra("from", 0);
			startActivity(intent);
		}else if(from == -5){
			Intent i = new Intent(StockMainActivity.this,EconomicCalendaActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		
	}

	private void setUser(User user) {
		PersonalCenterApp.setUSER(mContext, user);
	}

	/**
	 * Stops the shared quote loop flag, clears the socket thread so the next onStart starts a new
	 * one, unregisters the message receiver and drops the app's config info. The trade socket is
	 * closed on a background thread.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("stock main activity onDestroy()----");
		StockHelper.ISRUNNING=false;

		SocClient.socThread=null;
		unregisterReceiver(mMessageReceiver);
		
		try {
			((UpApplication)this.getApplication()).configInfo=null;
		} catch (Exception e) {
			
		}
		
		new Thread(new Runnable(){
			public void run(){
				TradeSocketClient client=TradeSocketClient.getInstance();
		        client.setISRUNNING(false);
			    client.closeServer();
			}
		}).start();
		
	}
	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Shows the upgrade dialog once a config reply has set urlstr; the dialog stays non-null
	 * afterwards, so it is built at most once per activity instance.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (urlstr != null && !"".equals(urlstr) && dialog == null) {
			dialog = new TradeDialog(this, R.style.MyDialog);
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			dialog.setOKBtnText(mContext.getResources().getString(R.string.upgrade_ok));
			dialog.setCancelBtnText(mContext.getResources().getString(R.string.upgrade_cancel));
			dialog.setTitle(mContext.getResources().getString(R.string.upgrade_prompt2));
			dialog.setContent(notice);
			
			// In forced mode the cancel button reads as exit, and the key listener below swallows
			// back so the dialog cannot be left.
			if (isForce) {
				TextView canceltext = (TextView) dialog.findViewById(R.id.dialog_button_cancel);
				canceltext.setText(this.getResources().getString(R.string.exit_app));
			}
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && isForce) {
						return true;
					}
					return false;
				}
			});
			dialog.setDialogListener(new TradeDialog.TradeDialogListener() {
				
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.dialog_button_ok:
						Uri uri = Uri.parse(urlstr);
						if (uri.toString().startsWith("http://")) {
							UpdateManager manager = new UpdateManager(StockMainActivity.this, urlstr);
							manager.showDownloadDialog();
						}
						if (dialog != null && dialog.isShowing() && !isForce) {
							dialog.dismiss();
						}
						break;
					case R.id.dialog_button_cancel:
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (isForce) {
							finish();
						}
						break;
					default:
						break;

					}
				}
			});
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private ConnectionChangeReceiver receiver;

	/**
	 * Starts the shared quote thread only when none is running, then registers a connectivity
	 * receiver that onStop unregisters. A new receiver is created on each start.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (SocClient.socThread == null) {
			StockHelper.ISRUNNING = true;
			StockHelper.client.runMainThread();
		}

		receiver = new ConnectionChangeReceiver();
		try {
			registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			System.out.println("stock main activity onStop()----");
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/**
	 * "from" is written by onCreate and by MessageReceiver, and handMessageForward reads it to
	 * choose the screen to open.
	 */
	MessageReceiver mMessageReceiver;
	private int from;

	/**
	 * Registers for the app's message broadcast at the highest priority, so this receiver gets an
	 * ordered broadcast before lower-priority ones.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.velrodor.metal.message");
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		try {
			CommonUtils.registerReceiver(this, mMessageReceiver, filter);
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the screen a push message points to, using the same codes as handMessageForward but
	 * with the broadcast's extras; -6 instead fetches offline messages again.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.velrodor.metal.message")) {
				from = intent.getIntExtra("from",0);
				
				if(from==-1){
					Intent i = new Intent(StockMainActivity.this,SuperiorActivity.class);
					String fansName=intent.getStringExtra("fansname");
					String paramTracetag=intent.getStringExtra("tracetag");
					i.putExtra("fansname", fansName);
					i.putExtra("tracetag", paramTracetag);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}else if(from==-2){
				    int initTab=intent.getIntExtra("INIT_TAB", 0);
				    String ymsType=intent.getStringExtra("YMS");
					Intent i = new Intent(StockMainActivity.this,YMSAActivity.class);
					i.putExtra("YMS", ymsType);
					i.putExtra("INIT_TAB", initTab);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}else if(from==-3){
					String url=intent.getStringExtra("msgUrl");
					Intent i = new Intent(StockMainActivity.this,MessageShowActivity.class);
					i.putExtra("msgUrl", url);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}else if(from == 1){
					Intent i = new Intent(StockMainActivity.this,MessagCenterActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}else if(from == -4){
					// Here the stock codes arrive under "code" and "setCode" and are passed on
					// under the STOCK_ tag names that StockViewPagerActivity is given.
					String code=intent.getStringExtra("code");
					String setCode=intent.getStringExtra("setCode");
					Intent intent2 = new Intent(StockMainActivity.this, StockViewPagerActivity.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.putExtra("STOCK_CODE_TAG", code);
					intent2.putExtra("STOCK_SETCODE_TAG", setCode);
					intent2.putExtra("from", 0);
					startActivity(intent2);
				}else if(from == -5){
					Intent i = new Intent(StockMainActivity.this,EconomicCalendaActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}else if(from == -6){
					reqOfflineMessage();
					
				}
				// Ends delivery of an ordered broadcast here, so lower-priority receivers of the
				// same action do not get it.
				abortBroadcast();
			}
		}
	}

	/**
	 * Page size for dictionary requests; a page of exactly this size means more pages follow.
	 */
	private final int REQ_DIC_NUMBER=100;
	/**
	 * Offset of the next dictionary page, starting at 1 and advanced by each page's size.
	 */
	private int DIC_NUMBER=1;

	/**
	 * Requests one page of dictionary entries by running the shared StockRunnable with tag 56 on a
	 * new thread; StockHandler is given this activity first.
	 */
	public void reqMetalDicData(int start,int number) {
		StockHandler.getInstance().setLaunchActivity(this);
		FlowsReq req = new FlowsReq();
		req.setOffset(start);
		req.setNum(number);
		StockRunnable runnable = StockRunnable.getInstance();
		runnable.setReqtag(56);
		runnable.setFlowsReq(req);
		new Thread(runnable).start();
	}
	
	/**
	 * Downloads the dictionary if it was never fetched, was last fetched on a different day, or
	 * the last download did not finish; the tag is reset to 0 first, so an interrupted download is
	 * retried next time.
	 */
	private void reqDic() {
		boolean isNeedReq=false;
		
		int dicDownloadTag = spu.getIntValue("METAL_DIC_DOWNLOAD_TAG");
		long lastReqTime = spu.getLongValue("METAL_Dictionary_REQ_TIME");
		
		if(lastReqTime==0){
			isNeedReq=true;
		}else{
			boolean isSameDate=StockUtils.areSameDay(lastReqTime, new Date().getTime());
			if(!isSameDate || dicDownloadTag!=1){
				isNeedReq=true;
			}
		}
		
		if(isNeedReq){
			spu.setIntValue("METAL_DIC_DOWNLOAD_TAG", 0);
			reqMetalDicData(DIC_NUMBER, REQ_DIC_NUMBER);
		}
	}

	/**
	 * Collects each page; a full page of 100 requests the next one, and a shorter page saves
	 * everything. Example: pages of 100 and 37 move DIC_NUMBER from 1 to 101 to 138 and save 137
	 * entries. A null or empty page does nothing, leaving the tag at 0.
	 */
	public void queryDicDataDone(ArrayList<Dictionary> codes) {
		if (codes != null && !codes.isEmpty()) {
			int size = codes.size();
			DIC_NUMBER += codes.size();
			this.mTotalDictionary.addAll(codes);
			if(size==REQ_DIC_NUMBER){
				reqMetalDicData(DIC_NUMBER,REQ_DIC_NUMBER);
			}else{
				new Thread(new Runnable(){
					public void run() {
						try {
							final DBManager db = DBManager.getDBManager(mContext);
							// Matching entries are deleted before the whole list is saved; the
							// time and completion tag are written only after both succeed.
							db.deleteDic(mTotalDictionary);
							db.saveDicList(mTotalDictionary);
							System.out.println("save dic done.");
							spu.setLongValue("METAL_Dictionary_REQ_TIME", new Date().getTime());
							spu.setIntValue("METAL_DIC_DOWNLOAD_TAG", 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				
			}
		}
	}

}
