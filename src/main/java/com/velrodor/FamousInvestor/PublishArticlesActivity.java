/*
 * Lets a signed-in user write an article with a title and a body and post it to the server.
 * onCreate inflates the layout and then calls initView. initView reads the "man" object from the
 * launching Intent and wires the right toolbar button to uploadInfo, ignoring fast double clicks.
 * uploadInfo checks the trimmed text, then sends a POST built from the current user's fields and
 * the man's sign flag. A pop window shows while the request runs and closes in either callback,
 * and a "Msg" of "1" in the reply closes the screen.
 */
package com.velrodor.FamousInvestor;

import android.os.Bundle;
import android.view.View;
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
import com.velrodor.trade.util.BlowFish;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名家发文
 *
 */
public class PublishArticlesActivity extends BaseFragmentActivity {
	private EditText et_title,et_content;
	private FamouseManMsg man;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_articles);
		initView();
	}

	private void initView() {
		// uploadInfo calls man.getIsSign() when it builds the request, so the launching Intent is
		// expected to carry this extra.
		man=(FamouseManMsg) getIntent().getSerializableExtra("man");
		setTitle(R.string.famous_publish_article);
		et_title=(EditText) findViewById(R.id.et_title);
		et_content=(EditText) findViewById(R.id.et_content);
		setRightBtn2(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!CommonUtils.isFastDoubleClick())
				uploadInfo();
			}
		}, getString(R.string.publish));
	}

	private void uploadInfo() {
		String title=et_title.getText().toString().trim();
		String content=et_content.getText().toString().trim();
		// The checks run in a fixed order (empty title, empty content, title over 20 chars,
		// content over 1000 chars), and only the first one that fails shows its toast and focuses
		// its field. For example, a 21-char title with an empty body reports the empty body.
		// Lengths are counted after trim.
		if(StringUtils.isEmpty(title))
		{
			showToast("您的标题为空，请重新输入");
			et_title.requestFocus();
		}
		else if(StringUtils.isEmpty(content))
		{
			showToast("您的文章内容为空，请重新输入");
			et_content.requestFocus();
			
		}
		else if(title.length()>20){
			showToast("您的标题超过限定字数20个字，请重新输入");
			et_title.requestFocus();
		}
		else if(content.length()>1000){
			showToast("您的文章内容超过限定字数1000个字，请重新输入");
			et_content.requestFocus();
		}
		else{
			showPopWindow();
			RequestParams requestParams = new RequestParams();
			HttpUtils httpUtils = new HttpUtils();
			requestParams.addBodyParameter("mid", PersonalCenterApp.getUSER().getCid());
			requestParams.addBodyParameter("mname", PersonalCenterApp.getUSER().getUid());
			requestParams.addBodyParameter("ti", title);
			requestParams.addBodyParameter("con", content);
			requestParams.addBodyParameter("msign", String.valueOf(man.getIsSign()));
			try {
				// The cipher is BlowFish.encrypt over the trimmed getRd() value and getUid(), then
				// URL-encoded as UTF-8. Java requires every platform to support UTF-8, so this
				// catch does not run for these calls.
				requestParams.addBodyParameter("cipher", URLEncoder.encode(BlowFish.encrypt(PersonalCenterApp.getUSER().getRd().trim(), PersonalCenterApp.getUSER().getUid()),"utf-8"));
				requestParams.addBodyParameter("hqrights", URLEncoder.encode(PersonalCenterApp.getUSER().getHqrights(),"utf-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/api/MJMaster/AddMJArticle", requestParams, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					closePopWindow();
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					closePopWindow();
					// An empty body, a JSON error or a missing "Msg" key leaves the screen open
					// and shows no toast. Only the exact string "1" counts as success, and
					// finish() then returns to the previous screen.
					if (!StringUtils.isEmpty(arg0.result)) { 
						try {
							JSONObject result = new JSONObject(arg0.result);
							String msg = result.getString("Msg");
							if("1".equals(msg)){
								showToast("恭喜您，发布成功！");
								finish();
							}
							else{
								showToast("发布失败，请重新提交！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
			
		}
	}
}
