/*
 * Quick registration screen for a third-party login: profile details arrive as intent extras, the
 * nickname and avatar are shown, and the user supplies only a phone number. On submit the number
 * is checked, a progress dialog opens, and the profile plus a fixed password is sent encrypted and
 * signed. httpReqDone closes the dialog and returns a non-empty response and the password to the
 * caller as the activity result.
 */
package com.velrodor.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.trade.dialog.UPProgressDialog;
import com.velrodor.trade.util.DES;
import com.velrodor.trade.util.HMacMD5;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.UMengUtil;
import com.velrodor.view.CircleImageView;

import io.fabric.sdk.android.Fabric;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 快速注册往crm注册
 */
public class PersonalCenterFastRegistActivity extends FinalActivity {
	public static final String TAG = "PersonalCenterFastRegistActivity";

	@ViewInject(id = R.id.head)
	private CircleImageView mHead;
	@ViewInject(id = R.id.nick_name)
	private TextView mNickname;
	@ViewInject(id = R.id.phone)
	private TextView mPhone;
	@ViewInject(id = R.id.pwd)
	private TextView mPwd;
	@ViewInject(id = R.id.complete_btn, click = "btnClick")
	private Button mSubmitBtn;
	@ViewInject(id = R.id.back_btn, click = "btnClick")
	private ImageButton mBackBtn;

	private Context mContext;
	private UPProgressDialog mProgressDialog;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	private Gson gson = new Gson();
	/**
	 * The same DES instance encrypts the request in crmRegist and is applied to the response in
	 * httpReqDone.
	 */
	private DES des = new DES("KEY_HERE"); // 初始化密钥
	private String openID = "";
	private String openApplay = "";
	private String clientid = "CLIENT_ID_PLACEHOLDER";

	/**
	 * Initial values; onCreate overwrites all of these except phone and pwd from intent extras.
	 */
	private String campaignId = "9501";
	private String platform = "A";
	private String thirdplatfrom = "";
	private String nickName = "";
	private String picLink = "";
	private String sex = "1";
	private String country = "";
	private String province = "";
	private String city = "";
	private String phone = "";
	private String email = "";
	/**
	 * Fixed password, sent as userpass and handed back as CRM_Regist_pwd.
	 */
	private String pwd = "888888";

	/**
	 * Accepts 11 digits: a prefix of 13x, 15x other than 154, 18x, 145 or 147, then eight digits.
	 * For example, 13812345678 splits into 138 and 12345678.
	 */
	private String regular = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[5])|(14[7]))\\d{8}$";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_fast_regist);
		mContext = this;

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(0)).build();

		mProgressDialog = new UPProgressDialog(mContext, R.style.ProgressDialogStyle);

		// getStringExtra returns null for an absent key, so a field here loses its initial value
		// when the caller omits that extra.
		nickName = getIntent().getStringExtra("nickName");
		campaignId = getIntent().getStringExtra("campaignId");
		platform = getIntent().getStringExtra("platform");
		thirdplatfrom = getIntent().getStringExtra("thirdplatfrom");
		picLink = getIntent().getStringExtra("picLink");
		sex = getIntent().getStringExtra("sex");
		country = getIntent().getStringExtra("country");
		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");
		email = getIntent().getStringExtra("email");
		openID = getIntent().getStringExtra("openid");

		mNickname.setText(nickName);

		imageLoader.displayImage(picLink, mHead, options);

		UMengUtil.onEvent(mContext, "050307");
	}

	/**
	 * Click handler for both buttons, named in the ViewInject annotations; it tells the views
	 * apart by identity.
	 */
	public void btnClick(View v) {
		if (v == mSubmitBtn) {
			phone = mPhone.getText().toString();

			// Empty and malformed numbers get different messages; either way focus returns to the
			// phone field and nothing is sent.
			if (StringUtils.isEmpty(phone)) {
				Toast.makeText(mContext, mContext.getResources().getText(R.string.phone_error2), Toast.LENGTH_SHORT)
						.show();
				mPhone.requestFocus();
				return;
			} else {
				boolean isMatch = Pattern.matches(regular, phone);
				if (!isMatch) {
					Toast.makeText(mContext, mContext.getResources().getText(R.string.phone_error), Toast.LENGTH_SHORT)
							.show();
					mPhone.requestFocus();
					return;
				}
			}

			showDialog();
			crmRegist(phone, pwd);

		} else if (v == mBackBtn) {
			// Back also reports RESULT_OK but with no data, so the caller can tell it from a
			// registration only by the missing CRM_Regist extra.
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/**
	 * 使用phone 和pwd 注册
	 * 
	 * @param phone
	 * @param pwd
	 */
	private void crmRegist(String phone, String pwd) {
		// All fields, the validated phone and the password become one JSON object, e.g.
		// {"phone":"13812345678","userpass":"888888",...}; Gson's default settings leave out
		// entries whose value is null.
		Map<String, String> tmpMap = new HashMap<String, String>();
		tmpMap.put("campaignId", campaignId);
		tmpMap.put("platform", platform);
		tmpMap.put("thirdplatfrom", thirdplatfrom);
		tmpMap.put("openid", openID);
		tmpMap.put("nickName", nickName);
		tmpMap.put("picLink", picLink);
		tmpMap.put("sex", sex);
		tmpMap.put("province", province);
		tmpMap.put("city", city);
		tmpMap.put("country", country);
		tmpMap.put("phone", phone);
		tmpMap.put("email", email);
		tmpMap.put("userpass", pwd);
		String reqUrl = "http://r2.regservice.example/SoftUserService.svc/thirdReg";

		String params = gson.toJson(tmpMap);
		// The JSON is DES-encrypted and CR/LF is stripped so the ciphertext is one line before it
		// is signed.
		String cryptParam = des.encryptStr(params).trim().replaceAll("\r|\n", "");

		// The HMAC-MD5 signature covers the encrypted text, not the JSON, so encryption must come
		// first.
		String hmacParams = HMacMD5.encryptHMAC(cryptParam.getBytes(), "KEY_HERE").replaceAll("\r|\n", "");
		try {
			// Encoding happens only after signing; if it throws, the unencoded strings are sent.
			cryptParam = URLEncoder.encode(cryptParam, "UTF8");
			hmacParams = URLEncoder.encode(hmacParams, "UTF8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpTransportClient.thirdPersonalBind(this, reqUrl, cryptParam, clientid, hmacParams);
	}

	/**
	 * crm注册的返回结果
	 * 
	 * @param response
	 */
	public void httpReqDone(final String response) {
		// Waits two seconds off the UI thread, then moves to the UI thread, where the dialog,
		// toast and finish must run.
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					Thread.sleep(2000L);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissDialog();

							// Any non-empty response counts as success and is returned unchanged
							// as CRM_Regist.
							if (StringUtils.isNotEmpty(response)) {
								des.decryptStr(response);
								UMengUtil.onEvent(mContext, "050308");
								Intent i = new Intent();
								i.putExtra("CRM_Regist", response);
								i.putExtra("CRM_Regist_pwd", pwd);
								setResult(Activity.RESULT_OK, i);
								finish();
							} else {
								Toast.makeText(mContext, "fail", Toast.LENGTH_SHORT).show();
							}
						}
					});

				} catch (InterruptedException e) {
					// An interrupted sleep skips the UI step, so the dialog stays open and no
					// result is set.
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Both dialog helpers check isShowing, so a repeated call does nothing, and they print rather
	 * than propagate exceptions.
	 */
	private void dismissDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDialog() {
		try {
			if (mProgressDialog != null && !mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics SDK can time this screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
