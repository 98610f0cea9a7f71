/*
 * Second step of the master-application wizard: it collects QQ and email for the FamouseManMsg
 * passed in as "man". Fields are prefilled from that object, and a valid submission stores them
 * and forwards the object to step 3. Going back reopens step 1 with the same object.
 */
package com.velrodor.FamousInvestor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velrodor.FamousInvestorBean.FamouseManMsg;
import com.velrodor.activity.BaseFragmentActivity;
import com.velrodor.metal.R;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.ExUtils;

public class JoinFamouseArticle2Activity extends BaseFragmentActivity{
	private EditText ed_email;
	private EditText ed_qq;
	private Button btn_next;
	private FamouseManMsg man;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_article2);
		initView();
	}

	private void initView() {
		man = (FamouseManMsg) getIntent().getSerializableExtra("man");
		setTitle(R.string.famous_add_article);
		ed_qq = (EditText)findViewById(R.id.et_qq);
		ed_email = (EditText)findViewById(R.id.et_email);
		btn_next = (Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (!CommonUtils.isFastDoubleClick()) {
					next();
				}
			}	
		});
		if(man != null){
			// String.valueOf(0) is "0", so a stored QQ of "0" leaves the field blank, as a null
			// one does.
			if(man.getQQ() != null && !String.valueOf(0).equals(man.getQQ())){
				ed_qq.setText(String.valueOf(man.getQQ()));
			}		
			ed_email.setText(man.getEmail());
		}
	}
	
	/**
	 * Checks run in order, and the first failure toasts and focuses its field: QQ empty, QQ over
	 * 15 chars, email rejected by ExUtils.isEmail, email over 30 chars. For example, a 17-digit QQ
	 * fails the second check.
	 */
	private void next() {
		String qq = ed_qq.getText().toString().trim();
		String email = ed_email.getText().toString().trim();
		if(StringUtils.isEmpty(qq)){
			showToast("您输入的QQ为空，请重新输入");
			ed_qq.requestFocus();
		}else if(qq.length() > 15){
			showToast("您输入的QQ有误，请重新输入");
			ed_qq.requestFocus();
		}else if(!ExUtils.isEmail(email)){
			showToast("请输入正确的邮箱地址");
			ed_email.requestFocus();
		}else if(email.length() > 30){
			showToast("您的邮箱超过30个字符，请重新输入");
			ed_email.requestFocus();
		}else{
			// Without a record from step 1, the tap does nothing and shows no message.
			if(man == null)
			{
				return;
			}
			try {
				man.setQQ(qq);
				man.setEmail(email);
				Bundle bundle = new Bundle();
				bundle.putSerializable("man", man);
				goActivity(JoinFamouseArticle3Activity.class, bundle);
				// This step closes after forwarding; step 3's back handler starts it again.
				finish();
			} catch (Exception e) {
			}
			
		}
	}

	@Override
	public void onBackPressed() {
		// Passes man back to step 1 with only the values saved by an earlier successful next(),
		// not unsaved edits, and then finishes this screen.
		Bundle bundle = new Bundle();
		bundle.putSerializable("man", man);
		goActivity(JoinFamouseArticleActivity.class, bundle);
		super.onBackPressed();
	}
}
