/*
 * Builds the stock-picking home screen from three groups of rows, each row inflated from one item
 * layout and filled from resource arrays, plus a back button and a one-key entry. Clicks go three
 * ways: pool rows start one pool activity per position, the other rows start ChooseListActivity
 * with the row's title and integer tag, and the injected views go to btnclick. On each resume,
 * boolean flags in the "STOCK_POOL_NEW_TIPS" preferences decide whether the "new" badges on the
 * one-key entry and the pool rows are shown. The pool badges are collected into newTips while the
 * rows are built.
 */
package com.velrodor.choose;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velrodor.choose.util.ChooseHelper;
import com.velrodor.metal.R;
import com.velrodor.stockpool.activity.StockPoolHardenActivity;
import com.velrodor.stockpool.activity.StockPoolStubActivity;
import com.velrodor.util.UMengUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 
 * 选股活动主页
 *
 */
public class ChooseActivity extends FragmentActivity implements ChooseHelper {

	/**
	 * Both click annotations name btnclick, which compares the clicked view against these fields
	 * to pick the action.
	 */
	@ViewInject(click = "btnclick",id=R.id.stock_backbtn)
	ImageButton backbtn;
	@ViewInject(id = R.id.choose_group0)
	LinearLayout poolgroup;
	@ViewInject(id = R.id.choose_group1)
	LinearLayout rsgroup;
	@ViewInject(id = R.id.choose_group2)
	LinearLayout pogroup;
	
	@ViewInject(id = R.id.onekey_choose_new_tip)
	ImageView oneKeyNewTip;
	
	@ViewInject(click = "btnclick",id=R.id.choose_onekey_layout)
	RelativeLayout onekeyLayout;
	
	private String[] podetails;
	private String[] pooldetails;
	private String[] pooltitles;
	private String[] potitles;
	private String[] rsdetails;
	private String[] rstitles;
	private Context mContext;
	private SharedPreferences sp;
	
	/**
	 * Filled by initview in pool-row order, so index i holds the badge of pool row i; onResume
	 * relies on that order.
	 */
	private List<ImageView> newTips = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_activity_layout);
		mContext = this;
		// Binds the annotated fields. It has to follow setContentView so the ids resolve, and
		// precede initview, which adds rows to these groups.
		FinalActivity.initInjectedView(this);
		// Opened here so that onResume, which runs after onCreate, can read the badge flags.
		sp = this.getSharedPreferences("STOCK_POOL_NEW_TIPS", Context.MODE_APPEND);
		initdata();
		initview();
		UMengUtil.onEvent(this, "07");
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		// Each group's titles and details arrays are read by the same index in initview, so each
		// details array needs at least as many entries as its titles array.
		pooltitles = getResources()
				.getStringArray(R.array.choose_poolgroup_titles);
		pooldetails = getResources().getStringArray(
				R.array.choose_poolgroup_details);
		rstitles = getResources()
				.getStringArray(R.array.choose_rsgroup_titles);
		rsdetails = getResources().getStringArray(
				R.array.choose_rsgroup_details);
		potitles = getResources().getStringArray(
				R.array.choose_positiongroup_titles);
		podetails = getResources().getStringArray(
				R.array.choose_positiongroup_details);

	}

	/**
	 * 设置视图
	 */
	private void initview() {
		// 设置选股池
		int[] pooldrawable = { R.drawable.choose_harden_logo ,
				R.drawable.choose_stub_logo
		};
		// The row count follows pooltitles, and the drawable array is read with the same i, so it
		// must be at least as long as the titles.
		for (int i = 0; i < pooltitles.length; i++) {

			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.choose_main_item_layout, null);
			ImageView icon = (ImageView) layout
					.findViewById(R.id.group_title_icon);
			ImageView newTip = (ImageView) layout.findViewById(R.id.group_new_tip);
			TextView title = (TextView) layout.findViewById(R.id.group_title);
			TextView details = (TextView) layout
					.findViewById(R.id.group_details);
			icon.setBackgroundResource(pooldrawable[i]);
			title.setText(pooltitles[i]);
			details.setText(pooldetails[i]);
			layout.setTag(i);
			// Each pool row captures its own position in a separate listener instead of sharing
			// mOnClickListener, because each one opens a different activity.
			layout.setOnClickListener(poolLayoutOnClick(i));
			if (i==pooltitles.length-1) {
				// 4 is View.INVISIBLE: the last row's divider is hidden but still takes its space.
				layout.findViewById(R.id.choose_divider).setVisibility(4);
			}
			newTips.add(newTip);
			poolgroup.addView(layout);
		}
		
		int[] rsdrawable = { R.drawable.choose_height_logo,
				R.drawable.choose_analyst_logo, R.drawable.choose_space_logo };
		for (int i = 0; i < rstitles.length; i++) {

			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.choose_main_item_layout, null);
			ImageView icon = (ImageView) layout
					.findViewById(R.id.group_title_icon);
			TextView title = (TextView) layout.findViewById(R.id.group_title);
			TextView details = (TextView) layout
					.findViewById(R.id.group_details);
			icon.setBackgroundResource(rsdrawable[i]);
			title.setText(rstitles[i]);
			details.setText(rsdetails[i]);
			layout.setTag(i);
			// Tags here run 0, 1, 2…, and ChooseListActivity receives them as type_tag.
			layout.setOnClickListener(mOnClickListener);
			if (i==rstitles.length-1) {
				layout.findViewById(R.id.choose_divider).setVisibility(4);
			}
			rsgroup.addView(layout);

		}

		// 持仓分组的标签从 3 开始
		int[] postitiondrawable = { R.drawable.choose_fund_logo,
				R.drawable.choose_social_logo, R.drawable.choose_qfii_logo };
		for (int i = 0; i < potitles.length; i++) {

			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.choose_main_item_layout, null);
			ImageView icon = (ImageView) layout
					.findViewById(R.id.group_title_icon);
			TextView title = (TextView) layout.findViewById(R.id.group_title);
			TextView details = (TextView) layout
					.findViewById(R.id.group_details);
			icon.setBackgroundResource(postitiondrawable[i]);
			title.setText(potitles[i]);
			details.setText(podetails[i]);
			// Offset by 3, so three rows get tags 3, 4 and 5 and don't collide with the rs group's
			// 0 to 2; ChooseListActivity maps each value to its own titles and request.
			layout.setTag(3 + i);
			layout.setOnClickListener(mOnClickListener);
			if (i==potitles.length-1) {
				// 8 is View.GONE and 0 is View.VISIBLE: on the last row the divider is removed and
				// the choose_line view is shown in its place.
				layout.findViewById(R.id.choose_divider).setVisibility(8);
				layout.findViewById(R.id.choose_line).setVisibility(0);
			}
			pogroup.addView(layout);

		}
	}

	private View.OnClickListener poolLayoutOnClick(final int position) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any position other than 0 or 1 matches no case, and the click does nothing.
				switch (position) {
				case 0:
					UMengUtil.onEvent(mContext, "0708");
					startActivity(new Intent(mContext, StockPoolHardenActivity.class));
					break;
					
				case 1:
					UMengUtil.onEvent(mContext, "0709");
					startActivity(new Intent(mContext, StockPoolStubActivity.class));
					break;
					
				}
				
			}
		};
	}

	/**
	 * 设置点击
	 */
		public void btnclick(View view){
			// The comparison is by identity against the injected views, so only those two views
			// trigger an action.
			if (view==backbtn) {
				finish();
			}else if (view==onekeyLayout) {
				UMengUtil.onEvent(mContext, "0707");
				startActivity(new Intent(this, OneKeyChooseActivity.class));
			}
		}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the title from the clicked row's own TextView, so the list screen's heading is
			// the row text.
			TextView title = (TextView) v.findViewById(R.id.group_title);
			Intent intent = new Intent(ChooseActivity.this,
					ChooseListActivity.class);
			intent.putExtra("title", title.getText().toString());
			// setTag stored a boxed Integer; String.valueOf and parseInt turn it back into the int
			// that ChooseListActivity reads with getIntExtra.
			intent.putExtra("type_tag", Integer.parseInt(String.valueOf(v.getTag())));
			startActivity(intent);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Each flag defaults to true, so a badge stays visible until something stores false under
		// its key.
		boolean oneKeyChoose = sp.getBoolean("ONEKEY", true);
		boolean isNewHarden = sp.getBoolean("HARDEN", true);
		boolean isNewStub = sp.getBoolean("STUB", true);
		boolean isNewTrade = sp.getBoolean("TRADE", true);
		boolean isNewWin = sp.getBoolean("WIN", true);
		if (oneKeyChoose) {
			oneKeyNewTip.setVisibility(View.VISIBLE);
		} else {
			oneKeyNewTip.setVisibility(View.GONE);
		}
		// Index i of newTips selects its flag: 0 uses HARDEN, 1 STUB, 2 TRADE and 3 WIN. The loop
		// visits only indexes present in newTips, so with two pool rows only HARDEN and STUB are
		// read.
		for (int i = 0; i < newTips.size(); i++) {
			switch (i) {
			case 0:

				setTipViews(isNewHarden, i);
				break;
			case 1:
				setTipViews(isNewStub, i);
				break;
			case 2:

				setTipViews(isNewTrade, i);
				break;
			case 3:

				setTipViews(isNewWin, i);
				break;
			}
		}

	}

	/**
	 * Makes the badge at index i VISIBLE when flag is true, and GONE otherwise so it takes no
	 * space.
	 */
	private void setTipViews(boolean flag,int i) {
		if (flag) {
			newTips.get(i).setVisibility(View.VISIBLE);
		} else {
			newTips.get(i).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the MobclickAgent.onResume call so the analytics session covers only the time
		// this screen is in front.
		MobclickAgent.onPause(this);
	}
}
