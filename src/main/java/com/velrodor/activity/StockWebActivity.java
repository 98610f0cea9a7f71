/*
 * Hosts a web page whose URL comes from the "murl" intent extra, adding username, app version and
 * platform as query parameters. Every navigation is intercepted. Login and kline command URLs open
 * native screens, links to other hosts go to an outside viewer, and same-host links load in place.
 * Page script calls Android_SendData on the "up_java" bridge with a function id. The matching
 * getter reads the current user's data, and invokeJS posts a javascript: URL that calls the named
 * callback with (type, value). When the login screen returns result code 1, the page reloads with
 * the refreshed username.
 */
package com.velrodor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velrodor.config.util.AppConfigRequest;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.module.Rights;
import com.velrodor.trade.util.BlowFish;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.ShareUtil;

import io.fabric.sdk.android.Fabric;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class StockWebActivity extends FragmentActivity{

	/**
	 * The one WebView, used by the navigation client, by invokeJS and by back-key handling.
	 */
	private WebView mWebView;
	private Context mContext;

	/**
	 * The raw intent URL without the added query. It is the base for host comparison and for
	 * rebuilding the URL on reload.
	 */
	private String commonurl;

	/**
	 * Matched with contains, so the tag may appear anywhere in a navigated URL; the same holds for
	 * the stock tag below.
	 */
	private String IWIN_TAG_LOGIN = "iwin://cmd=login";

	private String IWIN_TAG_STOCK = "iwin://cmd=kline";

	/**
	 * Function id of the latest bridge call. "rights" makes invokeJS pass the value unquoted as a
	 * JSON literal; every other id passes it as a quoted string.
	 */
	private String mFunid = "";


	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.stock_web_view);
		mWebView = (WebView) findViewById(R.id.stock_webview);
		String murl = this.getIntent().getStringExtra("murl");
		commonurl = murl;

		String versionstr = AppConfigRequest.getAppVersion(StockWebActivity.this);


		// For example, page "p", uid "abc" and version "V" give
		// "p?username=abc&version=V&type=Android". The username is encoded with the platform
		// default charset.
		murl = murl  + "?" + "username=" + URLEncoder.encode(getusername())
		    		+ "&" + "version=" + versionstr
					+ "&" + "type=" + "Android";

		Log.d("web地址", murl);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Page script and the bridge object both need JavaScript enabled.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The object is exposed to the page as window.up_java; only its @JavascriptInterface
		// methods are callable.
		mWebView.addJavascriptInterface(new JavaScriptObject(), "up_java");
		mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                b.setTitle("对话框").setMessage(message).setPositiveButton("确定", null);
                // The listener consumes every key, and with setCancelable(false) the dialog closes
                // only through its button.
                b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                b.setCancelable(false);
                AlertDialog ad = b.create();
                ad.show();
                // The alert is confirmed at once, so page script resumes without waiting for the
                // user to dismiss the dialog.
                result.confirm();
                return true;
            }
		});
		mWebView.setWebViewClient(new WebViewClient(){
			// Any non-null URL returns true, so the WebView never navigates on its own. Same-host
			// pages are loaded explicitly, and a null URL falls back to default handling.
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				boolean ret = false;
				if(null != url){
					if(url.contains(IWIN_TAG_LOGIN)) {
						// Only a visitor user (is_visitor == 1) is sent to login. For a null or
						// logged-in user the URL is consumed and nothing happens.
						if(PersonalCenterApp.getUSER() != null) {
							if(PersonalCenterApp.getUSER().getIs_visitor() == 1) {
								Intent mintent = new Intent(StockWebActivity.this, PersonalCenterLoginActivity.class);
								// Request code 0 is ignored; onActivityResult checks only the
								// result code.
								startActivityForResult(mintent, 0);
							}
						}
					}else if(url.contains(IWIN_TAG_STOCK)){
						try{
							String snum =  "stockcode=";
							int index = url.indexOf(snum) + snum.length();
							String setCode = url.substring(index, index + 2);
							String stockCode = url.substring(index + 2);
							int market = 1;
							if ("sz".equalsIgnoreCase(setCode)) {
								market = 0;
							} else {
								market = 1;
							}

							StockUtils.startStockSingle(StockWebActivity.this, stockCode, String.valueOf(market), 0);

						}catch(Exception e){
							e.printStackTrace();
						}
					}else if(!TextUtils.equals(Uri.parse(commonurl).getHost(), Uri.parse(url).getHost())){
						// 外部链接交给浏览器打开，不在带有up_java接口的页面里加载
						try{
							// If no app can handle the URL, the ActivityNotFoundException is
							// caught and logged.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}catch(Exception e){
							e.printStackTrace();
						}
					}else {
						view.loadUrl(url);
					}
					ret = true;
				}
				return ret;
			}
		});
		mWebView.loadUrl(murl);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilding from commonurl, not the current URL, keeps the query from being appended
		// twice.
		if (1 == resultCode){
			Log.d("webview", "重新加载...");
			String versionstr = AppConfigRequest.getAppVersion(StockWebActivity.this);
			String url = commonurl + "?" + "username=" + URLEncoder.encode(getusername())
					+ "&" + "version=" + versionstr
					+ "&" + "type=" + "Android";
			mWebView.loadUrl(url);
		}
	}
	/**
	 * 获取用户uid
	 * @return
	 */
	private String getusername(){
		// A uid equal to the login-prompt string resource marks a user who is not logged in, and
		// is reported as empty. The getters below repeat this check.
		String username = PersonalCenterApp.getUSER().getUid();
		String temp = getResources().getString(
				R.string.person_login_prompt);
		if(username.equals(temp)){
			username = "";
		}
		return username;
	}
	/**
	 * 调用JS回调函数
	 * @param callbackName
	 * @param callbackVal
	 */
	private void invokeJS(String callbackName,String callbackVal,String type){
		// For example, callback "cb", type "username" and value "abc" give
		// javascript:cb("username","abc"). For rights the value is inlined as JSON, as in
		// cb("rights",[{"mid":...,"end_date":...}]).
		final String szJsFunc;
		if("rights".equals(mFunid)){
			szJsFunc = "javascript:" + callbackName + "(\"" + type+"\"," + callbackVal + ")";
		}else{
			szJsFunc = "javascript:" + callbackName + "(\"" + type + "\",\"" + callbackVal + "\")";
		}

		// Bridge calls arrive on a background thread, and WebView methods must run on its UI
		// thread, so the load is posted to the view.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(szJsFunc);
			}
		});
	}



	/**
	 * 获取用户名
	 * @param callbackName
	 * @param type
	 */
	private void getUid(String callbackName,String type){
		String uid = getusername();
		invokeJS(callbackName, uid, type);
	}
	/**
	 * 获取客户号
	 * @param callbackName
	 * @param type
	 */
	private void getCid(String callbackName,String type){
		// Blanks the customer id when the uid shows the user is not logged in.
		String cid = PersonalCenterApp.getUSER().getCid();
		String username = PersonalCenterApp.getUSER().getUid();
		String temp = getResources().getString(R.string.person_login_prompt);
		if(username.equals(temp)){
			cid = "";
		}
		invokeJS(callbackName, cid, type);
	}
	/**
	 * 获取dv
	 * @param callbackName
	 * @param type
	 */
	private void getDv(String callbackName,String type){
		// The same login check as getCid, applied to the dv value.
		String dv = PersonalCenterApp.getUSER().getDv();
		String username = PersonalCenterApp.getUSER().getUid();
		String temp = getResources().getString(R.string.person_login_prompt);
		if(username.equals(temp)){
			dv = "";
		}
		invokeJS(callbackName, dv, type);
	}
	/**
	 * 获取加密的权限id
	 * @param callbackName
	 * @param type
	 */
	private void getAuthInfoid(String callbackName,String type){
		String authInfoid = "";
		try {
			String username = PersonalCenterApp.getUSER().getUid();
			String temp = getResources().getString(R.string.person_login_prompt);
			if(username.equals(temp)){
				authInfoid = "";
			}else {
				// Encrypts the trimmed rd value with the uid through BlowFish.encrypt, then
				// URL-encodes the result as UTF-8. Any exception leaves the value empty.
				authInfoid = URLEncoder.encode(BlowFish.encrypt(PersonalCenterApp.getUSER().getRd().trim(),PersonalCenterApp.getUSER().getUid()),"utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		invokeJS(callbackName, authInfoid, type);

	}
	/**
	 * 获取行情权限
	 * @param callbackName
	 * @param type
	 */
	private void getHR(String callbackName,String type){
		String authInfohqRights = "";
		try {
			String username = PersonalCenterApp.getUSER().getUid();
			String temp = getResources().getString(R.string.person_login_prompt);
			if(username.equals(temp)){
				authInfohqRights = "";
			}else {
				// URL-encodes the quote rights as UTF-8. Any exception, such as one from a null
				// value, leaves the result empty.
				authInfohqRights = URLEncoder.encode(PersonalCenterApp.getUSER().getHqrights(),"utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		
		invokeJS(callbackName, authInfohqRights, type);

	}
	/**
	 * 获取设备ID
	 * @param callbackName
	 * @param type
	 */
	private void getUUID(String callbackName,String type){
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Reading the device id needs the phone-state permission.
		String uuid = tm.getDeviceId();

		invokeJS(callbackName, uuid, type);

	}	
	/**
	 * 获取当前app版本
	 * @param callbackName
	 * @param type
	 */
	private void getAppversion(String callbackName,String type){
		String versions = AppConfigRequest.getAppVersion(StockWebActivity.this);
		
		invokeJS(callbackName, versions, type);

	}
	/**
	 * 获取当前 系统类型
	 * @param callbackName
	 * @param type
	 */
	private void getSystemtype(String callbackName,String type){
		String systemtype = "Android";

		invokeJS(callbackName, systemtype, type);

	}
	/**
	 * Each Rights entry is copied into a RightsSub, so the JSON holds only mid and end_date. A
	 * null or empty list leaves rightJson as "".
	 */
	private void getRights(String callbackName,String type){
		String rightJson = "";


			String username = PersonalCenterApp.getUSER().getUid();
			String temp = getResources().getString(
					R.string.person_login_prompt);
			if(username.equals(temp)){
				rightJson="";
			}else {
				List<RightsSub> rightsub = new ArrayList<RightsSub>();
				List<Rights> rights  = PersonalCenterApp.getUSER().getRights();
				if(rights != null) {
					for(Rights r : rights) {
						RightsSub rs = new RightsSub();
						rs.setEnd_date(r.getEnd_date());
						rs.setMid(r.getMid());
						rightsub.add(rs);
					}
				}
				
				if(rightsub!=null && !rightsub.isEmpty()){
					Gson gson = new Gson();
					rightJson = gson.toJson(rightsub);
				}
			}
			
		invokeJS(callbackName, rightJson, type);

	}
	/**
	 * Gson serializes these fields by name, giving objects such as {"mid":...,"end_date":...}.
	 */
	class RightsSub{
		private String mid;
		private String end_date;
		public String getMid() {
			return mid;
		}
		public void setMid(String mid) {
			this.mid = mid;
		}
		public String getEnd_date() {
			return end_date;
		}
		public void setEnd_date(String end_date) {
			this.end_date = end_date;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first and leaves the activity only when there is
		// none.
		if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){
			mWebView.goBack();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}

	}
	class JavaScriptObject {
        @JavascriptInterface
		public void Android_SendData(String paramLength,
                                     String paramValue, String funid, String mobFormid,String callbackName ,
                                     String mobFuncname) {
			try {
				// Set before dispatch, so invokeJS formats the value for this call's id.
				mFunid = funid;
				if("username".equals(funid)){
					getUid(callbackName, funid);
				}else if("customerid".equals(funid)){
					getCid(callbackName, funid);
				}else if("productid".equals(funid)){
					getDv(callbackName, funid);
				}else if("authinfoid".equals(funid)){
					getAuthInfoid(callbackName, funid);
				}else if("authinfohqrights".equals(funid)){
					getHR(callbackName,funid);
				}else if("udid".equals(funid)){
					getUUID(callbackName,funid);
				}else if("appversion".equals(funid)){
					getAppversion(callbackName,funid);
				}else if("systemtype".equals(funid)){
					getSystemtype(callbackName,funid);
				}else if("rights".equals(funid)){
					getRights(callbackName,funid);
				}else if("shareLink".equals(funid) && !StringUtils.isEmpty(paramValue)){
					Gson gson = new Gson();
					List<Response> valueParam = gson.fromJson(paramValue,
							new TypeToken<List<Response>>(){}.getType());
					if(valueParam != null && valueParam.size() > 0){
						Response param = valueParam.get(0);
						if(param != null){
							String url = param.getLink();
							String title = param.getTitle();
							String content = param.getDesc();
							if(StringUtils.isNotEmpty(url)){
								ShareUtil.showShare(StockWebActivity.this,url,title,content);
							}
						}

					}
				}

			} catch (Exception e) {
				// Any failure in dispatch or JSON parsing is logged, and the page gets no
				// callback.
				e.printStackTrace();
			}
		}

    }
	/**
	 * Gson fills these fields from the share JSON keys link, title and desc.
	 */
	class Response{
		private String link;
		private String title;
		private String desc;
		public String getLink() {
			return link;
		}
		public void setLink(String link) {
			this.link = link;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
	}

}
