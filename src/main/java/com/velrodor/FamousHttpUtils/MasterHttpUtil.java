/*
 * Sends the investor ("master") follow and article requests as asynchronous HTTP POSTs to the
 * MJMaster endpoints through xUtils, and reports back through onFollowHttpCallback. Each method
 * builds its own HttpUtils and RequestParams, mostly from the current user returned by
 * PersonalCenterApp.getUSER(), so no state is kept between calls. On success a method passes
 * either the response's "Msg" string or a Gson-parsed bean to onSuc. Some methods call onPre
 * before onFail or onSuc, which gives the caller a signal that loading has ended.
 */
package com.velrodor.FamousHttpUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrodor.FamousInvestorBean.FamouseArticleBean;
import com.velrodor.FamousInvestorBean.FamouseManBean;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.trade.util.BlowFish;
import com.velrodor.trade.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterHttpUtil {

	/**
	 * Each method fills onSuc's arguments in its own way: result carries the "Msg" field, opType
	 * and article_id echo request values back, and obj holds a parsed object or null.
	 */
	public interface onFollowHttpCallback {

		void onFail();

		void onSuc(String result, String opType, int article_id, Object obj);

		void onPre();
	}

	/**
	 * type goes out as "optype". The caller in this code passes "1" to follow and "2" to unfollow,
	 * and onSuc receives type and man_id again so it can tell which operation finished.
	 */
	public static void followAMaster(final int man_id, final String type,
			final onFollowHttpCallback on) {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("mname", PersonalCenterApp.getUSER().getUid());
		params.addBodyParameter("mid", String.valueOf(man_id));
		params.addBodyParameter("uname", PersonalCenterApp.getUSER().getUid());
		params.addBodyParameter("uid", PersonalCenterApp.getUSER().getCid());
		params.addBodyParameter("optype", type);
		try {
			// If UTF-8 encoding throws, the cipher and hqrights parameters are left out, but the
			// request is still sent.
			params.addBodyParameter("cipher", URLEncoder.encode(BlowFish.encrypt(PersonalCenterApp.getUSER().getRd().trim(), PersonalCenterApp.getUSER().getUid()), "utf-8"));
			params.addBodyParameter("hqrights", URLEncoder.encode(PersonalCenterApp.getUSER().getHqrights(), "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/api/MJMaster/UserCollMasterOp", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						on.onFail();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// An empty body calls neither onSuc nor onFail.
						if (!StringUtils.isEmpty(arg0.result)) {
							JSONObject jobj;
							String iString;
							try {
								jobj = new JSONObject(arg0.result);
								// getString throws when "Msg" is missing. That case falls into the
								// catch, which reports onFail and returns so that onSuc is not
								// reached.
								iString = jobj.getString("Msg");
							} catch (Exception e) {
								e.printStackTrace();
								on.onFail();
								return;
							}
							on.onSuc(iString, type, man_id, null);
						}
					}
				});
	}

	/**
	 * Returns both the "Msg" string and the whole parsed JSONObject, in obj, so the caller can
	 * read other fields. A JSON error is only logged and does not reach the callback.
	 */
	public static void findCollMasterList(final onFollowHttpCallback on) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", PersonalCenterApp.getUSER().getUid());

		http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/api/MJMaster/GetUserCollMasterIDList", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						on.onFail();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (arg0 != null && arg0.result != null) {
							String result = arg0.result;
							List<Integer> list = new ArrayList<Integer>();
							JSONObject jobj;
							try {
								jobj = new JSONObject(arg0.result);
								String iString = jobj.getString("Msg");
								on.onSuc(iString, null, 0, jobj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Hits the same endpoint as findCollMasterList but hands over only the "Msg" string. onPre
	 * runs first on both failure and success.
	 */
	public static void reqAttenttionArtisticListData(
			final onFollowHttpCallback on) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", PersonalCenterApp.getUSER().getUid());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/api/MJMaster/GetUserCollMasterIDList", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						on.onPre();
						on.onFail();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						on.onPre();
						if (arg0 != null && arg0.result != null) {
							try {
								JSONObject jsonObject = new JSONObject(arg0.result);
								String iString = jsonObject.getString("Msg");
								// Both an empty Msg and the literal text "null" count as having no
								// data, so onSuc is skipped.
								if (!StringUtils.isEmpty(iString) && !"null".equals(iString)) {
									on.onSuc(iString, null, 0, null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception el) {
								el.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Requests one page of all masters. opType is not sent; it is echoed back in onSuc's
	 * article_id slot, with the parsed FamouseManBean in obj.
	 */
	public static void onReqdata(final int opType, int curpage, int pagesize,
			final onFollowHttpCallback on) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", PersonalCenterApp.getUSER().getUid());
		params.addBodyParameter("pageIndex", String.valueOf(curpage));
		params.addBodyParameter("pageSize", String.valueOf(pagesize));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/api/MJMaster/GetAllMaster",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						on.onPre();
						on.onFail();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						on.onPre();
						if (arg0 != null && arg0.result != null) {
							Gson gson = new Gson();
							FamouseManBean man = gson.fromJson(arg0.result,
									FamouseManBean.class);
							on.onSuc(null, null, opType, man);
						}
					}
				});
	}

	/**
	 * When pageType is false, articles are filtered by the master ids in intMsgList; when it is
	 * true, no masterID is sent. isfirstReq picks the first-page endpoint; otherwise the "more"
	 * endpoint is used with moreArticleId as "Id".
	 */
	public static void onAllArticle(final int opType,
			final onFollowHttpCallback on, Boolean pageType,
			Boolean isfirstReq, final int moreArticleId, List<Integer> intMsgList) {
		String urlPost = null;
		HttpUtils http;
		RequestParams params;

		// comma-separated list of master ids
		String masterIds = null;
		// Example: the list [3, 7, 9] becomes "3,7,9". A null or empty list leaves masterIds null.
		if (intMsgList != null && intMsgList.size() > 0) {
			masterIds = intMsgList.get(0).toString();
			for (int i = 1; i < intMsgList.size(); i++) {
				masterIds += "," + intMsgList.get(i).toString();
			}
		}

		http = new HttpUtils();
		params = new RequestParams();

		if (!pageType) {
			if (isfirstReq) {
				urlPost = "http://api.example/api/MJMaster/GetMJArticleByMasterIds";
				params.addBodyParameter("masterID", masterIds);
			} else {
				// On the filtered path, a request for more with no article id above zero ends
				// here. onPre is called and nothing is sent.
				if (moreArticleId <= 0) {
					on.onPre();
					return;
				}
				urlPost = "http://api.example/api/MJMaster/GetMoreMJArticleByMasterIds";
				params.addBodyParameter("Id", String.valueOf(moreArticleId));
				params.addBodyParameter("masterID", masterIds);
			}
		} else {
			if (isfirstReq) {
				urlPost = "http://api.example/api/MJMaster/GetMJArticleByMasterIds";
			} else {
				urlPost = "http://api.example/api/MJMaster/GetMoreMJArticleByMasterIds";
				params.addBodyParameter("Id", String.valueOf(moreArticleId));
			}

		}

		http.send(HttpRequest.HttpMethod.POST, urlPost, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						on.onFail();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						JSONObject obj;
						// This parse only reads "Msg" and discards it. A JSONException is logged
						// and does not stop the Gson parse below.
						try {
							obj = new JSONObject(arg0.result);
							String mList = obj.getString("Msg");

						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (arg0 != null && arg0.result != null) {

							String string = arg0.result;

							Gson gson = new Gson();
							FamouseArticleBean sEntity = new FamouseArticleBean();
							// opType is handed back as a string and moreArticleId as the article
							// id, so the caller can match this response to its request.
							String optype = String.valueOf(opType);
							FamouseArticleBean bean = gson.fromJson(string,
									FamouseArticleBean.class);

							on.onSuc(null, optype, moreArticleId, bean);

						}
					}

				});

	}

}
