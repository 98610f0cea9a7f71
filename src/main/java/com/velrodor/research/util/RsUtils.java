/*
 * Fetches one news article by id and opens it on screen. reqContent posts the id to the given URL,
 * and the success callback parses the JSON reply into a NewsBean with Gson. It then starts
 * MessageShowActivity with that bean as the "bean" extra. The whole class is marked deprecated.
 */
package com.velrodor.research.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrodor.information.activity.MessageShowActivity;
import com.velrodor.research.bean.NewsBean;

/***
 * 过期的类
 * @deprecated 
 */
@Deprecated
public class RsUtils implements RsHelper {
	/***
	 * 请求消息内容
	 * @param newsid 文章id
	 * @param context 上下文
	 * @param url  url地址
	 */
	public static void reqContent(String newsid, final Context context,final String url) {
		final RequestParams params = new RequestParams();
		// A new HttpUtils is made per call, and send delivers its result later through the
		// callback, so reqContent returns before any reply arrives.
		HttpUtils http = new HttpUtils();
		// The id goes into the form body under ID, which is "Id" from RsHelper.
		params.addBodyParameter(ID, newsid);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					// A failed request starts no activity; the failure message is shown to the user.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(context, arg1, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// Only a non-null response with a non-null body opens the screen;
						// otherwise the call ends silently.
						if (null != response && null != response.result) {
							String jsonstr = response.result;
							Gson gson = new Gson();
							// The anonymous TypeToken subclass carries the NewsBean type to Gson,
							// and a body that is not valid JSON for it makes fromJson throw inside
							// this callback.
							NewsBean newsbean = gson.fromJson(jsonstr,
									new TypeToken<NewsBean>() {
									}.getType());
							Intent intent = new Intent(context, MessageShowActivity.class);
							// MessageShowActivity has to read the bean back under the same "bean"
							// key.
							intent.putExtra("bean", newsbean);
							context.startActivity(intent);
						}
					}
				});
	}
}
