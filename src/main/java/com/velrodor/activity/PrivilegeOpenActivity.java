/*
 * Lets a logged-in user sign up for a service package. The type extra picks the background picture
 * and colour, and the package id comes from the classid extra or a default. Users whose rights
 * lack "800" must also enter a phone number, which is checked against a pattern before sending.
 * Tapping the order button shows the loading overlay and posts the user's account fields, the
 * package id and two URL-encoded auth values to the order handler. When the reply arrives, the
 * overlay closes and a dialog shows a message mapped from the server's result code.
 */
package com.velrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.crashlytics.android.Crashlytics;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrodor.butler.util.Constant;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.trade.dialog.AlertDialog;
import com.velrodor.trade.util.BlowFish;
import com.velrodor.trade.util.StringUtil;
import com.velrodor.trade.util.StringUtils;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegeOpenActivity extends BaseActivity {

	private Button btn_order;
	private EditText edit_phone;
	public static final String TAG = PrivilegeOpenActivity.class.getSimpleName();
	/**
	 * Pattern.matches needs the whole string to match, so the number must be exactly 11 digits:
	 * one of the listed three-digit prefixes followed by eight more digits.
	 */
	private String regular = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[5])|(14[7]))\\d{8}$";// 手机号验证
	public static final String TYPE = "type";
	public static final String TYPE_PRIVILEGE = "type_privilege";
	public static final String TYPE_RESEARCHER = "type_researcher";
	public static final String TYPE_LIVE = "type_live";
	private String type;
	private ImageView img_bg;
	private ScrollView scroll_id;
    private String classid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		// This is set after super.onCreate, so it replaces the base class's pan mode with resizing
		// for the keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_privilege_open);
		FinalActivity.initInjectedView(this);
		Intent intent = getIntent();
		type = intent.getStringExtra(TYPE);
        classid = getIntent().getStringExtra("classid");
        // An absent or empty classid falls back to the default package id.
        if(StringUtils.isEmpty(classid)){
            classid="tougu_150829";
        }
		initview();
	}

	private void initview() {
		setTitle(R.string.privilegeopen);
		btn_order = (Button) findViewById(R.id.btn_order);
		btn_order.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				orderNew(classid);
			}
		});
		scroll_id = (ScrollView) findViewById(R.id.scroll_id);
		img_bg = (ImageView) findViewById(R.id.img_bg);
		// An unknown non-empty type leaves both the image and the scroll colour unchanged; with no
		// type, only the privilege image is set and the scroll colour stays as in the layout.
		if (!StringUtil.isEmpty(type)) {
			if (type.equals(TYPE_LIVE)) {
				img_bg.setBackgroundResource(R.drawable.bg_live_open);
				scroll_id.setBackgroundColor(0xff129ef7);
			} else if (type.equals(TYPE_RESEARCHER)) {
				img_bg.setBackgroundResource(R.drawable.bg_researcher_open);
				scroll_id.setBackgroundColor(0xff35bcec);
			} else if (type.equals(TYPE_PRIVILEGE)) {
				img_bg.setBackgroundResource(R.drawable.bg_privilege_open);
				scroll_id.setBackgroundColor(0xff2899f9);
			}
		} else {
			img_bg.setBackgroundResource(R.drawable.bg_privilege_open);
		}

		// Height keeps a 640:713 ratio to the screen width using integer division; a 1080 px wide
		// screen gives 1080 * 713 / 640 = 1203 px. The cast requires img_bg to sit in a
		// LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_bg.getLayoutParams();
		int imgwidth = getScreenWidth();
		int imgheight = imgwidth * 713 / 640;
		params.height = imgheight;
		img_bg.setLayoutParams(params);
		// Same rights check as in orderNew: only users without "800" see the phone field, so
		// edit_phone stays null for everyone else.
		if (!Constant.containRights(PersonalCenterApp.getUSER().getRights(), "800")) {
			edit_phone = (EditText) findViewById(R.id.edit_phone);
			edit_phone.setVisibility(View.VISIBLE);
		}
	}

    public void orderNew(String classid) {
        // The phone stays empty when the field was never looked up.
        String phone = "";
        if (edit_phone != null) {
            phone = edit_phone.getText().toString();
        }
		// With no logged-in user the tap does nothing.
		if (PersonalCenterApp.getUSER() != null) {
			if (!Constant.containRights(PersonalCenterApp.getUSER().getRights(), "800")) {
				if (StringUtils.isEmpty(phone)) {
					showToast("请输入您的手机号码");
					return;
				} else if (!Pattern.matches(regular, phone)) {
					showToast(R.string.phone_error);
					edit_phone.requestFocus();
					return;
				}
			}
			showPopWindow();
			RequestParams params = new RequestParams();
			HttpUtils http = new HttpUtils();
			String url = "https://soft.partner.example/Handler/OrderForSoftNew.ashx";
			params.addBodyParameter("phone", phone); // 从客户端获取
			params.addBodyParameter("CustomerId", PersonalCenterApp.getUSER().getCid()); // 从客户端获取
			// The dv value is parsed as a double and truncated, so "12.0" is sent as "12"; a value
			// that doesn't parse throws NumberFormatException.
			params.addBodyParameter("ProductId", (int) Double.parseDouble(PersonalCenterApp.getUSER().getDv()) + ""); // 从客户端获取
			params.addBodyParameter("Username", PersonalCenterApp.getUSER().getUid()); // 从客户端获取
			params.addBodyParameter("classid", classid);// 本服务月提供的套餐号
			// Every Java platform must support UTF-8, so this catch is not expected to run; if it
			// did, any auth field not yet added would be left out of the request.
			try {
				params.addBodyParameter("authInfoid",
						URLEncoder.encode(BlowFish.encrypt(PersonalCenterApp.getUSER().getRd().trim(), PersonalCenterApp.getUSER().getUid()), "utf-8"));
				params.addBodyParameter("authInfohqRights", URLEncoder.encode(PersonalCenterApp.getUSER().getHqrights(), "utf-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					closePopWindow();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					closePopWindow();
					// An empty body closes the overlay without any dialog.
					if (!StringUtils.isEmpty(arg0.result)) {
						JSONObject obj;
						try {
							obj = new JSONObject(arg0.result);
							String result = obj.getString("result");
							String resultmsg = "";
							// A result code not listed here leaves resultmsg empty, so the dialog
							// shows no text.
							if ("ok".equals(result)) {
								resultmsg = getResources().getString(R.string.privilegeopen_msg);
							} else if ("exist".equals(result)) {
								resultmsg = "您已报名";
							} else if ("phoneorusername".equals(result)) {
								resultmsg = "手机号或用户名出错";
							} else if ("phone".equals(result)) {
								resultmsg = "手机号出错";
							} else if ("identify".equals(result)) {
								resultmsg = "加密值出错";
							} else if ("error".equals(result)) {
								resultmsg = "ip限制或者系统等出错 ";
							}

							// The OK listener does nothing itself.
							new AlertDialog(PrivilegeOpenActivity.this).builder().setMsg(resultmsg).setPositiveButton(getResources().getString(R.string.ok), new OnClickListener() {
								public void onClick(View v) {

								}
							}).show();
						} catch (JSONException e) {
							// A body that isn't JSON, or that has no result field, is only logged,
							// and no dialog appears.
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

}
