/*
 * Two layouts share one screen, the login form and the trade panel, switched by showLogin and
 * showTrade depending on TradeApplecation.isONLINE. Each network call runs on a new Thread and
 * reports back through mHandler, whose handleMessage runs on the main thread and is where results
 * reach the views. Session values (login id, session id, CO_I, online flag) live in
 * TradeApplecation statics, so refresh, order, cancel and query requests only work after login has
 * stored them. offline clears that state; it is reached after logout or when the timeout broadcast
 * arrives.
 */
package com.velrodor.trade.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.metal.R;
import com.velrodor.trade.adapter.TradeQueryAdapter;
import com.velrodor.trade.dialog.AlertDialog;
import com.velrodor.trade.transport.firminfo.TradeFirmInfoResult;
import com.velrodor.trade.transport.holding.HoldingInfo;
import com.velrodor.trade.transport.client.HttpTransportClient;
import com.velrodor.trade.transport.client.TradeRequestUtil;
import com.velrodor.trade.transport.login.TradeLoginResult;
import com.velrodor.trade.transport.market.CommodityInfo;
import com.velrodor.trade.transport.order.TradeOrderResult;
import com.velrodor.trade.transport.query.QueryInfo;
import com.velrodor.trade.transport.query.TradeQueryResult;
import com.velrodor.trade.util.Constant;
import com.velrodor.trade.util.ErrorCodeUtil;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 贵金属交易: logs in on the chosen site, shows the commodity's quote and holding, submits buy and
 * sell orders, lists trades and orders (an order row cancels that order) and logs out. Started
 * directly when the session is online, or through the action com.velrodor.trade.LOGIN; the extra
 * CO_I picks the commodity. Requests run on worker threads and report to mHandler. While logged
 * in, TradeBoradcastReceiver sends the heartbeat and ends the session after KEEP_TIME minutes
 * without a request from this screen.
 */
public class TradeMainActivity extends Activity implements View.OnClickListener {

	private Context mContext;

	private LinearLayout mLoginLayout;
	private LinearLayout mTradeLayout;
	private Spinner mSiteSpinner;
	private EditText mUserName;
	private EditText mPwd;
	private ProgressBar mProgressBar;
	private TextView mLogout;
	private TextView mFirmName;
	private TextView mCommodityInfo;
	private TextView mHoldingInfo;
	private EditText mPrice;
	private EditText mNumber;
	private RadioButton mSettleClose;

	/**
	 * Backing list of mAdapter; showList and offline change it in place on the main thread and
	 * then notify, and onItemClick indexes it directly with the row position.
	 */
	private List<QueryInfo> mQueryList = new ArrayList<QueryInfo>();
	private TradeQueryAdapter mAdapter;
	/** the list shows orders (true: a row can be cancelled) or trades */
	private boolean mShowOrders = false;

	/**
	 * Registered in onCreate through CommonUtils and unregistered in onDestroy, so it only reacts
	 * while this screen exists.
	 */
	private TimeoutReceiver mTimeoutReceiver;

	/**
	 * Local message codes for login and logout, handled in mHandler beside the Constant codes used
	 * by the request helpers.
	 */
	private static final int LOGIN_SUCCESS = 1;
	private static final int LOGIN_FAIL = 2;
	private static final int LOGOUT_DONE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trade_main);
		mContext = this;

		// The extra replaces the stored commodity only when non-empty; otherwise the CO_I from an
		// earlier session is kept.
		String coi = getIntent().getStringExtra("CO_I");
		if (StringUtils.isNotEmpty(coi)) {
			TradeApplecation.setCO_I(coi);
		}

		((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(this);
		mLogout = (TextView) findViewById(R.id.logout);
		mLogout.setOnClickListener(this);
		mLoginLayout = (LinearLayout) findViewById(R.id.login_layout);
		mTradeLayout = (LinearLayout) findViewById(R.id.trade_layout);
		mSiteSpinner = (Spinner) findViewById(R.id.login_site);
		mUserName = (EditText) findViewById(R.id.user_name);
		mPwd = (EditText) findViewById(R.id.pwd);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar_loading);
		((Button) findViewById(R.id.login_btn)).setOnClickListener(this);
		mFirmName = (TextView) findViewById(R.id.firm_name);
		mCommodityInfo = (TextView) findViewById(R.id.commodity_info);
		mHoldingInfo = (TextView) findViewById(R.id.holding_info);
		mPrice = (EditText) findViewById(R.id.price_edit_text);
		mNumber = (EditText) findViewById(R.id.number_edit_text);
		mSettleClose = (RadioButton) findViewById(R.id.settle_close);
		((Button) findViewById(R.id.buy_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.sale_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.query_trade_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.query_order_btn)).setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.query_list);
		mAdapter = new TradeQueryAdapter(mContext, mQueryList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows only react while orders are listed; in trade mode a tap does nothing.
				if (mShowOrders) {
					confirmCancel(mQueryList.get(position));
				}
			}
		});

		mTimeoutReceiver = new TimeoutReceiver();
		IntentFilter filter = new IntentFilter(Constant.KEEP_ONLINE_TIMEOUT);
		CommonUtils.registerReceiver(this, mTimeoutReceiver, filter);

		// A session already online from an earlier login skips the form and loads quote and
		// holding at once.
		if (TradeApplecation.isONLINE()) {
			showTrade();
			refresh();
		} else {
			showLogin();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mTimeoutReceiver);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			finish();
		} else if (id == R.id.login_btn) {
			login();
		} else if (id == R.id.logout) {
			logout();
		} else if (id == R.id.buy_btn) {
			submitOrder("1");
		} else if (id == R.id.sale_btn) {
			submitOrder("2");
		} else if (id == R.id.query_trade_btn) {
			queryTrades();
		} else if (id == R.id.query_order_btn) {
			queryOrders();
		}
	}

	private void showLogin() {
		mLoginLayout.setVisibility(View.VISIBLE);
		mTradeLayout.setVisibility(View.GONE);
		mLogout.setVisibility(View.GONE);
		// The form is prefilled with the last login id, which offline leaves in place.
		String loginID = TradeApplecation.getLOGIN_ID();
		if (StringUtils.isNotEmpty(loginID)) {
			mUserName.setText(loginID);
		}
	}

	private void showTrade() {
		mLoginLayout.setVisibility(View.GONE);
		mTradeLayout.setVisibility(View.VISIBLE);
		mLogout.setVisibility(View.VISIBLE);
	}

	/** a request from the user restarts the idle count of TradeBoradcastReceiver */
	private void touch() {
		// Zeroes the shared counter that TradeBoradcastReceiver advances; it is written here on
		// the main thread, which is why the field is volatile.
		TradeApplecation.HAS_KEEPING_TIME = 0;
	}

	/** sends one of the receiver's actions to TradeBoradcastReceiver in this package */
	private void sendKeepOnline(String action) {
		Intent intent = new Intent(action);
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private void login() {
		final String user = mUserName.getText().toString().trim();
		final String pwd = mPwd.getText().toString();
		if (StringUtils.isEmpty(user) || StringUtils.isEmpty(pwd)) {
			Toast.makeText(mContext, getString(R.string.metal_trade_login_prompt), Toast.LENGTH_SHORT).show();
			return;
		}
		// The site decides the server address, so it is set before the request is built.
		TradeApplecation.setLOGIN_SITE(String.valueOf(mSiteSpinner.getSelectedItem()));
		mProgressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A retCode of "0" means success; any other code is turned into a message by
				// ErrorCodeUtil. The session values are stored on this worker thread before the
				// message is sent, so refresh, started from LOGIN_SUCCESS, already sees the new
				// session id.
				TradeLoginResult result = HttpTransportClient.tradeLogin(mContext, user, pwd);
				Message msg = mHandler.obtainMessage();
				if ("0".equals(result.getRetCode())) {
					TradeApplecation.setLOGIN_ID(user);
					TradeApplecation.setSESSION_ID(result.getSESSION_ID());
					TradeApplecation.setONLINE(true);
					msg.what = LOGIN_SUCCESS;
				} else {
					msg.what = LOGIN_FAIL;
					msg.obj = ErrorCodeUtil.getErrorMsg(mContext, result.getRetCode());
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private void logout() {
		mProgressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The logout result is ignored; LOGOUT_DONE is sent regardless, so the local
				// session ends even when the server call fails.
				HttpTransportClient.tradeLogout(mContext, TradeApplecation.getLOGIN_ID(), TradeApplecation.getSESSION_ID());
				mHandler.sendEmptyMessage(LOGOUT_DONE);
			}
		}).start();
	}

	/** ends the session on this side, after logout or a timeout */
	private void offline() {
		// Session state is cleared first, then the receiver is told to stop its heartbeat, then
		// the list and layout are reset; LOGIN_ID is left set for prefilling.
		TradeApplecation.setONLINE(false);
		TradeApplecation.setSESSION_ID(null);
		TradeApplecation.setCOMMODITY_INFO(null);
		sendKeepOnline(Constant.KEEP_ONLINE_CHANGE_BROADCAST_LOGOUT);
		mQueryList.clear();
		mAdapter.notifyDataSetChanged();
		showLogin();
	}

	/**
	 * Commodity (which fixes the "99"-prefixed CO_I), its quote with the firm info, then the
	 * holding of that commodity.
	 */
	private void refresh() {
		touch();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The three requests run one after another on the same thread, so getCO_I() is
				// read only after queryCommodityInfos has returned.
				TradeRequestUtil.queryCommodityInfos(mContext, mHandler, null, null);
				TradeRequestUtil.queryMarket(mContext, mHandler, TradeApplecation.getCO_I(), null, null);
				TradeRequestUtil.queryHolding(mContext, mHandler, null);
			}
		}).start();
	}

	/**
	 * buySell "1" buys and "2" sells; the radio buttons choose 订立 ("1") or 转让 ("2").
	 */
	private void submitOrder(final String buySell) {
		final String price = mPrice.getText().toString().trim();
		final String qty = mNumber.getText().toString().trim();
		if (StringUtils.isEmpty(price) || StringUtils.isEmpty(qty)) {
			Toast.makeText(mContext, getString(R.string.metal_trade_order_prompt), Toast.LENGTH_SHORT).show();
			return;
		}
		// Checked close button gives "2" (转让); otherwise "1" (订立).
		final String settleBasis = mSettleClose.isChecked() ? "2" : "1";
		touch();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String loginID = TradeApplecation.getLOGIN_ID();
				TradeOrderResult result = HttpTransportClient.tradeOrderSubmit(mContext, loginID, loginID, buySell,
						TradeApplecation.getCO_I(), price, qty, settleBasis, "1", "0", TradeApplecation.getSESSION_ID());
				Message msg = mHandler.obtainMessage();
				if ("0".equals(result.getRetCode())) {
					msg.what = Constant.ORDER_COMMISION_SUCCESS;
					msg.obj = result.getORDER_NO();
				} else {
					msg.what = Constant.ORDER_COMMISION_FAIL;
					msg.obj = result.getMessage();
				}
				mHandler.sendMessage(msg);
				// Holding is queried again after every order, whether it succeeded or failed.
				TradeRequestUtil.queryHolding(mContext, mHandler, null);
			}
		}).start();
	}

	private void confirmCancel(final QueryInfo order) {
		new AlertDialog(mContext).builder().setTitle(getString(R.string.trade_order_cancel_comfirm_title))
				.setMsg(getString(R.string.metal_trade_cancel_comfirm, order.getOR_N()))
				.setPositiveButton(getString(R.string.comfirm), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The order is cancelled by its OR_N, the same number shown in the
						// confirmation text.
						cancelOrder(order.getOR_N());
					}
				}).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	private void cancelOrder(final String orderNO) {
		touch();
		new Thread(new Runnable() {
			@Override
			public void run() {
				TradeOrderResult result = HttpTransportClient.tradeOrderCancel(mContext, TradeApplecation.getLOGIN_ID(), orderNO,
						TradeApplecation.getSESSION_ID());
				Message msg = mHandler.obtainMessage();
				// Both outcomes carry the server message; on success mHandler toasts and reloads
				// the order list.
				msg.what = "0".equals(result.getRetCode()) ? Constant.ORDER_CANCEL_SUCCESS : Constant.ORDER_CANCEL_FAIL;
				msg.obj = result.getMessage();
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private void queryTrades() {
		touch();
		// The mode flag changes as soon as the query starts, which decides how later row taps
		// behave.
		mShowOrders = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				TradeRequestUtil.queryTradeInfo(mContext, mHandler, null);
			}
		}).start();
	}

	private void queryOrders() {
		touch();
		mShowOrders = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				TradeQueryResult result = HttpTransportClient.tradeMyOrderQuery(mContext, TradeApplecation.getLOGIN_ID(), "", "", "",
						TradeApplecation.getSESSION_ID(), "0", "20", "", "1", "");
				Message msg = mHandler.obtainMessage();
				// On success the result's QueryInfo list is passed to showList through
				// QUERY_ORDER_SUCCESS.
				if ("0".equals(result.getRetCode())) {
					msg.what = Constant.QUERY_ORDER_SUCCESS;
					msg.obj = result.getQueryInfoList();
				} else {
					msg.what = Constant.QUERY_ORDER_FAIL;
					msg.obj = result.getMessage();
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Replaces the rows; an obj that is not a List (null included) leaves the list empty.
	 */
	private void showList(Object obj) {
		mQueryList.clear();
		if (obj instanceof List) {
			for (Object o : (List<?>) obj) {
				mQueryList.add((QueryInfo) o);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Null or empty text shows no toast, so a failure with no message passes silently.
	 */
	private void toast(Object text) {
		if (text != null && StringUtils.isNotEmpty(text.toString())) {
			Toast.makeText(mContext, text.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_SUCCESS:
				mProgressBar.setVisibility(View.GONE);
				sendKeepOnline(Constant.KEEP_ONLINE_CHANGE_BROADCAST);
				showTrade();
				refresh();
				break;
			case LOGIN_FAIL:
				mProgressBar.setVisibility(View.GONE);
				toast(msg.obj);
				break;
			case LOGOUT_DONE:
				mProgressBar.setVisibility(View.GONE);
				offline();
				break;
			case Constant.GET_COMMODITY_SUCCESS:
				// The firm name comes from the firm info held in TradeApplecation, not from this
				// message.
				TradeFirmInfoResult firm = TradeApplecation.getTRANDE_FIRMINFO_RESULT();
				if (firm != null) {
					mFirmName.setText(firm.getFI_N());
				}
				CommodityInfo info = (CommodityInfo) msg.obj;
				if (info != null) {
					mCommodityInfo.setText(getString(R.string.metal_trade_quote, info.getCO_N(), info.getCO_I(), info.getN_P(),
							info.getB_P(), info.getS_P()));
					// The last price fills the price box only when it is still empty, so a price
					// the user typed is never overwritten.
					if (StringUtils.isEmpty(mPrice.getText().toString()) && StringUtils.isNotEmpty(info.getN_P())) {
						mPrice.setText(info.getN_P());
					}
				}
				break;
			case Constant.HANDLING_QUERY_SUCCESS:
				HoldingInfo holding = (HoldingInfo) msg.obj;
				mHoldingInfo.setText(getString(R.string.metal_trade_holding, holding.getBU_H(), holding.getSE_H()));
				break;
			case Constant.HANDLING_QUERY_FAIL:
				// A failed holding query shows both sides as 0.
				mHoldingInfo.setText(getString(R.string.metal_trade_holding, "0", "0"));
				break;
			case Constant.QUERY_TRADE_SUCCESS:
			case Constant.QUERY_ORDER_SUCCESS:
				showList(msg.obj);
				break;
			case Constant.ORDER_COMMISION_SUCCESS:
				// The toast appends the order number carried in msg.obj.
				toast(getString(R.string.trade_order_success) + msg.obj);
				break;
			case Constant.ORDER_CANCEL_SUCCESS:
				toast(getString(R.string.trade_order_cancel_ok));
				// The order list is reloaded so the cancelled order's new state shows.
				queryOrders();
				break;
			case Constant.GET_COMMODITY_FAIL:
			case Constant.QUERY_TRADE_FAIL:
			case Constant.QUERY_ORDER_FAIL:
			case Constant.ORDER_COMMISION_FAIL:
			case Constant.ORDER_CANCEL_FAIL:
				toast(msg.obj);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * TradeBoradcastReceiver ended the session: back to the login form.
	 */
	private class TimeoutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver only gets this after TradeBoradcastReceiver has ended the session, so
			// only local cleanup is left.
			toast(getString(R.string.stock_trade_session_timeout));
			offline();
		}
	}
}
