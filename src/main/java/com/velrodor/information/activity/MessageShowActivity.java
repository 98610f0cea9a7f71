package com.velrodor.information.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.db.DBHelper;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.information.module.MaxImage;
import com.velrodor.information.module.MessageContent;
import com.velrodor.information.module.ResponseParam;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.module.Favorite;
import com.velrodor.personal.module.FavoriteResp;
import com.velrodor.research.bean.NewsBean;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.trade.util.Base64Util;
import com.velrodor.trade.util.CommonUtil;
import com.velrodor.trade.util.HTMLSplit;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CountlyUtil;
import com.velrodor.util.DataUtils;
import com.velrodor.util.LoadingUtil;
import com.velrodor.util.ShareUtil;
import com.velrodor.util.UMengUtil;

import io.fabric.sdk.android.Fabric;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MessageShowActivity extends FinalActivity {
	public static final String TAG = "MessageShowActivity";

	private WebView mWebView;

	@ViewInject(id = R.id.man_intro, click = "btnClick")
	private Button smallFontButton;
	@ViewInject(id = R.id.A2, click = "btnClick")
	private Button largeFontButton;

	private String mID;
	private String mSection;
	private String mCategory;
	private int mType = -1;

	private Context mContext;
	private int status = 1;
	// 0-不能记录，1-准备记录，2-已记录
	private int isRecordStatus;

	private Favorite currentEntity;

	private String URL = "http://app.metalnews.example/information/page/";
	private String titleForLocal;
	private String sourceForLocal;
	private String createTimeForLocal;
	private String shareTitle;
	private String shareContent;
	private String shareURL;
	private int favoriteType = 1;
	private int shareType = 1;

	@ViewInject(id = R.id.favorite_layout, click = "btnClick")
	private LinearLayout mFavoriteLayout;
	@ViewInject(id = R.id.share_layout, click = "btnClick")
	private LinearLayout mShareLayout;
	@ViewInject(id = R.id.favorite_btn, click = "btnClick")
	private ImageView mFavoriteBtn;
	@ViewInject(id = R.id.favorite_txt, click = "btnClick")
	private TextView mFavoriteTxt;
	@ViewInject(id = R.id.share_btn, click = "btnClick")
	private ImageView mShareBtn;
	@ViewInject(id = R.id.share_txt, click = "btnClick")
	private TextView mShareTxt;
	@ViewInject(id = R.id.back_btn, click = "btnClick")
	private ImageButton mBackBtn;
	private Toast mToast;
	private Resources mResources;

	private Gson gson = new Gson();
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

	// 即时实货
	private String mTitle;
	private String gsType;
	private String createTime;

	private String newid;
	private NewsBean news;

	private String mFunid;
	private String mCallbackName;
	private String mMobFormid;
	private String mContentUrl;

	private int mGroupType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		Fabric.with(this, new Crashlytics());

		View view = LayoutInflater.from(this).inflate(
				R.layout.show_message_layout, null);
		setContentView(view);
		mContext = this;
		mResources = mContext.getResources();
		LoadingUtil.init(mContext, view);
		initview();
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initview() {
		StockUtils.initHelper(this, 12);
		newid = getIntent().getStringExtra("nid");
		NewsBean nb = (NewsBean) getIntent().getSerializableExtra("bean");
		final String msgUrl = getIntent().getStringExtra("msgUrl");
		final String msgCenterUrl = getIntent().getStringExtra("msgCenterUrl");
		final String warningMsgUrl = getIntent().getStringExtra("warningMsgUrl");
		// 消息中心站内消息内容，消息中心站内消息没有url，用content替代
		final String description = getIntent()
				.getStringExtra("description");
		Favorite favorite = (Favorite) getIntent().getSerializableExtra(
				"favorite");
		// 我的收藏数据
		mID = getIntent().getStringExtra("id");
		mSection = getIntent().getStringExtra("u");
		mCategory = getIntent().getStringExtra("c");
		mContentUrl = getIntent().getStringExtra("ContentUrl");
		mCallbackName = getIntent().getStringExtra("mCallbackName");
		if (mCallbackName != null
				&& !mCallbackName.matches("[A-Za-z_$][\\w$.]*")) {
			mCallbackName = null;
		}
		mMobFormid = getIntent().getStringExtra("mMobFormid");
		mFunid = getIntent().getStringExtra("mFunid");

		mType = getIntent().getIntExtra("mType", -1);
		mGroupType = getIntent().getIntExtra("mGroupType", 0);
		gsType = getIntent().getStringExtra("gsType");
		// 公司动态
		createTime = getIntent().getStringExtra("createTime");
		// 即时实货
		mTitle = getIntent().getStringExtra("t");
		if (PersonalCenterApp.getUSER() != null
				&& PersonalCenterApp.getUSER().getIs_visitor() != 1) {
			// 判断URL
			if (favorite != null) {
				URL = favorite.getTextUrl();
				updateUI(1);
			} else {
				if (newid != null) {
					URL = "http://app.metalnews.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/"
							+ "dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxFRInews/GetNewsAddStockLink.cspx?Id="
							+ newid;
				} else {
					if (msgUrl != null) {
						URL = msgUrl;
					} else {
						if (msgCenterUrl != null) {
							URL = msgCenterUrl;
						} else {
							if (warningMsgUrl != null) {
								URL = warningMsgUrl;
							} else {
								// 0是即时现货
								if (mType == 0) {
									switch (mGroupType) {
									case 1:
										URL = "http://app.metalnews.example/information/actuals/mobilespotcontent.php?id="
												+ mID;
										break;
									case 2:
										URL = "http://app.metalnews.example/information/actuals/mobilespotcontent.php?id="
												+ mID;
										break;
									case 3:
										URL = "http://app.metalnews.example/information/page/mobileszcontent.php?id="
												+ mID + "&u=" + mSection;
										break;
									case 4:
										URL = "http://app.metalnews.example/information/page/mobileszcontent.php?id="
												+ mID + "&u=" + mSection;
										break;
									case 5:
										URL = "http://app.metalnews.example/information/page/mobilescrollinfocontent.php?id="
												+ mID + "&u=" + mSection;
										break;
									case 6:
										URL = "http://app.metalnews.example/information/page/mobileszcontent.php?id="
												+ mID + "&u=" + mSection;
										break;
									default:
										URL = "http://app.metalnews.example/information/page/mobileszcontent.php?id="
												+ mID + "&u=" + mSection;
										break;
									}

								} else if (mType == 1) {
									URL = "http://app.metalnews.example/information/page/mobilerlicont.php?id="
											+ mID + "&c=" + mSection;
								} else if (mType == 4) {
									// 公司动态
									URL = "http://api.metalnews.example/uprest/topic/getcontent?type="
											+ gsType + "&createdTime="
											+ createTime;

								} else if (mType == 4) {
									// 公司动态
									URL = "http://api.metalnews.example/uprest/topic/getcontent?type="
											+ gsType + "&createdTime="
											+ createTime;

								} else if(mType == 8){
									URL = mContentUrl;
								}
							}
						}
					}

				}
			}

		}

		mWebView = (WebView) findViewById(R.id.stock_webview);
		mWebView = StockUtils.initWebView(mWebView);
		mWebView.addJavascriptInterface(new JavaScriptObject(), "up_java");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret = false;
				if (url != null && url.contains("iwin://")) {
					try {
						int setCodeStart = url.indexOf("stockcode=")
								+ "stockcode=".length();
						String setCode = url.substring(setCodeStart,
								setCodeStart + 2);
						String code = url.substring(setCodeStart + 2);
						String setCodeInt = StockUtils.parseSetCode(setCode);
						StockUtils.startStockSingle(mContext, code, setCodeInt,
								2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					ret = true;
				} else {
					ret = super.shouldOverrideUrlLoading(view, url);
				}
				return ret;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// 设置收藏按钮状态
						setFavoriteLocalStatus();

						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								if (newid != null) {
									// 资讯
									URL = "http://app.metalnews.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/"
											+ "dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxFRInews/GetNewsAddStockLink.cspx?Id="
											+ newid;
									researchReqHttp(newid);
									shareType = 2;
									favoriteType = 2;
									shareURL = "http://app.metalnews.example/news/zg_zx/zxzw.html?contenturl="
											+ "http://app.metalnews.example/sasweb/xysidkdydnhensydn_cdhds.dyshg"
											+ "/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxFRInews/GetNewsForMobile.cspx"
											+ "&Id=" + newid
											+ "&up_zx_content_type="
											+ shareType;
									// 加载失败，屏幕点击事件
									LoadingUtil
											.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {

												@Override
												public void onLoadFailRefreash() {
													if (StockUtils
															.isNetWorkConnected(mContext)) {
														researchReqHttp(newid);
													}
												}
											});
								} else if (nb != null) {
									// 消息中心进入详情传递NewsBean
									showMsgInWebView(nb);
								} else {
									if (msgUrl != null
											|| msgCenterUrl != null
											|| warningMsgUrl != null) {
										if (msgUrl != null) {
											URL = msgUrl;
											messageCenterReqHttp(URL, 0);
											shareType = 4;
											favoriteType = 4;
											shareURL = "http://api.metalnews.example/mobile/zg_zx/zxzw.html?contenturl="
													+ URL.replace("?", "&")
													+ "&up_zx_content_type="
													+ shareType;
										}
										if (msgCenterUrl != null) {
											URL = msgCenterUrl;
											messageCenterReqHttp(URL, 0);
											shareType = 7;
											favoriteType = 7;
											shareURL = "http://app.metalnews.example/news/zg_zx/zxzw.html?contenturl="
													+ URL.replace("?", "&")
													+ "&up_zx_content_type="
													+ shareType;
										}
										if (warningMsgUrl != null) {
											URL = warningMsgUrl;
											messageCenterReqHttp(URL, 1);
											shareType = 5;
											favoriteType = 5;
											shareURL = "http://disccon.metalnews.example/news/zg_zx/zxzw.html?contenturl="
													+ URL.replace("?", "&")
													+ "&up_zx_content_type="
													+ shareType;
										}
										LoadingUtil
												.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {

													@Override
													public void onLoadFailRefreash() {
														if (StockUtils
																.isNetWorkConnected(mContext)) {
															if (msgUrl != null) {
																URL = msgUrl;
																messageCenterReqHttp(
																		URL, 0);
															}
															if (msgCenterUrl != null) {
																URL = msgCenterUrl;
																messageCenterReqHttp(
																		URL, 0);
															}
															if (warningMsgUrl != null) {
																URL = warningMsgUrl;
																messageCenterReqHttp(
																		URL, 1);
															}
														}
													}
												});
									} else if (description != null) {
										// 消息中心入详情传递剪切后content数据
										NewsBean bean = new NewsBean();
										bean.setTitle(description);
										bean.setContent(description);
										bean.setCreatedTime("");
										showMsgInWebView(bean);
									} else if (favorite != null) {
										mTitle = favorite.getTitle();
										try {

											long tempTime = sdf.parse(
													favorite.getCreateTime())
													.getTime();
											createTime = format
													.format(new Date(tempTime));
										} catch (ParseException e1) {
											e1.printStackTrace();
										}
										if ("1".equals(favorite.getMainType())) {
											mType = 0;
											shareType = 1;
											favoriteType = 1;
											URL = favorite.getTextUrl();
											// 即时现货详情加载方式，即时现货请求接口时判断
											advisoryReqHttp(URL);
											LoadingUtil
													.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {

														@Override
														public void onLoadFailRefreash() {
															if (StockUtils
																	.isNetWorkConnected(mContext)) {
																advisoryReqHttp(URL);
															}
														}
													});
										} else if ("2".equals(favorite
												.getMainType())) {
											mType = 1;
											shareType = 1;
											favoriteType = 1;
											URL = favorite.getTextUrl();
											shareURL = "http://app.metalnews.example/news/zg_zx/zxzw.html?contenturl="
													+ URL.replace("?", "&")
													+ "&up_zx_content_type="
													+ shareType;
											advisoryReqHttp(URL);
											LoadingUtil
													.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {

														@Override
														public void onLoadFailRefreash() {
															if (StockUtils
																	.isNetWorkConnected(mContext)) {
																advisoryReqHttp(URL);
															}
														}
													});
										} else if ("10".equals(favorite
												.getMainType())) {
											shareType = 2;
											favoriteType = 2;
											URL = favorite.getTextUrl();
											if (StringUtils.isNotEmpty(URL)
													&& URL.contains("Id=")) {
												shareURL = "http://app.metalnews.example/news/zg_zx/zxzw.html?contenturl="
														+ "http://app.metalnews.example/sasweb/xysidkdydnhensydn_cdhds.dyshg"
														+ "/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxFRInews"
														+ "/GetNewsForMobile.cspx&"
														+ URL.substring(URL
																.indexOf("Id="))
														+ "&up_zx_content_type="
														+ shareType;
											} else {
												shareURL = "http://app.metalnews.example/news/zg_zx/zxzw.html?contenturl="
														+ URL.replace("?", "&")
														+ "&up_zx_content_type="
														+ shareType;
											}
											researchReqHttp("");
											LoadingUtil
													.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {

														@Override
														public void onLoadFailRefreash() {
															if (StockUtils
																	.isNetWorkConnected(mContext)) {
																researchReqHttp("");
															}
														}
													});
										} else if ("100".equals(favorite
												.getMainType())) {
											mType = 4;
											shareType = 3;
											favoriteType = 3;
											URL = favorite.getTextUrl();
											shareURL = "http://api.metalnews.example/mobile/zg_zx/zxzw.html?contenturl="
													+ URL.replace("?", "&")
													+ "&up_zx_content_type="
													+ shareType;
											advisoryReqHttp(URL);
											LoadingUtil
													.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {

														@Override
														public void onLoadFailRefreash() {
															if (StockUtils
																	.isNetWorkConnected(mContext)) {
																advisoryReqHttp(URL);
															}
														}
													});
										} else if ("101".equals(favorite
												.getMainType())) {
											URL = favorite.getTextUrl();
											if (URL != null
													&& URL.contains("http://api.metalnews.example")) {
												shareType = 4;
												favoriteType = 4;
												shareURL = "http://api.metalnews.example/mobile/zg_zx/zxzw.html?contenturl="
														+ URL.replace("?", "&")
														+ "&up_zx_content_type="
														+ shareType;
												messageCenterReqHttp(URL, 0);
												LoadingUtil
														.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {

															@Override
															public void onLoadFailRefreash() {
																if (StockUtils
																		.isNetWorkConnected(mContext)) {
																	messageCenterReqHttp(
																			URL, 0);
																}
															}
														});
											} else {
												shareType = 5;
												favoriteType = 5;
												shareURL = "http://disccon.metalnews.example/news/zg_zx/zxzw.html?contenturl="
														+ URL.replace("?", "&")
														+ "&up_zx_content_type="
														+ shareType;
												messageCenterReqHttp(URL, 1);
												LoadingUtil
														.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {

															@Override
															public void onLoadFailRefreash() {
																if (StockUtils
																		.isNetWorkConnected(mContext)) {
																	messageCenterReqHttp(
																			URL, 1);
																}
															}
														});
											}
										} else if ("200".equals(favorite
												.getMainType())) {
											mType = 8;
											shareType = 6;
											favoriteType = 6;
											URL = favorite.getTextUrl();
											shareURL = "http://app.metalnews.example/news/zg_zx/zxzw.html?contenturl="
													+ URL.replace("?", "&")
													+ "&up_zx_content_type="
													+ shareType;
											advisoryReqHttp(URL);
											LoadingUtil
													.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {

														@Override
														public void onLoadFailRefreash() {
															if (StockUtils
																	.isNetWorkConnected(mContext)) {
																advisoryReqHttp(URL);
															}
														}
													});
										} else if ("201".equals(favorite
												.getMainType())) {
											mType = 0;
											shareType = 7;
											favoriteType = 7;
											URL = favorite.getTextUrl();
											messageCenterReqHttp(URL, 0);
											shareURL = "http://app.metalnews.example/news/zg_zx/zxzw.html?contenturl="
													+ URL.replace("?", "&")
													+ "&up_zx_content_type="
													+ shareType;
											LoadingUtil
													.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {

														@Override
														public void onLoadFailRefreash() {
															if (StockUtils
																	.isNetWorkConnected(mContext)) {
																messageCenterReqHttp(
																		URL, 0);
															}
														}
													});
										}
									} else {
										if (mType == 0) {
											switch (mGroupType) {
											case 1:
												URL = "http://app.metalnews.example/information/actuals/mobilespotcontent.php?id="
														+ mID;
												break;
											case 2:
												URL = "http://app.metalnews.example/information/actuals/mobilespotcontent.php?id="
														+ mID;
												break;
											case 3:
												URL = "http://app.metalnews.example/information/page/mobileszcontent.php?id="
														+ mID + "&u=" + mSection;
												break;
											case 4:
												URL = "http://app.metalnews.example/information/page/mobileszcontent.php?id="
														+ mID + "&u=" + mSection;
												break;
											case 5:
												URL = "http://app.metalnews.example/information/page/mobilescrollinfocontent.php?id="
														+ mID + "&u=" + mSection;
												break;
											case 6:
												URL = "http://app.metalnews.example/information/page/mobileszcontent.php?id="
														+ mID + "&u=" + mSection;
												break;
											default:
												URL = "http://app.metalnews.example/information/page/mobileszcontent.php?id="
														+ mID + "&u=" + mSection;
												break;
											}
											shareType = 1;
											favoriteType = 1;
											shareURL = "http://app.metalnews.example/news/zg_zx/zxzw.html?contenturl="
													+ URL.replace("?", "&")
													+ "&up_zx_content_type="
													+ shareType;
										} else if (mType == 1) {
											URL = "http://app.metalnews.example/information/page/mobilerlicont.php?id="
													+ mID + "&c=" + mSection;
											shareType = 1;
											favoriteType = 1;
											shareURL = "http://app.metalnews.example/news/zg_zx/zxzw.html?contenturl="
													+ URL.replace("?", "&")
													+ "&up_zx_content_type="
													+ shareType;
										} else if (mType == 4) {
											URL = "http://api.metalnews.example/uprest/topic/getcontent?type="
													+ gsType
													+ "&createdTime="
													+ createTime;
											shareType = 3;
											favoriteType = 3;
											shareURL = "http://api.metalnews.example/mobile/zg_zx/zxzw.html?contenturl="
													+ URL.replace("?", "&")
													+ "&up_zx_content_type="
													+ shareType;
										} else if (mType == 8) {
											URL = mContentUrl;
											shareType = 7;
											favoriteType = 8;
											shareURL = "http://app.metalnews.example/news/zg_zx/zxzw.html?contenturl="
													+ URL.replace("?", "&")
													+ "&up_zx_content_type="
													+ shareType;
										}
										// 即时现货详情加载方式，即时现货请求接口时判断
										advisoryReqHttp(URL);
										LoadingUtil
												.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {

													@Override
													public void onLoadFailRefreash() {
														if (StockUtils
																.isNetWorkConnected(mContext)) {
															advisoryReqHttp(URL);
														}
													}
												});
									}

								}
							}
						});
					}
				}).start();
			}
		});
		mWebView.loadUrl("file:///android_asset/mobile/Expensive_Metals/up_yjs/yjscnt.html");
		
		String fontSize = SharePerfenceUtil.getInstance(mContext)
				.getStringValue("MESSAGE_FONT_SIZE_TAG");
		if ("0".equals(fontSize)) {
			largeFontButton.setTextColor(mContext.getResources().getColor(
					R.color.stock_menu_font));
			smallFontButton
					.setTextColor(mContext.getResources().getColor(
							R.color.message_font_color));
			status = 1;
		} else {
			largeFontButton.setTextColor(mContext.getResources().getColor(
					R.color.message_font_color));
			smallFontButton
					.setTextColor(mContext.getResources().getColor(
							R.color.stock_menu_font));
			status = 2;
		}
	}

	private void fortest(int type) {
		if(getIntent().getSerializableExtra("bean")!=null){
			mWebView.loadUrl("file:///"+Environment.getExternalStorageDirectory().getPath()+"/Android/data/com.up.upandroid/up_zx/cnt/cnt.html");
		}else{
			Favorite favorite = (Favorite) getIntent().getSerializableExtra("favorite");
			if(type==0||(favorite!=null&&"1".equals(favorite.getMainType()))){
				mWebView.loadUrl("file:///"+Environment.getExternalStorageDirectory().getPath()+"/Android/data/com.up.upandroid/up_zx/cnt/cnt.html");
			}else if(type==1||(favorite!=null&&"2".equals(favorite.getMainType()))){
				//研究所
				mWebView.loadUrl("file:///"+Environment.getExternalStorageDirectory().getPath()+"/Android/data/com.up.upandroid/up_zx/cnt/cnt.html");
			}else if(type==4||(favorite!=null&&"100".equals(favorite.getMainType()))){
				//公司动态
				mWebView.loadUrl("file:///"+Environment.getExternalStorageDirectory().getPath()+"/Android/data/com.up.upandroid/up_zx/gscnt/gscnt.html");
			}else if(type==8||(favorite!=null&&"200".equals(favorite.getMainType()))){
				//原始的
				mWebView.loadUrl("file:///"+Environment.getExternalStorageDirectory().getPath()+"/Android/data/com.up.upandroid/Expensive_Metals/up_yjs/yjscnt.html");
			}
		}
		
	}

	// 内容请求的Response回调
	public void queryDateDone(String response) {
		try {
			if (StringUtils.isNotEmpty(response)) {
				LoadingUtil.hideLoadFailView();
				// 即时实贷和研究所实用base64编码，先进行解码
				if (mType == 0 || mType == 1) {
					response = Base64Util.decoderBASE64(response);
				}
				// 去空格换行处理
				response = response.replaceAll("\r|\n", "");
				response = response.replaceAll("\\s*", "");
				MessageContent contents = new MessageContent();
				if (mType == 8) {
					// 原始返回默认的list包含一个MessageContent对象
					response = response.replaceAll("\\\\", "\\\\\\\\");
					DataUtils.writeFile(response);
					List<MessageContent> list = gson.fromJson(response,
							new TypeToken<List<MessageContent>>() {
							}.getType());
					contents = list.get(0);
					response = gson.toJson(contents);
				} else {
					// 返回数据截取到最后一个"}"
					response = response.substring(0, response.lastIndexOf("}") + 1);
					contents = gson.fromJson(response, MessageContent.class);
				}

				StringBuffer param = new StringBuffer();
				param.append("{\"ecode\":0,\"einfo\":\"\",\"num\":1,\"POS\":\"\",\"data\":[");
				String s;
				String c;
				// 公司动态组合数据
				if (mType == 4) {
					s = replaceToHTMLSign(contents.getAuthor());
					c = replaceToHTMLSign(contents.getContent());
					param.append("{");
					param.append("\"d\":" + "\"" + createTime + "\",");
					param.append("\"t\":" + "\"" + mTitle + "\",");
					param.append("\"s\":" + "\"" + s + "\",");
					param.append("\"c\":" + "\"" + c + "\"");
					param.append("}");

					createTimeForLocal = createTime;
					titleForLocal = mTitle;
					sourceForLocal = s;

					shareTitle = mTitle;
					shareContent = c;

				} else {
					param.append(response);
					createTimeForLocal = contents.getD();
					titleForLocal = contents.getT();
					sourceForLocal = contents.getS();

					shareTitle = contents.getT();
					shareContent = contents.getC();
				}
				param.append("]}");
				// 非原始进行收藏本地处理
				if (mType != 8 && isRecordStatus == 1) {
					reqFavorite();
				}
				if (StringUtils.isEmpty(mCallbackName)) {
					mCallbackName = "ret_zxcnt";
				}
				final String szJsFunc = "javascript:" + mCallbackName + "(\""
						+ escapeJsString(mMobFormid) + "\",\"" + escapeJsString(mFunid)
						+ "\",\"0\",\'" + escapeJsString(param.toString()) + "\')";
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl(szJsFunc);
					}
				});
				final String szJsFunc1 = "javascript:setFontSize(\"" + status
						+ "\")";
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl(szJsFunc1);
					}
				});
			} else {
				StockUtils.networkError(mContext, mWebView);
				LoadingUtil.showLoadFailView();
			}
		} catch (Exception e) {
			if (StringUtils.isEmpty(mCallbackName)) {
				mCallbackName = "ret_zxcnt";
			}
			StockUtils
					.errorShow(mWebView, mCallbackName, mMobFormid, mFunid);
			e.printStackTrace();
		}

	}

	// 在WebView中显示消息详情
	private void showMsgInWebView(NewsBean bean) {
		if (bean != null) {
			StringBuffer param = new StringBuffer();
			String date = replaceToHTMLSign(bean.getCreatedTime());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {

				if (StringUtils.isNotEmpty(date)) {
					if (date.contains("Date(")) {
						date = date.substring(date.indexOf("Date(") + "Date("
								.length(), date.length() - 2);
						long tempTime = Long.parseLong(date);
						date = sdf.format(new Date(tempTime));
					} else {
						Date d = sdf.parse(date);
						date = sdf.format(d);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
				try {
					long tempTime = Long.parseLong(date)*1000;
					date = sdf.format(new Date(tempTime));
				} catch (Exception e1) {
				}
			}
			String title = replaceToHTMLSign(bean.getTitle());
			String content = replaceToHTMLSign(bean.getContent());
			createTimeForLocal = date;
			titleForLocal = title;
			sourceForLocal = "金讯研究所";

			shareTitle = title;
			shareContent = content;

			if (isRecordStatus == 1) {
				reqFavorite();
			}
			// 组合前台接受数据信息
			param.append("{\"ecode\":0,\"einfo\":\"\",\"num\":1,\"POS\":\"\","
					+ "\"data\":[");
			param.append("{");
			param.append("\"t\":" + "\"" + title + "\",");
			param.append("\"c\":" + "\"" + content + "\",");
			param.append("\"s\":\"金讯研究所\",");
			param.append("\"d\":" + "\"" + date + "\"");
			param.append("}");

			param.append("]}");
			String paramStr = param.toString().replaceAll("\r|\n|\f|\t", "");
			if (shareType != 2) {
				paramStr = paramStr.replaceAll("\\s*", "");
			}
			
			paramStr =  replaceToHTMLSign2(paramStr);
			if (StringUtils.isEmpty(mCallbackName)) {
				mCallbackName = "ret_zxcnt";
			}
			final String szJsFunc = "javascript:" + mCallbackName + "(\"\""
					+ ",\"\",\"0\",\'" + escapeJsString(paramStr) + "\')";
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(szJsFunc);
				}
			});
			String fontSize = SharePerfenceUtil.getInstance(mContext)
					.getStringValue("MESSAGE_FONT_SIZE_TAG");
			if ("0".equals(fontSize)) {
				smallFontButton.performClick();
			} else {
				largeFontButton.performClick();
			}
		} else {
			StockUtils.networkError(mContext, mWebView);
		}
	}
	
	private String replaceToHTMLSign(String str) {
		if (StringUtils.isEmpty(str)) {
			return "";
		} else {
			return str.replaceAll("\"", "&quot;");
		}
	}
	private String replaceToHTMLSign2(String str) {
		if (StringUtils.isEmpty(str)) {
			return "";
		} else {
			return str.replaceAll("'", "&lsquo;");
		}
	}

	private String escapeJsString(String str) {
		if (str == null) {
			return null;
		}
		return str.replace("%", "%25").replace("'", "\\u0027")
				.replace("\"", "\\u0022");
	}

	public void btnClick(View v) {
		if (v == mBackBtn) {
			finish();
		} else if (v == smallFontButton) {
			status = 1;
			SharePerfenceUtil.getInstance(mContext).setStringValue(
					"MESSAGE_FONT_SIZE_TAG",
					"0");
			largeFontButton.setTextColor(mContext.getResources().getColor(
					R.color.stock_menu_font));
			smallFontButton
					.setTextColor(mContext.getResources().getColor(
							R.color.message_font_color));
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:setFontSize(\"1\")");
				}
			});
		} else if (v == largeFontButton) {
			status = 2;
			SharePerfenceUtil.getInstance(mContext).setStringValue(
					"MESSAGE_FONT_SIZE_TAG",
					"1");
			largeFontButton.setTextColor(mContext.getResources().getColor(
					R.color.message_font_color));
			smallFontButton
					.setTextColor(mContext.getResources().getColor(
							R.color.stock_menu_font));
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:setFontSize(\"2\")");
				}
			});
		} else if (v == mFavoriteLayout || v == mFavoriteBtn
				|| v == mFavoriteTxt) {
			// 收藏按钮
			CountlyUtil.collectionEvent(PersonalCenterApp.getUSER().getUid(), URL);
			if (!CommonUtil.isFastDoubleClick(1000)) {
				if (PersonalCenterApp.getUSER() == null
						|| mResources.getString(R.string.person_login_prompt)
								.equals(PersonalCenterApp.getUSER().getUid())) {
					startActivityForResult(new Intent(this,
							PersonalCenterLoginActivity.class), 1);
				} else {
					if (currentEntity != null) {
						if (currentEntity.getStatus() == 0) {
							addFavorite();
						} else {
							deleteFavorite();
						}
					}
				}
			}
		} else if (v == mShareLayout || v == mShareBtn || v == mShareTxt) {
			// 分享按钮
			if (!CommonUtil.isFastDoubleClick()) {
				CountlyUtil.zxshareEvent(PersonalCenterApp.getUSER().getUid(), URL);
				String contentIndex = "";
				if (StringUtils.isNotEmpty(shareContent)) {
					if (shareType == 7) {
						contentIndex = HTMLSplit.delHTMLTag(DataUtils
								.revertToString(shareContent));
					} else {
						contentIndex = HTMLSplit.delHTMLTag(shareContent);
					}
					if (contentIndex.length() >= 20) {
						contentIndex = contentIndex.substring(0, 19);
						if (StringUtils.isNotEmpty(contentIndex)) {
							contentIndex += "...";
						}
					}
				}
				ShareUtil.S_TYPE = 1;
				ShareUtil.showShare(mContext, shareURL,
						shareTitle, contentIndex);
			}
		}
	}

	// 加载资讯Http消息详情
	public void reqContent(final String url) {
		HttpUtils http = new HttpUtils();
		// 关闭缓存功能
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StockUtils.networkError(mContext, mWebView);
				LoadingUtil.showLoadFailView();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LoadingUtil.hideLoadFailView();
				if (arg0 != null && arg0.result != null) {
					String jsonstr = arg0.result;
					NewsBean newsbean = null;
					try {
						newsbean = gson.fromJson(jsonstr,
								new TypeToken<NewsBean>() {
								}.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}

					showMsgInWebView(newsbean);

				}
			}
		});
	}

	public void reqContentPost(final String newsid, final String url) {
		RequestParams params = new RequestParams();

		HttpUtils http = new HttpUtils();
		// 关闭缓存功能
		http.configDefaultHttpCacheExpiry(0);
		params.addBodyParameter("Id", newsid);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StockUtils.networkError(mContext, mWebView);
						LoadingUtil.showLoadFailView();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LoadingUtil.hideLoadFailView();
						if (arg0 != null && arg0.result != null) {
							String jsonstr = arg0.result;

							NewsBean newsbean = null;
							try {
								newsbean = gson.fromJson(
										jsonstr,
										new TypeToken<NewsBean>() {
										}.getType());
							} catch (Exception e) {
								e.printStackTrace();
							}

							showMsgInWebView(newsbean);
						}
					}
				});
	}

	private void fetchHttpData(String url, final int type) {
		HttpUtils http = new HttpUtils();
		// 关闭缓存功能
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StockUtils.networkError(mContext, mWebView);
				LoadingUtil.showLoadFailView();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LoadingUtil.hideLoadFailView();
				if (arg0 != null && arg0.result != null) {
					try {
						String response = arg0.result;
						if (response != null) {
							if ("0".equals(response)) {
								if (StringUtils.isEmpty(mCallbackName)) {
									mCallbackName = "ret_zxcnt";
								}
								StockUtils.errorShow(mWebView, mCallbackName,
										mMobFormid, mFunid);
							} else {
								response = response.replaceAll("\r|\n", "");// 去回车换行
								if (type == 1) {
									response = URLDecoder.decode(response,
											"UTF-8");
								}
								NewsBean responsePO = gson.fromJson(response,
										NewsBean.class);
								// 进行特殊字符转换
								responsePO.setContent(replaceToHTMLSign(responsePO
										.getC()));
								responsePO.setTitle(responsePO.getT());
								responsePO.setCreatedTime(responsePO.getD());
								String dataTimeStr = responsePO.getCreatedTime();
								if (dataTimeStr.contains("(")
										&& dataTimeStr.contains(")")) {
									dataTimeStr = dataTimeStr.substring(
											dataTimeStr.indexOf("(") + 1,
											dataTimeStr.lastIndexOf(")"));
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd");
									Date d = new Date(Long
											.parseLong(dataTimeStr));
									responsePO.setCreatedTime(sdf.format(d));
								}

								showMsgInWebView(responsePO);
							}
						}
					} catch (Exception e) {
						if (StringUtils.isEmpty(mCallbackName)) {
							mCallbackName = "ret_zxcnt";
						}
						StockUtils.errorShow(mWebView, mCallbackName,
								mMobFormid, mFunid);
						e.printStackTrace();
					}
				}
			}
		});
	}

	// 添加收藏
	private void addFavorite() {
		HttpUtils http = new HttpUtils();
		String title = currentEntity.getTitle();
		String source = currentEntity.getArticleSource();
		String articleTime = currentEntity.getArticleTime();
		String mainType = currentEntity.getMainType();
		String viceType = currentEntity.getViceType();
		String textUrl = currentEntity.getTextUrl();
		String imgUrl = currentEntity.getImgUrl();
		String userID = currentEntity.getUserId();
		String userName = currentEntity.getUserName();
		String reqUrl = "http://api.metalnews.example/uprest/mobileAPP/addNewsFavorite";

		RequestParams params = new RequestParams();
		params.addBodyParameter("Title", title);// 文章标题
		params.addBodyParameter("ArticleSource", source);// 文章来源
		params.addBodyParameter("ArticleTime", articleTime);// 文章创建时间
		params.addBodyParameter("MainType", mainType);// 主分类
		params.addBodyParameter("ViceType", viceType);// 副分类
		params.addBodyParameter("TextUrl", textUrl);// 文章链接
		params.addBodyParameter("ImgUrl", imgUrl);// 文章缩略图
		params.addBodyParameter("UserId", userID);// 用户id
		params.addBodyParameter("UserName", userName);// 用户姓名

		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.POST, reqUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showToast(mResources
								.getString(R.string.favorite_add_fail));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (arg0 != null && arg0.result != null) {
							try {
								String response = arg0.result;
								FavoriteResp message = gson.fromJson(response,
										FavoriteResp.class);
								if (message != null) {
									if (StringUtils.isNotEmpty(message.getMsg())) {
										currentEntity.setId(message.getMsg());
									}
									if ("100000".equals(message.getRetCode())) {
										UMengUtil.onEvent(mContext, "050601");
										currentEntity.setStatus(1);
										showToast(mResources
												.getString(R.string.favorite_add_succ));
										Intent mIntent = new Intent(
												"com.velrodor.favorite");
										mIntent.setAction("com.velrodor.favorite");
										mIntent.putExtra("favorite",
												currentEntity);
										mContext.sendBroadcast(mIntent);
									} else {
										currentEntity.setStatus(0);
										showToast(mResources
												.getString(R.string.favorite_add_fail));
									}
								} else {
									currentEntity.setStatus(0);
									showToast(mResources
											.getString(R.string.favorite_add_fail));
								}
								updateDB(currentEntity);
								updateUI(currentEntity.getStatus());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	// 删除收藏
	private void deleteFavorite() {
		HttpUtils http = new HttpUtils();
		String keyID = currentEntity.getId();
		String userName = currentEntity.getUserName();
		String reqUrl = "http://api.metalnews.example/uprest/mobileAPP/delNewsFavorite" + "?objId=" + keyID
				+ "&userName=" + userName;
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, reqUrl, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showToast(mResources.getString(R.string.favorite_del_fail));
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (arg0 != null && arg0.result != null) {
					try {
						String response = arg0.result;
						FavoriteResp message = gson.fromJson(response,
								FavoriteResp.class);
						if (message != null) {
							if ("100000".equals(message.getRetCode())) {
								UMengUtil.onEvent(mContext, "050602");
								currentEntity.setStatus(0);
								updateDB(currentEntity);
								updateUI(currentEntity.getStatus());
								showToast(mResources
										.getString(R.string.favorite_del_succ));
								Intent mIntent = new Intent(
										"com.velrodor.favorite");
								mIntent.setAction("com.velrodor.favorite");
								mIntent.putExtra("favorite", currentEntity);
								mContext.sendBroadcast(mIntent);
							} else {
								showToast(mResources
										.getString(R.string.favorite_del_fail));
							}
						} else {
							showToast(mResources
									.getString(R.string.favorite_del_fail));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void researchReqHttp(String newid) {
		if (PersonalCenterApp.getUSER() == null
				|| PersonalCenterApp.getUSER().getIs_visitor() == 1) {
			isRecordStatus = 0;
		}
		if (StringUtils.isEmpty(newid)) {
			reqContent(URL);
		} else {
			reqContentPost(
					newid,
					"http://app.metalnews.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxFRInews/GetNewsAddStockLink.cspx");
		}
	}

	private void messageCenterReqHttp(String msgUrl, int type) {
		if (PersonalCenterApp.getUSER() == null
				|| PersonalCenterApp.getUSER().getIs_visitor() == 1) {
			isRecordStatus = 0;
		}
		fetchHttpData(msgUrl, type);
	}

	private void advisoryReqHttp(String url) {
		if (PersonalCenterApp.getUSER() == null
				|| PersonalCenterApp.getUSER().getIs_visitor() == 1) {
			isRecordStatus = 0;
		}
		HttpTransportClient.getStockMsgContent(this, url);
	}

	// 设置收藏按钮状态
	private void setFavoriteLocalStatus() {
		List<Favorite> localFavorites = DBHelper.getInstance(mContext)
				.queryFavoriteByWhere(URL);
		if (localFavorites != null && !localFavorites.isEmpty()) {
			isRecordStatus = 2;
			currentEntity = localFavorites.get(0);
			updateUI(currentEntity.getStatus());
		} else {
			isRecordStatus = 1;
		}
	}

	private void reqFavorite() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Favorite entity = new Favorite();
					entity.setTextUrl(URL);
					entity.setTitle(titleForLocal);
					long tempTime = format.parse(createTimeForLocal).getTime();
					entity.setArticleTime(sdf.format(tempTime));
					entity.setArticleSource(sourceForLocal);
					entity.setUserId(PersonalCenterApp.getUSER().getCid());
					entity.setUserName(PersonalCenterApp.getUSER().getUid());
					entity.setViceType("");
					entity.setImgUrl("");
					switch (favoriteType) {
					case 1:
						entity.setMainType("1");
						break;
					case 2:
						entity.setMainType("10");
						break;
					case 3:
						entity.setMainType("100");
						break;
					case 4:
						entity.setMainType("101");
						break;
					case 5:
						entity.setMainType("101");
						break;
					case 6:
						entity.setMainType("200");
						break;
					case 7:
						entity.setMainType("201");
						break;
					case 8:
						entity.setMainType("200");
						break;
					}
					DBHelper.getInstance(mContext).saveFavorite(entity);
					isRecordStatus = 2;

					List<Favorite> queryList = DBHelper.getInstance(mContext)
							.queryFavoriteByWhere(URL);
					if (queryList != null && !queryList.isEmpty()) {
						currentEntity = queryList.get(0);
					}
					HttpUtils http = new HttpUtils();
					http.configDefaultHttpCacheExpiry(0);
					String reqUrl = "http://api.metalnews.example/uprest/mobileAPP/GetCountByUserIdAndUrl";

					RequestParams params = new RequestParams();
					params.addBodyParameter("userName", PersonalCenterApp
							.getUSER().getUid());// 用户姓名
					params.addBodyParameter("Url", URL);// 文章链接

					http.send(HttpRequest.HttpMethod.POST, reqUrl, params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									currentEntity = entity;
									updateUI(0);
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> arg0) {
									if (arg0 != null && arg0.result != null) {
										try {
											String response = arg0.result;
											FavoriteResp message = gson
													.fromJson(
															response,
															FavoriteResp.class);
											if (message != null) {
												if ("100000".equals(message
														.getRetCode())) {
													if ("0".equals(message
															.getMsg())) {
														currentEntity
																.setStatus(0);
													} else {
														currentEntity
																.setStatus(1);
													}
													DBHelper.getInstance(
															mContext)
															.updateFavoriteByWhere(
																	currentEntity);
												} else {
													currentEntity.setStatus(0);
												}
											} else {
												currentEntity.setStatus(0);
											}
											updateUI(currentEntity.getStatus());
										} catch (Exception e) {
											updateUI(0);
											e.printStackTrace();
										}
									}
								}
							});
				} catch (Exception e) {
					updateUI(0);
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 更新收藏按钮UI
	// 1为已收藏，0为未收藏
	private void updateUI(final int status) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (status == 0) {
					mFavoriteBtn.setSelected(false);
					mFavoriteTxt.setText(mResources
							.getString(R.string.favorite_btn_uncheck));
				} else {
					mFavoriteBtn.setSelected(true);
					mFavoriteTxt.setText(mResources
							.getString(R.string.favorite_btn_check));
				}
			}
		});
	}

	private void updateDB(final Favorite entity) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				DBHelper.getInstance(mContext).updateFavoriteByWhere(entity);
			}
		}).start();
	}

	private void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode > 0) {
			setFavoriteLocalStatus();
			if (isRecordStatus == 1) {
				reqFavorite();
			}
		}
	}

	class JavaScriptObject {
		@JavascriptInterface
		public void Android_SendData(String paramLength, String paramValue,
				String funid, String mobFormid, String callbackName,
				String mobFuncname) {
			Log.e(TAG, "========send data receiver paramLength:" + paramLength);
			Log.e(TAG, "========send data receiver paramValue:" + paramValue);
			Log.e(TAG, "========send data receiver funid:" + funid);
			Log.e(TAG, "========send data receiver mobFormid:" + mobFormid);
			Log.e(TAG, "========send data receiver callbackName:" + callbackName);
			Log.e(TAG, "========send data receiver mobFuncname:" + mobFuncname);

			if (!StringUtils.isEmpty(paramValue)) {
				if ("maximg".equals(funid)) {
					MaxImage maxImage = new MaxImage();
					try {
						List<Map<String, Object>> value = gson
								.fromJson(
										paramValue,
										new TypeToken<List<Map<String, Object>>>() {
										}.getType());
						if (value != null) {
							Map<String, Object> map = value.get(0);
							if (map != null && !map.isEmpty()) {
								Iterator<String> it = map.keySet().iterator();
								while (it.hasNext()) {
									String key = it.next();
									if ("alist".equals(key)) {
										Map<String, String> subData = new HashMap<String, String>();
										subData = (Map<String, String>) map
												.get(key);
										String[] urls = new String[subData
												.size()];

										subData.keySet().iterator();
										String data = subData.toString();
										String[] dataSplit = data.split(",");
										for (int i = 0; i < dataSplit.length; i++) {
											if (i == dataSplit.length - 1) {
												urls[i] = dataSplit[i]
														.substring(
																dataSplit[i]
																		.indexOf("=") + 1,
																dataSplit[i]
																		.length() - 1);
											} else {
												urls[i] = dataSplit[i]
														.substring(dataSplit[i]
																.indexOf("=") + 1);
											}
										}

										maxImage.setUrl(urls);
									} else if ("idx".equals(key)) {
										maxImage.setIdx((String) map.get(key));
									} else if ("base".equals(key)) {
										Map<String, String> subData = new HashMap<String, String>();
										subData = (Map<String, String>) map
												.get(key);
										String[] base = new String[subData
												.size()];
										Iterator<String> its = subData
												.keySet().iterator();
										int i = 0;
										while (its.hasNext()) {
											String subkey = its.next();
											base[i] = subData.get(subkey);
											i++;
										}
										maxImage.setBase(base);
									}
								}
							}
							Intent intent = new Intent(mContext,
									GalleryUrlActivity.class);
							intent.putExtra("maximg", maxImage);
							mContext.startActivity(intent);

						}
					} catch (Exception e) {
						Log.e(TAG, "Read max image error.");
					}
				} else if ("addmsg".equals(funid)) {
					List<ResponseParam> valueParam = gson
					.fromJson(
							paramValue,
							new TypeToken<List<ResponseParam>>() {
							}.getType());
					if(valueParam!=null&&!valueParam.isEmpty()){
						ResponseParam response = valueParam.get(0);
						createTimeForLocal = response.getArticleTime();
						titleForLocal = response.getTitle();
						sourceForLocal = response.getArticleSource();

						shareTitle = response.getTitle();
						if (isRecordStatus == 1) {
							reqFavorite();
						}
					}
				}
			}
		}
	}
}
