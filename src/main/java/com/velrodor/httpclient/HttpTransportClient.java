/*
 * Static gateway for the app's HTTP calls, in three styles. The optional-stock, login, logout,
 * register and token helpers build a BaseRequest through envelopeRequest, hand it to
 * ParserFactory.getResponseForJson and return the parsed body as a String to the caller, with ""
 * on failure. Most other helpers use xUtils HttpUtils.send with caching disabled and deliver the
 * body to a callback on the specific activity or fragment type passed in. What failure delivers
 * ("", null, "error" or nothing) differs from helper to helper. Warning deletions run
 * DeleteWarningTask or DeleteWarningByIdTask on a new Thread. The CJRL helpers turn their input
 * into JSON with Gson, DES-encrypt it, HMAC-MD5 sign it and pass it to setWarning or queryWarning.
 */
package com.velrodor.httpclient;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrodor.FamousInvestor.FamousArticleActivity;
import com.velrodor.bohailive.activity.BohaiLiveDetailActivity;
import com.velrodor.bohailive.fragment.BohaiAllFragment;
import com.velrodor.bohailive.fragment.StockBohaiLiveFragment;
import com.velrodor.find.Activity.EconomicCalendaActivity;
import com.velrodor.find.Activity.EconomicCalendaDetailActivity;
import com.velrodor.find.Activity.ResearcherActivity;
import com.velrodor.find.Activity.YMSAActivity;
import com.velrodor.find.module.CJRL;
import com.velrodor.fragment.WebViewUtil;
import com.velrodor.information.activity.MessageShowActivity;
import com.velrodor.personal.activity.BindAccountActivity;
import com.velrodor.personal.activity.FeedbackActivity;
import com.velrodor.personal.activity.MessagCenterActivity;
import com.velrodor.personal.activity.ModifyPwdActivity;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterFastRegistActivity;
import com.velrodor.personal.activity.PersonalCenterForgetPwdActivity;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.interfaces.WarningInterface;
import com.velrodor.trade.transport.BaseRequest;
import com.velrodor.trade.transport.BaseResponse;
import com.velrodor.trade.transport.HttpType;
import com.velrodor.trade.transport.ParserException;
import com.velrodor.trade.transport.ParserFactory;
import com.velrodor.trade.util.DES;
import com.velrodor.trade.util.HMacMD5;
import com.velrodor.trade.util.MD5;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class HttpTransportClient {
	/**
	 * Log tag used by httpPostRequest and by the failure logs of the asynchronous helpers.
	 */
	public static final String TAG = "HttpTransportClient";
	/** 自选股查询接口 */
	public static String optionalSearch(Context mContext, String userID, long op_time,
			String sel_num) {
		// The fields are joined without URL-encoding. For userID u1, op_time 0 and sel_num 5 this
		// gives USER_ID=u1&OP_TIME=0&SEL_NUM=5, which is handed to httpRequest as its jsonPara
		// with a GET.
		String jsonPara = "USER_ID=" + userID + "&OP_TIME=" + op_time +"&SEL_NUM=" + sel_num;
		String URL = "http://loginapi.stockapp.example/uprest/optionalstock/getoptionalstock";
		return httpRequest(mContext, jsonPara, URL, HttpType.GET);
	}

	/** 自选股排序读取接口 */
	public static String optionalSort(Context mContext, String userID) {
		// userID is appended to the query string as is, so characters reserved in URLs are not
		// escaped. jsonPara is left empty.
		String URL = "http://loginapi.stockapp.example/uprest/optionalstock/getoptionalstockorder"+"?userId="+userID;
		return httpRequest(mContext, "",URL, HttpType.GET);
	}

	/** 自选股排序设置接口 */
	public static String optionalSortUpdate(Context mContext, String params,String userID) {
		String URL = "http://loginapi.stockapp.example/uprest/optionalstock/updataoptionalstockorder";
		// The date is formatted from the device clock in the default time zone, so the sign
		// changes whenever the local day changes.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The sign is the MD5 of date, userID and a fixed constant, concatenated in that order;
		// putting them in another order gives a different digest.
		String sign = MD5.MD5Encoder(date + userID + "SIGN_SALT_PLACEHOLDER");
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("param", params));
		values.add(new BasicNameValuePair("userId", userID));
		values.add(new BasicNameValuePair("sign", sign));
		// params is sent twice: as the request's JSON parameters and as the "param" form pair.
		return httpPostRequest(mContext, params, URL, HttpType.POST, values);
	}

	/** 自选股更新接口 */
	public static String optionalUpdate(Context mContext, String params) {
			// Unlike optionalSortUpdate, this sends no userId or sign, only the "param" pair.
			String URL = "http://loginapi.stockapp.example/uprest/optionalstock/updataoptionalstock";
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("param", params));
			return httpPostRequest(mContext, params, URL, HttpType.POST, values);
	}

	/** 客户端获取服务端时间接口 */
	public static String getTime(Context mContext) {
		String URL = "http://loginapi.stockapp.example/uprest/optionalstock/gettime";
		return httpRequest(mContext, "", URL, HttpType.GET);
	}

	/** 登陆接口 */
	public static String userLogin(Context mContext, String params, String sign,
			String clientID) {
		// The caller supplies sign and clientID already computed; this method only packs them with
		// params into form pairs.
		String URL = "http://ssoapi.stockapp.example/sso/uv/";
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("param", params));
		values.add(new BasicNameValuePair("sign", sign));
		values.add(new BasicNameValuePair("clientId", clientID));

		return httpPostRequest(mContext, params, URL, HttpType.POST, values);
	}

	/** 登出接口 */
	public static String userLogout(Context mContext, String clientID, String token) {
		// clientID and token become path segments without escaping, and the request is a DELETE
		// with an empty jsonPara.
		String URL = "http://api.stockapp.example/sso" + "/clientId/"
				+ clientID + "/tk/" + token + "/";
		return httpRequest(mContext, "", URL, HttpType.DELETE);
	}

	/** 用户名校验接口  */
	public static String userValidate(Context mContext, String username) {
		// The body is the single UserName pair; the JSON parameters are left empty.
		String URL = "http://app.stockapp.example/upos_service/checkusernameisexist";
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("UserName", username));
		return httpPostRequest(mContext, "", URL, HttpType.POST, values);
	}

	/** 注册接口 */
	public static String userRegist(Context mContext, String username,
			String pwd, String phone, String campaignID, String acceptSms, String platform) {
		String URL = "http://app.stockapp.example/upos_service/register" ;
		// All six registration fields go as form pairs in this order; null arguments are passed
		// through to BasicNameValuePair unchanged.
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("UserName", username));
		values.add(new BasicNameValuePair("Password", pwd));
		values.add(new BasicNameValuePair("Mobile", phone));
		values.add(new BasicNameValuePair("CampaignId", campaignID));
		values.add(new BasicNameValuePair("AcceptSms", acceptSms));
		values.add(new BasicNameValuePair("Platform", platform));
		return httpPostRequest(mContext, "", URL, HttpType.POST, values);
	}

	/**token登陆后信息查询*/
	public static String userTokenLogin(Context mContext,String clientID, String token) {
		// Same path as userLogout with /info/ appended, but sent as a GET.
		String URL = "http://api.stockapp.example/sso"+"/clientId/"
				+ clientID + "/tk/" + token + "/info/";
		return httpRequest(mContext, "", URL, HttpType.GET);
	}

	/**
	 * JSON格式http请求
	 */
	private static String httpRequest(Context mContext, String jsonPara,
			String URL, HttpType type) {
		// request and response are fresh per call, and content starts as "", so an exception or a
		// null parse source both return "".
		BaseResponse response = new JsonResponse();
		BaseRequest request = new JsonRequest();
		String content = "";
		try {
			// envelopeRequest fills in the given request and returns that same object, so the
			// reassignment only restates the reference.
			request = envelopeRequest(request, mContext, jsonPara, URL, type);
			response = ParserFactory.getResponseForJson(request,
					response);
			if (response != null && response.getParseSource() != null) {
				// The parse source's toString is the returned text, so what exactly comes back
				// depends on that object's type.
				content = response.getParseSource().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * JSON格式http.POST请求
	 */
	private static String httpPostRequest(Context mContext, String jsonPara,
			String URL, HttpType type, List<NameValuePair> nvp) {
		// Differs from httpRequest only in attaching the form pairs through setParams and in
		// logging instead of printing stack traces.
		BaseResponse response = new JsonResponse();
		BaseRequest request = new JsonRequest();
		try {
			request = envelopeRequest(request, mContext, jsonPara, URL, type);
			request.setParams(nvp);
			response = ParserFactory.getResponseForJson(request,
					response);
			if (response != null && response.getParseSource() != null) {
				return response.getParseSource().toString();
			}
		} catch (ParserException e) {
			// A ParserException is logged with its message alone; any other exception is also
			// logged with its stack trace.
			Log.e(TAG, "Exception:" + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "Exception:" + e.getMessage(), e);
		}
		// Reached after any exception or when there is no parse source, so "" is the single
		// failure value for POST callers.
		return "";
	}

	/**
	 * Sets the JSON parameters, HTTP method, URL and context on the passed request and returns it.
	 * The form pairs are left alone, which is why httpPostRequest sets them afterwards.
	 */
	private static BaseRequest envelopeRequest(BaseRequest request, Context mContext,
			String para, String url, HttpType type) {
		request.setJsonParams(para);
		request.setHttpType(type);
		request.setPrefUrl(url);
		request.setContext(mContext);
		return request;
	}

	/**
	 *  YMS用户信息查询异步任务
	 */

	public static void getYMSUserInformation(final Context context,String packageName) {
		// packageName is appended to the query without encoding. Only a YMSAActivity context
		// receives the result; a failure passes null to queryDateDone.
		HttpUtils http = new HttpUtils();
		//不使用缓存
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.stockapp.example/"+"uprest/mobliecontest/getymslist?package="+packageName,
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {

				try {
					if(context instanceof YMSAActivity){
						((YMSAActivity)context).queryDateDone(null);
					}

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// If the response or its result is null, no callback is made at all; the screen
				// just gets no answer. The other asynchronous helpers follow the same pattern.
				if(null!=response){
					if(null!=response.result){
						try{

							String	user = response.result;
							if(context instanceof YMSAActivity){
								YMSAActivity  ymsa=(YMSAActivity) context;
								ymsa.queryDateDone(user);
							}

						}catch(Exception e){
							e.printStackTrace();
						}

					}
				}
			}
		});
	}

	/**
	 *  头条异步任务
	 */

	public static void getStockMsg( WebViewUtil util ,String url) {
		// Failure reports "", success reports the body. An exception thrown by queryDataDone on
		// success is caught and printed.
		HttpUtils http = new HttpUtils();
		//不使用缓存
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
				url,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

						util.queryDataDone("");

					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{

									String	user = response.result;
									util.queryDataDone(user);

								}catch(Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				});
	}
	/**
	 *  头条内容异步任务
	 */

	public static void getStockMsgContent( MessageShowActivity util ,String url) {
		// Same flow as getStockMsg, but it calls queryDateDone on a MessageShowActivity.
		HttpUtils http = new HttpUtils();
		//不使用缓存
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
				url,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

						util.queryDateDone("");

					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{

									String	user = response.result;
									util.queryDateDone(user);

								}catch(Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				});
	}
	/**
	 *  渤海直播异步任务
	 */
	public static void getBohaiLive( final Fragment fragment ,String url) {
		HttpUtils http = new HttpUtils();
		//不使用缓存
		http.configDefaultHttpCacheExpiry(0);
		if(fragment instanceof BohaiAllFragment){
			BohaiAllFragment bf=(BohaiAllFragment) fragment;
		}
		http.send(HttpRequest.HttpMethod.GET,
				url,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

						// Failure values differ by fragment type: BohaiAllFragment gets "error"
						// and StockBohaiLiveFragment gets null. Any other Fragment receives
						// nothing.
						try {
							if(fragment instanceof BohaiAllFragment){
								BohaiAllFragment baf=	(BohaiAllFragment)	fragment;
								baf.queryDateDone("error");
							}
							if(fragment instanceof StockBohaiLiveFragment){
								StockBohaiLiveFragment baf=	(StockBohaiLiveFragment)	fragment;
								baf.queryDateDone(null);
							}

						} catch (Exception e) {
							Log.e(TAG, "渤海直播查询失败！");

						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{

									String	bean = response.result;
									if(fragment instanceof BohaiAllFragment){
										BohaiAllFragment baf=	(BohaiAllFragment)	fragment;
										baf.queryDateDone(bean);
									}
									if(fragment instanceof StockBohaiLiveFragment){
										StockBohaiLiveFragment baf=	(StockBohaiLiveFragment)	fragment;
										baf.queryDateDone(bean);
									}

								}catch(Exception e){

									// If the success callback throws, the same fragment is called
									// again with "", so it may receive two calls for one response.
									if(fragment instanceof BohaiAllFragment){
										BohaiAllFragment baf=	(BohaiAllFragment)	fragment;
										baf.queryDateDone("");
									}
									if(fragment instanceof StockBohaiLiveFragment){
										StockBohaiLiveFragment baf=	(StockBohaiLiveFragment)	fragment;
										baf.queryDateDone("");
									}
									e.printStackTrace();
								}

							}
						}
					}
				});
	}

	/**
	 *  渤海分析师异步任务
	 */
	public static void getBohaiLiveAnalyst( final BohaiLiveDetailActivity context ,String url) {
		HttpUtils http = new HttpUtils();
		//不使用缓存
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
				url,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

						try {

							// This screen receives "error" both on network failure and when the
							// success callback throws.
							context.queryDateDone("error");

						} catch (Exception e) {
							Log.e(TAG, "渤海直播分析师查询失败！");

						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{

									String	bean = response.result;
									context.queryDateDone(bean);

								}catch(Exception e){
									context.queryDateDone("error");
									e.printStackTrace();
								}

							}
						}
					}
				});
	}


	/**
	 *  意见反馈异步任务
	 */

	public static void submitPersonalFeedback( final FeedbackActivity context ,String url) {
		// The caller builds the whole URL, feedback data included; failure delivers null to
		// httpReqDone.
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
				url,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

						try {

							context.httpReqDone(null);

						} catch (Exception e) {
							Log.e(TAG, "意见反馈失败！");

						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{

									String	bean = response.result;
									context.httpReqDone(bean);

								}catch(Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				});
	}
	/**
	 *  找回密码异步任务
	 */

	public static void findPersonalPwd( final PersonalCenterForgetPwdActivity context ,String url) {
		// Same as submitPersonalFeedback but for the forgot-password screen; failure delivers
		// null.
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
				url,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

						try {
							context.httpReqDone(null);

						} catch (Exception e) {
							Log.e(TAG, "找回密码失败！");

						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{

									String	bean = response.result;
									context.httpReqDone(bean);

								}catch(Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				});
	}

	/**
	 *  修改密码异步任务
	 */

	public static void modifyPersonalPwd( final ModifyPwdActivity context ,String url,String username,String oldpass,String newpass) {
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);
		// The user name and the old and new passwords go as POST body parameters; failure delivers
		// null to httpReqDone.
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", username);
		params.addBodyParameter("oldpass", oldpass);
		params.addBodyParameter("newpass", newpass);
		http.send(HttpRequest.HttpMethod.POST,
				url,params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

						try {

							context.httpReqDone(null);

						} catch (Exception e) {
							Log.e(TAG, "修改密码失败！");

						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{

									String	bean = response.result;
									context.httpReqDone(bean);

								}catch(Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				});
	}

	/**
	 *  添加推送记录异步任务
	 */

	public static void addDevice(String url,String deviceinfo) {
		// Fire-and-forget registration: there is no callback, failure is ignored and a success
		// body is only printed to standard output.
		RequestParams params = new RequestParams();
		params.addBodyParameter("deviceinfo",deviceinfo);
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);

		http.send(HttpRequest.HttpMethod.POST,
				url,params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{

									String	bean = response.result;
									System.out.println("addDevice:"+bean);

								}catch(Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				});
	}

	/**
	 * 通用GET请求，结果回调给HttpResponse
	 * @param context
	 * @param url
	 */
	public static void fetchHttpData(final HttpResponse context ,String url) {
		// HttpResponse here is the callback type with httpReqDone, not the Apache class. A failure
		// makes no callback, so callers should not wait for a reply on error.
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
				url,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{

									String	bean = response.result;
									context.httpReqDone(bean);

								}catch(Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				});
	}
	
	/**
	 * 专家文章请求
	 */
	public static void getMJArticle(final FamousArticleActivity act, final String url, final String masterId, final String pageIndex, final String pageSize){
		// The caller's url is a path suffix under the fixed research base, and the paging values
		// are added as query parameters; failure sends "" to reqArticleDone.
		String newUrl = "http://research.stockapp.example/api/" + "MJMaster/"  + url;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("masterId", masterId);
		params.addQueryStringParameter("pageIndex", pageIndex);
		params.addQueryStringParameter("pageSize", pageSize);
		
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);
		
		http.send(HttpRequest.HttpMethod.GET,
				newUrl,params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						act.reqArticleDone("");
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{
									String	bean = response.result;
									act.reqArticleDone(bean);
								}catch(Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				});
	}
	
	/**
	 * 查询所有专家
	 */
	public static void getAllResearcher(final ResearcherActivity act, final String url){
		// url is appended under the live/ path; failure sends "" to respAllResearcher.
		String newUrl = "http://research.stockapp.example/api/" + "live/"  + url;
		
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);
		
		http.send(HttpRequest.HttpMethod.GET,
				newUrl,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						act.respAllResearcher("");
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{
									String	bean = response.result;
									act.respAllResearcher(bean);
								}catch(Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				});
	}
	
	/**
	 * 查询专家转帖
	 */
	public static void getTicle(final ResearcherActivity act, final String url, final String researcherId, String marketId){
		String newUrl = "http://research.stockapp.example/api/" + "live/"  + url;
		RequestParams params = new RequestParams();
		// Unlike getMoreTicle, researcherId and marketId go in a POST body. A failure makes no
		// callback.
		params.addBodyParameter("researcherId", researcherId);
		params.addBodyParameter("marketId", marketId);
		
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);
		
		http.send(HttpRequest.HttpMethod.POST,
				newUrl,params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{
									String	bean = response.result;
									act.respTicle(bean);
								}catch(Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				});
	}
	
	/**
	 * 查询更多专家转帖
	 */
	public static void getMoreTicle(final ResearcherActivity act, final String url, final String researcherId, String articleId, final String marketId){
		String newUrl = "http://research.stockapp.example/api/" + "live/"  + url;
		RequestParams params = new RequestParams();
		// The three values are query parameters on a GET, and a failure makes no callback.
		params.addQueryStringParameter("researcherId", researcherId);
		params.addQueryStringParameter("articleId", articleId);
		params.addQueryStringParameter("marketId", marketId);
		
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);
		
		http.send(HttpRequest.HttpMethod.GET,
				newUrl,params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{
									String	bean = response.result;
									act.respMoreTicle(bean);
								}catch(Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				});
	}
	
	/**
	 * 经济日历表格数据
	 * @param util
	 * @param url
	 */
	public static void getEconomicCalendaList( final EconomicCalendaActivity util ,String url) {
		// Failure sends "" to queryEconomicListDataDone, and an exception thrown by that callback
		// on success is caught and printed.
		HttpUtils http = new HttpUtils();
		//不使用缓存
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
				url,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

						util.queryEconomicListDataDone("");

					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{

									String	user = response.result;

									util.queryEconomicListDataDone(user);

								}catch(Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				});
	}
	/**
	 * 经济日历图形数据
	 * @param util
	 * @param url
	 */
	public static void getEconomicCalenda( final EconomicCalendaDetailActivity util ,String url) {
		// Same flow for the detail screen, reporting through queryDataDone.
		HttpUtils http = new HttpUtils();
		//不使用缓存
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
				url,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

						util.queryDataDone("");

					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{

									String	user = response.result;

									util.queryDataDone(user);

								}catch(Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				});
	}
	
	/**
	 * 带签名的预警提交（POST）
	 */
	public static void setWarning( final WarningInterface util ,String url, String param,String sign,String clientId) {
		// Signed variant: the form carries data, sign and clientId. Both the CJRL add and delete
		// helpers reach the server through this method.
		HttpUtils http = new HttpUtils();
		//不使用缓存
		http.configDefaultHttpCacheExpiry(0);
		UrlEncodedFormEntity urlEncodedFormEntity = null;
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("data", param));
			parameters.add(new BasicNameValuePair("sign", sign));
			parameters.add(new BasicNameValuePair("clientId", clientId));
			// UTF-8 is a charset every JVM must support, so the catch below is effectively not
			// taken and the entity is always built.
			urlEncodedFormEntity = new UrlEncodedFormEntity(parameters, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.setBodyEntity(urlEncodedFormEntity);
		// The body is the prebuilt URL-encoded entity, so the content type is declared as
		// form-urlencoded to match it.
		params.setContentType("application/x-www-form-urlencoded");
		http.send(HttpRequest.HttpMethod.POST,
				url,params,new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						// Failure reports "" to handlerWarningDataDone, the same value the
						// thread-based delete tasks use on error.
						util.handlerWarningDataDone("");

					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{

									String	user = response.result;

									util.handlerWarningDataDone(user);

								}catch(Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				});
	}

	/**
	 * 预警设置：update为0时POST，否则PUT
	 * @param util
	 * @param url
	 * @param param
	 * @param update
	 */
	public static void setWarning( final WarningInterface util ,String url, String param,int update) {
		//新建一个HttpUtils对象
		HttpUtils http = new HttpUtils();
		//不使用缓存
		http.configDefaultHttpCacheExpiry(0);
		UrlEncodedFormEntity urlEncodedFormEntity = null;
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// The unsigned variant sends only the data pair.
			parameters.add(new BasicNameValuePair("data", param));
			urlEncodedFormEntity = new UrlEncodedFormEntity(parameters, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.setBodyEntity(urlEncodedFormEntity);
		params.setContentType("application/x-www-form-urlencoded");
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		// Only update == 0 gives a POST; any other value, negative ones included, gives a PUT. For
		// example update=1 sends a PUT to the same url.
		if(update == 0){
			method = HttpRequest.HttpMethod.POST;
		} else {
			method = HttpRequest.HttpMethod.PUT;
		}
		http.send(method,
				url, params,new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						util.handlerWarningDataDone("");

					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{

									String	user = response.result;

									util.handlerWarningDataDone(user);

								}catch(Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				});
	}

	/**
	 * 预警删除
	 * @param util
	 * @param url
	 * @param param
	 * @param sign
	 * @param clientId
	 */
	public static void deleteWarning( final WarningInterface util ,String url, String param,String sign,String clientId) {
		// Each call starts a new unpooled Thread running DeleteWarningTask, and the result reaches
		// the screen only through its callback.
		new Thread(new DeleteWarningTask(param,sign,clientId,url,util)).start();
	}

	/**
	 * Unsigned delete that sends only the id, through DeleteWarningByIdTask on its own thread.
	 */
	public static void deleteWarning( final WarningInterface util ,String url, String param) {
		new Thread(new DeleteWarningByIdTask(param,url,util)).start();
	}

	/**
	 * 查询预警
	 * @param util
	 * @param url
	 * @param param
	 */
	public static void queryWarning( final WarningInterface util ,String url, String param) {
		// Only url is requested; callers put everything in it, as queryCJRLWarning does.
		HttpUtils http = new HttpUtils();
		//不使用缓存
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
				url,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						util.queryWarningDataDone("");
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								// Unlike the other handlers, this callback is not wrapped in
								// try/catch, so an exception from queryWarningDataDone reaches the
								// xUtils callback code.
								String	user = response.result;
								util.queryWarningDataDone(user);
							}
						}
					}
				});
	}
	
	/**
	 * 第三方账户登录绑定（快速注册页）
	 */
	public static void thirdPersonalBind( final PersonalCenterFastRegistActivity context ,String url,String content,String clientid,String sign) {
		// content, clientid and sign are joined into the query string without encoding; failure
		// delivers null to httpReqDone.
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
				url+"?content="+content+"&clientid="+clientid+"&sign="+sign,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

						context.httpReqDone(null);

					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{
									String	bean = response.result;
									context.httpReqDone(bean);

								}catch(Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				});
	}
	
	/**
	 * 第三方账户登录绑定（账户绑定页）
	 */
	public static void thirdPersonalBind( final BindAccountActivity context ,String url,String content,String clientid,String sign) {
		// An overload chosen at compile time by the declared type of context; this one reports to
		// ssoHttpReqBindDone and passes null on failure.
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
				url+"?content="+content+"&clientid="+clientid+"&sign="+sign,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

						context.ssoHttpReqBindDone(null);

					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{
									String	bean = response.result;
									context.ssoHttpReqBindDone(bean);

								}catch(Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				});
	}
	
	/**
	 * 产品登录接口
	 */
	public static void ssoLogin( final PersonalCenterLoginActivity context ,String reqUrl,String param,String clientid,String sign) {
		// param, clientId and sign go as POST body fields; failure reports "" to ssoHttpReqDone.
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", param);
		params.addBodyParameter("clientId", clientid);
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.POST,
                reqUrl,params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

						context.ssoHttpReqDone("");

					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{
									String	bean = response.result;
									context.ssoHttpReqDone(bean);

								}catch(Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				});
	}
	/**
	 * 账户绑定页的SSO查询接口
	 */
	public static void ssoQuery( final BindAccountActivity context ,String reqUrl,String param,String clientid,String sign) {
		// Same request as ssoLogin, but the answer goes to BindAccountActivity.ssoHttpReqDone.
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", param);
		params.addBodyParameter("clientId", clientid);
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.POST,
                reqUrl,params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

						context.ssoHttpReqDone("");

					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(null!=response){
							if(null!=response.result){
								try{
									String	bean = response.result;
									context.ssoHttpReqDone(bean);

								}catch(Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				});
	}
	
	/**
	 * 获取服务端推送消息
	 */
	public static void getServerMessage( final MessagCenterActivity context ,String url,String app, String uid, String st) {
		// app, uid and st are appended to the query unencoded; failure delivers null to
		// httpReqDone.
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
				url+ "?app=" + app + "&uid=" + uid +"&st=" + st,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						context.httpReqDone(null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (null != response) {
							if (null != response.result) {
								try {

									String bean = response.result;

									context.httpReqDone(bean);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
	}

	/**
	 * 增加CJRL预警
	 * @param activity
	 * @param addList
	 */
	public static void addCJRLWarning(WarningInterface activity,List<CJRL> addList,String clientId) {
		Gson gson = new Gson();
		String addParam;
		String addSign;
		DES des = new DES("DES_KEY_PLACEHOLDER");
		// The list goes to JSON, is DES-encrypted with a fixed key, and has every CR or LF removed
		// so it fits in a single form value.
		String addJsonStr = gson.toJson(addList);
		addJsonStr = des.encryptStr(addJsonStr).replaceAll("\r|\n","");
		// The HMAC is computed over the stripped text's bytes in the platform default charset, so
		// data and sign match exactly what is sent. Stripping after signing would make them
		// differ.
		String hmacMD5 = HMacMD5.encryptHMAC(addJsonStr.getBytes(),"HMAC_KEY_PLACEHOLDER").replaceAll("\r|\n", "");
		addParam = addJsonStr;
		addSign = hmacMD5;
		// The user's uid from PersonalCenterApp is the last path segment, and the signed
		// setWarning overload performs the POST.
		setWarning(activity,"http://alarm.stockapp.example/alarmRule/CJRL/insert/"
				+ PersonalCenterApp.getUSER().getUid(),addParam,addSign,clientId);
	}

	/**
	 * 取消CJRL预警
	 * @param activity
	 * @param deleteList
	 */
	public static void deleteCJRLWarning(WarningInterface activity, List<String> deleteList,String clientId){
		Gson gson = new Gson();
		String addParam;
		String addSign;
		DES des = new DES("DES_KEY_PLACEHOLDER");
		// The ids are serialised as a JSON string array, for example ["a","b"], then encrypted and
		// signed the same way as in addCJRLWarning.
		String deleteJsonStr = gson.toJson(deleteList);
		deleteJsonStr = des.encryptStr(deleteJsonStr).replaceAll("\r|\n","");
		String hmacMD5 = HMacMD5.encryptHMAC(deleteJsonStr.getBytes(),"HMAC_KEY_PLACEHOLDER").replaceAll("\r|\n", "");
		addParam = deleteJsonStr;
		addSign = hmacMD5;
		// Despite being a removal, this goes through setWarning as a POST to the delete path, not
		// through deleteWarning.
		setWarning(activity,"http://alarm.stockapp.example/alarmRule/CJRL/delete/"
				+ PersonalCenterApp.getUSER().getUid(),addParam,addSign,clientId);
	}

	/**
	 * 查询CJRL预警
	 * @param activity
	 */
	public static void queryCJRLWarning(WarningInterface activity,String clientId){
		Gson gson = new Gson();
		DES des = new DES("DES_KEY_PLACEHOLDER");
		Map<String, String> reqParam = new HashMap<String, String>();
		reqParam.put("uid",PersonalCenterApp.getUSER().getUid());
		// The request body is the one-entry JSON object keyed uid, for example {"uid":"u1"}.
		String data = gson.toJson(reqParam);
		// CR and LF are not stripped here: the data goes into the URL, where Uri.encode
		// percent-encodes them, and the sign is computed over this same unstripped text.
		data = des.encryptStr(data);
		String sign = HMacMD5.encryptHMAC(data.getBytes(),"HMAC_KEY_PLACEHOLDER").replaceAll("\r|\n","");
		// data and sign are Uri-encoded while clientId is appended as is. The empty third argument
		// reflects that queryWarning only sends the url.
		queryWarning(activity,"http://alarm.stockapp.example/alarmRule/CJRL/load/"
				+ PersonalCenterApp.getUSER().getUid()+"?data="+Uri.encode(data)+"&sign="+Uri.encode(sign)+"&clientId="+clientId,"");
	}
}
