/*
 * Shows the money-flow or DDE menu: one list row per entry of the fund_flow_type array, each with
 * its icon path and the in/out direction labels. onCreate reads the TYPE extra into the static
 * SHOW_TYPE, which picks the title and the direction array that init uses; the rows are built once
 * and handed to FundAdapter. The list view, title and back button are injected through ViewInject
 * annotations, and the back button's click reaches btnclick by name. onResume and onPause report
 * the page to Umeng analytics.
 */
package com.velrodor.fund.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velrodor.fund.adapter.FundAdapter;
import com.velrodor.fund.module.FundFlow;
import com.velrodor.metal.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 资金流向
 */
public class FundFlowActivity extends FinalActivity {
	private String TAG = FundFlowActivity.class.getSimpleName();

	/** 资金流向列表 */
	@ViewInject(id = R.id.fund_type_list)
	private ListView mListView = null;

	@ViewInject(id = R.id.title)
	private TextView mTitleView;

	/** 返回 按钮 */
	@ViewInject(id = R.id.back_btn, click = "btnclick")
	private ImageButton mExitBtn = null;

	/**
	 * Built once in init, with one FundFlow per type entry.
	 */
	private List<FundFlow> mList = null;

	/** Activity 资源 */
	private Resources mResources = null;

	/** 类型显示的数据 */
	private String[] mTypes = null;

	/** 类型显示的图片路径 */
	private String[] mTypeImgs = null;

	/** 方向 */
	private String[] mDirections = null;

	private FundAdapter mAdapter = null;

	/** 传递过来的类型 0：资金流向 1：DDE */
	public static int SHOW_TYPE = 0;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fund_flow);
		mContext = this;
		mResources = mContext.getResources();
		// A missing TYPE extra defaults to 0, the money-flow mode.
		SHOW_TYPE = getIntent().getIntExtra("TYPE", 0);

		// init must follow setContentView, because it writes to the injected title and list views.
		init();
	}

	private void init() {
		mList = new ArrayList<FundFlow>();
		mTypes = mResources.getStringArray(R.array.fund_flow_type);
		mTypeImgs = mResources.getStringArray(R.array.fund_flow_type_img);
		// Mode 0 uses the money-flow title and direction labels; any other value uses the DDE
		// ones.
		if (SHOW_TYPE == 0) {
			mTitleView.setText(mResources.getString(R.string.fund_flow_title));
			mDirections = mResources.getStringArray(R.array.fund_flow_direction);
		} else {
			mTitleView.setText(mResources.getString(R.string.DDE_title));
			mDirections = mResources.getStringArray(R.array.dde_direction);
		}

		// mTypeImgs is indexed with the same i, so it needs at least as many entries as mTypes.
		for (int i = 0; i < mTypes.length; i++) {
			FundFlow ff = new FundFlow();
			ff.setType(mTypes[i]);
			ff.setTypeImg(mTypeImgs[i]);
			// Every row gets the same pair of labels, with index 0 as inflow and index 1 as
			// outflow.
			ff.setFundIn(mDirections[0]);
			ff.setFundOut(mDirections[1]);

			mList.add(ff);
		}

		mAdapter = new FundAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		// A cache colour hint of 0 makes it transparent, so the list background is not replaced by
		// a solid colour while scrolling.
		mListView.setCacheColorHint(0);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		reqdata();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Debug mode is switched on before the pause is reported to the analytics agent.
		MobclickAgent.setDebugMode(true);
		MobclickAgent.onPause(this);
	}

	/**
	 * 返回按钮点击处理
	 * 
	 * @param view
	 */
	public void btnclick(View view) {
		if (view == mExitBtn)
			finish();
	}

	private void reqdata() {

	}
}
