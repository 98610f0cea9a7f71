/*
 * Shows a booking screen: an image sized from the screen width, a booking button and, for users
 * whose rights lack code "800", a phone field. Tapping the button runs orderNew, which checks the
 * phone when that field is shown and opens the activity's pop window. It then posts the user's
 * ids, the class id and encrypted auth data to a booking handler. When the request completes it
 * closes the pop window and turns the handler's "result" string into a toast. The class id comes
 * in through the constructor and is kept in the arguments bundle so it survives re-creation.
 */
package com.velrodor.butler.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrodor.butler.util.Constant;
import com.velrodor.fragment.BaseFragment;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.trade.util.BlowFish;
import com.velrodor.trade.util.StringUtil;
import com.velrodor.trade.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约页面
 * 
 */

public class AppointmentFragment extends BaseFragment {
	public static final String TAG = AppointmentFragment.class.getSimpleName();
	private ImageView img_order;
	private Button btn_order;
	private String classid;

	public AppointmentFragment() {
	}

	/**
	 * Stores classid both in the field and in the arguments bundle, because Android re-creates
	 * fragments through the no-argument constructor and onCreateView then reads the id back from
	 * the bundle.
	 */
	public AppointmentFragment(String classid) {
		this.classid = classid;
		Bundle args = new Bundle();
		args.putString("classid", classid);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_appointment, container,
				false);
		// Arguments take priority over the field, so a fragment rebuilt by the system with an
		// empty field still gets its class id.
		if (getArguments() != null) {
			classid = getArguments().getString("classid");
		}
		initview();
		return rootView;
	}

	/**
	 * Stays null unless initview finds that the user lacks right "800"; the booking code checks
	 * for null before reading it and sends an empty phone otherwise.
	 */
	private EditText edit_phone;

	private void initview() {
		btn_order = (Button) findViewById(R.id.btn_order);
		btn_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderNew();
			}
		});

		img_order = (ImageView) findViewById(R.id.img_order);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_order
				.getLayoutParams();
		// Keeps the image at a 640:600 width-to-height ratio; on a 1080-pixel-wide screen the
		// height is 1080*600/640 = 1012 after integer division.
		int screenWidth = getBaseActivity().getScreenWidth();
		int height = screenWidth * 600 / 640;
		params.height = height;
		img_order.setLayoutParams(params);
		// Only users without right "800" must give a phone number, so only they see the phone
		// layout; getUSER is used here without a null check, so a user must exist when the view is
		// built.
		if (!Constant.containRights(PersonalCenterApp.getUSER().getRights(), "800")) {
			findViewById(R.id.layout_phone).setVisibility(View.VISIBLE);
			edit_phone = (EditText) findViewById(R.id.edit_phone);
		}
	}

	/**
	 * Accepts exactly 11 digits: 13 or 18 followed by any digit, 15 followed by any digit except
	 * 4, or 145 or 147, then eight more digits. For example 13800000000 matches, while 15400000000
	 * and any 10-digit number do not.
	 */
	private String regular = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[5])|(14[7]))\\d{8}$";

	private void order() {
		String phone = "";
		if (edit_phone != null) {
			phone = edit_phone.getText().toString();
		}
		if (!Constant.containRights(PersonalCenterApp.getUSER().getRights(), "800")) {
			if (StringUtils.isEmpty(phone)) {
				showToast("请输入您的手机号码");
				return;
			}else{
				if(!Pattern.matches(regular, phone)){
					showToast(R.string.phone_error);
					edit_phone.requestFocus();
					return;
				}
			}
		}
		getBaseActivity().showPopWindow();
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		
		params.addBodyParameter("phone", phone); 
		params.addBodyParameter("CustomerId", PersonalCenterApp.getUSER().getCid());  
		params.addBodyParameter("ProductId", (int)Double.parseDouble(PersonalCenterApp.getUSER().getDv())+""); 
		params.addBodyParameter("Username", PersonalCenterApp.getUSER().getUid());    
		params.addBodyParameter("classid", classid);    
		params.addBodyParameter("Identify", new Random().nextInt(100)+"");    
		http.send(HttpRequest.HttpMethod.POST,
				"http://soft.orderhost.example/Handler/OrderForSoft.ashx",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						getBaseActivity().closePopWindow();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						getBaseActivity().closePopWindow();
						if(!StringUtils.isEmpty(arg0.result)){
							JSONObject jsobj;
							try {
								jsobj = new JSONObject(arg0.result);
								String result = jsobj.getString("result");
								if("ok".equals(result)){
									showToast("预约成功");
								}else if("exist".equals(result)){
									showToast("您已报名");
								}else if("phoneorusername".equals(result)){
									showToast("手机号或用户名出错");
								}else if("phone".equals(result)){
									showToast("手机号出错");
								}else if("identify".equals(result)){
									showToast("加密值出错");
								}else if("error".equals(result)){
									showToast("ip限制或者系统等出错 ");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	/**
	 * Returns silently when there is no logged-in user. Users holding right "800" skip the phone
	 * check and send an empty phone.
	 */
	private void orderNew() {
		String phone = "";
		if (edit_phone != null) {
			phone = edit_phone.getText().toString();
		}
		if(PersonalCenterApp.getUSER() == null){
			return;
		}
		if (!Constant.containRights(PersonalCenterApp.getUSER().getRights(), "800")) {
			if (StringUtils.isEmpty(phone)) {
				showToast("请输入您的手机号码");
				return;
			}else{
				if(!Pattern.matches(regular, phone)){
					showToast(R.string.phone_error);
					edit_phone.requestFocus();
					return;
				}
			}
		}
		// The pop window opened here is closed in both callbacks, so every request that completes,
		// failed or not, dismisses it.
		getBaseActivity().showPopWindow();
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		
		params.addBodyParameter("phone", phone); 
		params.addBodyParameter("CustomerId", PersonalCenterApp.getUSER().getCid());  
		// ProductId is parsed as a double and cast to int, so a value such as "3.0" is sent as
		// "3"; a value that is not numeric throws NumberFormatException here.
		params.addBodyParameter("ProductId", (int)Double.parseDouble(PersonalCenterApp.getUSER().getDv())+""); 
		params.addBodyParameter("Username", PersonalCenterApp.getUSER().getUid());    
		// An empty class id falls back to "silvervip".
		params.addBodyParameter("classid", StringUtil.isEmpty(classid)?"silvervip":classid);    
		try {
			// Both auth values are URL-encoded as UTF-8 before they are added; every Java platform
			// supports UTF-8, so the catch below is not expected to run.
			params.addBodyParameter("authInfoid",URLEncoder.encode(BlowFish.encrypt(PersonalCenterApp.getUSER().getRd().trim(), PersonalCenterApp.getUSER().getUid()),"utf-8"));
			params.addBodyParameter("authInfohqRights",URLEncoder.encode(PersonalCenterApp.getUSER().getHqrights(),"utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST,
				"http://soft.orderhost.example/Handler/OrderForSoftNew.ashx",
				params, new RequestCallBack<String>() {

					// A network failure only closes the pop window and shows no message.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						getBaseActivity().closePopWindow();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						getBaseActivity().closePopWindow();
						// An empty body is ignored, and a result string that matches none of the
						// values listed below also shows no toast.
						if(!StringUtils.isEmpty(arg0.result)){
							JSONObject jsobj;
							try {
								jsobj = new JSONObject(arg0.result);
								String result = jsobj.getString("result");
								if("ok".equals(result)){
									showToast("预约成功");
								}else if("exist".equals(result)){
									showToast("您已报名");
								}else if("phoneorusername".equals(result)){
									showToast("手机号或用户名出错");
								}else if("phone".equals(result)){
									showToast("手机号出错");
								}else if("identify".equals(result)){
									showToast("加密值出错");
								}else if("error".equals(result)){
									showToast("ip限制或者系统等出错 ");
								}
							} catch (JSONException e) {
								// Reached when the body is not JSON or has no "result" key, since
								// getString throws JSONException in that case.
								e.printStackTrace();
								showToast("预约失败，请稍后重试");
							}
						}
					}
				});
	}

}
