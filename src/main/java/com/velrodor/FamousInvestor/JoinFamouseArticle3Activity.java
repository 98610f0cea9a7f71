/*
 * Final step of the master-application wizard: it collects a personal profile and submits the
 * whole application. It reads the FamouseManMsg built by the earlier steps, prefills and validates
 * the profile, then POSTs the record's fields together with the logged-in user's identifiers. A
 * loading popup covers the request. A Msg of "1" shows a thank-you dialog whose OK closes the
 * screen; any other value toasts the server's CodeMsg. Back returns to step 2 carrying the same
 * record.
 */
package com.velrodor.FamousInvestor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrodor.FamousInvestorBean.FamouseManMsg;
import com.velrodor.activity.BaseFragmentActivity;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.trade.dialog.AlertDialog;
import com.velrodor.trade.util.BlowFish;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinFamouseArticle3Activity extends BaseFragmentActivity{
	private EditText ed_intro;
	private Button btn_complete;
	private FamouseManMsg man;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_article3);
		initView();
	}

	private void initView() {
		man = (FamouseManMsg) getIntent().getSerializableExtra("man");
		setTitle(R.string.famous_add_article);
		ed_intro = (EditText)findViewById(R.id.et_intro);
		btn_complete = (Button)findViewById(R.id.btn_submit);
		btn_complete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (!CommonUtils.isFastDoubleClick()) {
					next();
				}
			}	
		});
		if(man != null){
			ed_intro.setText(man.getPersonalProfile());
		}
	}	
	
	/**
	 * With no record passed in, submit does nothing.
	 */
	private void next() {
		if(man == null)
		{
			return;
		}
		String intro = ed_intro.getText().toString().trim();
		if(StringUtils.isEmpty(intro)){
			showToast("为了更快的通过您的审核，请输入简介");
			ed_intro.requestFocus();
		}else if(intro.length() > 200){
			showToast("您的介绍超过限定字数200个字，请重新输入");
			ed_intro.requestFocus();
		}else{
			man.setPersonalProfile(intro);
			uploadInfo();
		}
	}
	
	private void uploadInfo(){
		// The popup is closed in both onFailure and onSuccess, so every finished request clears
		// it.
		showPopWindow();
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		// Userid is the user's Cid and userName is the Uid.
		params.addBodyParameter("Userid",PersonalCenterApp.getUSER().getCid());
		params.addBodyParameter("userName",PersonalCenterApp.getUSER().getUid());
		params.addBodyParameter("name",man.getMasterName());
		params.addBodyParameter("sex",String.valueOf(man.getSex()));
		params.addBodyParameter("Q",String.valueOf(man.getQQ()));
		params.addBodyParameter("PP",man.getPersonalProfile());
		try {
			// cipher is BlowFish.encrypt of the trimmed Rd with the Uid, then URL-encoded as
			// UTF-8. hqrights is URL-encoded the same way. If encoding throws, both are skipped
			// and the request is still sent.
			params.addBodyParameter("cipher",URLEncoder.encode(
					BlowFish.encrypt(PersonalCenterApp.getUSER().getRd().trim(),PersonalCenterApp.getUSER().getUid()),"utf-8"));
			params.addBodyParameter("hqrights",URLEncoder.encode(PersonalCenterApp.getUSER().getHqrights(),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/api/MJMaster/AddMaster", params, new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				closePopWindow();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				closePopWindow();
				// An empty body closes the popup and shows nothing.
				if(!StringUtils.isEmpty(arg0.result)) {
					try {
						JSONObject jobj = new JSONObject(arg0.result);
						String msg = jobj.getString("Msg");
						// Only the exact string "1" counts as accepted. A missing Msg or CodeMsg
						// key throws JSONException, which is printed without a message to the
						// user.
						if("1".equals(msg)) {
							new AlertDialog(JoinFamouseArticle3Activity.this).builder().setMsg("感谢您申请名家，我们会在1-2个工作日回复您")
										.setMsgPadding().setPositiveButton(getResources().getString (R.string.ok), new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {	
												finish();
											}
										}).show();
						}
						else {
							showToast(jobj.getString("CodeMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		});
	}

	@Override
	public void onBackPressed() {
		// Reopens step 2 with the record, including the profile only if next() had stored it, and
		// then finishes this screen.
		Bundle bundle = new Bundle();
		bundle.putSerializable("man", man);
		goActivity(JoinFamouseArticle2Activity.class, bundle);
		super.onBackPressed();
	}
}
