/*
 * Moves money between a bank account and a securities account, in the direction held in
 * mTransferType. On create it registers with the TradeHandler singleton and starts an account
 * query on a worker thread; queryDone then takes the first bank from TradeCons.banks and resets
 * the screen. The transfer button checks the amount and both passwords and shows a confirmation
 * dialog, and only its confirm button sends the transfer through reqdata. Both requests take the
 * session id from preferences and the client fields from TradeCons, and each shows the progress
 * bar that queryDone or transferDone hides.
 */
package com.velrodor.stocktrade.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.metal.R;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.stocktrade.data.TradeHandler;
import com.velrodor.stocktrade.data.TradeRunnable;
import com.velrodor.stocktrade.entity.BankEntity;
import com.velrodor.stocktrade.entity.ClientReq;
import com.velrodor.stocktrade.entity.CommissionEntity;
import com.velrodor.stocktrade.util.TradeCons;
import com.velrodor.trade.dialog.AlertDialog;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;

import java.math.BigDecimal;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class StockTradeTransferActivity extends Activity {
	@ViewInject(id = R.id.transfer_main_layout)
	private LinearLayout mMainLayout;
	@ViewInject(id = R.id.progressbar_loading)
	private ProgressBar mProgressBar;

	@ViewInject(id = R.id.bank2Security, click = "btnclick")
	private LinearLayout mBank2Security;
	@ViewInject(id = R.id.security2Bank, click = "btnclick")
	private LinearLayout mSecurity2Bank;
	@ViewInject(id = R.id.bank_text)
	private TextView mBankText;

	@ViewInject(id = R.id.trans_num)
	private EditText transNum;

	@ViewInject(id = R.id.bank_pwd)
	private EditText bankPwd;

	@ViewInject(id = R.id.fund_pwd)
	private EditText fundPwd;

	@ViewInject(id = R.id.pwd_txt)
	private TextView mPwd;

	@ViewInject(id = R.id.transfer_webview)
	private WebView mWebview;
	@ViewInject(id = R.id.to_img1)
	private ImageView mToImageView1;
	@ViewInject(id = R.id.to_img2)
	private ImageView mToImageView2;
	@ViewInject(id = R.id.bank_txt1)
	private TextView mBankTextView1;
	@ViewInject(id = R.id.bank_txt2)
	private TextView mBankTextView2;
	@ViewInject(id = R.id.security_txt1)
	private TextView mSecurityTextView1;
	@ViewInject(id = R.id.security_txt2)
	private TextView mSecurityTextView2;

	// 1: bank to security, 2: security to bank
	private int mTransferType = 1;

	@ViewInject(id = R.id.back_btn, click = "btnclick")
	private ImageButton mExitBtn;
	@ViewInject(id = R.id.transfer_btn, click = "btnclick")
	private Button transferBtn;
	/**
	 * Set only by queryDone; while it is null the transfer button does nothing.
	 */
	private BankEntity mBankEntity;
	private Context mContext;
	private Resources mResources;

	private SharePerfenceUtil spu = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stock_trade_transfer);
		FinalActivity.initInjectedView(this);
		mContext = this;
		spu = SharePerfenceUtil.getInstance(StockTradeTransferActivity.this);
		mResources = mContext.getResources();
		initView();
	}

	private void initView() {
		mProgressBar.setVisibility(View.VISIBLE);
		// The activity is registered before queryAcc starts its thread, so it is already in place
		// when the request runs.
		TradeHandler.getInstance(mContext).setStockTradeTransferActivity(this);
		queryAcc();
	}

	public void queryDone() {
		mProgressBar.setVisibility(View.GONE);
		if (TradeCons.banks != null) {
			// Only the first bank is used; a null list leaves mBankEntity null, and an empty list
			// makes get(0) throw.
			mBankEntity = TradeCons.banks.get(0);
			mBankText.setText(mBankEntity.getYHMC());
		}
		// Puts the direction tiles in their bank-to-security state and clears the inputs.
		setTransferTypeUI(1);
	}

	public void queryAcc() {
		/**
		 * 查询资金账户
		 */
		ClientReq ureq = new ClientReq();
		ureq.setCLTP("3");
		// Without preferences the request goes out with no session id.
		if (spu != null)
			ureq.setSEID(spu.getStringValue(spu.SESSION_ID));
		ureq.setMAC(DataUtils.getLocalMac(mContext));
		ureq.setYYB(TradeCons.YYB);
		ureq.setKHH(TradeCons.KHH);
		ureq.setJYMM(TradeCons.JYMM);
		TradeRunnable runable = new TradeRunnable(mContext);
		// Tag 26 marks the account query, just as tag 10 marks the transfer in reqdata.
		runable.setREQ_TAG(26);
		runable.setReq(ureq);
		Thread thread = new Thread(runable);
		thread.start();
	}

	public void btnclick(View view) {
		if (view == mExitBtn) {
			finish();
		} else if (view == mBank2Security) {
			// Each tile sets the direction and redraws, which also clears anything typed so far.
			mTransferType = 1;
			setTransferTypeUI(mTransferType);
		} else if (view == mSecurity2Bank) {
			mTransferType = 2;
			setTransferTypeUI(mTransferType);
		} else if (view == transferBtn && TradeCons.banks != null && mBankEntity != null) {
			// The transfer needs loaded banks and a chosen bank; before queryDone a click is
			// ignored without any message.
			try {
				final String money = transNum.getText().toString();
				final String pwd = bankPwd.getText().toString();
				final String fundpwd = fundPwd.getText().toString();
				String errorMsg = "";
				// Fields are checked in the order amount, bank password, fund password, and only
				// the first empty one is reported.
				if (StringUtils.isEmpty(money)) {
					errorMsg = mResources.getString(R.string.stock_trade_transfer_money_prompt);
				} else if (StringUtils.isEmpty(pwd)) {
					errorMsg = mResources.getString(R.string.stock_trade_transfer_bank_pwd_prompt);
				} else if (StringUtils.isEmpty(fundpwd)) {
					errorMsg = mResources.getString(R.string.stock_trade_transfer_fund_pwd_prompt);
				}
				if (StringUtils.isNotEmpty(errorMsg)) {
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
					return;
				}
				// Caps the amount at 100,000,000; a non-numeric entry such as "abc" throws here
				// and ends in the catch below with the generic error toast.
				if (Double.parseDouble(money) > 100000000) {
					Toast.makeText(mContext, mResources.getString(R.string.stock_trade_transfer_more),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// This formatted string is used for the balance check, the dialog text and the
				// request, so all three see one value.
				final String moneyFormate = DataUtils.rahToStr2(Double.parseDouble(money), 2);
				BigDecimal inputMoney = new BigDecimal(moneyFormate);
				// TOTAL_USE must be a numeric string; null or other text makes the constructor
				// throw, which the catch turns into the error toast.
				BigDecimal userMoney = new BigDecimal(TradeCons.TOTAL_USE);
				// BigDecimal avoids double rounding in the balance check. With TOTAL_USE "500.00",
				// an input of "500.01" gives -0.01 and is refused, while "500.00" gives 0 and
				// passes. Only the transfer out of securities (type 2) is bounded by it.
				if (mTransferType == 2 && userMoney.subtract(inputMoney).doubleValue() < 0) {
					Toast.makeText(mContext, mResources.getString(R.string.stock_trade_transfer_use_fund_less),
							Toast.LENGTH_SHORT).show();
					return;
				}
				mResources.getString(R.string.trade_bank_transfer_comfirm_title);
				String bank = mResources.getString(R.string.trade_transfer_bank);
				String moneytype = mResources.getString(R.string.trade_transfer_moneytype);
				String amount = mResources.getString(R.string.trade_transfer_amount);
				String title = null;
				// The dialog title follows the direction: type 1 uses the bank title, and any
				// other type uses the stock title.
				if (mTransferType == 1) {
					title = mResources.getString(R.string.trade_bank_transfer_comfirm_title);
				} else {
					title = mResources.getString(R.string.trade_stock_transfer_comfirm_title);
				}
				StringBuffer contentBuffer = new StringBuffer();
				// Each label is grey and each value bold and darker; Html.fromHtml turns the
				// markup into styled text, with nbsp spacing and br line breaks.
				contentBuffer.append(new StringBuilder("<font color='#666666'>").append(bank).append("</font>&nbsp;&nbsp;")
						.append("<font color='#323232'><b>").append(mBankEntity.getYHMC())
						.append("</b></font>&nbsp;&nbsp;<br>").append("<font color='#666666'>").append(moneytype)
						.append("</font>&nbsp;&nbsp;").append("<font color='#323232'><b>").append("人民币")
						.append("</b></font>&nbsp;&nbsp;<br>").append("<font color='#666666'>").append(amount)
						.append("</font>&nbsp;&nbsp;").append("<font color='#323232'><b>").append(moneyFormate)
						.append("</b></font>&nbsp;&nbsp;").toString());
				// Only the confirm button sends the request; cancel does nothing, so the typed
				// values stay in place.
				new AlertDialog(mContext).builder().setTitle(title).setMsg(Html.fromHtml(contentBuffer.toString()))
						.setPositiveButton(mContext.getResources().getString(R.string.comfirm), new OnClickListener() {
							public void onClick(View v) {
								mProgressBar.setVisibility(View.VISIBLE);
								// pwd, fundpwd and moneyFormate are the values captured when the
								// dialog was built, not re-read from the fields.
								reqdata(mBankEntity, pwd, fundpwd, moneyFormate);
							}
						}).setNegativeButton(mContext.getResources().getString(R.string.cancel), new OnClickListener() {
							public void onClick(View v) {
							}
						}).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, mResources.getString(R.string.trade_transfer_error),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds the same base request as queryAcc, then adds the direction, bank code, both passwords
	 * and the amount, and sends it on a new thread.
	 */
	private void reqdata(BankEntity entity, String pwd, String fundpwd, String money) {
		ClientReq ureq = new ClientReq();
		ureq.setCLTP("3");
		if (spu != null)
			ureq.setSEID(spu.getStringValue(spu.SESSION_ID));
		ureq.setMAC(DataUtils.getLocalMac(StockTradeTransferActivity.this));
		ureq.setYYB(TradeCons.YYB);
		ureq.setKHH(TradeCons.KHH);
		ureq.setJYMM(TradeCons.JYMM);
		// The direction is read when confirm is pressed and is sent as "1" or "2".
		ureq.setZZFX(String.valueOf(mTransferType));
		ureq.setYHDM(entity.getYHDM());
		ureq.setZJMM(fundpwd);
		ureq.setYHMM(pwd);
		ureq.setZZJE(money);
		ureq.setBZ("");
		TradeRunnable mrunnable = new TradeRunnable(mContext);
		mrunnable.setReq(ureq);
		mrunnable.setREQ_TAG(10);
		Thread thread = new Thread(mrunnable);
		thread.start();
	}

	private void setTransferTypeUI(int type) {
		// Every switch clears the three inputs so an amount or password typed for one direction is
		// not reused for the other.
		transNum.setText("");
		bankPwd.setText("");
		fundPwd.setText("");
		// Type 1 highlights the bank-to-security tile, colours its texts common_font_color and
		// selects its arrow, while the other pair goes back to black and unselected; any other
		// type does the mirror image.
		if (type == 1) {
			mBank2Security.setBackgroundResource(R.drawable.trade_transfer_selected_bg_shape);
			mSecurity2Bank.setBackgroundResource(R.drawable.trade_transfer_normal_bg_shape);
			mBankTextView1.setTextColor(mResources.getColor(R.color.common_font_color));
			mSecurityTextView1.setTextColor(mResources.getColor(R.color.common_font_color));
			mToImageView1.setSelected(true);

			mBankTextView2.setTextColor(mResources.getColor(R.color.common_font_black));
			mSecurityTextView2.setTextColor(mResources.getColor(R.color.common_font_black));
			mToImageView2.setSelected(false);
		} else {
			mSecurity2Bank.setBackgroundResource(R.drawable.trade_transfer_selected_bg_shape);
			mBank2Security.setBackgroundResource(R.drawable.trade_transfer_normal_bg_shape);
			mBankTextView2.setTextColor(mResources.getColor(R.color.common_font_color));
			mSecurityTextView2.setTextColor(mResources.getColor(R.color.common_font_color));
			mToImageView2.setSelected(true);

			mBankTextView1.setTextColor(mResources.getColor(R.color.common_font_black));
			mSecurityTextView1.setTextColor(mResources.getColor(R.color.common_font_black));
			mToImageView1.setSelected(false);
		}
	}

	public void transferDone(CommissionEntity response) {
		mProgressBar.setVisibility(View.GONE);
		// Inputs are cleared whatever the outcome, so passwords do not stay on screen after the
		// request.
		transNum.setText("");
		bankPwd.setText("");
		fundPwd.setText("");
		if (response != null) {
			String resultCode = response.getERMS();
			if (StringUtils.isNotEmpty(resultCode)) {
				// ERMS "0" shows the success text followed by the response's WTBH.
				if ("0".equals(resultCode)) {
					Toast.makeText(mContext,
							new StringBuilder(mResources.getString(R.string.trade_transfer_success))
									.append(response.getWTBH()).toString(), Toast.LENGTH_LONG).show();
				}
			} else {
				// An empty ERMS shows the generic error toast, while a null response only clears
				// the fields.
				Toast.makeText(mContext, mResources.getString(R.string.trade_transfer_error),
								Toast.LENGTH_LONG).show();
			}
		}
	}
}
