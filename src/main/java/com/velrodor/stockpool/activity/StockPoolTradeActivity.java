/*
 * Hosts three trade fragments in one container and swaps them through title tabs. onCreate clears
 * the TRADE tip flag, builds the three fragments once and shows the first through
 * setDefaultFragment. onClick swaps the container with replace, and tapping the tab already shown
 * returns before the transaction is committed. index tracks the shown tab from 0 to 2, in the same
 * order as textViewList and viewList, which setTextColor uses to mark the active tab.
 */
package com.velrodor.stockpool.activity;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.stockpool.fragment.TradeBPointFragment;
import com.velrodor.stockpool.fragment.TradeFiveStarFragment;
import com.velrodor.stockpool.fragment.TradeSBFragment;
import com.velrodor.util.UMengUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class StockPoolTradeActivity extends StockPoolAActivity {
	
	@ViewInject(click = "onClick", id = R.id.back_btn)
	private ImageButton backBtn;
	@ViewInject(click = "onClick", id = R.id.b_tv)
	private TextView bTv;
	@ViewInject(click = "onClick", id = R.id.five_tv)
	private TextView fiveTv;
	@ViewInject(click = "onClick", id = R.id.sb_tv)
	private TextView sbTv;
	
	@ViewInject(id = R.id.line_b)
	private View bLine;
	@ViewInject(id = R.id.line_five)
	private View fiveLine;
	@ViewInject(id = R.id.line_sb)
	private View sbLine;
	
	private List<TextView> textViewList;
	private List<View> viewList;
	
	/**
	 * Created once in initView and reused on every switch, so each fragment instance is re-added
	 * rather than rebuilt.
	 */
	private TradeBPointFragment bPointF;
	private TradeFiveStarFragment fiveF;
	private TradeSBFragment sbF;
	
	/**
	 * Starts at 0 to match bPointF, the fragment shown by default.
	 */
	private int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_pool_trade_activity);
		FinalActivity.initInjectedView(this);
		SharedPreferences sp = getSharedPreferences("STOCK_POOL_NEW_TIPS", MODE_APPEND);
        Editor editor = sp.edit();
        editor.putBoolean("TRADE", false);
        editor.commit();
		setTitleList();
		initView();
	}
	private void initView(){
		 bPointF = new TradeBPointFragment();
		 fiveF = new TradeFiveStarFragment();
		 sbF = new TradeSBFragment();
		 setDefaultFragment(bPointF);
	}
	private void setTitleList() {
		textViewList = new ArrayList<TextView>();
		viewList = new ArrayList<View>();
		textViewList.add(bTv);
		textViewList.add(fiveTv);
		textViewList.add(sbTv);
		viewList.add(bLine);
		viewList.add(fiveLine);
		viewList.add(sbLine);
	}
	public void onClick(View v){
		// A transaction is started on every click; the back case commits it with no change.
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.b_tv:
			UMengUtil.onEvent(this, "071001");
			if(index != 0){
				index = 0;
				transaction.replace(R.id.fragment_content, bPointF);
			}else{
				return;
			}
			break;
		case R.id.five_tv:
			UMengUtil.onEvent(this, "071002");
			if(index != 1){
				index = 1;
				transaction.replace(R.id.fragment_content, fiveF);
			}else{
				return;
			}
			break;
		case R.id.sb_tv:
			UMengUtil.onEvent(this, "071003");
			if(index != 2){
				index = 2;
				transaction.replace(R.id.fragment_content, sbF);
			}else{
				return;
			}
			break;
		}
		// commitAllowingStateLoss lets the swap go through even after the activity's state has
		// been saved.
		transaction.commitAllowingStateLoss();
		setTextColor(textViewList, viewList, index);
	}
}
