/*
 * Lets the user pick a dealer and hands the choice back to the activity that started it. init
 * reads three string arrays, then queries all QSJYS rows on a worker thread and builds Dealer
 * objects on the UI thread. It builds them from the rows when there are any and from the arrays
 * otherwise. Tapping an item returns that Dealer as the "DEALER_NAME" extra and closes the screen.
 */
package com.velrodor.stocktrade.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.velrodor.db.DBHelper;
import com.velrodor.home.bean.QSJYS;
import com.velrodor.metal.R;
import com.velrodor.stocktrade.adapter.DealerListAdapter;
import com.velrodor.stocktrade.entity.Dealer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class StockTradeSelectDealerActivity extends Activity {
	@ViewInject(id = R.id.listview)
	private ListView mListView;
	@ViewInject(id = R.id.back_btn, click = "btnclick")
	private ImageButton mExitBtn;
	/**
	 * The fallback path reads these as parallel arrays by index, so stock_trade_dealer_img and
	 * stock_trade_url need at least as many entries as the names.
	 */
	private String[] mDealers;
	private String[] mDealersImg;
	private String[] urls;
	private Context mContext;
	private ArrayList<Dealer> mList;
	private DealerListAdapter mAdapter;
	private DBHelper db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.stock_trade_select_dealer);
		FinalActivity.initInjectedView(this);
		db = DBHelper.getInstance(getApplicationContext());
		mContext = this;
		init();
	}

	private void init() {
		mDealers = getResources().getStringArray(R.array.stock_trade_dealer_name);
		mDealersImg = getResources().getStringArray(R.array.stock_trade_dealer_img);
		urls = getResources().getStringArray(R.array.stock_trade_url);
		mList = new ArrayList<Dealer>();
		new Thread(new Runnable() {
			public void run() {
				// The database read runs off the UI thread; the list, adapter and listener are
				// built inside runOnUiThread because they touch views.
				final List<QSJYS> bean = db.queryAll(QSJYS.class);
				runOnUiThread(new Runnable() {
					public void run() {
						if (bean != null && bean.size() > 0) {
							for (int i = 0; i < bean.size(); i++) {
								QSJYS qs = bean.get(i);
								Dealer dealer = new Dealer();
								dealer.setName(qs.getName());
								// The port is taken from the row's ip field, which must hold
								// digits or Integer.parseInt throws.
								dealer.setPort(Integer.parseInt(qs.getIp()));
								dealer.setUrl(qs.getZjjAddress());
								String code = qs.getCode();
								// Code "1" gets the first image and "2" the second; any other code
								// leaves the image unset.
								if ("1".equals(code)) {
									dealer.setImg(mDealersImg[0]);
								} else if ("2".equals(code)) {
									dealer.setImg(mDealersImg[1]);
								}
								mList.add(dealer);
							}
						} else {
							for (int i = 0; i < mDealers.length; i++) {
								Dealer dealer = new Dealer();
								dealer.setName(mDealers[i]);
								dealer.setImg(mDealersImg[i]);
								// Each entry is host and port split on ":", so "host:8080" gives
								// url "host" and port 8080.
								String[] url = urls[i].split(":");
								dealer.setUrl(url[0]);
								dealer.setPort(Integer.parseInt(url[1]));
								mList.add(dealer);
							}
						}
						mAdapter = new DealerListAdapter(mList, mContext);
						mListView.setAdapter(mAdapter);
						// The listener is attached only after mList is filled, so every clicked
						// position indexes a built list.
						mListView.setOnItemClickListener(itemClick);
					}
				});
			}
		}).start();
	}

	OnItemClickListener itemClick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(mContext, StockTradeLoginActivity.class);
			intent.putExtra("DEALER_NAME", (Serializable) mList.get(position));
			// -1 is Activity.RESULT_OK.
			setResult(-1, intent);
			finish();
		}
	};

	public void btnclick(View view) {
		if (view == mExitBtn) {
			finish();
		}
	}
}
