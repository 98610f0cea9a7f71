/*
 * Sends the personal-center network requests from static methods and routes each reply to the
 * screen that asked for it. Login, logout, validation and token login fill an HttpReq, pass it
 * with a numeric tag to the shared StockHelper.mRunnable, register the screen on
 * StockHelper.mHandler and start a thread on that runnable. The other calls use xUtils HttpUtils
 * asynchronously and hand the response text to a method on the screen; failures either toast
 * through mOnFailure or pass an empty string. Bind-mobile parameters are built as Gson JSON,
 * DES-encrypted, signed with HMAC-MD5 under KEY and URL-encoded. Avatar upload chains into
 * modifyHeadImg.
 */
package com.velrodor.personal.util;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velrodor.activity.StockHelper;
import com.velrodor.activity.StockMainActivity;
import com.velrodor.data.req.HttpReq;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.BindMobileActivity;
import com.velrodor.personal.activity.ModifyNickNameActivity;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.activity.PersonalCenterRegistActivity;
import com.velrodor.personal.activity.PersonalInfomationActivity;
import com.velrodor.personal.fragment.PersonalCenterMainFragment;
import com.velrodor.trade.util.DES;
import com.velrodor.trade.util.HMacMD5;
import com.velrodor.trade.util.MD5;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 个人中心所有接口请求入口
 */
public class PersonalCenterRequest {
	public static final String TAG = "PersonalCenterRequest";
	/**登录授权码*/
	public static final  String CLIENT_ID = "YOUR_CLIENT_ID";
	/**加密及签名密钥*/
	public static final  String KEY="YOUR_KEY";
	/**
	 * One DES instance, built from KEY when the class loads, encrypts the JSON payload of all
	 * three signed bind-mobile methods.
	 */
	private static DES des = new DES(KEY);
	/**
	 * Sent as CodeType both when a code is requested and when it is confirmed, so the two steps
	 * use the same code type.
	 */
	private static String codeType = "Sms_soft_verifyuser";
	
	//文件上传
    private static final String BOUNDARY = "----------HV2ymHFg03ehbqgZCaKO6jyH"; 
 
		
	/***
	 * 登录请求
	 * @param mContext:登录页面
	 * @param username:用户名(手机号码)
	 * @param pwd:密码
	 */
	public static void userLogin(PersonalCenterLoginActivity mContext, String username, String pwd) {
		// The password is passed through MD5.MD5Encoder here, so the runnable receives the encoded
		// value rather than the typed password.
		String md5Pwd = MD5.MD5Encoder(pwd);
		HttpReq req = new HttpReq();
		req.setContext(mContext);
		req.setUsername(username);
		req.setPwd(md5Pwd);
		// StockHelper.mRunnable is one shared object reused by the login-style methods; the
		// request and tag are set on it, and the handler is told which screen to notify, before a
		// thread is started on it.
		StockHelper.mRunnable.setHttpReq(req);
		// Tag 30 is what this method hands the runnable alongside the request; the other methods
		// here use 301, 31, 32 and 34.
		StockHelper.mRunnable.setReqtag(30);
		StockHelper.mHandler.setPersonalCenterLoginActivity(mContext);
		// A new thread is started per call, so this method returns before the request runs.
		new Thread(StockHelper.mRunnable).start();	
	}
	
	/***
	 * 登录校验请求
	 * @param mContext:注册页面
	 * @param username:用户名(手机号码)
	 * @param pwd:密码
	 */
	public static void  userValidateLogin(PersonalCenterRegistActivity mContext, String username, String pwd){
		// Same steps as userLogin, including the encoded password, but with tag 301 and the
		// registration screen registered on the handler.
		String md5Pwd = MD5.MD5Encoder(pwd);
		HttpReq req = new HttpReq();
		req.setContext(mContext);
		req.setUsername(username);
		req.setPwd(md5Pwd);
		StockHelper.mRunnable.setHttpReq(req);
		StockHelper.mRunnable.setReqtag(301);
		StockHelper.mHandler.setPersonalCenterRegistActivity(mContext);
		new Thread(StockHelper.mRunnable).start();	
	}
	
	/***
	 * 退出登录请求
	 * @param mContext:个人信息页面
	 * @param clientID: 授权码
	 * @param token: token
	 * @param uid: 用户id
	 */
	public static void  userLogout(PersonalInfomationActivity mContext, String clientID, String token, String uid){
		HttpReq req = new HttpReq();
		req.setContext(mContext);
		req.setClientID(CLIENT_ID);
		req.setToken(token);
		// The uid argument goes into the request's username slot.
		req.setUsername(uid);
		StockHelper.mRunnable.setHttpReq(req);
		StockHelper.mRunnable.setReqtag(31);
		StockHelper.mHandler.setPersonalInfomationActivity(mContext);
		new Thread(StockHelper.mRunnable).start();	
	}

	/***
	 * 判断该帐号能否注册请求
	 * @param mContext:注册页面
	 * @param username:用户id(手机号码)
	 */
	public static void  userValidate(PersonalCenterRegistActivity mContext,String username){
		// Only the username is set; no password, token or client id is put in this request.
		HttpReq req = new HttpReq();
		req.setContext(mContext);
		req.setUsername(username);
		StockHelper.mRunnable.setHttpReq(req);
		StockHelper.mRunnable.setReqtag(32);
		StockHelper.mHandler.setPersonalCenterRegistActivity(mContext);
		new Thread(StockHelper.mRunnable).start();	
	}
	
	
	/***
	 * 注册
	 * @param context:注册页面
	 * @param reqUrl:请求的url
	 * @param param:注册参数
	 * @param clientid:clientid
	 * @param sign:sign
	 */
	public static void userRegist (final PersonalCenterRegistActivity context, String reqUrl, String param, String clientid, String sign){
		// The query is built by plain concatenation without encoding, so param, clientid and sign
		// must already be URL-safe; with reqUrl "u", param "p", clientid "c" and sign "s" the URL
		// is u?content=p&clientid=c&sign=s.
		String url = reqUrl + "?" + "content" + "="+param + "&" + "clientid" + "="
		+clientid +  "&" + "sign" + "=" + sign;
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0); //关闭缓存机制
		
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure the screen still gets a callback, with an empty string, so
				// userRegistDone has to treat "" as a failed request.
				context.userRegistDone("");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// A null response or body returns without any callback, so the screen is not
				// notified in that case; the other asynchronous methods below follow the same
				// rule.
				if(null == arg0 || null == arg0.result) return;
				try {					
					String s = arg0.result;
					// Exceptions thrown by the screen's handler are caught and printed here rather
					// than propagated out of the HTTP callback.
					context.userRegistDone(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/***
	 * token登录
	 * @param mContext:MainActivity
	 * @param token:token
	 * @param pwd: md5Pwd
	 */
	public static void  userTokenLogin(StockMainActivity mContext, String pwd, String token){
		HttpReq req = new HttpReq();
		req.setContext(mContext);
		req.setClientID(CLIENT_ID);
		req.setToken(token);
		// Unlike userLogin, pwd is stored as given, so callers pass an already encoded password
		// together with the saved token; the class CLIENT_ID is added as well.
		req.setPwd(pwd);
		StockHelper.mRunnable.setHttpReq(req);
		StockHelper.mRunnable.setReqtag(34);
		StockHelper.mHandler.setLaunchActivity(mContext);
		new Thread(StockHelper.mRunnable).start();		
	}
	
	/***
	 * 获取用户信息
	 * @param mContext:个人中心主页
	 * @param url:请求的url
	 * @param userName：用户id（手机号码？）
	 * @param hqrights:hqrights
	 * @param cipher:cipher
	 */
	public static void getUserInfo(final PersonalCenterMainFragment mContext, String url, String userName, String hqrights, String cipher){
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0); //关闭缓存机制
		
		RequestParams params = new RequestParams();
        // The three values travel as POST body fields named userName, hqrights and cipher.
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("hqrights", hqrights);
        params.addBodyParameter("cipher", cipher);
		http.send(HttpMethod.POST,url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Failure is reported through the fragment's hosting activity, since mOnFailure
				// needs a Context to show its toast.
				mOnFailure(mContext.getActivity());
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(null == arg0 || null == arg0.result) return;
				try {					
					// The raw response text is handed to the fragment's setUserInfo unparsed.
					mContext.setUserInfo(arg0.result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/***
	 * 个人信息请求
	 * @param mContext:个人信息中用户昵称修改页面
	 * @param url:请求的url
	 * @param hqrights:hqrights
	 * @param cipher:cipher
	 * @param name：设置的昵称
	 * @param userName:用户名
	 * @param userid:用户 id（手机号码？）
	 */
	public static void addUserInfo(final ModifyNickNameActivity mContext, String url, String hqrights, String cipher, 
									String name, String userName, String userid){
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0); //关闭缓存机制
		RequestParams params = new RequestParams();
        params.addBodyParameter("hqrights", hqrights);
        params.addBodyParameter("cipher", cipher);
        params.addBodyParameter("Name", name);
        params.addBodyParameter("UserName", userName);
        params.addBodyParameter("Userid", userid);       
        // Only the nickname and the two user identifiers carry values; the remaining profile
        // fields are always sent as empty strings.
        params.addBodyParameter("Sex", "");
        params.addBodyParameter("Birthday", "");
        params.addBodyParameter("Stockage", "");//先不填
        params.addBodyParameter("Investtype", "");//先不填
        params.addBodyParameter("Province", "");
        params.addBodyParameter("City", "");
        params.addBodyParameter("Remarks", "");//先不填
        params.addBodyParameter("Headpic", "");
		http.send(HttpMethod.POST,url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mOnFailure(mContext);
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(null == arg0 || null == arg0.result) return;
				try {					
					mContext.reqDone(arg0.result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/***
	 * 个人信息请求修改
	 * @param mContext:个人信息中用户昵称修改页面
	 * @param url:请求的url
	 * @param hqrights:hqrights
	 * @param cipher:cipher
	 * @param name：设置的昵称
	 * @param userName:用户名
	 * @param userid:用户 id（手机号码？）
	 */
	public static void modifyUserInfo(final ModifyNickNameActivity mContext, String url, String hqrights, String cipher, 
			String name, String userName, String userid){
		// Builds exactly the same request body as addUserInfo and reports through the same reqDone
		// callback, so only the url tells the two calls apart.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
        params.addBodyParameter("hqrights", hqrights);
        params.addBodyParameter("cipher", cipher);
        params.addBodyParameter("Name", name);
        params.addBodyParameter("UserName", userName);
        params.addBodyParameter("Userid", userid);       
        params.addBodyParameter("Sex", "");
        params.addBodyParameter("Birthday", "");
        params.addBodyParameter("Stockage", "");//先不填
        params.addBodyParameter("Investtype", "");//先不填
        params.addBodyParameter("Province", "");
        params.addBodyParameter("City", "");
        params.addBodyParameter("Remarks", "");//先不填
        params.addBodyParameter("Headpic", "");
        http.send(HttpMethod.POST,url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mOnFailure(mContext);
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(null == arg0 || null == arg0.result) return;
				try {					
					mContext.reqDone(arg0.result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Builds a multipart/form-data body in memory with a single part named Filedata that holds the
	 * file's raw bytes; the whole file ends up in the byte array, so its size bounds the memory
	 * used.
	 */
	private static byte[] buildMultipartBody(File file) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The part header uses CRLF line ends and a blank line before the content, as multipart
		// framing requires; the file name is inserted as is.
		out.write(("--" + BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\"Filedata\"; filename=\"" + file.getName() + "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		FileInputStream fis = new FileInputStream(file);
		try {
			// Copies the file in 4096-byte chunks, writing only the len bytes each read returned:
			// a 10000-byte file is written as 4096, 4096 and 1808 bytes.
			byte[] buf = new byte[4096];
			int len;
			while ((len = fis.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			// Closing in finally releases the file handle even when a read fails.
			fis.close();
		}
		// The closing delimiter is the boundary followed by two dashes, preceded by the CRLF that
		// ends the file content.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	/***
	 * 头像上传,向后台接口请求取头像地址
	 * @param mContext:个人信息页面
	 * @param uploadUrl:上传的接口
	 * @param userName:用户昵称（手机号码？）
	 * @param file:上传的文件
	 */
	public static void uploadHeadImg(final PersonalInfomationActivity mContext, String uploadUrl, final String  userName, File file) throws Exception{
	   HttpPost request = new HttpPost(uploadUrl);
	   // This boundary must match BOUNDARY as written by buildMultipartBody, or the server cannot
	   // split the parts.
	   request.addHeader("Content-Type", 
	            "multipart/form-data; boundary=" + BOUNDARY);

	   request.setEntity(new ByteArrayEntity(buildMultipartBody(file)));

	   DefaultHttpClient httpClient = new DefaultHttpClient();
	   // DefaultHttpClient.execute is synchronous, so this method blocks its thread until the
	   // response arrives; exceptions from building the body or sending it propagate to the
	   // caller.
	   HttpResponse response = httpClient.execute(request);
	     
	   InputStream is = null;
	   String respString = null;
	   try {
	        is = response.getEntity().getContent();
	        BufferedReader in = new BufferedReader(
	                new InputStreamReader(is));
	        StringBuffer buffer = new StringBuffer();
	        String line = "";
	        // readLine drops line terminators, so a multi-line response is joined into one string
	        // without separators.
	        while ((line = in.readLine()) != null) {
	            buffer.append(line);
	        }
	        respString =  buffer.toString();
	   } catch (Exception e) {
	        // The exception is rethrown unchanged; the finally block still closes the stream and
	        // shuts the connection manager down.
	        throw e;
	   } finally {
	        if (is != null) {
	            is.close();
	        }
	        httpClient.getConnectionManager().shutdown();
	   }	 
	   // An empty response body is treated as a failed upload; any other text is taken as the
	   // image address and passed to modifyHeadImg with the fixed update endpoint.
	   if (null == respString || "".equalsIgnoreCase(respString)) {
           Toast.makeText(mContext, mContext.getString( R.string.personal_info_head_fail ), Toast.LENGTH_SHORT).show();
        } else {
         	modifyHeadImg(mContext,"http://app.fundsite.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxUserCenter/UpdateHeadPic.cspx", userName, respString);
        }
	}

	/***
	 * 头像上传，直接传地址
	 * @param url:上传的接口
	 * @param userName:用户昵称（手机号码？）
	 * @param src:上传文件的路径
	 */
	public static void uploadHead(final PersonalInfomationActivity mContext, String url, final String userName, String src) throws Exception{
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0); //关闭缓存机制
		RequestParams params = new RequestParams();
		// xUtils sends the File value as a multipart part named Filedata, the same field name
		// buildMultipartBody uses, but here the request runs asynchronously.
		params.addBodyParameter("Filedata", new File(src));
        http.send(HttpMethod.POST,url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mOnFailure(mContext);
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(null == arg0 || null == arg0.result) return;
				try {					
					String path = arg0.result;
	              	// An empty result shows the failure toast, a non-empty one goes on to
	              	// modifyHeadImg; a null result was already dropped above without any message.
	              	if (!"".equalsIgnoreCase(path)) {
	                    modifyHeadImg(mContext,"http://app.fundsite.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxUserCenter/UpdateHeadPic.cspx", userName, path);
                	} else {
                    	  Toast.makeText(mContext, mContext.getString( R.string.personal_info_head_fail ), Toast.LENGTH_SHORT).show();
                	}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}	

	/***
	 * 更改头像
	 * @param mContext:个人信息页面
	 * @param url:url
	 * @param userName:用户昵称
	 * @param src:获取的头像地址
	 */
	public static void modifyHeadImg(final PersonalInfomationActivity mContext, String url, String userName, String src){
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0); //关闭缓存机制
		RequestParams params = new RequestParams();
	    params.addBodyParameter("userName", userName);
	    params.addBodyParameter("src", src);
	    // Only userName and src carry values; the id, position and size fields are sent empty.
	    params.addBodyParameter("userId", "");
	    params.addBodyParameter("xPosition", "");
	    params.addBodyParameter("yPosition", "");
	    params.addBodyParameter("width", "");
	    params.addBodyParameter("height", "");
		http.send(HttpMethod.POST,url, params, new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			mOnFailure(mContext);
		}
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {	
			if(null == arg0 || null == arg0.result) return;
			try {
				String path = arg0.result;
				// The response text is handed to modifyHeadDone unparsed.
				mContext.modifyHeadDone(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		});
	}	
	
	/***
	 * sso单点登录
	 * @param context:个人信息页面
	 * @param reqUrl:请求的url
	 * @param param:请求参数
	 * @param clientid:clientid
	 * @param sign:sign
	 */
	public static void ssoQuery(final PersonalInfomationActivity context, String reqUrl, String param, String clientid, String sign){
		// Unlike userRegist, these three values travel in a POST body, under the names param,
		// clientId and sign.
		RequestParams params = new RequestParams();
	    params.addBodyParameter("param", param);
	    params.addBodyParameter("clientId", clientid);
	    params.addBodyParameter("sign", sign);
	    
	    HttpUtils http = new HttpUtils();
	    http.configDefaultHttpCacheExpiry(0); //关闭缓存机制
	    
	    http.send(HttpMethod.POST,reqUrl,params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Failure is signalled by calling ssoHttpReqDone with an empty string, not by a
				// toast.
				context.ssoHttpReqDone("");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(null == arg0 || null == arg0.result) return;
				try {					
					String s = arg0.result;
					context.ssoHttpReqDone(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});		
	}
	
	/**
	 * 获取绑定手机号码的状态
	 *
	 * @param context
	 * @param userName
	 */
	public static void getMobileBindState(final PersonalInfomationActivity context, String userName) {
		Map<String , String> map = new HashMap<String , String>();
		map.put("username" , userName);
		String reqUrl = "http://r2.fundsite.example/SoftUserService.svc/GetActiveNumber";
		Gson gson = new Gson();
		String json = gson.toJson(map);
		// The JSON is DES-encrypted, then trimmed and stripped of CR and LF so the ciphertext is a
		// single line before it is signed and sent.
		String desStr = des.encryptStr(json);
		desStr = desStr.trim().replaceAll("\r|\n", "");
		// The HMAC is computed with KEY over the cleaned ciphertext, before URL encoding, and line
		// breaks are removed from the signature too, so the signature covers exactly the text that
		// is then encoded and sent.
		String hmacMD5 = HMacMD5.encryptHMAC(desStr.getBytes(), KEY).replaceAll("\r|\n", "");
		String param = desStr;
		String sign = hmacMD5;
		try {
			// Both values are URL-encoded because they go into a query string; if encoding throws,
			// the stack trace is printed and any value not yet encoded is sent as is.
			param = URLEncoder.encode(param, "UTF8");
			sign = URLEncoder.encode(sign, "UTF8");
		} catch (Exception e) {
			e.printStackTrace();
		}
        // The request itself is sent by mobileState, with the class CLIENT_ID.
        mobileState(context, reqUrl, param, CLIENT_ID, sign);
	}
	
	/***
	 * 获取绑定手机号码的状态
	 * @param context
	 * @param url
	 * @param content
	 * @param clientid
	 * @param sign
	 */
	public static void mobileState (final PersonalInfomationActivity context, String url, String content, String clientid, String sign){
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0); //关闭缓存机制		
		// Here the encrypted payload travels under the query name key, not content as in
		// userRegist; the values are concatenated without encoding, so they must arrive already
		// URL-encoded, as getMobileBindState prepares them.
		http.send(HttpMethod.GET, url + "?key="+content + "&clientid=" + clientid + "&sign=" + sign, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mOnFailure(context);
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(null == arg0 || null == arg0.result) return;
				try {					
					String s = arg0.result;
					// The raw text is passed to reqBindMobileDone unparsed.
					context.reqBindMobileDone(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 绑定新手机 1.发送验证码
	 * @param context
	 * @param userId
	 * @param mobile
	 */
	public static void getAuthCode (final BindMobileActivity context, String userId, String mobile){
		Map<String , String> map = new HashMap<String , String>();
		map.put("username" , userId);
		// Gson writes HashMap entries in the map's iteration order, which is not necessarily the
		// order of these put calls.
		map.put("mobile" , mobile);
		map.put("CodeType" , codeType);
		String reqUrl = "http://r2.fundsite.example/SoftUserService.svc/GetSignCode";
		Gson gson = new Gson();
		String json = gson.toJson(map);
		String desStr = des.encryptStr(json);
		desStr = desStr.trim().replaceAll("\r|\n", "");
		String hmacMD5 = HMacMD5.encryptHMAC(desStr.getBytes(), KEY).replaceAll("\r|\n", "");
		String param = desStr;
		String sign = hmacMD5;
		try {
			param = URLEncoder.encode(param, "UTF8");
			sign = URLEncoder.encode(sign, "UTF8");
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Nothing is sent by this method; the prepared url, encoded payload, CLIENT_ID and encoded
        // sign are passed to the activity's getCode.
        context.getCode(reqUrl, param,CLIENT_ID, sign);
	}
	
	/**
	 * 绑定新手机 2.验证验证码
	 * @param context
	 * @param userId
	 * @param code
	 */
	public static void AuthTheCode(final BindMobileActivity context, String userId, String code){
		Map<String , String> map = new HashMap<String , String>();
		// The user id goes under usercardno here, whereas the code request used username; the
		// shared codeType ties this confirmation to the earlier request.
		map.put("usercardno" , userId);
		map.put("code" , code);
		map.put("CodeType" , codeType);
		String reqUrl = "http://r2.fundsite.example/SoftUserService.svc/ConfirmCode";
		Gson gson = new Gson();
		String json = gson.toJson(map);
		String desStr = des.encryptStr(json);
		desStr = desStr.trim().replaceAll("\r|\n", "");
		String hmacMD5 = HMacMD5.encryptHMAC(desStr.getBytes(), KEY).replaceAll("\r|\n", "");
		String param = desStr;
		String sign = hmacMD5;
		try {
			param = URLEncoder.encode(param, "UTF8");
			sign = URLEncoder.encode(sign, "UTF8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// As in getAuthCode, the signed parameters are only handed to the activity, here through
		// toAuthTheCode.
		context.toAuthTheCode(reqUrl, param,CLIENT_ID, sign);
	}
	
	/**
	 * Shared failure handler for the asynchronous requests; it only shows a short toast, so the
	 * screen's done method is not called for these failures.
	 */
	public static void mOnFailure(Context mContext){
		// Chooses between two messages: with no network, as reported by
		// StockUtils.isNetWorkConnected on the application context, it shows openaccount_timeout;
		// otherwise it shows openaccount_idverify_timeout.
		if(!StockUtils.isNetWorkConnected(mContext.getApplicationContext())){
        	Toast.makeText(mContext, mContext.getResources().getString(R.string.openaccount_timeout), Toast.LENGTH_SHORT).show();
        }else{
        	Toast.makeText(mContext, mContext.getResources().getString(R.string.openaccount_idverify_timeout), Toast.LENGTH_SHORT).show();
        }
	}
}
