/*
 * Runs the login screen, with two ways in: account and password, or a third-party profile fetched
 * through ShareSDK from QQ, WeChat or Sina Weibo. Password login checks the fields and hands off
 * to PersonalCenterRequest.userLogin, while loginDone is the shared finish that stores the user
 * and closes the screen. Third-party login copies the platform profile into instance fields in
 * paListener.onComplete and sends a DES-encrypted, HMAC-signed open-id request to the SSO
 * endpoint. ssoHttpReqDone parses the SSO reply off the UI thread through buildUser. When the SSO
 * reply has no account, buildUser opens fast registration, whose reply returns through
 * onActivityResult and httpReqDone, which sends the SSO request again.
 */
package com.velrodor.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.config.util.AppConfigRequest;
import com.velrodor.find.fragment.FindMainFragment;
import com.velrodor.fragment.MetalResearchFragment;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.optional.fragment.OptionalFragment;
import com.velrodor.personal.fragment.PersonalCenterMainFragment;
import com.velrodor.personal.module.SSOResp;
import com.velrodor.personal.module.ThirdLoginResp;
import com.velrodor.personal.module.User;
import com.velrodor.personal.util.PersonalCenterRequest;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.trade.dialog.UPProgressDialog;
import com.velrodor.trade.util.DES;
import com.velrodor.trade.util.HMacMD5;
import com.velrodor.trade.util.MD5;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.CountlyUtil;
import com.velrodor.util.UMengUtil;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 1: 框架布局; 2: 控件定义; 3: 功能操作。
 * 
 */
public class PersonalCenterLoginActivity extends FinalActivity {

	public static final String TAG = "PersonalCenterLoginActivity";
	
	/*---------------------------------布局控件-------------------------------------*/
	
	@ViewInject(id = R.id.user_name)
	private EditText 	mUsername;
	@ViewInject(id = R.id.pwd)
	private EditText	mPwd;
	/**
	 * FinalActivity's ViewInject binds each click to btnClick, which tells buttons apart by
	 * comparing the view reference.
	 */
	@ViewInject(click = "btnClick", id = R.id.login_btn)
	private Button		mLoginBtn;
	@ViewInject(click = "btnClick", id = R.id.back_btn)
	private ImageButton mBackBtn;
	@ViewInject(click = "btnClick", id = R.id.to_regist)
	private Button		mToRegistBtn;
	@ViewInject(click = "btnClick", id = R.id.forget_pwd)
	private TextView	mForgetPwdBtn;
	@ViewInject(click = "btnClick", id = R.id.login_sina)
	ImageView sinaBtn;
	@ViewInject(click = "btnClick", id = R.id.login_wechat)
	ImageView weChatBtn;
	@ViewInject(click = "btnClick", id = R.id.login_qq_btn)
	ImageView qqBtn;
	
	
	private Context mContext;
	private UPProgressDialog mProgressDialog;
	
	/*---------------------------------参数-------------------------------------*/
	private Gson 		gson = new Gson();
	/**
	 * The same DES instance encrypts outgoing SSO parameters and decrypts replies in httpReqDone
	 * and buildUser.
	 */
	private DES 		des = new DES("KEY_HERE");
	private String clientid = "YOUR_CLIENT_ID";
	private String campaignId = "9501";//市场专员编号|推广渠道编号
	private String platform = "A";//A代表安卓平台
	/**
	 * Starts as the ShareSDK platform name, and onComplete may rewrite it to a short code (qq, wx,
	 * wb) that is sent as open_apply and stored by loginDone.
	 */
	private String thirdplatfrom;
	private String openID;
	/**
	 * Reset to "1" on every onComplete, then overwritten from the platform's gender field where
	 * there is one.
	 */
	private String sex = "1";//1代表男性，0代表女性
	private String nickName;
	private String picLink;//来源于三方平台
	private String province;//来源于三方平台
	private String city;//来源于三方平台
	private String country;//来源于三方平台
	private String email;
	private String phone;
	/**
	 * Separate from the local pwd in btnClick; it is filled from the fast-register result and
	 * hashed with MD5 in buildUser.
	 */
	private String pwd;
	private MessageReceiver mMessageReceiver;
	
	
	/*---------------------------------初始化方法-------------------------------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this,new Crashlytics());
		// Android requires window features to be requested before setContentView adds content, so
		// this call must stay above the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_login);
		ShareSDK.initSDK(this);
		mContext = this;
		mProgressDialog = new UPProgressDialog(mContext, R.style.ProgressDialogStyle);
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerMessageReceiver();
		// Replaces the default channel number with the configured one before any fast-register
		// intent carries it.
		campaignId = AppConfigRequest.getChannelNo(mContext);
		//read local info
		String storeUID=SharePerfenceUtil.getInstance(mContext).getStringValue("user_uid");
		// A stored uid starting with qq_, wx_ or wb_ is never put in the username box. For
		// example, "alice" is filled in and focus moves to the password field, while "qq_123"
		// leaves the box empty and focused.
		if(StringUtils.isNotEmpty(storeUID)){
			if(storeUID.startsWith("qq_")
					||storeUID.startsWith("wx_")
					||storeUID.startsWith("wb_")){
				mUsername.requestFocus();
			}else{
				mUsername.setText(storeUID);
				mPwd.requestFocus();
			}
		}
		
		// Underlines the forget-password text so it reads as a link.
		mForgetPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		mForgetPwdBtn.getPaint().setAntiAlias(true);
	}

	/*---------------------------------回调-------------------------------------*/
	/**
	 * 1: 控件事件；
	 * 
	 */
	public void btnClick(View view) {
		//登录
		if (view == mLoginBtn) {
			// The username is lowercased before it is checked and sent; the password is sent
			// exactly as typed.
			String username = mUsername.getText().toString().toLowerCase();
			String pwd = mPwd.getText().toString();
			if (StringUtils.isEmpty(username)) {
				Toast
						.makeText(mContext,mContext.getResources().getText(R.string.username_error2), Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtils.isEmpty(pwd)) {
				Toast.makeText(mContext,mContext.getResources().getText(R.string.pwd_error2),Toast.LENGTH_SHORT).show();
				return;
			}
			// Shown before the request starts; loginDone dismisses it in every branch.
			showDialog();
			PersonalCenterRequest.userLogin(this, username,pwd);
			
			//注册
		} else if (view == mToRegistBtn) {
			UMengUtil.onEvent(mContext, "050301");
			CountlyUtil.cregisterEvent("register", "qq");
			Intent intent = new Intent(this, PersonalCenterRegistActivity.class);
			startActivity(intent);
			//退出
		} else if (view == mBackBtn) {
			// Back returns result code 0, and a successful login returns 1 from loginDone.
			setResult(0);
			this.finish();
			//忘记密码
		} else if (view == mForgetPwdBtn) {
			UMengUtil.onEvent(mContext, "050302");
			Intent intent = new Intent(this, PersonalCenterForgetPwdActivity.class);
			startActivity(intent);

			// 腾讯QQ登录
		} else if (view == qqBtn) {
			UMengUtil.onEvent(mContext,
					"050304");
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			// Clears the stored authorization so showUser(null) authorizes again and delivers a
			// fresh profile to paListener. WeChat and Weibo below follow the same sequence.
			qq.removeAccount(true);
			qq.setPlatformActionListener(paListener);
			qq.showUser(null);
			CountlyUtil.aloginEvent("qq","");
		} else if (view == weChatBtn) {
			UMengUtil.onEvent(mContext,
					"050305");
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.removeAccount(true);
			wechat.setPlatformActionListener(paListener);
			wechat.showUser(null);
			CountlyUtil.aloginEvent("weixin","");
		} else if (view == sinaBtn) {
			UMengUtil.onEvent(mContext,
					"050306");
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			sina.removeAccount(true);
			sina.setPlatformActionListener(paListener);
			sina.showUser(null);
			CountlyUtil.aloginEvent("xlweibo","");
		}
	}
	
	
	/**
	 * 三方平台登录回调
	 */
	PlatformActionListener paListener = new PlatformActionListener() {
				
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			// Only WeChat errors reach the user, as a toast posted with runOnUiThread; other
			// platforms' errors are only printed.
			System.out.println("onError..."+arg0.getDb().getPlatformNname());
					String nnn = arg0.getDb().getPlatformNname();
	            	if("Wechat".equalsIgnoreCase(nnn)){
	            		runOnUiThread(new Runnable() {
							@Override
						  public void run() {
								Toast
								.makeText(mContext, mContext.getResources().getString(R.string.wx_notexit_fail), Toast.LENGTH_SHORT).show();
						 }
	            		});
            	}
		}
		
		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			// With a null profile map nothing happens: no dialog, no SSO request.
			if(arg2!=null){
				runOnUiThread(new Runnable() {    
					  public void run() {    
						showDialog();
					 }
					});
	            // Identity fields come from the platform's local DB record, while gender, country,
	            // province and city come from the callback map.
	            thirdplatfrom = arg0.getDb().getPlatformNname();	
	            openID = arg0.getDb().getUserId();
	            nickName = arg0.getDb().getUserName();
	            picLink = arg0.getDb().getUserIcon();
	            sex = "1";
	            country = "";
	            
	            // Gender mapping: QQ "男" gives "1" and anything else gives "0"; WeChat's sex value
	            // is used as given; Weibo "m" gives "1". When Weibo's map has no gender, sex stays
	            // "1" and the platform name keeps its ShareSDK form.
	            if("QQ".equalsIgnoreCase(thirdplatfrom)){
	            	String nnn = arg2.get("gender").toString();
	            	if("男".equals(nnn))
	            		sex = "1";
	            	else
	            		sex = "0";
	            	thirdplatfrom = "qq";
            	}else if("Wechat".equalsIgnoreCase(thirdplatfrom)){            	
            		sex = arg2.get("sex").toString();
            		country = arg2.get("country").toString();
            		thirdplatfrom = "wx";
            	}else if("SinaWeibo".equalsIgnoreCase(thirdplatfrom)){
            		if(arg2.get("gender") != null){
            			String nnn = arg2.get("gender").toString();
	            		if("m".equals(nnn))
	            			sex = "1";
	            		else
	            			sex = "0";
	            		thirdplatfrom = "wb";
            		}
            	}
            	
	            province= arg2.get("province").toString();
	            city = arg2.get("city").toString();
	            
	            phone="";
	            email="";
    			// The request body is JSON such as {"open_apply":"qq","open_id":id},
    			// DES-encrypted. Line breaks are removed before signing so the HMAC covers exactly
    			// the string that is sent.
    			Map<String, String> params = new HashMap<String, String>();
    			params.put("open_apply", thirdplatfrom);
    			params.put("open_id", openID);
    			String json = gson.toJson(params);
    			String param = des.encryptStr(json).replaceAll("\r|\n", "");
    			String sign = HMacMD5.encryptHMAC(param.getBytes(), "KEY_HERE").replaceAll("\r|\n", "");
    			
    			HttpTransportClient.ssoLogin(PersonalCenterLoginActivity.this, "http://ssoapi.example/open/login", param, clientid, sign);
			}
	                       
		}	
			
		@Override
		public void onCancel(Platform arg0, int arg1) {
			System.out.println("onCancel...");
		}
				
	 };
	
	/**
	 * 1: 登录完成回调
	 */
	public void setUser(User user) {
		// Hands the logged-in user to PersonalCenterApp's global holder.
		PersonalCenterApp.setUSER(mContext, user);
	}

	/**
	 * A null user means the request failed and shows a connection error. A false result shows the
	 * server's err_msg. Success records analytics, saves the user, sets refresh flags, broadcasts
	 * and finishes.
	 */
	public void loginDone(User user, boolean isThirdLogin) {
		dismissDialog();
		if (user == null) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
		} else if(user.isResult()){
			if("QQ".equalsIgnoreCase(thirdplatfrom)){
				CountlyUtil.cloginEvent("qq",openID,user.getUid());
				CountlyUtil.loginEvent("qq",user.getUid());
			}else if("Wechat".equalsIgnoreCase(thirdplatfrom)){
				CountlyUtil.cloginEvent("weixin",openID,user.getUid());
				CountlyUtil.loginEvent("weixin",user.getUid());
			}else if("SinaWeibo".equalsIgnoreCase(thirdplatfrom)){
				CountlyUtil.cloginEvent("xlweibo",openID,user.getUid());
				CountlyUtil.loginEvent("xlweibo",user.getUid());
			}
			Toast.makeText(mContext,
					mContext.getResources().getText(R.string.person_login_succ),
					Toast.LENGTH_SHORT).show();
			this.setUser(user);
			SharePerfenceUtil.getInstance(mContext).setStringValue("user_uid",user.getUid());
			SharePerfenceUtil.getInstance(mContext).setStringValue("user_nickname",user.getNickname());
			// A password login writes empty platform and open-id values, so older third-party
			// values do not stay in preferences.
			if(isThirdLogin){
				SharePerfenceUtil.getInstance(mContext).setStringValue("thirdplatfrom",thirdplatfrom);
				SharePerfenceUtil.getInstance(mContext).setStringValue("openid",openID);
			}
			else{
				SharePerfenceUtil.getInstance(mContext).setStringValue("thirdplatfrom","");
				SharePerfenceUtil.getInstance(mContext).setStringValue("openid","");
			}
			// The device is registered only for accounts that are not visitors.
			if(user.getIs_visitor()!=1){//非游客
				PersonalCenterMainFragment.addRemoveDevice(mContext, "0", user.getUid());
			}
			// These static flags make the watchlist, find and research screens reload for the new
			// user when they are next shown.
			OptionalFragment.STOCKTYPE = -1;
			OptionalFragment.isNeedSync=true;
			OptionalFragment.isReLogin=true;
			OptionalFragment.isDBSync=true;
			FindMainFragment.isReLogin=true;
			StockUtils.initRefreashFlag(MetalResearchFragment.isTabNeedRefreash,true);
			setResult(1);
			//广播登录信息
			Intent mIntent = new Intent("com.velrodor.metal.message");
			mIntent.putExtra("from", -6);
			sendOrderedBroadcast(mIntent, null);
			this.finish();
		}else{
			Toast.makeText(mContext, user.getErr_msg(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Handles the fast-register reply: it decrypts it, parses a ThirdLoginResp and, on success,
	 * repeats the SSO login with the stored platform code and open id. An empty reply dismisses
	 * the dialog and shows the generic fast-login failure.
	 */
	public void httpReqDone(final String response){
		if(StringUtils.isNotEmpty(response)){
			String content = des.decryptStr(response);
			ThirdLoginResp resp = gson.fromJson(content, ThirdLoginResp.class);
			if(resp.isResult()){
				resp.getUserName();
				Map<String, String> params = new HashMap<String, String>();
    			params.put("open_apply", thirdplatfrom);
    			params.put("open_id", openID);
    			String json = gson.toJson(params);
    			String param = des.encryptStr(json).replaceAll("\r|\n", "");
    			String sign = HMacMD5.encryptHMAC(param.getBytes(), "KEY_HERE").replaceAll("\r|\n", "");
    			
    			HttpTransportClient.ssoLogin(PersonalCenterLoginActivity.this, "http://ssoapi.example/open/login", param, clientid, sign);
			}else{
				dismissDialog();
				int retCode = resp.getRetcode();
				String strMsg = mContext.getResources().getString(R.string.person_fast_login_fail);
				// Known return codes pick a specific message, and any other code keeps the generic
				// one. For example, 10003 shows person_regist_error2_10003, while 12345 shows
				// person_fast_login_fail.
				switch (retCode) {
				case 10002:
					strMsg =mContext.getResources().getString(
							R.string.person_regist_error1_10002);
					break;
				case 10003:
					strMsg =mContext.getResources().getString(
							R.string.person_regist_error2_10003);
					break;
				case 10004:
					strMsg =mContext.getResources().getString(
							R.string.person_regist_error1_10004);
					break;
				case 10005:
					strMsg =mContext.getResources().getString(
							R.string.person_regist_error1_10005);
					break;
				case 10015:
					strMsg =mContext.getResources().getString(
							R.string.person_regist_error1_10015);
					break;
				case 10030:
					strMsg =mContext.getResources().getString(
							R.string.person_regist_error1_10030);
					break;
				case 10049:
					strMsg =mContext.getResources().getString(
							R.string.person_regist_error1_10049);
					break;
				case 10050:
					strMsg =mContext.getResources().getString(
							R.string.person_regist_error1_10050);
					break;
				}
				Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT)
				.show();
			}
		}else{
			dismissDialog();
			Toast.makeText(mContext,mContext.getResources().getString(R.string.person_fast_login_fail),Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result codes are not checked: any non-null data is treated as the
		// fast-register reply, and its password is saved before the SSO login repeats.
		if(data != null){
			pwd = data.getStringExtra("CRM_Regist_pwd");
			httpReqDone(data.getStringExtra("CRM_Regist"));
		}
		else
			dismissDialog();
	}
	
	/**
	 * buildUser runs on a new thread, and loginDone is posted back to the UI thread only when it
	 * returns a user. A null return, such as when fast registration is started, leaves the dialog
	 * to later callbacks.
	 */
	public void ssoHttpReqDone(final String response) {
		if(StringUtils.isNotEmpty(response)){
			new Thread(new Runnable(){
				public void run() {
					final User user = buildUser(mContext,gson,des,response);
					if(user != null){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loginDone(user, true);
							}
						});
					}
				}
	    	}).start();
		}else{
			dismissDialog();
			Toast.makeText(mContext,mContext.getResources().getString(R.string.person_fast_login_fail),Toast.LENGTH_SHORT).show();
		}
	}	
	
	
	/**
	 * 2: 解析登录结果，构建用户对象
	 */
	private User buildUser(Context context, Gson gson, DES des, String result) {
		// Returns a user with a connection-error message for an empty input, a blank User when the
		// param= and &sign markers are missing, null after starting fast registration, or the
		// parsed user. Decryption covers the text between "param=" and "&sign", so
		// "param=ABC&sign=XYZ" decrypts "ABC".
		User user = new User();
		if (StringUtils.isNotEmpty(result)) {
			int start = result.indexOf("param=");
			int end = result.indexOf("&sign");
			String decryStr = "";
			if(start!=-1&&end!=-1){
				decryStr = des.decryptStr(result.substring("param=".length(),end)).replaceAll("\r|\n", "");
				SSOResp resp = gson.fromJson(decryStr, SSOResp.class);
				if(!resp.isResult()){
					// A failed SSO result means no linked account, so the collected profile goes
					// to fast registration with request code 1 and no user is returned.
					Intent intent = new Intent(this, PersonalCenterFastRegistActivity.class);
					intent.putExtra("nickName",nickName);
					intent.putExtra("campaignId",campaignId);
					intent.putExtra("platform",platform);
					intent.putExtra("thirdplatfrom",thirdplatfrom);
					intent.putExtra("openid",openID);
					intent.putExtra("picLink",picLink);
					intent.putExtra("sex",sex);
					intent.putExtra("province",province);
					intent.putExtra("city",city);
					intent.putExtra("country",country);
					intent.putExtra("email",email);
					startActivityForResult(intent, 1);
					user = null;
				}else{
					user = StockUtils.parseUser(mContext,decryStr,openID);
					if(user != null){
						if (user.isResult()){
							// With no password from fast registration, a fixed default is used
							// before MD5 hashing.
							if(StringUtils.isEmpty(pwd)){
								pwd = "888888";
							}
							user.setPwd(MD5.MD5Encoder(pwd));
							user.setPiclink(picLink);
							StockUtils.updateLoginUser(mContext,user);
						}else{
							// This user is still returned, so loginDone also runs and shows its
							// err_msg after this toast.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mContext,mContext.getResources().getString(R.string.person_fast_login_fail),Toast.LENGTH_SHORT).show();
								}
							});
						}
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
								Toast.makeText(mContext,mContext.getResources().getString(R.string.person_fast_login_fail),Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		} else {
			user.setErr_msg(context.getResources().getString(R.string.connect_error).toString());
		}
		return user;
	}
	
	
	/**
	 * Both dialog helpers check for null and the showing state, so repeated calls do nothing, and
	 * they print exceptions instead of throwing them.
	 */
	private void dismissDialog(){
		try{
			if(mProgressDialog!=null&&mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void showDialog(){
		try{
			if(mProgressDialog!=null&&!mProgressDialog.isShowing()){
				mProgressDialog.show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Umeng session tracking needs onResume and onPause to be called in pairs.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	protected void onDestroy(){
		// Releases ShareSDK and the receiver registered in onCreate before the activity is torn
		// down.
		ShareSDK.stopSDK(this);
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}


	
	/**
     * 注册信息接收器
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velrodor.trade.broadcast.USER_REGISTER_SUCCESS");
        // Listens only for the registration-success action.
        CommonUtils.registerReceiver(this, mMessageReceiver, filter);
    }
    
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the login screen when registration succeeds elsewhere.
            if (intent.getAction().equals("com.velrodor.trade.broadcast.USER_REGISTER_SUCCESS")) {     	
            	//注册成功
            	finish();
            }
       
        }
    }
	
}
