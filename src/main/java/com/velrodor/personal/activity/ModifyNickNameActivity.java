/*
 * Lets the user edit a nickname, checks its length in GB18030 bytes, and submits it to the server.
 * The submit path calls modifyNickName, which sends an edit or an add request depending on whether
 * user info was already loaded in PersonalModul. reqDone handles the result and, on success,
 * returns the new nickname to the caller as the "nick" extra.
 */
package com.velrodor.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.velrodor.metal.R;
import com.velrodor.personal.module.User;
import com.velrodor.personal.util.PersonalCenterRequest;
import com.velrodor.personal.util.PersonalModul;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ModifyNickNameActivity extends Activity {
	
	@ViewInject(id=R.id.modify_nick_name)
	private EditText nickName;
	@ViewInject(click="btnclick",id=R.id.back_btn)
	private ImageButton backBtn;
	@ViewInject(click="btnclick",id=R.id.modify_nick_clean)
	private ImageButton cleanBtn;
	@ViewInject(click="btnclick",id=R.id.modify_nick_submit_btn)
	private Button submitBtn;
	
	/**保存昵称*/
	private String name;


	InputFilter inputFilter=new InputFilter(){
	@Override
	public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend){ 
		String disableStr = ""; // 需要禁用的字符
		try {  
			int sourceLen = dest.toString().getBytes("GB18030").length;//dest最长12
			int sourceLen2 = source.toString().getBytes("GB18030").length;
			if (sourceLen+sourceLen2 > 12) {
				showToast(R.string.personal_info_nick_name_toast);
				return disableStr;
			}else {
				if (source.length() < 1&&dend-dstart>=1) {
					return dest.subSequence(dstart,dend-1); // 删除一个字符
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return disableStr;
		}
		return source;  
	   }		
	};
	
	/**
	 * One toast is reused so that quick messages replace the shown text instead of queuing.
	 */
	Toast mToast =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_modify_nickname);
		FinalActivity.initInjectedView(this);
		nickName.setText(getIntent().getStringExtra("nick"));

	}
	/**
	 * Reached through the click attribute on the back, clean and submit buttons.
	 */
	public void btnclick(View v){
		if(v==backBtn){
			finish();
		}else if(v==cleanBtn){
			nickName.setText("");
		}else if(v==submitBtn){
			name=nickName.getText().toString();
			if(nickName.length()==0|| name.equalsIgnoreCase("")){
					showToast(R.string.personal_info_nick_name_null);
			}else {
				try {
					// The length is counted in GB18030 bytes, where ASCII takes one byte and
					// common Chinese characters take two, so 4 to 12 bytes passes, e.g. "ab" (2)
					// is too short and six Chinese characters (12) fit.
					if(name.getBytes("GB18030").length<4){
						showToast(R.string.personal_info_nick_name_explain);
						return ;
					}else if (name.getBytes("GB18030").length>12) {
						showToast(R.string.personal_info_nick_name_toast);
						return ;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return ;
				}
				modifyNickName();
			}
		}
		
	}
	
	/**
	 * isGetInfo picks the edit request when user info already exists and the add request
	 * otherwise; both send hqrights, cipher, the new name, uid and cid from PersonalModul.
	 */
	public void modifyNickName(){
		User nickNameData =PersonalModul.getInstance().user;
		if(PersonalModul.getInstance().isGetInfo){
		PersonalCenterRequest.modifyUserInfo(this,"http://app.vendor.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxUserCenter/EditUserInfo.cspx",PersonalModul.getInstance().hqrights,
				PersonalModul.getInstance().cipher,name,
				nickNameData.getUid(),
				nickNameData.getCid()
				);
		}else {
			PersonalCenterRequest.addUserInfo(this,"http://app.vendor.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxUserCenter/AddUserInfo.cspx",PersonalModul.getInstance().hqrights,
					PersonalModul.getInstance().cipher,name,
					nickNameData.getUid(),
					nickNameData.getCid()
					); 
		}
	}
	
	/**
	 * Only "0" counts as failure; any other value, including null, shows success and returns the
	 * name.
	 */
	public void reqDone(String reqResult){
		if("0".equalsIgnoreCase(reqResult)){
			showToast(R.string.personal_info_nick_name_fail);
		}else{
			showToast(R.string.personal_info_nick_name_success);
			setResult(Activity.RESULT_OK,new Intent().putExtra("nick", name));
			finish();
		}
	}
	
	/**
	 * 显示消息提示
	 * 
	 * @param msg
	 */
	public void showToast(String msg){
		// A new toast is made when none exists yet or when the activity is finishing; otherwise
		// the existing one is updated and shown again.
		if(mToast != null && !super.isFinishing()){
			mToast.setText(msg);
			mToast.show();
		}else{
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			mToast.show();
		}
		
	}
	
	/**
	 * 显示提示信息
	 * @param ResId
	 */
	protected void showToast(int ResId){
		String msg = getString(ResId);
		if(mToast != null && !super.isFinishing()){
			mToast.setText(msg);
			mToast.show();
		}else{
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			mToast.show();
		}
		
	}
	
}
