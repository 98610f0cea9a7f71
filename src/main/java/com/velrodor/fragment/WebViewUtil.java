/*
 * Bridges a WebView showing bundled HTML pages to native code. initview picks a local page and a
 * height from mType and registers a JavaScriptObject as up_java. Pages call its Android_SendData
 * with a function id. That handler stores the callback name, form id and function id in shared
 * fields, then does one of three things: starts an activity, scrolls a host, or sends an HTTP
 * request through HttpTransportClient with this object as receiver. Replies reach queryDataDone,
 * which routes by mType to a parser. Each parser wraps the data in an ecode/einfo/num/POS/data
 * envelope and posts a javascript: URL that calls the stored callback. The callback fields are
 * overwritten on every call, so a reply goes to whichever callback the page named last.
 */
package com.velrodor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.velrodor.activity.MetalResearchActivity;
import com.velrodor.activity.StockHelper;
import com.velrodor.find.Activity.EconomicCalendaDetailActivity;
import com.velrodor.find.Activity.GSCJGActivity;
import com.velrodor.find.module.CJRL;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.information.activity.MessageShowActivity;
import com.velrodor.information.activity.WebMessageShowActivity;
import com.velrodor.information.module.EconomicCalendaModule;
import com.velrodor.information.module.Message;
import com.velrodor.information.module.Research;
import com.velrodor.information.module.ResponseParam;
import com.velrodor.information.module.SJZJModule;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.interfaces.WarningInterface;
import com.velrodor.personal.module.WarningResponse;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.trade.util.Base64Util;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.LoadingUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * WebView 加载工具类
 * 
 */
public class WebViewUtil implements WarningInterface {

	public static final String TAG = "WebViewUtil";
	
	/**
	 * JS调用方法 前缀
	 */
	private static final String JAVASCRIPT_PRE = "javascript:";

	/**
	 * Set only in initview, so initview must run before any other method. Used to start
	 * activities, read string resources and open SharePerfenceUtil.
	 */
	private Context mContext;
    private WebView mWebView;
    /**
     * Chooses the page in initview and the parser in queryDataDone. A value with no case there,
     * such as 6, loads no page, and replies for it are dropped.
     */
    private int mType;// 0/1 资讯列表/稿件 2 资金 3 F10  4 公司快报资讯列表 5 数据追精列表 7 经济数据 8 研究列表
    /**
     * Chooses which endpoint Android_SendData builds for list and F10 requests. A value no branch
     * matches leaves the URL empty, and getStockMsg is still called with that empty string.
     */
    private int mGroupType;// 1 现货 2贵金属PML 3 期货 4
                           // 国内期货交割 5 规则制度 6 吉大 7 美国期货
    private int forid;
    
    
    /**
     * This field and the next two are written by every Android_SendData call except viewheight.
     * The parsers read them when the reply arrives, so each reply answers the most recent
     * request's callback.
     */
    private String mCallbackName;
    private String mMobFormid;
    private String mFunid;
    /**
     * Section type taken from the first parameter of an f10cnt call and placed in the F10 content
     * URL.
     */
    private String mF10Type;
    
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    
    /**
     * Host fragment. It may be null. It supplies the heights, handles zjinfo refreshes and is the
     * first choice for scrollTop.
     */
    private StockMsgFragment mFragment;
    
    private MetalResearchContentFragment mrcFragment;
    
    private MetalResearchActivity mrActivity;
    
    /**
     * Sent with every warning query, add and delete request.
     */
    private String clientId = "YOUR_CLIENT_ID";
    
    /**
     * When non-empty, a type 8 page gets a getTopList call after it finishes loading. Because
     * onPageFinished reads it at that moment, set it before the page finishes.
     */
    private String channelId;
    
	/**
	 * Second choice for scrollTop, tried only when mFragment is null.
	 */
	public void setMrcFragment(MetalResearchContentFragment mrcFragment) {
		this.mrcFragment = mrcFragment;
	}
	
	/**
	 * Third choice for scrollTop, tried only when both fragments are null.
	 */
	public void setMrActivity(MetalResearchActivity mrActivity) {
		this.mrActivity = mrActivity;
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void initview(Context context, WebView webView, int type,
                         int groupType, StockMsgFragment fragment) {
        mContext = context;
        mType = type;
        mGroupType = groupType;
        mWebView = webView;
        mFragment = fragment;

        // The WebView returned by StockUtils.initWebView replaces the one passed in, and every
        // later call uses the returned view.
        mWebView = StockUtils.initWebView(mWebView);

        // Pages reach Android_SendData through the name up_java. Only methods marked
        // @JavascriptInterface are visible to them.
        mWebView.addJavascriptInterface(new JavaScriptObject(), "up_java");

		// With no fragment the three heights keep their initial 0. Cases that size by vHeight then
		// get a height of 0, except type 8, which handles null itself.
		if (fragment != null) {
			vHeight = fragment.getViewHeight();
			vHeightDefault = fragment.getViewHeight();
			vStockHeightDefault = fragment.getStockViewHeight();
		}
		
		// Each case sets layout params before loading, except type 4, which keeps the current
		// params. Types with no case load nothing, but the WebViewClient below is still installed.
		switch (mType) {
		case 0:// 资讯列表/稿件
			mWebView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					vHeight));
			// Types 0 and 1 load the same list page as type 8. They differ only in which group 6
			// endpoint Android_SendData builds for zxlist or yblist.
			mWebView.loadUrl("file:///android_asset/mobile/Expensive_Metals/up_yjs/yjslist.html");
			break;
		case 1:// 资讯列表/稿件
			mWebView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					vHeight));
			mWebView.loadUrl("file:///android_asset/mobile/Expensive_Metals/up_yjs/yjslist.html");
			break;
		case 2:// 资金
			mWebView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					vHeight));
			mWebView.loadUrl("file:///android_asset/mobile/up_zj/zj.html");
			break;
		case 3:// F10
			mWebView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					vHeight));
			mWebView.loadUrl("file:///android_asset/mobile/Expensive_Metals/up_f10/f10.html");
			
			break;
		case 4:// 公司快报资讯列表
			mWebView.loadUrl("file:///android_asset/mobile/up_zx/gslist/gslist.html");
			break;
			
		case 5:// 数据追精
			mWebView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					vHeight));
			mWebView.loadUrl("file:///android_asset/mobile/Expensive_Metals/up_sjzj/sjzj.html");
			break;
			
		case 7:// 宏观/美国经济 
			mWebView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					vHeight));
			mWebView.loadUrl("file:///android_asset/mobile/Expensive_Metals/up_cjrl/yjlx.html");
			
			break;
		case 8:// 研究列表
			// Without a host fragment the list fills its parent and forid is 0. Embedded in a
			// fragment it uses the fragment height and forid is 1. forid is passed to getTopList
			// as the second argument.
			if (fragment == null) {
				mWebView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				forid = 0;
			} else {
				mWebView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						vHeight));
				forid = 1;
			}
			mWebView.loadUrl("file:///android_asset/mobile/Expensive_Metals/up_yjs/yjslist.html");
			break;
		}
		// Runs after every page load. Example: mType 8, channelId "12" and forid 1 produce
		// javascript:getTopList('12','1'). For other types, or with an empty or null channelId,
		// nothing is called.
		mWebView.setWebViewClient(new WebViewClient() {  
		    @Override  
		    public void onPageFinished(WebView view, String url) {  
		        super.onPageFinished(view, url);  
                if (mType == 8 && channelId != null && !"".equals(channelId)) {  
                	String szJsFunc = "javascript:getTopList('" + channelId + "','" + forid + "')";
    				mWebView.loadUrl(szJsFunc);
                }
             }  
		} );  
	}
	
	/**
	 * Working height. It starts at the fragment height and is raised when a viewheight message
	 * reports more than vHeightDefault.
	 */
	private int vHeight = 0;
	/**
	 * Baseline height that viewheight reports are compared with. get_YJLX also restores the page
	 * to this height.
	 */
	private int vHeightDefault = 0;
	/**
	 * Height used when a viewheight report does not exceed vHeightDefault.
	 */
	private int vStockHeightDefault = 0;
	
	/**
	 * Same type-to-page mapping as initview, but pages load from a path under external storage and
	 * heights come from the static StockMsgFragment.vHeight. For type 8 it replaces the client set
	 * in initview with one that calls getTopList with channelId only.
	 */
	private void fortest(int type) {
		switch (type) {
		case 0:// 资讯列表/稿件
			mWebView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					StockMsgFragment.vHeight));
			mWebView.loadUrl("file:///" + Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.up.upandroid/up_zx/list/list.html");
			break;
		case 1:// 资讯列表/稿件
			mWebView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					StockMsgFragment.vHeight));
			mWebView.loadUrl("file:///" + Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.up.upandroid/up_zx/list/list.html");
			break;
		case 2:// 资金
			mWebView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					StockMsgFragment.vHeight));
			mWebView.loadUrl("file:///" + Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.up.upandroid/up_zj/zj.html");
			break;
		case 3:// F10
			mWebView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					StockMsgFragment.vHeight));
			mWebView.loadUrl("file:///" + Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.up.upandroid/Expensive_Metals/up_f10/f10.html");
			
			break;
		case 4:// 公司快报资讯列表
			mWebView.loadUrl("file:///" + Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.up.upandroid/up_zx/gslist/gslist.html");
			break;
			
		case 5:// 数据追精
			mWebView.loadUrl("file:///" + Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.up.upandroid/Expensive_Metals/up_sjzj/sjzj.html");
			break;
			
		case 7:// 宏观/美国经济 
			mWebView.loadUrl("file:///" + Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.up.upandroid/Expensive_Metals/up_cjrl/yjlx.html");
			break;
		case 8:// 研究列表
			mWebView.loadUrl("file:///" + Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.up.upandroid/Expensive_Metals/up_yjs/yjslist.html");
			mWebView.setWebViewClient(new WebViewClient() {  
			    @Override  
			    public void onPageFinished(WebView view, String url) {  
			        super.onPageFinished(view, url);               
	                if (channelId != null && !"".equals(channelId)) {  
	                	String szJsFunc = "javascript:getTopList('" + channelId + "')";
	    				mWebView.loadUrl(szJsFunc);
	                }
	             }  
			} );  
			break;
		}
	}
	
	/**
	 * 转义为 JS 单/双引号字符串字面量内容
	 */
	private static String toJsStringLiteral(String value) {
		// Null gives an empty string, so callers can pass possibly-null values into a quoted
		// JavaScript argument.
		if (value == null) {
			return "";
		}
		// The 16 extra characters are headroom for escapes, which make the output longer than the
		// input.
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			// Output can sit inside a single- or double-quoted JavaScript string. U+2028 and
			// U+2029 are escaped because JavaScript treats them as line terminators. '%' becomes
			// \x25 so no percent sign reaches the javascript: URL, where it could be read as an
			// escape. Example: It's 5% becomes It\'s 5\x25.
			switch (ch) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\r': sb.append("\\r"); break;
			case '\n': sb.append("\\n"); break;
			case '%': sb.append("\\x25"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	/** 查询预警 */
	private void queryCJRLWarning() {
		// When getIs_visitor() returns 1, no request is made and the stored callback is called
		// with no argument. Otherwise the query is sent with this object as receiver.
		if (PersonalCenterApp.getUSER().getIs_visitor() != 1) {
			HttpTransportClient.queryCJRLWarning(this, clientId);
		} else {
			final String szJsFunc = JAVASCRIPT_PRE + mCallbackName + "()";
			// Bridge calls do not run on the WebView's thread, so loadUrl is posted to it. The
			// same pattern appears in every reply handler below.
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(szJsFunc);
				}
			});
		}
	}
	
	/** 新增预警 */
	private void addCJRLWarning(List<CJRL> addList) {
		// When getIs_visitor() returns 1, the login screen opens and nothing is sent.
		if (PersonalCenterApp.getUSER().getIs_visitor() != 1) {
			HttpTransportClient.addCJRLWarning(this, addList, clientId);
		} else {
			mContext.startActivity(new Intent(mContext, PersonalCenterLoginActivity.class));
		}
	}
	
	/** 删除预警 */
	private void deleteCJRLWarning(List<String> list) {
		// Unlike query and add, this sends the request without checking getIs_visitor().
		HttpTransportClient.deleteCJRLWarning(this, list, clientId);
	}

	/**
	 * 
	 * 收到数据
	 * 
	 * @param response
	 */
	public void queryDataDone(String response) {
		// Dispatch uses mType, not mFunid, so every reply for a page goes to one parser. stockF10
		// and sjzj then branch on mFunid. A type with no case drops the reply.
		switch (mType) {
		case 0://资讯列表/稿件
		case 1://资讯列表/稿件
			stockZXList(response);		
			break;
		case 2://资金
			stockZJ(response);
			break;
		case 3://F10
			stockF10(response);
			break;
		case 4://公司快报资讯列表
			gsCJG(response);
			break;
		case 5://数据追精
			sjzj(response);
			break;
		case 7://宏观/美国经济 
			yjlx(response);
			break;
		case 8://研究列表
			yj(response);
			break;
		}
	}
	
	/**
	 * 上传预警设置或删除数据返回
	 * @param response
	 */
	@Override
	public void handlerWarningDataDone(String response) {
		// Success requires the success field to equal the string "true". An empty response skips
		// the JavaScript callback and only shows the failure toast.
		String toastString = "";
		if (StringUtils.isNotEmpty(response)) {// 请求成功
			Gson gson = new Gson();
			WarningResponse result = gson.fromJson(response, WarningResponse.class);
			final int stringint;
			if (result != null && "true".equals(result.getSuccess())) {//成功
				stringint = 0;
				// Only mFunid "setalarm" selects the set messages. Any other id, such as delalarm,
				// selects the delete messages.
				if ("setalarm".equals(mFunid)) {// 设置成功
					toastString = mContext.getResources().getString(R.string.metal_warning_set_succ);
				} else {// 删除成功
					toastString = mContext.getResources().getString(R.string.metal_warning_delete_succ);
				}
			} else {// 失败
				stringint = 1;
				if ("setalarm".equals(mFunid)) {// 设置失败
					toastString = mContext.getResources().getString(R.string.metal_warning_set_fail);
				} else {// 删除失败
					toastString = mContext.getResources().getString(R.string.metal_warning_delete_fail);
				}
			}
			// Example: callback onAlarm after a successful set gives javascript:onAlarm(0). A
			// failure gives onAlarm(1).
			final String szJsFunc = JAVASCRIPT_PRE + mCallbackName + "(" + stringint + ")";
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(szJsFunc);
				}
			});
		} else {// 请求失败
			if ("setalarm".equals(mFunid)) {// 请求失败
				toastString = mContext.getResources().getString(R.string.metal_warning_set_fail);
			} else {// 请求删除失败
				toastString = mContext.getResources().getString(R.string.metal_warning_delete_fail);
			}
		}
		Toast.makeText(mContext, toastString, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 查询预警数据返回
	 * @param response
	 */
	@Override
	public void queryWarningDataDone(String response) {
		// Keeps only non-empty mids from the reply. An empty or failed reply still calls the
		// callback, with no argument.
		List<String> midList = new ArrayList<String>();
		Gson gson = new Gson();
		if (StringUtils.isNotEmpty(response)) {// 请求成功
			List<CJRL> result = gson.fromJson(response, new TypeToken<List<CJRL>>() {}.getType());
			if (result != null && !result.isEmpty()) {
				for (CJRL c : result) {
					if (c.getMid() != null && !"".equals(c.getMid())) {
						midList.add(c.getMid());
					}
				}
			}
		}
		
		String midJson = "";
		if (!midList.isEmpty()) {
			midJson = gson.toJson(midList).replace("%", "\\u0025");
		}
		final String szJsFunc = JAVASCRIPT_PRE + mCallbackName + "(" + midJson + ")"; 
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(szJsFunc);
			}
		});
	}
	
	/**
	 * 研究
	 * 
	 * @param response
	 */
	public void yj(String response) {
		// The reply is parsed only to count items. The raw text itself becomes the data field.
		// Text that is not a JSON array throws, and the catch sends errorShow to the page.
		try {
			if (StringUtils.isNotEmpty(response)) {
				LoadingUtil.hideLoadFailView();
				Gson gson = new Gson();
				List<Research> messages = gson
						.fromJson(response,
								new TypeToken<List<Research>>() {
								}.getType());
				StringBuffer param = new StringBuffer();
				param.append("{\"ecode\":0,\"einfo\":\"\",\"num\":"
						+ messages.size() + ",\"POS\":\"\",\"data\":");
				param.append(response);
				param.append("}");
				// The first replace turns each backslash-quote into &quot;. The second drops each
				// backslash-t pair. Then toJsStringLiteral escapes the envelope, because it goes
				// in single quotes as the fourth callback argument.
				String paramStr = param.toString().replaceAll("\\\\\"",
						"&quot;").replaceAll("\\\\t", "");
				// Result shape: cb("form","fun","0",'{"ecode":0,...,"num":3,...,"data":[...]}').
				final String szJsFunc = "javascript:" + mCallbackName + "(\""
						+ mMobFormid + "\",\"" + mFunid + "\",\"" + 0 + "\",'"
						+ toJsStringLiteral(paramStr) + "')";
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl(szJsFunc);
					}
				});
			} else {
				LoadingUtil.showLoadFailView();
				StockUtils.networkError(mContext, mWebView);
			}
		} catch (Exception e) {
			StockUtils.errorShow(mWebView, mCallbackName, mMobFormid, mFunid);
			e.printStackTrace();
		}
	}
	
	/**
	 * Static, so it is shared by all instances. It holds the last date sent by get_YJLX and starts
	 * empty, so the first request may go out with no date.
	 */
	public static String yjlxDate = "";
	/**
	 * Kept after each yjlx reply so later sjjd calls can look up items by index. It is null until
	 * the first reply.
	 */
	private List<EconomicCalendaModule> yjlxMessages;
	
	/**
	 * 经济数据
	 * 
	 * @param response
	 */
	public void yjlx(String response) {
		try {
			if (StringUtils.isNotEmpty(response)) {
				LoadingUtil.hideLoadFailView();
				Gson gson = new Gson();
				yjlxMessages = gson.fromJson(response,
						new TypeToken<List<EconomicCalendaModule>>() {
						}.getType());
				StringBuffer param = new StringBuffer();
				final String szJsFunc;
				System.out.println("mCallbackName:" + mCallbackName);
				// The ret_zyData callback gets the reply as a direct JavaScript value. Every other
				// callback gets the usual four-string call with the envelope.
				if ("ret_zyData".equals(mCallbackName)) {
					// Line breaks are removed before parsing because they cannot appear inside the
					// javascript: URL.
					param.append(response.replaceAll("\r|\n", ""));
					String paramStr = param.toString().replaceAll("\\\\\"",
							"&quot;").replaceAll("\\\\t", "");
					String paramJson = gson.toJson(new JsonParser().parse(paramStr)).replace("%", "\\u0025");
					szJsFunc = "javascript:" + mCallbackName + "(" + paramJson + ")";
				} else {
					param.append("{\"ecode\":0,\"einfo\":\"\",\"num\":"
							+ yjlxMessages.size() + ",\"POS\":\"\",\"data\":");
					param.append(response);
					param.append("}");
					String paramStr = param.toString().replaceAll("\\\\\"",
							"&quot;").replaceAll("\\\\t", "");
					szJsFunc = "javascript:" + mCallbackName + "(\""
							+ mMobFormid + "\",\"" + mFunid + "\",\"" + 0 + "\",'"
							+ toJsStringLiteral(paramStr) + "')";
				}
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl(szJsFunc);
					}
				});
			} else {
				LoadingUtil.showLoadFailView();
				StockUtils.networkError(mContext, mWebView);
			}
		} catch (Exception e) {
			StockUtils.errorShow(mWebView, mCallbackName, mMobFormid, mFunid);
			e.printStackTrace();
		}
	}
	
	/**
	 * 数据追精
	 * @param response
	 */
	private void sjzj(String response) {
		if (StringUtils.isNotEmpty(response)) {
			try {
				Gson gson = new Gson();
				
				int num = 0;
				
				// One leading "(" and one trailing ")" are stripped. Example: ([{...}]) becomes
				// [{...}]. If nothing is left, errorShow is sent to the page.
				if (response.startsWith("(")) {
					response = response.substring(1);
				}
				
				if (response.endsWith(")")) {
					response = response.substring(0, response.length() - 1);
				}
				
				if (StringUtils.isEmpty(response)) {
					StockUtils.errorShow(mWebView, mCallbackName, mMobFormid, mFunid);
					return;
				}
				
				List<SJZJModule> messages = gson
						.fromJson(response,
								new TypeToken<List<SJZJModule>>() {
								}.getType());
				
				if (messages == null) {
					StockUtils.errorShow(mWebView, mCallbackName, mMobFormid, mFunid);
					return;
				}
				
				String dataJson = "";
				List<SJZJModule> totalMessages = new ArrayList<SJZJModule>();
				// A page shows at most 20 items. With more than 20, only the first 20 are kept.
				// For getjininfo, their first id and JSON are also cached as the newest id and the
				// page cache.
				if (messages.size() > 20) {
					List<SJZJModule> subMessages = new ArrayList<SJZJModule>(messages.subList(0, 20));
					dataJson = gson.toJson(subMessages, new TypeToken<List<SJZJModule>>() {
					}.getType());
					num = subMessages.size();
					if ("getjininfo".equals(mFunid)) {
						SharePerfenceUtil.getInstance(mContext).setStringValue("METAL_SJZJ_JSON_MAXID", subMessages.get(0).getId());
						SharePerfenceUtil.getInstance(mContext).setStringValue("METAL_SJZJ_CACHE", dataJson);
					}
				} else if (messages.size() == 20) {
					num = messages.size();
					dataJson = response;
					if ("getjininfo".equals(mFunid)) {
						SharePerfenceUtil.getInstance(mContext).setStringValue("METAL_SJZJ_JSON_MAXID", messages.get(0).getId());
						SharePerfenceUtil.getInstance(mContext).setStringValue("METAL_SJZJ_CACHE", dataJson);
					}
				} else {
					// Fewer than 20 on getjininfo means an incremental fetch. New items go first,
					// then cached ones. Other function ids, such as getjinoldinfo, pass the reply
					// through without touching the cache.
					if ("getjininfo".equals(mFunid)) {
						String jsonCache = SharePerfenceUtil.getInstance(mContext).getStringValue("METAL_SJZJ_CACHE");
						List<SJZJModule> cacheMessages = gson.fromJson(jsonCache,
								new TypeToken<List<SJZJModule>>() {
								}.getType());
						if (cacheMessages != null && cacheMessages.size() != 0) {
							int msize = messages.size();
							int tsize = cacheMessages.size();
							int sum = msize + tsize;
							// Example: 5 new and 18 cached make 23, so all 5 new items are kept
							// and cached items are added until the total reaches 20, which is 15
							// of them. With 5 new and 10 cached, all 15 are kept.
							if (sum <= 20) {
								totalMessages.addAll(messages);
								totalMessages.addAll(cacheMessages);
							} else {
								if (messages.size() == 0) {
									totalMessages.addAll(cacheMessages);
								} else {
									totalMessages.addAll(messages);
									// 用缓存补足到 20 条
									for (Iterator iterator = cacheMessages.iterator(); iterator.hasNext();) {
										SJZJModule object = (SJZJModule) iterator.next();
										totalMessages.add(object);
										if (totalMessages.size() >= 20) {
											break;
										}
									}
								} 
							}
							
							num = totalMessages.size();
							dataJson = gson.toJson(totalMessages, new TypeToken<List<SJZJModule>>() {
							}.getType());
							
							// totalMessages cannot be empty here because the cache list is
							// non-empty. Its first element is the newest item and becomes the id
							// for the next GetJinLatestInfo request.
							SharePerfenceUtil.getInstance(mContext).setStringValue("METAL_SJZJ_JSON_MAXID", totalMessages.get(0).getId());
							SharePerfenceUtil.getInstance(mContext).setStringValue("METAL_SJZJ_CACHE", dataJson);
							
						} else {
							// With no usable cache, the reply is shown as-is and nothing is
							// cached.
							num = messages.size();
							dataJson = response;
						}
					} else {
						num = messages.size();
						dataJson = response;
					}
				}
				
				StringBuffer param = new StringBuffer();
				
				param.append("{\"ecode\":0,\"einfo\":\"\",\"num\":"+ num +",\"POS\":\"\",\"data\":");
				// Escaping turns the data's double quotes into \" inside the single-quoted
				// argument, so the page receives ordinary JSON text again.
				param.append(toJsStringLiteral(dataJson));
				param.append("}");
		
				final String szJsFunc = "javascript:" + mCallbackName + "(\""
						+ mMobFormid + "\",\"" + mFunid + "\",\"" + 0 + "\",'"
						+ param + "')";
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						// The WebView is resized to fill its parent before the callback runs.
						mWebView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
						mWebView.loadUrl(szJsFunc);
					}
				});
			} catch (Exception e) {
    			StockUtils.errorShow(mWebView, mCallbackName, mMobFormid, mFunid);
				e.printStackTrace();
			}
		} else {
			StockUtils.networkError(mContext, mWebView);
		}
	}

	/**
	 * 可查询对象获资讯列表/稿件取返回
	 * @param response
	 */
	private void stockZXList(String response) {
		if (StringUtils.isNotEmpty(response)) {
			try {
				Gson gson = new Gson();
				// The reply is Base64. After decoding, every whitespace character is removed
				// before parsing, including any inside field values.
				String decoderBASE64 = Base64Util.decoderBASE64(response);
				String s = decoderBASE64.replaceAll("\r|\n", "");
				s = s.replaceAll(" ", "");
				s = s.replaceAll("\\s*", "");
				if (!StringUtils.isEmpty(s)) {
					List<Message> messages = gson.fromJson(s,
							new TypeToken<List<Message>>() {
							}.getType());
					StringBuffer param = new StringBuffer();
					param.append("{\"ecode\":0,\"einfo\":\"\",\"num\":"
							+ messages.size() + ",\"POS\":\"\",\"data\":[");
					for (int i = 0; i < messages.size(); i++) {
						if (i == 0) {
							param.append("{");
						} else {
							param.append(",{");
						}
						// Each item is rebuilt with only abs, id, c and t, each trimmed and
						// escaped. A null field makes trim() throw, and the catch sends errorShow.
						param.append("\"abs\":\"" + toJsStringLiteral(messages.get(i).getAbs().trim()) + "\",");
						param.append("\"id\":\"" + toJsStringLiteral(messages.get(i).getId().trim()) + "\",");
						param.append("\"c\":\"" + toJsStringLiteral(messages.get(i).getC().trim()) + "\",");
						param.append("\"t\":\"" + toJsStringLiteral(messages.get(i).getT().trim()) + "\"");
						param.append("}");
					}
					param.append("]}");
					final String szJsFunc = "javascript:" + mCallbackName + "(\""
							+ mMobFormid + "\",\"" + mFunid + "\",\"" + 0 + "\",'"
							+ param + "')";
					mWebView.post(new Runnable() {
						@Override
						public void run() {
							mWebView.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT));
							mWebView.loadUrl(szJsFunc);
						}
					});
					// The return skips the errorShow below, which runs only when the decoded text
					// is empty.
					return;
				}
				StockUtils.errorShow(mWebView, mCallbackName, mMobFormid, mFunid);
			} catch (Exception e) {
    			StockUtils.errorShow(mWebView, mCallbackName, mMobFormid, mFunid);
				e.printStackTrace();
			}
		} else {
			StockUtils.networkError(mContext, mWebView);
		}
	}

	/**
	 * 可查询对象获资金取返回
	 * @param response
	 */
	private void stockZJ(String response) {
		// The whole reply is treated as one object. It is wrapped in brackets with num fixed at 1.
		try {
			if (StringUtils.isNotEmpty(response)) {
				String s = response;
				s = s.replaceAll("\r|\n", "");
		
				s = s.replaceAll(" ", "");
		
				s = s.replaceAll("\\s*", "");
				StringBuffer param = new StringBuffer();
				param.append("{\"ecode\":0,\"einfo\":\"\",\"num\":"
						+ 1 + ",\"POS\":\"\",\"data\":[");
				param.append(toJsStringLiteral(s));
				param.append("]}");
				final String szJsFunc = "javascript:" + mCallbackName + "(\""
						+ mMobFormid + "\",\"" + mFunid + "\",\"" + 0 + "\",'"
						+ param + "')";
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						mWebView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
						mWebView.loadUrl(szJsFunc);
					}
				});
			} else {
				StockUtils.networkError(mContext, mWebView);
			}
		} catch (Exception e) {
			StockUtils.errorShow(mWebView, mCallbackName, mMobFormid, mFunid);
			e.printStackTrace();
		}
	}

	/**
	 * 可查询对象获F10列表/内容取返回
	 * @param response
	 */
	private void stockF10(String response) {
		try {
			if (StringUtils.isNotEmpty(response)) {
				String s = response;
				s = s.replaceAll("\r|\n", "");
	
				s = s.replaceAll(" ", "");
	
				s = s.replaceAll("\\s*", "");
				
				// An f10list reply is a list of section titles, so only t is forwarded for each
				// item.
				if ("f10list".equals(mFunid)) {
					
					Gson gson = new Gson();
					List<Message> messages = gson.fromJson(s,
							new TypeToken<List<Message>>() {
							}.getType());
					StringBuffer param = new StringBuffer();
					param.append("{\"ecode\":0,\"einfo\":\"\",\"num\":"
							+ messages.size() + ",\"POS\":\"\",\"data\":[");
					for (int i = 0; i < messages.size(); i++) {
						if (i == 0) {
							param.append("{");
						} else {
							param.append(",{");
						}
						param.append("\"t\":\"" + toJsStringLiteral(messages.get(i).getT().trim()) + "\"");
						param.append("}");
					}
					param.append("]}");
					final String szJsFunc = "javascript:" + mCallbackName + "(\""
							+ mMobFormid + "\",\"" + mFunid + "\",\"" + 0 + "\",'"
							+ param + "')";
					mWebView.post(new Runnable() {
						@Override
						public void run() {
							mWebView.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT));
							mWebView.loadUrl(szJsFunc);
						}
					});
					return;
					
				}
				
				Gson gson = new Gson();
					StringBuffer param = new StringBuffer();
				
				// Content replies are normalised to an array. If both brackets occur, the text
				// from the first [ to the last ] is used and num is the parsed count.
				if (s.contains("[") && s.contains("]")) {
					String s1 = s.substring(s.indexOf("["), s.lastIndexOf("]") + 1);
					
					List<Message> messages = gson.fromJson(s1,
							new TypeToken<List<Message>>() {
							}.getType());
					param.append("{\"ecode\":0,\"einfo\":\"\",\"num\":"
							+ messages.size() + ",\"POS\":\"\",\"data\":");
					param.append(toJsStringLiteral(s1));
					param.append("}");
				} else {
					// Text starting with { gets [ prepended and ] appended. Any other text has its
					// first character replaced by [. Empty text makes substring throw, which is
					// reported through errorShow.
					if (s.substring(0, 1).equals("{")) {
						param.append("{\"ecode\":0,\"einfo\":\"\",\"num\":"
								+ 1 + ",\"POS\":\"\",\"data\":");
						s = "[" + s;
						param.append(toJsStringLiteral(s));
						param.append("]}");
					} else {
						param.append("{\"ecode\":0,\"einfo\":\"\",\"num\":"
								+ 1 + ",\"POS\":\"\",\"data\":");
						s = "[" + s.substring(1);
						param.append(toJsStringLiteral(s));
						param.append("]}");
					}
				}
				final String szJsFunc = "javascript:" + mCallbackName + "(\""
						+ mMobFormid + "\",\"" + mFunid + "\",\"" + 0 + "\",'"
						+ param.toString() + "')";
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						mWebView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
						mWebView.loadUrl(szJsFunc);
					}
				});
			} else {
				StockUtils.networkError(mContext, mWebView);
			}
		} catch (Exception e) {
			StockUtils.errorShow(mWebView, mCallbackName, mMobFormid, mFunid);
			e.printStackTrace();
		}
	}

	/**
	 * 可查询对象获公司快报资讯列表取返回
	 * @param response
	 */
	private void gsCJG(String response) {
		try {
			if (StringUtils.isNotEmpty(response)) {
				LoadingUtil.hideLoadFailView();
					Gson gson = new Gson();
					// Only the part from the first [ to the last ] is parsed. Without a [,
					// substring throws and errorShow is sent.
					String s = response.substring(response.indexOf("["),
							response.lastIndexOf("]") + 1);
					List<Message> messages = gson.fromJson(s,
							new TypeToken<List<Message>>() {
							}.getType());
					StringBuffer param = new StringBuffer();
					param.append("{\"ecode\":0,\"einfo\":\"\",\"num\":"
							+ messages.size() + ",\"POS\":\"\",\"data\":[");
					for (int i = 0; i < messages.size(); i++) {
						if (i == 0) {
							param.append("{");
						} else {
							param.append(",{");
						}
						// Fields are mapped as remark to abs, topicId to id, topicName to c and
						// createdTime to t. The page therefore receives the same item shape as the
						// other lists.
						param.append("\"abs\":\"" + messages.get(i).getRemark() + "\",");
						param.append("\"id\":\"" + messages.get(i).getTopicId() + "\",");
						param.append("\"c\":\"" + messages.get(i).getTopicName() + "\",");
						param.append("\"t\":\"" + messages.get(i).getCreatedTime() + "\"");
						param.append("}");
					}
					param.append("]}");
					// Whitespace is removed from the whole envelope, values included, before it is
					// escaped as one string.
					String paramStr = param.toString().replaceAll("\r|\n",
							"");
					paramStr = paramStr.replaceAll(" ",
							"");
					paramStr = paramStr.replaceAll("\\s*", "");
					final String szJsFunc = "javascript:" + mCallbackName + "(\""
							+ mMobFormid + "\",\"" + mFunid + "\",\"" + 0 + "\",'"
							+ toJsStringLiteral(paramStr) + "')";
					mWebView.post(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl(szJsFunc);
						}
					});
			} else {
				LoadingUtil.showLoadFailView();
				StockUtils.networkError(mContext, mWebView);
			}
		} catch (Exception e) {
			StockUtils.errorShow(mWebView, mCallbackName, mMobFormid, mFunid);
			e.printStackTrace();
		}
	}
	
	/**
	 * Converts the StockUtils group for the current SETCODE_STR and CODE_STR into the id the F10
	 * page expects. Example: group 4 with set code 3 gives 7, and other set codes give 3. Group 3
	 * and unlisted groups give 6.
	 */
	public int getGroupType() {
		int type = StockUtils.getGroupType(
				Integer.parseInt(StockHelper.SETCODE_STR),
				StockHelper.CODE_STR);
		int id = 6;
		switch (type) {
		case 0:
			id = 4;
			break;
		case 1:
			id = 1;
			break;
		case 2:
			id = 2;
			break;
		case 3:
			break;
		case 4:
			if (Integer.parseInt(StockHelper.SETCODE_STR) == 3) {
				id = 7;
			} else {
				id = 3;
			}
			break;
		case 5:
			id = 5;
			break;
		case 6:
			id = 6;
			break;
		default:
			id = 6;
			break;
		}
		return id;

	}

	/**
	 * JS 调用 java 的控件
	 */
	class JavaScriptObject {
		

		/**
		 * JS调用该方法中 参数 绑定 java 中 该方法名称：
		 * 调用webView.addJavascriptInterface(new JavaScriptObject(), "up_java"); java中功能函数上一定要 添加 @JavascriptInterface 注解
		 * @param paramLength 参数长度
		 * @param paramValue 参数值
		 * @param funid 请求UP接口标识
		 * @param mobFormid
		 * @param callbackName JS回调方法
		 * @param mobFuncname
		 */
		@JavascriptInterface
		public void Android_SendData(String paramLength, String paramValue, final String funid, String mobFormid, String callbackName, String mobFuncname) {
			Log.e(TAG, "========send data receiver paramLength:" + paramLength);
			Log.e(TAG, "========send data receiver paramValue:" + paramValue);
			Log.e(TAG, "========send data receiver funid:" + funid);
			Log.e(TAG, "========send data receiver mobFormid:" + mobFormid);
			Log.e(TAG, "========send data receiver callbackName:" + callbackName);
			Log.e(TAG, "========send data receiver mobFuncname:" + mobFuncname);
			Gson gson = new Gson();
			// viewheight changes only the WebView size and leaves the callback fields alone, so it
			// can arrive between a request and its reply. Example: default 600 and h 900 set
			// vHeight to 900 and wrap content. h 500 sets vStockHeightDefault.
			if ("viewheight".equals(funid)) {
				List<ResponseParam> valueParam = gson.fromJson(paramValue,
						new TypeToken<List<ResponseParam>>() {}.getType());
				// This check reads the stored mFunid from the previous call, not the funid
				// argument.
				if (!"gslist".equals(mFunid)) {
					int viewHeight = Integer.parseInt(valueParam.get(0).getH());
					if (viewHeight > vHeightDefault) {
						vHeight = viewHeight;
						mWebView.post(new Runnable() {
							@Override
							public void run() {
								mWebView.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT));
							}
						});
					} else {
						mWebView.post(new Runnable() {
							@Override
							public void run() {
								mWebView.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										vStockHeightDefault));
							}
						});
					}
				}
				
			} else {
				// Stored before dispatch because the reply handlers and content screens read these
				// fields later.
				mCallbackName = callbackName;
				mMobFormid = mobFormid;
				mFunid = funid;
				// An empty paramValue dispatches nothing, even for ids that use no parameters,
				// such as getalarmid. A page must send at least "[]".
				if (!StringUtils.isEmpty(paramValue)) {
					List<ResponseParam> valueParam = gson.fromJson(paramValue,
							new TypeToken<List<ResponseParam>>() {
							}.getType());
					
					// The page size comes from the first parameter and defaults to "10". The page
					// number is always "1". The endpoint depends on mGroupType, and for group 6
					// also on mType 0 or 1.
					if ("zxlist".equals(mFunid) || "yblist".equals(mFunid)) { //获取资讯/研报列表
						//分页
						String ps = "10";
						if (valueParam.size() > 0) {
							 ps = valueParam.get(0).getPs();
						}
						
						String pn = "1";
						String code = StockHelper.CODE_STR;
						
						String url = "";
						if (mGroupType == 1) {// 现货
							url = "http://app.metalinfo.example/information/actuals/mobilespotinfo.php?ps=" + ps
							+ "&" + "bc" + "=" + code;
						} else if (mGroupType == 2) {
							url = "http://app.metalinfo.example/information/actuals/mobilepml.php?ps=" + ps
							+ "&" + "bc" + "=" + code;
						} else if (mGroupType == 3 || mGroupType == 7) {// 期货
							url = "http://app.metalinfo.example/information/page/mobilenllb.php?ps=" + ps
							+ "&" + "id" + "=" + "QT0103";
						} else if (mGroupType == 4) {
							url = "http://app.metalinfo.example/information/page/mobilenllb.php?ps=" + ps
							+ "&" + "id" + "=" +  "JG0102";
		
						} else if (mGroupType == 5) {
							url = "http://app.metalinfo.example/information/page/mobilescrollinfo.php?ps=" + ps;
						}else if (mGroupType == 6) {
							if (mType == 0) {//稿件
								 url = "http://app.metalinfo.example/information/page/mobilenlsz.php?s=jid,cid,a,s,t,u,c,abs" + "&ps=" + ps
								+ "&" + "sc" + "=" + code + "&" + "pn" + "=" + pn;
							} else if(mType == 1) {//资讯
								url = "http://app.metalinfo.example/information/page/mobilerli.php?s=jid,cid,a,s,t,u,c,abs"
								 + "&ps=" + ps
								+ "&" + "sc" + "=" + code + "&" + "pn" + "=" + pn + "&type=3";
							}
						}
						
						HttpTransportClient.getStockMsg(WebViewUtil.this, url);
					} else if ("zxcnt".equals(mFunid) || "ybcnt".equals(mFunid)) {//获取资讯/研报内容
						if (valueParam.size() > 0) {
							startContentIntent(valueParam);
						}
					} else if ("zjinfo".equals(mFunid)) {//刷新资金
						// Only the host fragment can refresh fund data, so nothing happens without
						// one.
						if (mFragment != null) {
							mFragment.autoRefeashZJ();
						}
					} else if ("getF10type".equals(mFunid)) {// 查询所属板块
						
						// 查询所属板块
						int id = getGroupType();
						
						StringBuffer param = new StringBuffer();
						param.append("{\"ecode\":0,\"einfo\":\"\",\"num\":1,\"POS\":\"\",\"data\":[");
						String param2 = "{\"id\":\"" + id + "\"}";
						param.append(param2);
						param.append("]}");
						final String szJsFunc = "javascript:" + mCallbackName + "(\""
								+ mMobFormid + "\",\"" + mFunid + "\",\"" + 0 + "\",'"
								+ param + "')";
						
						mWebView.post(new Runnable() {
							@Override
							public void run() {
								mWebView.loadUrl(szJsFunc);
							}
						});
						
					} else if ("f10list".equals(mFunid)) {// 获取F10列表
						// Group 3 chooses an endpoint from set codes 3 to 6 and otherwise uses a
						// default. Groups 4 and 5 leave the URL empty.
						String url = "";
						if (mGroupType == 1) {// 现货
							url = "http://app.metalinfo.example/information/f10/scol.php";
						} else if (mGroupType == 2) {//贵金属
							url = "http://app.metalinfo.example/information/f10/pmlf10.php";
						} else if (mGroupType == 3) {//期货
                            switch (Integer.parseInt(StockHelper.SETCODE_STR)) {
                                case 3:
                                    url = "http://app.metalinfo.example/information/f10/sffuturescolumnf10.php";
                                    break;
                                case 4:
                                    url = "http://app.metalinfo.example/information/f10/dcfuturescolumnf10.php?dc=111301";
                                    break;
                                case 5:
                                    url = "http://app.metalinfo.example/information/f10/dcfuturescolumnf10.php?dc=116301";
                                    break;
                                case 6:
                                    url = "http://app.metalinfo.example/information/f10/dcfuturescolumnf10.php?dc=111222";
                                    break;
                                default:
                                    url = "http://app.metalinfo.example/information/f10/sffuturescolumnf10.php";
                                    break;
                            }
							
						} else if (mGroupType == 6) {//吉大
							url = "http://app.metalinfo.example/information/f10/jdf10.php";
						} else if (mGroupType == 7) {//美国
							url = "http://app.metalinfo.example/information/f10/sffuturescolumnf10.php";
						}
						HttpTransportClient.getStockMsg(WebViewUtil.this, url);
					} else if ("f10cnt".equals(mFunid)) {// 获取F10内容
						// Returns without a callback when there is no parameter.
						if (valueParam == null || valueParam.size() < 1) {
							return;
						}
						String url = "";
						mF10Type = valueParam.get(0).getType();
						if (mGroupType == 1) {// 现货
							url = "http://app.metalinfo.example/information/f10/spotf10.php?bh="
									+ StockHelper.CODE_STR
									+ "&type="
									+ mF10Type;
						} else if (mGroupType == 2) {//贵金属
							// Group 2 takes a market code from set codes 8 to 12. Any other set
							// code leaves mk empty.
							String mk = "";
							switch(Integer.parseInt(StockHelper.SETCODE_STR)){
							case 8:
								mk = "sj";
								break;
							case 9:
								mk = "ld";
								break;
							case 10:
								mk = "tj";
								break;
							case 11:
								mk = "dy";
								break;
							case 12:
								mk = "gd";
								break;
							}
							url = "http://app.metalinfo.example/information/f10/pmcf10.php?bh=" + StockHelper.CODE_STR
							+ "&" + "type" + "=" + mF10Type + "&" + "mk" + "=" + mk;
						} else if (mGroupType == 3 || mGroupType == 7) {// 期货
							switch(Integer.parseInt(StockHelper.SETCODE_STR)){
							case 3:
								url = "http://app.metalinfo.example/information/f10/sffuturesf10.php?sf="
								+ StockHelper.CODE_STR
								+ "&type=" + mF10Type;
								break;
							case 4:
								url = "http://app.metalinfo.example/information/f10/dcfuturesf10.php?code="
								+ StockHelper.CODE_STR
								+ "&type=" + mF10Type + "&dc=111301";
								break;
							case 5:
								url = "http://app.metalinfo.example/information/f10/dcfuturesf10.php?code="
								+ StockHelper.CODE_STR
								+ "&type=" + mF10Type + "&dc=116301";
								break;
							case 6:
								url = "http://app.metalinfo.example/information/f10/dcfuturesf10.php?code="
								+ StockHelper.CODE_STR
								+ "&type=" + mF10Type + "&dc=111222";
								break;
							default:
								url = "http://app.metalinfo.example/information/f10/sffuturescolumnf10.php";
								break;
							}
						} else if (mGroupType == 6) {//吉大
							url = "http://app.metalinfo.example/information/f10/stockf10.php?sc="
							+ StockHelper.CODE_STR
							+ "&type=" + mF10Type;
						}
						HttpTransportClient.getStockMsg(WebViewUtil.this, url);
					} else if ("gslist".equals(mFunid)) {// 公司快报资讯列表获取
						StringBuffer url = new StringBuffer();
						// The topic type comes from GSCJGActivity.TYPE. The page size is fixed at
						// 10.
						url.append("http://api.metalinfo.example/uprest/topic/getlist?type=" + GSCJGActivity.TYPE + "&ps=" + 10);
						HttpTransportClient.getStockMsg(WebViewUtil.this, url.toString());
					} else if ("gscnt".equals(mFunid)) {// 公司快报内容获取
						if (valueParam.size() > 0) {
							startContentIntent(valueParam);
						}
					} else if ("getjininfo".equals(mFunid)) {//获取数据追精
						//获取列表
						String maxID = SharePerfenceUtil.getInstance(mContext).getStringValue("METAL_SJZJ_JSON_MAXID");
						String url = "";
						if (StringUtils.isEmpty(maxID)) {
							url = "http://api.metalinfo.example/uprest/common/GetJinInfo";
						} else {
							url = "http://api.metalinfo.example/uprest/common/GetJinLatestInfo?id=" + maxID;
						}
						HttpTransportClient.getStockMsg(WebViewUtil.this, url);
					} else if ("getjinoldinfo".equals(mFunid)) {// 下拉刷新
						// Fetches items older than the first parameter's id, or the default list
						// when there is no parameter.
						String url = "http://api.metalinfo.example/uprest/common/GetJinOldInfo";
						if (valueParam.size() > 0) {
							url += "?" + "id" + "=" + valueParam.get(0).getId();
						}
						HttpTransportClient.getStockMsg(WebViewUtil.this, url);
					} else if ("scrollTop".equals(mFunid)) {// 滑动到最顶
						// The first non-null host among mFragment, mrcFragment and mrActivity is
						// scrolled.
						if (mFragment != null)
						mFragment.scrollTop();
						else if (mrcFragment != null)
							mrcFragment.scrollTop();
						else if (mrActivity != null)
							mrActivity.scrollTop();
					} else if ("get_zyData".equals(mFunid)) {// 获取Calendar
						// The reply is parsed by yjlx only when mType is 7. There, a callback
						// named ret_zyData selects the direct-value form.
						HttpTransportClient.getStockMsg(WebViewUtil.this, "http://app.metalinfo.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/news/yjxldatalist.aspx");
					} else if ("get_YJLX".equals(mFunid)) {// 获取经济数据
						// The page returns to its default height before new data loads.
						mWebView.post(new Runnable() {
							@Override
							public void run() {
								mWebView.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										vHeightDefault));
							}
						});
						// A call with an empty parameter list reuses the date from the previous
						// call.
						if (valueParam.size() > 0) {
							yjlxDate = valueParam.get(0).getDate();
						}
						String url = "http://caijin.metalinfo.example/uprest/common/GetCalendarCPIData?date=";
						HttpTransportClient.getStockMsg(WebViewUtil.this, url + yjlxDate);
					} else if ("sjjd".equals(funid)) {//数据解读
						String jsonParam = "";
						String num = valueParam.get(0).getNum();
						int position = 0;
						int childPosotion = 0;
						if (StringUtils.isNotEmpty(num)) {
							// "主序号_子序号" 表示子项
							if (num.contains("_")) {
								position = Integer.parseInt(num.substring(0, num.indexOf("_")));
								childPosotion = Integer.parseInt(num.substring(num.indexOf("_") + 1));
							} else {
								position = Integer.parseInt(valueParam.get(0).getNum());
								if (position > yjlxMessages.size() - 1)
									return;
							}
							if (yjlxMessages != null && !yjlxMessages.isEmpty()) {
								EconomicCalendaModule entity = yjlxMessages.get(position);
								EconomicCalendaModule e = new EconomicCalendaModule();
								if (num.contains("_")) {
									List<EconomicCalendaModule.Childs> childsList = entity.getChildsList();
									if (childPosotion > childsList.size() - 1)
										return;
									e.setName(childsList.get(childPosotion).getName());
									e.setDescription(entity.getDescription());
									e.setCharts(childsList.get(childPosotion).getCharts());
								} else {
									e.setName(entity.getName());
									e.setDescription(entity.getDescription());
									e.setCharts(entity.getCharts());
								}
								jsonParam = gson.toJson(e);
							}
						}
						
						Intent intent = new Intent(mContext, EconomicCalendaDetailActivity.class);
						intent.putExtra("jsonParam", jsonParam);
						mContext.startActivity(intent);
						
					} else if ("setalarm".equals(mFunid)) {// 设置预警
						// Each parameter becomes one CJRL: dateline as time, id as mid, plus the
						// current user's uid.
						List<CJRL> addList = new ArrayList<CJRL>();
						for (ResponseParam sub : valueParam) {
							CJRL cjrl = new CJRL();
							cjrl.setTime(sub.getDateline());
							cjrl.setMid(sub.getId());
							cjrl.setUid(PersonalCenterApp.getUSER().getUid());
							addList.add(cjrl);
						}
						if (!addList.isEmpty()) {
							addCJRLWarning(addList);
						}
					} else if ("getalarmid".equals(funid)) {// 查询预警列表
						// Needs a non-empty paramValue like every other branch, although its
						// parameters are not read.
						queryCJRLWarning();
					} else if ("delalarm".equals(funid)) {// 删除预警
						// Each id sent for deletion is the uid followed by the item id. Example:
						// uid 42 and id abc give 42abc.
						List<String> idList = new ArrayList<String>();
						for (ResponseParam sub : valueParam) {
							idList.add(String.valueOf(PersonalCenterApp.getUSER().getUid()) + sub.getId());
						}
						if (!idList.isEmpty()) {
							deleteCJRLWarning(idList);
						}
					} else if ("opencl".equals(funid)) {// 跳转日历
						if (valueParam.size() > 0) {
							// Opens the URL given by the page in WebMessageShowActivity.
							String url = valueParam.get(0).getUrl();
							startWebContentIntent(url);
						}
					}else if ("GetNewLTopTodayByChannelID".equals(mFunid)) {// 列表获取
						if (valueParam.size() > 0) {
							String cId = valueParam.get(0).getChannelId();
							StringBuffer url = new StringBuffer();
							url.append("http://app.metalinfo.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxFRInews/GetNewLTopTodayByChannelID.cspx?channelId=" + cId);
							HttpTransportClient.getStockMsg(WebViewUtil.this, url.toString());
						}
					}else if ("GetNewsListForMobileByReleaseTime".equals(mFunid)) {// 列表获取
						// rowIndex and selectNumber from the page set the paging window of the
						// request.
						if (valueParam.size() > 0) {
							String cId = valueParam.get(0).getChannelId();
							String rowIndex = valueParam.get(0).getRowIndex();
							String selectNumber = valueParam.get(0).getSelectNumber();
							StringBuffer url = new StringBuffer();
							url.append("http://app.metalinfo.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxFRInews/GetNewsListForMobileByReleaseTime.cspx?channelId=" + cId + "&"
							+ "rowIndex" + "=" + rowIndex + "&" + "selectNumber" + "=" + selectNumber);
							HttpTransportClient.getStockMsg(WebViewUtil.this, url.toString());
						}
					}else if ("yjscnt".equals(mFunid)) {// 研究内容获取
						if (valueParam.size() > 0) {
							startContentIntent(valueParam);
						}
					}else if ("yjstz".equals(mFunid)) {// 跳转研究
						// Opens the research screen with no extras.
						mContext.startActivity(new Intent(mContext, MetalResearchActivity.class));
					}
					
				}
			}
		}
		
		/**
		 * Uses only the first parameter. The callback name, form id, function id and both types
		 * are passed along so the content screen can reply to the same page. gsType is always "2".
		 */
		private void startContentIntent(final List<ResponseParam> valueParam) {
			Intent intent = new Intent(mContext, MessageShowActivity.class);
			intent.putExtra("id", valueParam.get(0).getId());
			intent.putExtra("u", valueParam.get(0).getU());
			intent.putExtra("c", valueParam.get(0).getC());
			intent.putExtra("ContentUrl", valueParam.get(0).getContentUrl());
			intent.putExtra("mCallbackName", mCallbackName);
			intent.putExtra("mMobFormid", mMobFormid);
			intent.putExtra("mFunid", mFunid);
			intent.putExtra("mType", mType);
			intent.putExtra("mGroupType", mGroupType);
			intent.putExtra("gsType", "2");
			intent.putExtra("createTime", valueParam.get(0).getCreatedTime());
			intent.putExtra("t", valueParam.get(0).getT());
			mContext.startActivity(intent);
		}
		
		private void startWebContentIntent(String url) {
			Intent intent = new Intent(mContext, WebMessageShowActivity.class);
			intent.putExtra("url", url);
			mContext.startActivity(intent);
		}

	}

	/**
	 * The value that onPageFinished reads when a type 8 page finishes loading.
	 */
	public String getChannelId() {
		return channelId;
	}

	/**
	 * Takes effect only if called before the type 8 page finishes loading. A later call changes
	 * nothing until the page loads again.
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

}
