/*
 * First step of the master-application wizard: it collects name, mobile number and sex. On a
 * return from step 2 it prefills from the passed "man" record; otherwise it creates a fresh
 * record. After validation it fills the record and forwards it to step 2, closing itself.
 */
package com.velrodor.FamousInvestor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velrodor.FamousInvestorBean.FamouseManMsg;
import com.velrodor.activity.BaseFragmentActivity;
import com.velrodor.metal.R;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.ExUtils;

public class JoinFamouseArticleActivity extends BaseFragmentActivity{
	private EditText ed_name;
	private EditText ed_phone;
	private RadioGroup rg_sex;
	private Button btn_next;
	private FamouseManMsg man;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_article);
		initView();
	}

	private void initView() {
		man = (FamouseManMsg) getIntent().getSerializableExtra("man");
		setTitle(R.string.famous_add_article);
		ed_name = (EditText)findViewById(R.id.username);
		ed_phone = (EditText)findViewById(R.id.userphone);
		rg_sex = (RadioGroup)findViewById(R.id.rg_sex);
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
			ed_name.setText(man.getMasterName());
			// The mobile number is shown through String.valueOf on the value from getMobile.
			ed_phone.setText(String.valueOf(man.getMobile()));
			int sex = man.getSex();
			// Sex 1 or 2 checks the radio button tagged "1" or "2"; any other value leaves the
			// group as the layout sets it.
			if(sex == 1){
				((RadioButton)rg_sex.findViewWithTag("1")).setChecked(true);
			}else if(sex == 2){
				((RadioButton)rg_sex.findViewWithTag("2")).setChecked(true);
			}
		}
	}
	
	private void next() {
		String name = ed_name.getText().toString().trim();
		String phone = ed_phone.getText().toString().trim();
		if(StringUtils.isEmpty(name)){
			showToast("您输入的姓名为空，请重新输入");
			ed_name.requestFocus();
		}else if(!ExUtils.isMobileNO(phone)){
			showToast("请输入正确的手机号码");
			ed_phone.requestFocus();
		}else{
			if(man == null)
			{
				// Arriving from the master list without a record, the wizard starts with an empty
				// one.
				man = new FamouseManMsg();
			}
			try {
				// Stores the text as typed, with surrounding spaces, while validation used the
				// trimmed value.
				man.setMasterName(ed_name.getText().toString());
				// The sex comes from the checked button's tag. If none is checked, the id is -1,
				// findViewById returns null, and the resulting exception is caught and printed, so
				// the screen stays open.
				man.setSex(Integer.parseInt(findViewById(rg_sex.getCheckedRadioButtonId()).getTag().toString()));
				// The number already passed isMobileNO. A parse failure would be caught like the
				// sex case above.
				man.setMobile(Long.parseLong(phone));
				Bundle bundle = new Bundle();
				bundle.putSerializable("man",man);
				goActivity(JoinFamouseArticle2Activity.class, bundle);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
}
