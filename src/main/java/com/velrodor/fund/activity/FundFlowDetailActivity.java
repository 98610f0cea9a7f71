/*
 * Shows the header of a money-flow or DDE detail screen and picks its title from the TYPE,
 * DIRECTION and SETCODE intent extras. onCreate copies those extras into public static fields
 * before building the view, so the fields keep the values of the screen opened last. initTitle
 * then maps the three values to one entry of one of two string arrays. The back button is wired to
 * onClick, which finishes the activity; onResume and onPause report to Umeng analytics.
 */
package com.velrodor.fund.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velrodor.metal.R;

/**
 * 资金流向详细信息 Activity
 */
public class FundFlowDetailActivity extends FragmentActivity implements
		View.OnClickListener {
	private String TAG = FundFlowDetailActivity.class.getSimpleName();

	private Context mContext;

	/** 标题（文字） */
	private TextView mTitleView;

	/** 返回按钮 */
	private ImageButton mExitBtn;

	/** 市场代码 */
	public static int SETCODE;

	/** 流向类型 */
	public static int TYPE = 0;

	/** 流入流出 */
	public static int DIRECTION = 0;

	public static boolean isVertical = false;

	public static boolean isFling = true;

	/** 流向类型 */
	private String[] fundFlowTitles;

	/** DDE类型 */
	private String[] ddeTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// The extras are read before setContentView and initTitle, which only read the static
		// copies; a missing DIRECTION or TYPE means 0, and a missing SETCODE means 6.
		DIRECTION = getIntent().getIntExtra("DIRECTION", 0);
		TYPE = getIntent().getIntExtra("TYPE", 0);
		SETCODE = getIntent().getIntExtra("SETCODE", 6);

		setContentView(R.layout.fund_flow_detail);
		mContext = this;
		mExitBtn = (ImageButton) findViewById(R.id.back_btn);
		mExitBtn.setOnClickListener(this);

		mTitleView = (TextView) findViewById(R.id.title);
		initTitle();
	}

	private void initTitle() {
		fundFlowTitles = mContext.getResources().getStringArray(
				R.array.fund_flow_title);

		ddeTitles = mContext.getResources().getStringArray(R.array.dde_title);

		// Both arrays are loaded before the check, and TYPE 0 selects the money-flow titles while
		// any other TYPE selects the DDE titles.
		if (fundFlowTitles != null && ddeTitles != null) {
			if (TYPE == 0) {
				if (DIRECTION == 0) {
					// The index is a base set by market code (6 gives 0, 32 gives 2, 33 gives 4,
					// 31 gives 6) plus 1 for any nonzero DIRECTION, so both arrays need at least
					// eight entries; for example TYPE 1, DIRECTION 1, SETCODE 33 gives
					// ddeTitles[5].
					switch (SETCODE) {
					case 6:
						mTitleView.setText(fundFlowTitles[0]);
						break;
					case 31:
						mTitleView.setText(fundFlowTitles[6]);
						break;
					case 32:
						mTitleView.setText(fundFlowTitles[2]);
						break;
					case 33:
						mTitleView.setText(fundFlowTitles[4]);
						break;
					// An unlisted market code leaves the title text from the layout unchanged.
					default:
						break;
					}
				} else {
					switch (SETCODE) {
					case 6:
						mTitleView.setText(fundFlowTitles[1]);
						break;
					case 31:
						mTitleView.setText(fundFlowTitles[7]);
						break;
					case 32:
						mTitleView.setText(fundFlowTitles[3]);
						break;
					case 33:
						mTitleView.setText(fundFlowTitles[5]);
						break;
					default:
						break;
					}
				}
			} else {
				if (DIRECTION == 0) {
					switch (SETCODE) {
					case 6:
						mTitleView.setText(ddeTitles[0]);
						break;
					case 31:
						mTitleView.setText(ddeTitles[6]);
						break;
					case 32:
						mTitleView.setText(ddeTitles[2]);
						break;
					case 33:
						mTitleView.setText(ddeTitles[4]);
						break;
					default:
						break;
					}
				} else {
					switch (SETCODE) {
					case 6:
						mTitleView.setText(ddeTitles[1]);
						break;
					case 31:
						mTitleView.setText(ddeTitles[7]);
						break;
					case 32:
						mTitleView.setText(ddeTitles[3]);
						break;
					case 33:
						mTitleView.setText(ddeTitles[5]);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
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

	@Override
	public void onClick(View v) {
		// Only the back button is handled here, and it closes the screen.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
