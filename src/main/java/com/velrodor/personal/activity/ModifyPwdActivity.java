/*
 * Changes the logged-in user's password after checking the three fields on the device. btnclick
 * validates the input, shows a progress dialog and sends the request; httpReqDone dismisses the
 * dialog, parses the reply and either signs the user out to the login screen or shows an error
 * message.
 */
package com.velrodor.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.personal.module.ResponsePO;
import com.velrodor.personal.module.User;
import com.velrodor.trade.dialog.ProgressDialogUtil;
import com.velrodor.trade.util.ErrorCodeUtil;
import com.velrodor.trade.util.StringUtils;

import io.fabric.sdk.android.Fabric;

import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ModifyPwdActivity extends FragmentActivity{
	
	public static final String TAG ="RefreshActivity";
	
	@ViewInject(id = R.id.title)
	TextView titletext;
	/**
	 * Back and submit taps both reach btnclick through the ViewInject click attribute.
	 */
	@ViewInject(click = "btnclick",id = R.id.back_btn)
	ImageButton backbtn;
	@ViewInject(id = R.id.old_pwd)
	private EditText mOldpwd;
	@ViewInject(id = R.id.new_pwd)
	private EditText mNewpwd;
	@ViewInject(id = R.id.comfirm_pwd)
	private EditText mComfirmpwd;
	@ViewInject(click = "btnclick",id = R.id.submit_btn)
	private Button   mSubmitBtn;
	
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_modify_pwd);
		FinalActivity.initInjectedView(this);
		mContext = this;
	}
	
	public void btnclick(View v){
		if(v==backbtn){
			ModifyPwdActivity.this.finish();
		}else if(v==mSubmitBtn){
			String oldpwd = mOldpwd.getText().toString();
			String newpwd = mNewpwd.getText().toString();
			String comfirmpwd = mComfirmpwd.getText().toString();
			// An empty field in any of the three stops the request before the format check.
			if(StringUtils.isEmpty(oldpwd) || StringUtils.isEmpty(newpwd)|| StringUtils.isEmpty(comfirmpwd)){
				Toast.makeText(mContext, mContext.getResources().getText(R.string.pwd_error2), Toast.LENGTH_SHORT).show();
				return ;
			}
			
			// Each value must be 6 to 18 ASCII letters or digits, e.g. "abc12" fails and "abc123"
			// passes.
			if( Pattern.matches("^[0-9a-zA-Z]{6,18}",oldpwd)
					&&Pattern.matches("^[0-9a-zA-Z]{6,18}",newpwd)
					&&Pattern.matches("^[0-9a-zA-Z]{6,18}",comfirmpwd)){
				// Equality is tested only after all three pass the format check, so a badly formed
				// confirmation reports the format error instead.
				if(!newpwd.equals(comfirmpwd)){
					Toast.makeText(mContext, mContext.getResources().getText(R.string.modify_pwd_error3), Toast.LENGTH_SHORT).show();
					return ;
				}else{
					// The dialog stays up until httpReqDone dismisses it.
					ProgressDialogUtil.getInstance(this).showDialog();
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append("https://app.vendor.example/upos_service/modifypassword");
					// Needs PersonalCenterApp.getUSER() to return a user, because its uid is sent
					// with both passwords.
					HttpTransportClient.modifyPersonalPwd(this, stringBuffer.toString(), PersonalCenterApp.getUSER().getUid(), oldpwd, newpwd);
				}

			}else{
				Toast.makeText(mContext, mContext.getResources().getText(R.string.modify_pwd_error2), Toast.LENGTH_SHORT).show();
				return ;
			}
		}
	}

	/**
	 * A null result means the request failed to connect; anything else is parsed as a ResponsePO.
	 */
	public void httpReqDone(String reqResult) {
		ProgressDialogUtil.getInstance(this).dismissDialog();
		if(reqResult!=null){
			Gson gson = new Gson();
			ResponsePO response;
			try {
				// Line breaks are removed before parsing; malformed JSON becomes null and is
				// handled like a missing result.
				response = gson.fromJson(reqResult.replaceAll("\r|\n", ""), ResponsePO.class);
			} catch (JsonParseException e) {
				response = null;
			}
			if(response==null || StringUtils.isEmpty(response.getResult())){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.stock_fall_msg), Toast.LENGTH_SHORT).show();
				return ;
			}
			// After a successful change, the stored user is replaced with a visitor using the
			// visitor uid, so the user has to log in again on the login screen with the new
			// password.
			if("true".equals(response.getResult())){
				User user =new User();
				user.setIs_visitor(1);
				user.setUid(mContext.getResources().getString(R.string.visitor_uid));
				PersonalCenterApp.setUSER(mContext, user);
				Toast.makeText(mContext, mContext.getResources().getString(R.string.modify_pwd_error4), Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this,PersonalCenterLoginActivity.class));
				finish();
			}else if("10003".equals(response.getRetcode())){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.modify_pwd_error1), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, ErrorCodeUtil.getErrorMsg(mContext, response.getRetcode()), Toast.LENGTH_SHORT).show();
			}			
		}else{
			//网络连接失败时
			Toast.makeText(mContext, mContext.getResources().getString(R.string.person_regist_exception), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The analytics session runs from onResume to onPause.
	 */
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
}
