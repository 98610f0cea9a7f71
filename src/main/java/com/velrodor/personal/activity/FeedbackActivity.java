/*
 * Shows a feedback form whose title comes from the launching intent, with a text box and three
 * image buttons that act as a single-choice group. Submitting strips all whitespace from the text
 * and asks for confirmation. Then, on a background thread, it builds a URL from the text, the app
 * version, the current server's name and, for non-visitors, the user's uid, and hands it to
 * HttpTransportClient together with this activity. httpReqDone dismisses the progress dialog and
 * turns a response string into a success or error toast.
 */
package com.velrodor.personal.activity;

import android.content.Context;
import android.net.Uri;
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
import com.umeng.analytics.MobclickAgent;
import com.velrodor.config.util.AppConfigRequest;
import com.velrodor.db.DBHelper;
import com.velrodor.home.bean.ServerEntity;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.personal.module.ResponsePO;
import com.velrodor.trade.dialog.AlertDialog;
import com.velrodor.trade.dialog.ProgressDialogUtil;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.UMengUtil;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FeedbackActivity extends FragmentActivity {
	private Context mContext;
	private Toast mToast;

	public static final String TAG = FeedbackActivity.class.getSimpleName();
	/**
	 * These fields are bound by FinalActivity.initInjectedView after setContentView, and the click
	 * attribute routes taps on those views to btnclick.
	 */
	@ViewInject(id = R.id.edittext)
	EditText content;
	@ViewInject(click = "btnclick", id = R.id.stock_backbtn)
	ImageButton backbtn;
	@ViewInject(click = "btnclick", id = R.id.img1)
	ImageButton mImg1;
	@ViewInject(click = "btnclick", id = R.id.img2)
	ImageButton mImg2;
	@ViewInject(click = "btnclick", id = R.id.img3)
	ImageButton mImg3;
	@ViewInject(click = "btnclick", id = R.id.submit_btn)
	Button submitBtn;
	@ViewInject(id = R.id.title)
	TextView titletext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_feedback_layout);
		FinalActivity.initInjectedView(this);
		mContext = this;
		initview();
		initdata();
	}

	/**
	 * The form starts with the first image button selected.
	 */
	private void initview() {
		mImg1.setSelected(true);
		mImg2.setSelected(false);
		mImg3.setSelected(false);
	}

	private void initdata() {
		titletext.setText(this.getIntent().getStringExtra("title"));
	}

	/**
	 * Handles every injected click by comparing the view reference. The three image buttons keep
	 * exactly one of them selected, back closes the screen, and submit validates and confirms
	 * before sending.
	 */
	public void btnclick(View view) {
		if (view == mImg1) {
			mImg1.setSelected(true);
			mImg2.setSelected(false);
			mImg3.setSelected(false);
		} else if (view == mImg2) {
			mImg1.setSelected(false);
			mImg2.setSelected(true);
			mImg3.setSelected(false);
		} else if (view == mImg3) {
			mImg1.setSelected(false);
			mImg2.setSelected(false);
			mImg3.setSelected(true);
		} else if (view == backbtn) {
			finish();
		} else if (view == submitBtn) {
			// \\s* removes every whitespace character, inner ones included, so "a b" is sent as
			// "ab" and an entry of only spaces counts as empty.
			final String contentInput = content.getText().toString()
					.replaceAll("\\s*", "");
			if (StringUtils.isEmpty(contentInput)) {
				showToast(mContext.getResources().getString(
						R.string.submit_error_000003));
			} else {
				AlertDialog dialog = new AlertDialog(mContext)
						.builder()
						.setMsg(mContext.getResources().getString(
								R.string.submit_comfirm));
				dialog.setPositiveButton(
						mContext.getResources().getString(R.string.yes),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The catch covers only the analytics event, showing the progress
								// dialog and starting the thread; exceptions inside run are thrown
								// on the worker thread.
								try {
									UMengUtil.onEvent(mContext, "050201");
									ProgressDialogUtil.getInstance(mContext)
											.showDialog();
									new Thread(new Runnable() {

										@Override
										public void run() {

											String version = AppConfigRequest
													.getAppVersion(mContext);
											// Picks the server row flagged current. With no such
											// row, a new empty ServerEntity supplies the
											// MasterStation value.
											List<ServerEntity> servers = DBHelper
													.getInstance(mContext)
													.queryWhere(
															ServerEntity.class,
															" current = 1");
											ServerEntity currentServer = new ServerEntity();
											if (servers != null
													&& servers.size() > 0)
												currentServer = servers.get(0);
											StringBuffer url = new StringBuffer();
											url.append("http://app.feedback.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/iface/appaddmessage");
											url.append("?MsgTypeId=8");
											// Uri.encode keeps the feedback text from breaking the
											// query string.
											url.append("&MsgContent="
													+ Uri.encode(contentInput));
											url.append("&PhoneOrEmail=11111111111");
											// When is_visitor is 0, the uid is appended right
											// after "Android"; for example, uid 123 gives
											// HardwareVersion=Android123.
											if (PersonalCenterApp.getUSER()
													.getIs_visitor() == 0) {
												url.append("&HardwareVersion=Android"
														+ PersonalCenterApp
																.getUSER()
																.getUid());
											} else {
												url.append("&HardwareVersion=Android");
											}
											url.append("&SoftwareVersionNo="
													+ version);
											url.append("&MasterStation="
													+ currentServer.getName());
											url.append("&OperatingSystem=");
											// Passes this activity along with the URL; the
											// progress dialog is dismissed in httpReqDone.
											HttpTransportClient
													.submitPersonalFeedback(
															FeedbackActivity.this,
															url.toString());

										}
									}).start();
								} catch (Exception e) {
									ProgressDialogUtil.getInstance(mContext)
											.dismissDialog();
									showToast(mContext
											.getResources()
											.getString(
													R.string.submit_error_other1));
								}

							}
						});
				dialog.setNegativeButton(
						mContext.getResources().getString(R.string.no),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}).show();
			}
		}

	}

	/**
	 * Interprets the reply body. A body without the substring "result" counts as success and
	 * clears the input. Otherwise line breaks are removed before Gson parsing. A non-empty result
	 * with retcode 000001 to 000004 shows the matching message, and any other retcode shows
	 * nothing. An empty result, a null parse or a null response shows the generic error.
	 */
	public void httpReqDone(String response) {
		ProgressDialogUtil.getInstance(mContext).dismissDialog();
		if (response != null) {
			if (!response.contains("result")) {
				showToast(mContext.getResources().getString(
						R.string.feedback_succ));
				content.setText("");
			} else {
				Gson gson = new Gson();
				ResponsePO responsePO = gson.fromJson(response.replaceAll(
						"\r|\n", ""), ResponsePO.class);
				if (responsePO != null) {
					if (StringUtils.isNotEmpty(responsePO.getResult())) {
						if ("000001".equals(responsePO.getRetcode())) {
							showToast(mContext.getResources().getString(
									R.string.submit_error_000001));
						} else if ("000002".equals(responsePO.getRetcode())) {
							showToast(mContext.getResources().getString(
									R.string.submit_error_000002));
						} else if ("000003".equals(responsePO.getRetcode())) {
							showToast(mContext.getResources().getString(
									R.string.submit_error_000003));
						} else if ("000004".equals(responsePO.getRetcode())) {
							showToast(mContext.getResources().getString(
									R.string.submit_error_000004));
						}
					} else {
						showToast(mContext.getResources().getString(
								R.string.submit_error_other));
					}
				} else {
					showToast(mContext.getResources().getString(
							R.string.submit_error_other));
				}
			}
		} else {
			showToast(mContext.getResources().getString(
					R.string.submit_error_other));
		}
	}

	/**
	 * Paired with MobclickAgent.onPause in onPause for usage statistics.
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

	/**
	 * Reuses a single Toast and only swaps its text, so a new message replaces the visible one
	 * instead of queuing behind it.
	 */
	private void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}
}
