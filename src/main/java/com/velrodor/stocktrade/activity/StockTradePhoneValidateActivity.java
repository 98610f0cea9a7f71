/*
 * A phone-number and verification-code form whose next button opens StockTradeLoginActivity,
 * leaving this screen in the back stack, while the back button closes it.
 */
package com.velrodor.stocktrade.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.velrodor.metal.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class StockTradePhoneValidateActivity extends Activity{
	private Context mContext;
	@ViewInject(id=R.id.phone)
	private EditText mPhone;
	@ViewInject(id=R.id.code)
	private EditText mCode;
   @ViewInject(click="btnclick",id=R.id.send_btn)
   private Button mSendBtn;
   @ViewInject(click="btnclick",id=R.id.next)
   private Button mNextBtn;
   @ViewInject(click="btnclick",id=R.id.back_btn)
   private ImageButton mExitBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stock_trade_phonevalidate);
		FinalActivity.initInjectedView(this);
		mContext=this;
	}
	/**
	 * Dispatch works only after initInjectedView has filled the fields in onCreate, because the
	 * clicked view is compared by identity against them.
	 */
	public void btnclick(View view){
		if(view==mNextBtn){
			mPhone.getText().toString();
			mCode.getText().toString();
			startActivity(new Intent(this,StockTradeLoginActivity.class));
		}else if(view==mExitBtn){
			finish();
		}
	}
}
