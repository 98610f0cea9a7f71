/*
 * Shows an about screen whose rows come from a string-array resource, with the first row's value
 * set to the app version prefixed by "V". Tapping row 0 opens VersionActivity and row 1 opens
 * LiabilityActivity. Analytics sessions open in onResume and close in onPause.
 */
package com.velrodor.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.config.util.AppConfigRequest;
import com.velrodor.metal.R;
import com.velrodor.personal.adapter.AboutListAdapter;
import com.velrodor.personal.module.CenterItem;
import com.velrodor.trade.util.CommonUtil;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class AboutActivity extends FragmentActivity implements AdapterView.OnItemClickListener {
	public final static String TAG = "AboutActivity";
	@ViewInject(id = R.id.title)
	TextView titletext;
	@ViewInject(click = "btnclick", id = R.id.stock_backbtn)
	ImageButton backbtn;
	@ViewInject(id = R.id.listview)
	ListView mlistview;
	private Context mContext;
	private ArrayList<CenterItem> datas;
	private String[] setnames;
	private String[] setimgs;
	private AboutListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		// requestWindowFeature must run before setContentView, because Android rejects it once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_about_list_item);
		// Fills the @ViewInject fields and wires backbtn's click to btnclick by name. The fields
		// stay null until this runs, so it must come before initview.
		FinalActivity.initInjectedView(this);
		mContext = this;
		// initdata must run before initview, because initview hands the filled datas list to the
		// adapter.
		initdata();
		initview();

	}

	private void initview() {
		adapter = new AboutListAdapter(mContext, datas);
		mlistview.setAdapter(adapter);
		mlistview.setOnItemClickListener(this);
	}

	private void initdata() {
		datas = new ArrayList<CenterItem>();
		String verisonValue = AppConfigRequest.getAppVersion(this);
		setnames = this.getResources().getStringArray(R.array.personal_about_names);

		for (int i = 0; i < setnames.length; i++) {
			CenterItem item = new CenterItem();
			item.setTitle(setnames[i]);
			datas.add(item);
		}

		// With an empty names array there is no row 0, so no version is shown. For example,
		// version "2.1" gives row 0 the value "V2.1".
		if (datas != null && datas.size() > 0) {
			datas.get(0).setValue("V" + verisonValue);
		}
	}

	public void btnclick(View view) {
		if (view == backbtn) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}

		// The position is the index in personal_about_names, so reordering that array changes
		// which screen each row opens.
		switch (arg2) {
		case 0:
			Intent intent = new Intent(this, VersionActivity.class);
			startActivity(intent);
			break;
		case 1:
			Intent intent1 = new Intent(this, LiabilityActivity.class);
			startActivity(intent1);
			break;
		}
	}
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
}
