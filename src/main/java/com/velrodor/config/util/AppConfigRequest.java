/*
 * Requests app configuration from a fixed HTTPS endpoint and hands the outcome to the StockHandler
 * singleton as a Message whose what the caller chooses. getAppConfig posts the request type,
 * platform, app version from getAppVersion and channel from getChannelNo, and the callback runs
 * when the reply arrives. Type 0 yields one ConfigData holding url, isForce and Notice. Other
 * types yield a list of ConfigData: for an accepted type 2 reply it is parsed fresh and saved to
 * the database, otherwise it is the rows already stored. Failures send the message with obj null,
 * except a null reply, which sends nothing.
 */
package com.velrodor.config.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.AnalyticsConfig;
import com.velrodor.config.module.ConfigData;
import com.velrodor.db.DBHelper;
import com.velrodor.fragment.util.StockHandler;
import com.velrodor.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppConfigRequest {
	public static final String CLIENT_ID = "YOUR_CLIENT_ID";
	public static final String KEY = "YOUR_KEY";
	public static final String TAG = "AppConfigRequest";

	/********
	 * 获取配置
	 * @param context
	 * @param type  0 app 版本信息 1m中心配置 2详情
	 */
	public static void getAppConfig(final Context context,final int type,final int what) {
		String version = getAppVersion(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", String.valueOf(type));
		params.addBodyParameter("system", "Android");
		params.addBodyParameter("appVersion", version);
		// The config version sent never changes; only type, app version and channel vary per call.
		params.addBodyParameter("configVersion", "1.61");
		String channelno = getChannelNo(context);
		params.addBodyParameter("channelNo", channelno);
		HttpUtils http = new HttpUtils();
		// 设置本次请求缓存。
		http.configDefaultHttpCacheExpiry(0);
		HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
		String url = "https://loginapi.config.example/uprest-gjs/MobileApp/GetAppConfig";
		http.send(httpMethod, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String response) {
				// A network failure still sends a message with this what, with obj left null.
				Message msg = StockHandler.getInstance().obtainMessage();
				msg.what = what;
				StockHandler.getInstance().sendMessage(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A null reply or a null body sends no message at all.
				if(responseInfo!=null && responseInfo.result!=null){
					try {			
						int retcode;
						String response = responseInfo.result;
						Map<String, Object> map;
						LinkedTreeMap<String, Object> data;
						List<ConfigData> childs = new ArrayList<ConfigData>();
						Gson gson = new Gson();
						Message msg = StockHandler.getInstance().obtainMessage();
						msg.what = what;
						if(StringUtils.isNotEmpty(response)){
							String Mtype="";
							String FunctionSort="";
							// Line breaks are stripped from the raw text, which the type 2 branch
							// later cuts by character position.
							response=response.replaceAll("\r|\n","");
							Log.e("AppConfigRequest", "response===="+response);
							if( type == 0){//获取app 版本信息
								ConfigData app = null;
								app = new ConfigData();
								map = gson.fromJson(response,new TypeToken<Map<String, Object>>() {}.getType());
								// A missing retcode becomes the text null here, which parseFloat
								// rejects, so the catch sends a message with no result.
								retcode = (int) (Float.parseFloat(String.valueOf(map.get("retcode"))));
								data=(LinkedTreeMap<String, Object>) (map.get("data"));
								if(map != null){
									if(map.get("url") != null){
										app.setUrl((String) map.get("url"));
									}
									if(map.get("isForce") != null){
										// This cast needs a JSON boolean. Any other value throws,
										// and a message with no result is sent.
										app.setForce((Boolean)map.get("isForce"));
									}
								}
								if(data != null){
									if(data.get("Notice") != null && !"".equals(data.get("Notice"))){
										app.setNotice((String)data.get("Notice"));
									}
								}
								msg.obj = app;
								StockHandler.getInstance().sendMessage(msg);
							}else{//获取配置列表
								map = gson.fromJson(response,new TypeToken<Map<String, Object>>() {}.getType());
								if(map!=null){
									Set<String> keys = map.keySet();
									for (String key : keys) {
										if("retcode".equals(key)){
											// Gson reads numbers as Double, so a retcode of 1
											// arrives as "1.0". Any other value, or a type
											// other than 2, whose reply holds no detail
											// list, serves the stored rows instead.
											double result = Double.parseDouble(map.get(key).toString());
											if(result != 1 || type != 2){
												// Rows stored by an earlier accepted reply are
												// returned as is, and the database is left
												// untouched.
												childs = DBHelper.getInstance(context).queryAllConfigData();
												msg.obj = childs;
												StockHandler.getInstance().sendMessage(msg);
												return;
											}
										}else if("data".equals(key) && type == 2){
											// For a reply like
											// {"retcode":1,"data":{"MType":3,"Data":[...],"Sort":5}},
											// the cut starts two characters past the first Data,
											// skipping the quote and colon. It ends at the last
											// comma of the whole text, giving [...], so the list
											// must be the field just before that comma.
											String  responseSub = response.substring(response.indexOf("Data")+"Data".length()+2,response.lastIndexOf(","));
											// Gson holds the data object as a map whose toString
											// reads like {MType=3.0, Data=[...], Sort=5.0}, with
											// numbers turned into doubles.
											String strings = (map.get(key)).toString();
											String strings1=strings.substring(strings.indexOf(",")+1, strings.lastIndexOf(","));
											String strings2=strings1.replace("Data=", "");
											childs  = gson.fromJson(responseSub, new TypeToken<List<ConfigData>>(){}.getType());
											// MType runs from MType= to the first comma, giving
											// 3.0. FunctionSort takes the text after the last
											// Sort= up to the last brace, giving 5.0. Both depend
											// on that key order.
											Mtype=strings.substring(strings.indexOf("MType=")+"MType=".length(),strings.indexOf(","));
											FunctionSort=strings.substring(strings.lastIndexOf("Sort=")+"Sort=".length(),strings.lastIndexOf("}"));
										}				
									}
									// Stored rows are deleted only once retcode passed on a type 2
									// reply, and replaced by its list.
									DBHelper.getInstance(context).deleteConfigData();
									// Every row gets the same MType and FunctionSort, replacing
									// whatever the list itself held.
									for(ConfigData appData : childs){
										// Only the part before the first dot is kept. A value with
										// no dot throws, and a message with no result is sent.
										appData.setMType(Mtype.substring(0, Mtype.indexOf(".")));
										appData.setFunctionSort(FunctionSort.substring(0, FunctionSort.indexOf(".")));
										DBHelper.getInstance(context).saveConfigData(appData);
									}
									msg.obj = childs;
									StockHandler.getInstance().sendMessage(msg);
								}else{
									// A reply that parses to null still sends the message, with no
									// obj.
									StockHandler.getInstance().sendMessage(msg);
								}
							}
						}else{
							StockHandler.getInstance().sendMessage(msg);
						}					
					} catch (Exception e) {
						Log.e(TAG, "Config fetch fail..");
						Message msg = StockHandler.getInstance().obtainMessage();
						msg.what = what;
						StockHandler.getInstance().sendMessage(msg);
					}
				}
			}	

		});	

	}

	
	/*********
	 * 	  * 获取应用版本号名称    * 
	 */
	public static String getAppVersion(Context context) 

	{   
		// Stays empty if the package lookup throws, and the empty string is then sent as the app
		// version.
		String versionName = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo( context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return versionName;
	}

	/*********
	 *  *  * 获取自定义渠道号     *     */
	public static String getChannelNo(Context context) {
		// The channel comes from the Umeng analytics configuration for this app.
		String channelno = AnalyticsConfig.getChannel(context);
		return channelno;
	}
	
	
}
