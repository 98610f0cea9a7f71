/*
 * Lists recommended apps from a list built in code and opens the tapped item's URL with an
 * ACTION_VIEW intent. Android hands that intent to whatever app handles the link. onCreate keeps
 * the usual order: it sets the no-title flag before setContentView, injects views before initview,
 * and builds data before the adapter that reads it.
 */
package com.velrodor.personal.activity;

import android.content.Intent;
import android.net.Uri;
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
import com.velrodor.metal.R;
import com.velrodor.personal.adapter.AppListAdapter;
import com.velrodor.personal.module.AppItem;
import com.velrodor.trade.util.CommonUtil;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class AppListActivity extends FragmentActivity implements AdapterView.OnItemClickListener {
	public final static String TAG = "AppListActivity";
	@ViewInject(id = R.id.title)
	TextView titletext;
	@ViewInject(click = "btnclick", id = R.id.stock_backbtn)
	ImageButton backbtn;
	@ViewInject(id = R.id.listview)
	ListView mlistview;

	private ArrayList<AppItem> datas;
	private AppListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_settings_app_layout);
		FinalActivity.initInjectedView(this);

		// Must precede initview, because the adapter is built from datas.
		initdata();
		initview();

	}

	private void initview() {
		titletext.setText(getString(R.string.setting_app_recommend));
		adapter = new AppListAdapter(this,datas);
		mlistview.setAdapter(adapter);
		mlistview.setOnItemClickListener(this);
	}

	private void initdata() {
		datas = new ArrayList<AppItem>();
		datas.add(new AppItem("360手机助手","icon_360","3.0身边版，炫酷界面全新上线，更多好玩、新鲜的","http://openbox.mobilem.360.cn/channel/getUrl?src=cp&app=360box"));
	}

	public void btnclick(View view) {
		if (view == backbtn) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Ignores a tap that CommonUtil reports as a fast repeat, so a double tap does not launch
		// the link twice.
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		// The position indexes datas directly. This holds because the adapter was built from the
		// same list in the same order.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(datas.get(arg2).getUrl())));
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
