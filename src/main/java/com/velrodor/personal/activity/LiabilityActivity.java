/*
 * Shows the disclaimer screen. onCreate starts crash reporting, hides the title bar, inflates the
 * layout and lets afinal bind the annotated fields, then sets the title text. The back button's
 * click is routed by name to btnclick, which closes the screen. onResume and onPause report the
 * page to the Umeng analytics agent.
 */
package com.velrodor.personal.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.metal.R;

import io.fabric.sdk.android.Fabric;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 免责声明
 */
public class LiabilityActivity extends FragmentActivity {
	public final static String TAG = "LiabilityActivity";
	@ViewInject(id = R.id.title)
	TextView titletext;
	@ViewInject(click = "btnclick", id = R.id.stock_backbtn)
	ImageButton backbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		// The no-title feature must be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_liability);
		// Fills titletext and backbtn from their ids and wires the click to btnclick by name, so
		// it must follow setContentView and come before any use of those fields.
		FinalActivity.initInjectedView(this);
		titletext.setText(getString(R.string.about_liability_title));
	}

	public void btnclick(View view) {
		if (view == backbtn) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so each visit to the page is opened and closed.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
