/*
 * Runs the sign-up screen. It checks the form, asks the user to accept the terms in a dialog
 * activity, confirms the user name is free, then sends an encrypted and signed sign-up request and
 * logs the new user in. Control passes through a chain of callbacks: btnClick, then
 * onActivityResult, userValidateDone, userRegistDone and finally loginDone. The form values that
 * btnClick stores in fields are read by the later callbacks. The progress dialog opens before the
 * name check and is closed on each branch that ends the chain.
 */
package com.velrodor.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.config.util.AppConfigRequest;
import com.velrodor.metal.R;
import com.velrodor.personal.fragment.PersonalCenterMainFragment;
import com.velrodor.personal.module.User;
import com.velrodor.personal.util.PersonalCenterRequest;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.trade.dialog.UPProgressDialog;
import com.velrodor.trade.util.DES;
import com.velrodor.trade.util.ErrorCodeUtil;
import com.velrodor.trade.util.HMacMD5;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CountlyUtil;
import com.velrodor.util.UMengUtil;

import io.fabric.sdk.android.Fabric;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 注册界面
 */
public class PersonalCenterRegistActivity extends FinalActivity{

	public static final String TAG = "PersonalCenterRegistActivity";
	
	@ViewInject(id = R.id.user_name)
	private TextView mUsername;
	
	@ViewInject(id = R.id.phone)
	private TextView mPhone;
	
	@ViewInject(id = R.id.pwd)
	private TextView mPwd;
	
	@ViewInject(id = R.id.pwd_comfirm)
	private TextView mComfirmPwd;
	
	
	@ViewInject(id = R.id.select_checkbox)
	private CheckBox mCheckbox;
	
	/**
	 * FinalActivity sends clicks on all three buttons to btnClick, which tells them apart by
	 * comparing references.
	 */
	@ViewInject(click = "btnClick", id = R.id.back_btn)
	private ImageButton mBackBtn;
	
	@ViewInject(click = "btnClick", id = R.id.submit_btn)
	private Button mSubmitBtn;	// 立即注册按钮
	
	@ViewInject(click = "btnClick", id = R.id.prompt1)
	private Button mPromptBtn;
	
	private Context mContext;
	
	private Gson gson=new Gson();
	private UPProgressDialog mProgressDialog;	// 加载进度对话框
	/**
	 * The same instance encrypts the outgoing request in userValidateDone and decrypts the reply
	 * in userRegistDone.
	 */
	private DES des = new DES("CHANGEME");
	
	/**
	 * This default is replaced in onCreate by the app's channel number.
	 */
	private String campaignId = "9501";

	/**
	 * These are filled only when the submit button passes its checks. The callbacks read them
	 * again later, so they must not be cleared while a request is running.
	 */
	private String username;
	private String pwd;
	private String comfirmPwd;
	private String phone;
	/**
	 * The pattern needs exactly 11 digits starting with 13x, 15x (not 154), 18x, 145 or 147. For
	 * example, 15312345678 matches and 15412345678 does not.
	 */
	private String regular = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[5])|(14[7]))\\d{8}$"; // 手机号正则表达式
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_regist);
		mContext = this;
		// This must exist before showDialog or dismissDialog does anything, because both skip a
		// null dialog.
		mProgressDialog = new UPProgressDialog(mContext, R.style.ProgressDialogStyle);
		
		
		String channelNO = AppConfigRequest.getChannelNo(mContext);
		campaignId = channelNO;
	}
	
	public void btnClick(View v) {
		if (v == mSubmitBtn ) {
			username=mUsername.getText().toString();	// 用户名
			pwd=mPwd.getText().toString();	// 密码
			comfirmPwd=mComfirmPwd.getText().toString();	//确认密码
			phone=mPhone.getText().toString(); // 手机号
			if (StringUtils.isEmpty(username)) {
				Toast.makeText(mContext, mContext.getResources().getText(R.string.username_error5), Toast.LENGTH_SHORT).show();
				mUsername.requestFocus();
				return;
			}
			// Pattern.matches tests the whole string, so the name must be 2 to 14 letters, digits
			// or underscores. "ab" passes, while "a" and "a-b" fail.
			if(!Pattern.matches("^[0-9a-zA-Z_]{2,14}", username)){
				Toast.makeText(mContext, mContext.getResources().getText(R.string.username_error4), Toast.LENGTH_SHORT).show();
				mUsername.requestFocus();
				return;
			}
			if (StringUtils.isEmpty(pwd)) {
				Toast.makeText(mContext, mContext.getResources().getText(R.string.pwd_error2), Toast.LENGTH_SHORT).show();
				mPwd.requestFocus();
				return;
			}
			
			// Passwords allow 6 to 18 letters or digits only. Unlike user names, no underscore is
			// allowed.
			if (!Pattern.matches("^[0-9a-zA-Z]{6,18}", pwd)) {
				Toast.makeText(mContext, mContext.getResources().getText(R.string.forget_pwd_error4), Toast.LENGTH_SHORT).show();
				mPwd.requestFocus();
				return;
			}
			
			// The confirmation is format-checked before the equality test, so a badly formed
			// confirmation shows the format message rather than the mismatch message.
			if (!Pattern.matches("^[0-9a-zA-Z]{6,18}", comfirmPwd)) {
				Toast.makeText(mContext, mContext.getResources().getText(R.string.forget_pwd_error4), Toast.LENGTH_SHORT).show();
				mComfirmPwd.requestFocus();
				return;
			}
			
			if (!pwd.equals(comfirmPwd)) {
				Toast.makeText(mContext, mContext.getResources().getText(R.string.pwd_error3), Toast.LENGTH_SHORT).show();
				mComfirmPwd.requestFocus();
				return;
			}
			
			// 如果手机为空就不进行手机号码的校验
			if (!StringUtils.isEmpty(phone) && !Pattern.matches(regular, phone)) {
				Toast.makeText(mContext, mContext.getResources().getText(R.string.phone_error), Toast.LENGTH_SHORT).show();
				mPhone.requestFocus();
				return;
			}
			
			// 判断服务是否已经勾选
			if (!mCheckbox.isChecked()) {
				Toast.makeText(mContext, mContext.getResources().getText(R.string.person_modify_error3), Toast.LENGTH_SHORT).show();
				return;
			}
			
			/************************** 提示对话框 **********************/
			Intent intent1 = new Intent(PersonalCenterRegistActivity.this,ShowUPMessageDialogActivity.class);
			startActivityForResult(intent1, 1);
			
		}else if(v == mBackBtn){
			this.finish();
			
		}else if(v == mPromptBtn){
			
			// The same terms dialog opens without waiting for a result, so reading the terms here
			// never starts sign-up.
			Intent intent = new Intent(PersonalCenterRegistActivity.this,ShowUPMessageDialogActivity.class);
			startActivity(intent);
			
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK stops here, including a cancel or back press.
		if (resultCode != RESULT_OK) { // 未点同意条款
			return;
		}
		
		/********************检验用户名是否存在******************/
		showDialog();
		// The server reply comes back later through userValidateDone.
		PersonalCenterRequest.userValidate(PersonalCenterRegistActivity.this, username);
	}
	
	
	//检验用户名的回调方法
	public void userValidateDone(User mUser) {
		
		// A true result means the name is free.
		if (mUser.isResult()) {
			
			/*************************************检验通过，可以进行注册********************************/
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			params.put("password", pwd);
			params.put("mobile", phone);
			params.put("campaignId", campaignId);
			params.put("acceptSMS", "Y");
			params.put("platform", "A");
			
			String clientinfo = "";
			clientinfo = "up_client";
			// The parameter map becomes one JSON string, and that string is then encrypted as a
			// whole.
			String regUsername = gson.toJson(params);
			
			regUsername = des.encryptStr(regUsername);
			// 去掉des加密后的换行符
			regUsername = regUsername.trim().replaceAll("\r|\n", "");
			
			// The signature is computed over the cleaned ciphertext, so it covers the same text
			// that is sent as the token string.
			String random = HMacMD5.encryptHMAC(regUsername.getBytes(), "CHANGEME");
			// 去掉md5加密后的换行符
			random = random.replaceAll("\r|\n", "");
			
			/***********************用户注册地址***********************/
			String regUserApi = "http://r2.fundservice.example/SoftUserService.svc/regUser";
			
			String tokenString = regUsername;
			String token = random;
			// If encoding fails, both variables keep their unencoded values and are sent as they
			// are.
			try {
				tokenString = URLEncoder.encode(tokenString, "UTF8");
				token = URLEncoder.encode(token, "UTF8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			PersonalCenterRequest.userRegist(PersonalCenterRegistActivity.this, regUserApi, tokenString, clientinfo, token);
		
		}else{
			// The name is taken, so the chain ends here and the dialog must close.
			dismissDialog();
			Toast.makeText(mContext, mContext.getResources().getString(R.string.username_error3), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	// 注册
	public void userRegistDone(final String response){

		// The reply is handled after a two-second pause on a worker thread. The result is then
		// passed to the UI thread, because Toasts and dialogs must be touched there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				try {
					Thread.sleep(2000);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The dialog closes before the reply is checked, so every branch below
							// already has it closed.
							dismissDialog();
							if(StringUtils.isNotEmpty(response)){
							
								String responseJSON = des.decryptStr(response);

								User user = gson.fromJson(responseJSON, User.class);
								// An unreadable reply ends the flow silently, with no message
								// shown.
								if (user == null) {
									return;
								}
								
								if (user.isResult()) {
									/***************上传注册成功的事件*****************/
									CountlyUtil.registerEvent("qq", username, username,"0");
									
									UMengUtil.onEvent(mContext, "050303");
									
									//注册成功后进行登陆操作
									PersonalCenterRequest.userValidateLogin(PersonalCenterRegistActivity.this, username, pwd);
								
								}else{
									// The server's return code is turned into a message shown to
									// the user.
									Toast.makeText(mContext, ErrorCodeUtil.getErrorMsg(mContext,user.getRetcode()), Toast.LENGTH_SHORT).show();
								
								}
								
							}
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();
		
		
	}
	
	// 注册成功后进行登录操作的回调
		public void loginDone(User user) {
			dismissDialog();
			if(user.isResult()){
				Toast.makeText(mContext, mContext.getResources().getText(R.string.person_regist_succ), Toast.LENGTH_SHORT).show();	
				// The logged-in user is stored app-wide through PersonalCenterApp.
				setUser(user);
				// 保存用户的uid
				SharePerfenceUtil.getInstance(mContext).setStringValue("user_uid", user.getUid());
				// 清空用户昵称
				SharePerfenceUtil.getInstance(mContext).setStringValue("user_nickname", "");
				// 清空用户的第三方合作平台
				SharePerfenceUtil.getInstance(mContext).setStringValue("thirdplatfrom", "");
				// 清空用户的第三方合作平台唯一id
				SharePerfenceUtil.getInstance(mContext).setStringValue("openid", "");
				
				// The device is registered only for users who are not visitors.
				if (user.getIs_visitor() != 1) {
					PersonalCenterMainFragment.addRemoveDevice(mContext, "0", user.getUid());
				}
				
				//发送注册成功广播
				Intent mIntent = new Intent("com.velrodor.trade.broadcast.USER_REGISTER_SUCCESS");
				// Broadcasts this action so that listeners elsewhere can react to a new account
				// before the screen closes.
				mContext.sendBroadcast(mIntent);
				this.finish();
			}else{
				Toast.makeText(mContext, user.getErr_msg(), Toast.LENGTH_SHORT).show();
			}
		}
		
	
	/**
	 * Errors from dismissing, for example after the window is gone, are caught and only printed.
	 */
	private void dismissDialog() {
		try {
			if(mProgressDialog!=null && mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showDialog() {
		try {
			// Showing only when hidden means repeated calls never stack dialogs.
			if(mProgressDialog!=null && !mProgressDialog.isShowing()){
				mProgressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 保存当前用户
	public void setUser(User user) {
		PersonalCenterApp.setUSER(mContext, user);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The onResume and onPause calls to MobclickAgent must stay paired so the analytics
		// sessions are timed.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
