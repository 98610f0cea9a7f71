/*
 * Lets the user set price and profit alerts for one instrument, named by a market number and code
 * taken from the launching intent. A background thread in reqdata polls queryMarket and posts each
 * quote to mHandler, which shows the price and fills any rule values that were waiting for it. On
 * resume, fetchListData loads the stored rules; queryWarningDataDone marks which of the six rule
 * types exist in T1..T6 and fills the fields. The four text watchers check input against the shown
 * price and turn the matching switches on or off. On submit, operateData sends up to three signed
 * add, update and delete requests, and handlerWarningDataDone counts the replies before it
 * reloads.
 */
package com.velrodor.personal.activity;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.activity.StockHelper;
import com.velrodor.data.DataParse;
import com.velrodor.data.HQResultData;
import com.velrodor.data.TimeData;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockHandler;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.optional.util.OptionalOperation;
import com.velrodor.personal.interfaces.WarningInterface;
import com.velrodor.personal.module.WarningData;
import com.velrodor.personal.module.WarningGetData;
import com.velrodor.personal.module.WarningResponse;
import com.velrodor.trade.util.DES;
import com.velrodor.trade.util.HMacMD5;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;
import com.velrodor.view.UISwitchButton;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 预警设置界面
 */
public class WarningSettingActivity extends FragmentActivity implements WarningInterface {

	public static final String TAG = "WarningManagerSettingActivity";

	/**
	 * Pulling this view down clears status and reloads the stored rules through fetchListData.
	 */
	@ViewInject(id = R.id.pull_refresh_scrollview)
	public PullToRefreshScrollView mPullRefreshScrollView;

	@ViewInject(id = R.id.progressbar_loading)
	private ProgressBar mProgressBar;

	/**
	 * The click attribute names btnclick, so presses on this button and the submit button reach
	 * that method.
	 */
	@ViewInject(click = "btnclick", id = R.id.back_btn)
	private ImageButton mBackbtn;

	/**
	 * Switches 1 to 4 pair with the four edit texts below and with rule types "1" to "4". Switches
	 * 5 and 6 stand for types "5" and "6", which carry no value.
	 */
	@ViewInject(id = R.id.switch_btn_1)
	private UISwitchButton mPriceUpBtn;

	@ViewInject(id = R.id.switch_btn_2)
	private UISwitchButton mPriceDownBtn;

	@ViewInject(id = R.id.switch_btn_3)
	private UISwitchButton mProfitUpBtn;

	@ViewInject(id = R.id.switch_btn_4)
	private UISwitchButton mProfitDownBtn;

	@ViewInject(id = R.id.switch_btn_5)
	private UISwitchButton mNoticeBtn;

	@ViewInject(id = R.id.switch_btn_6)
	private UISwitchButton mResearchBtn;

	@ViewInject(click = "btnclick", id = R.id.submit_btn)
	private Button mSubmitBtn;

	@ViewInject(id = R.id.price_up)
	private EditText mPriceUp;

	@ViewInject(id = R.id.price_down)
	private EditText mPriceDown;

	@ViewInject(id = R.id.profit_up)
	private EditText mProfitUp;

	@ViewInject(id = R.id.profit_down)
	private EditText mProfitDown;

	@ViewInject(id = R.id.price_up_prompt)
	private TextView mPriceUpPrompt;

	@ViewInject(id = R.id.price_down_prompt)
	private TextView mPriceDownPrompt;

	@ViewInject(id = R.id.profit_up_prompt)
	private TextView mProfitUpPrompt;

	@ViewInject(id = R.id.profit_down_prompt)
	private TextView mProfitDownPrompt;

	@ViewInject(id = R.id.name)
	private TextView mName;

	@ViewInject(id = R.id.now_price)
	private TextView mPrice;

	@ViewInject(id = R.id.up_down)
	private TextView mUpdown;

	@ViewInject(id = R.id.up_down_percent)
	private TextView mUpdownPercent;

	@ViewInject(id = R.id.bottom_layout)
	private LinearLayout mBottomLayout;

	private Context mContext;

	/**
	 * This is the polling thread. reqdata starts a new one only when this is null or no longer
	 * alive.
	 */
	public Thread mthread;

	/**
	 * The polling thread waits on this monitor between refreshes, and destroyThread notifies it to
	 * cut the wait short.
	 */
	private final Object lockObj = new Object();

	/**
	 * This is the polling loop's condition. Only destroyThread clears it.
	 */
	public boolean threadflag;

	/**
	 * This is true while the activity is resumed. While it is false the loop keeps waking but
	 * skips queryMarket.
	 */
	public boolean pflag = true;

	/**
	 * The polling loop sets this from the trading-time check of the current market. It starts
	 * true, so the first pass always queries.
	 */
	private boolean timeflag = true;

	private Resources mResources;

	private int status;

	/**
	 * onCreate always overwrites this default, with 0 when the intent carries no market.
	 */
	private int mSetCode = 10;

	private String mCode = "";

	private List<WarningData> mList;

	private Gson gson = new Gson();

	/**
	 * Tn is true when the last load returned a rule of type n. operateData uses it to choose
	 * between insert and update, and to decide whether an unchecked switch means delete.
	 */
	private boolean T1, T2, T3, T4, T5, T6;

	/**
	 * TnCtrl records whether the text now in field n passed its watcher's checks. Types 1 to 4 are
	 * deleted only when both Tn and TnCtrl are true.
	 */
	private boolean T1Ctrl, T2Ctrl, T3Ctrl, T4Ctrl;

	/**
	 * These hold loaded rule values until the first usable quote arrives. The price watchers
	 * cannot parse "--" as the current price before then.
	 */
	private String mPriceUpTempStr, mPriceDownTempStr, mProfitUpTempStr, mProfitDownTempStr;

	/**
	 * mHandler sets this on the first quote with a non-zero price, and it is never cleared
	 * afterwards.
	 */
	private boolean isMarketLoad = false;

	// 请求次数
	private int reqCount = 0;

	// 响应次数
	private int responseCount = 0;

	/**
	 * This turns false as soon as any reply in the current submit batch fails. It goes back to
	 * true once every reply has been counted.
	 */
	private boolean isResponseSuccess = true;

	// 标识是否只有添加预警请求
	private boolean isOnlyAddWarning = false;

	/**
	 * Encrypts each JSON payload before it is sent. The ciphertext is then signed with HMAC-MD5.
	 */
	private DES des = new DES("YOUR_KEY");

	private String mID = "";

	private String clientId = "YOUR_CLIENT_ID";

	/**
	 * Holds the type of the rule being applied in queryWarningDataDone's loop.
	 */
	private String T;

	/** 价格上涨监听 **/
	TextWatcher priceUpWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Validation works on the field's full text and not on s, although the trimming steps
			// below rewrite s.
			String priceUp = mPriceUp.getText().toString();
			if (StringUtils.isNotEmpty(priceUp)) {
				try {
					// A leading dot empties the field. The setText call runs this watcher again
					// with empty text, which hides the prompt and turns the switch off.
					if (priceUp.startsWith(".")) {
						mPriceUp.setText("");
					} else {
						if (s.toString().contains(".")) {
							// More than two decimals are cut to two. With "12.345" the dot is at 2
							// and 6-1-2=3>2, so the field becomes "12.34". setText runs the
							// watcher again on that text.
							if (s.length() - 1 - s.toString().indexOf(".") > 2) {
								s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
								mPriceUp.setText(s);
								mPriceUp.setSelection(s.length());
							}
						} else {
							// A leading zero followed by anything but a dot collapses to "0", so
							// "05" becomes "0". The early return skips validation because setText
							// already ran it on "0".
							if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
								if (!s.toString().substring(1, 2).equals(".")) {
									mPriceUp.setText(s.subSequence(0, 1));
									mPriceUp.setSelection(1);
									return;
								}
							} else {
								mPriceUp.setSelection(mPriceUp.length());
							}
						}

						double dumVal = DataUtils.roundAndHalf(Double.parseDouble(priceUp), 2);
						// When the price view shows "--", parsing throws. The catch below then
						// hides the prompt and turns the switch off, so targets cannot be accepted
						// before a quote arrives.
						double now = Double.parseDouble(mPrice.getText().toString());

						double temp = dumVal - now;
						// A target below the current price is rejected with prompt1. An equal
						// target is accepted and shows 0.0%.
						if (temp < 0) {
							mPriceUpPrompt.setText(mResources.getText(R.string.warning_setting_prompt1));
							T1Ctrl = false;
							setBtnStatus(mPriceUpBtn, false, false);
						} else {
							// The rise needed is shown as a percentage. With the price at 10.00
							// and a target of 10.50, (0.5/10)*100 shows 5.0%.
							temp = DataUtils.roundAndHalf((temp / now) * 100.0, 2);
							mPriceUpPrompt.setText(mResources.getText(R.string.warning_setting_prompt7) + String.valueOf(temp) + "%");
							T1Ctrl = true;
							setBtnStatus(mPriceUpBtn, true, true);
						}

						mPriceUpPrompt.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					mPriceUpPrompt.setVisibility(View.GONE);
					mPriceUpPrompt.setText("");
					T1Ctrl = false;
					setBtnStatus(mPriceUpBtn, false, false);
					e.printStackTrace();
				}
			} else {
				mPriceUpPrompt.setVisibility(View.GONE);
				mPriceUpPrompt.setText("");
				T1Ctrl = false;
				setBtnStatus(mPriceUpBtn, false, false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/** 价格下跌监听 **/
	TextWatcher priceDownWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String priceDown = mPriceDown.getText().toString();
			if (StringUtils.isNotEmpty(priceDown)) {
				try {
					if (priceDown.startsWith(".")) {
						mPriceDown.setText("");
					} else {
						if (s.toString().contains(".")) {
							if (s.length() - 1 - s.toString().indexOf(".") > 2) {
								s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
								mPriceDown.setText(s);
								mPriceDown.setSelection(s.length());
							}
						}

						// Unlike the price-up watcher, this leading-zero check also runs after a
						// decimal trim, and there is no cursor move when the text has no dot.
						if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
							if (!s.toString().substring(1, 2).equals(".")) {
								mPriceDown.setText(s.subSequence(0, 1));
								mPriceDown.setSelection(1);
								return;
							}
						}

						double dumVal = DataUtils.roundAndHalf(Double.parseDouble(priceDown), 2);
						double now = Double.parseDouble(mPrice.getText().toString());

						// The drop target must be at or below the current price. With the price at
						// 10.00 and a target of 9.20, (0.8/10)*100 shows 8.0%.
						double temp = now - dumVal;
						if (temp < 0) {
							mPriceDownPrompt.setText(mResources.getText(R.string.warning_setting_prompt2));
							T2Ctrl = false;
							setBtnStatus(mPriceDownBtn, false, false);
						} else {
							temp = DataUtils.roundAndHalf((temp / now) * 100.0, 2);
							mPriceDownPrompt.setText(mResources.getText(R.string.warning_setting_prompt8) + String.valueOf(temp) + "%");
							T2Ctrl = true;
							setBtnStatus(mPriceDownBtn, true, true);
						}

						mPriceDownPrompt.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					mPriceDownPrompt.setVisibility(View.GONE);
					mPriceDownPrompt.setText("");
					T2Ctrl = false;
					setBtnStatus(mPriceDownBtn, false, false);
					e.printStackTrace();
				}
			} else {
				mPriceDownPrompt.setVisibility(View.GONE);
				mPriceDownPrompt.setText("");
				T2Ctrl = false;
				setBtnStatus(mPriceDownBtn, false, false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/** 利润上涨监听 **/
	TextWatcher profitUpWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String ProfitUp = mProfitUp.getText().toString();
			if (StringUtils.isNotEmpty(ProfitUp)) {
				try {
					if (ProfitUp.startsWith(".")) {
						mProfitUp.setText("");
					} else {
						if (s.toString().contains(".")) {
							if (s.length() - 1 - s.toString().indexOf(".") > 2) {
								s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
								mProfitUp.setText(s);
								mProfitUp.setSelection(s.length());
							}
						}

						if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
							if (!s.toString().substring(1, 2).equals(".")) {
								mProfitUp.setText(s.subSequence(0, 1));
								mProfitUp.setSelection(1);
								return;
							}
						}

						// The profit-up value is a percentage and is not compared with the price.
						// It must round to more than 0 and at most 100, so "100" is accepted and
						// "100.5" gets prompt5.
						double dumVal = DataUtils.roundAndHalf(Double.parseDouble(ProfitUp), 2);
						if (dumVal == 0) {
							mProfitUpPrompt.setText(mResources.getText(R.string.warning_setting_prompt14));
							T3Ctrl = false;
							setBtnStatus(mProfitUpBtn, false, false);
							mProfitUpPrompt.setVisibility(View.VISIBLE);
						} else if (dumVal > 100) {
							mProfitUpPrompt.setText(mResources.getText(R.string.warning_setting_prompt5));
							T3Ctrl = false;
							setBtnStatus(mProfitUpBtn, false, false);
							mProfitUpPrompt.setVisibility(View.VISIBLE);
						} else {
							mProfitUpPrompt.setVisibility(View.GONE);
							T3Ctrl = true;
							setBtnStatus(mProfitUpBtn, true, true);
						}
					}
				} catch (Exception e) {
					mProfitUpPrompt.setVisibility(View.GONE);
					mProfitUpPrompt.setText("");
					T3Ctrl = false;
					setBtnStatus(mProfitUpBtn, false, false);
					e.printStackTrace();
				}
			} else {
				mProfitUpPrompt.setVisibility(View.GONE);
				mProfitUpPrompt.setText("");
				T3Ctrl = false;
				setBtnStatus(mProfitUpBtn, false, false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/** 利润下跌监听 **/
	TextWatcher profitDownWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String profitDown = mProfitDown.getText().toString();
			if (StringUtils.isNotEmpty(profitDown)) {
				try {
					if (profitDown.startsWith(".")) {
						mProfitDown.setText("");
					} else {
						// A leading minus is stripped, so "-5" becomes "5". Typing a lone "-"
						// keeps it, and parsing then throws into the catch, which turns the switch
						// off.
						if (s.toString().startsWith("-")) {
							if (s.toString().length() > 1) {
								s = s.toString().substring(1);
								mProfitDown.setText(s);
								mProfitDown.setSelection(s.length());
							}
						}

						if (s.toString().contains(".")) {
							if (s.length() - 1 - s.toString().indexOf(".") > 2) {
								s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
								mProfitDown.setText(s);
								mProfitDown.setSelection(s.length());
							}
						}

						if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
							if (!s.toString().substring(1, 2).equals(".")) {
								mProfitDown.setText(s.subSequence(0, 1));
								mProfitDown.setSelection(1);
								return;
							}
						}

						// This parses s, the trimmed text, where the other watchers parse the
						// field text. The sign is added back only when operateData sends the rule.
						double dumVal = DataUtils.roundAndHalf(Double.parseDouble(s.toString()), 2);
						if (dumVal == 0) {
							mProfitDownPrompt.setText(mResources.getText(R.string.warning_setting_prompt15));
							T4Ctrl = false;
							setBtnStatus(mProfitDownBtn, false, false);
							mProfitDownPrompt.setVisibility(View.VISIBLE);
						} else if (dumVal > 100) {
							mProfitDownPrompt.setText(mResources.getText(R.string.warning_setting_prompt6));
							T4Ctrl = false;
							setBtnStatus(mProfitDownBtn, false, false);
							mProfitDownPrompt.setVisibility(View.VISIBLE);
						} else {
							mProfitDownPrompt.setVisibility(View.GONE);
							T4Ctrl = true;
							setBtnStatus(mProfitDownBtn, true, true);
						}
					}
				} catch (Exception e) {
					mProfitDownPrompt.setVisibility(View.GONE);
					mProfitDownPrompt.setText("");
					T4Ctrl = false;
					setBtnStatus(mProfitDownBtn, false, false);
					e.printStackTrace();
				}
			} else {
				mProfitDownPrompt.setVisibility(View.GONE);
				mProfitDownPrompt.setText("");
				T4Ctrl = false;
				setBtnStatus(mProfitDownBtn, false, false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Receives quotes that queryMarket posts from the polling thread and updates the views on the
	 * thread that created the activity. A message with a null obj means no quote was parsed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg != null && msg.obj != null) {
				Quote quote = (Quote) msg.obj;
				mName.setText(quote.getName());

				// A zero current price shows dashes and returns early. isMarketLoad stays false,
				// so pending rule values are not applied yet.
				if (quote.getNow() == 0) {
					mPrice.setText("--");
					mUpdown.setText("--");
					mUpdownPercent.setText("--");
				} else {
					float tclose;
					// Picks the reference close for the change figures. Group types 1, 2 and 4 use
					// getClose for markets 9 to 12 and getYclose for the rest. Every other group
					// uses getClose.
					int grouptype = StockUtils.getGroupType(mSetCode, mCode);
					if (grouptype == 1 || grouptype == 4 || grouptype == 2) {
						if (mSetCode == 9 || mSetCode == 10 || mSetCode == 11 || mSetCode == 12) {
							tclose = quote.getClose();
						} else {
							tclose = quote.getYclose();
						}
					} else {
						tclose = quote.getClose();
					}

					// A zero reference shows dashes, which avoids dividing by zero. The quote
					// still counts as loaded below.
					if (tclose == 0) {
						mPrice.setText("--");
						mUpdown.setText("--");
						mUpdownPercent.setText("--");
					} else {
						mPrice.setText(DataUtils.rahToStr(quote.getNow(), quote.getTpflag(), quote.getSetcode()));
						// With now 10.5 and a reference of 10, the change is 0.50 and the
						// percentage is 5.00 followed by the percent string.
						mUpdown.setText(DataUtils.rahToStr(quote.getNow() - tclose, 2, quote.getSetcode()));
						mUpdownPercent.setText(DataUtils.rahToStr(((quote.getNow() - tclose) / tclose) * 100, 2, quote.getSetcode())
								+ mContext.getResources().getText(R.string.percent_text).toString());
					}

					// The first usable quote hides the loading spinner. After this,
					// queryWarningDataDone writes loaded values straight into the fields.
					if (!isMarketLoad) {
						mProgressBar.setVisibility(View.GONE);
						isMarketLoad = true;
					}
					// Pending values are applied once and then cleared, so later quotes do not
					// overwrite the user's edits. Setting each text runs its watcher, which can
					// now parse the price.
					if (StringUtils.isNotEmpty(mPriceUpTempStr)) {
						mPriceUp.setText(mPriceUpTempStr);
						mPriceUpTempStr = "";
					}

					if (StringUtils.isNotEmpty(mPriceDownTempStr)) {
						mPriceDown.setText(mPriceDownTempStr);
						mPriceDownTempStr = "";
					}

					if (StringUtils.isNotEmpty(mProfitUpTempStr)) {
						mProfitUp.setText(mProfitUpTempStr);
						mProfitUpTempStr = "";
					}

					if (StringUtils.isNotEmpty(mProfitDownTempStr)) {
						mProfitDown.setText(mProfitDownTempStr);
						mProfitDownTempStr = "";
					}
				}
			} else {
				mName.setText("--");
				mPrice.setText("--");
				mUpdown.setText("--");
				mUpdownPercent.setText("--");
			}

			// The colour comes from the sign of the percentage text. A minus gives the fall
			// colour, "--" or a zero percentage gives the normal colour, and anything else gives
			// the rise colour. Empty text leaves the colours unchanged.
			String temp = mUpdownPercent.getText().toString();
			if (StringUtils.isNotEmpty(temp)) {
				if (!"--".trim().equals(temp) && !"0.0%".equals(temp) && !"0.00%".equals(temp) && !"0.000%".equals(temp)) {
					if (temp.startsWith("-")) {
						mPrice.setTextColor(mContext.getResources().getColor(R.color.common_font_fall));
						mUpdown.setTextColor(mContext.getResources().getColor(R.color.common_font_fall));
						mUpdownPercent.setTextColor(mContext.getResources().getColor(R.color.common_font_fall));
					} else {
						mPrice.setTextColor(mContext.getResources().getColor(R.color.common_font_rise));
						mUpdown.setTextColor(mContext.getResources().getColor(R.color.common_font_rise));
						mUpdownPercent.setTextColor(mContext.getResources().getColor(R.color.common_font_rise));
					}
				} else {
					mPrice.setTextColor(mContext.getResources().getColor(R.color.common_font_nomal));
					mUpdown.setTextColor(mContext.getResources().getColor(R.color.common_font_nomal));
					mUpdownPercent.setTextColor(mContext.getResources().getColor(R.color.common_font_nomal));
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_warning_setting);
		FinalActivity.initInjectedView(this);
		mContext = this;
		mResources = mContext.getResources();
		threadflag = true;
		pflag = true;
		timeflag = true;

		// A missing stock code becomes "". A missing market becomes 0, and a non-numeric one makes
		// Integer.parseInt throw.
		mCode = getIntent().getStringExtra("WARNING_STOCK_CODE");

		String setCodeStr = getIntent().getStringExtra("WARNING_STOCK_SETCODE");

		if (StringUtils.isEmpty(mCode)) {
			mCode = "";
		}

		if (StringUtils.isEmpty(setCodeStr)) {
			mSetCode = 0;
		} else {
			mSetCode = Integer.parseInt(setCodeStr);
		}

		// Only the views and flags are set up here. Polling and the rule load start in onResume.
		initview();

		initT();
	}

	private void initview() {
		// The bottom layout is visible only when the instrument's group type is 6.
		if (StockUtils.getGroupType(mSetCode, mCode) == 6) {
			mBottomLayout.setVisibility(View.VISIBLE);
		} else {
			mBottomLayout.setVisibility(View.GONE);
		}

		mPriceUp.addTextChangedListener(priceUpWatcher);
		mPriceDown.addTextChangedListener(priceDownWatcher);
		mProfitUp.addTextChangedListener(profitUpWatcher);
		mProfitDown.addTextChangedListener(profitDownWatcher);

		mSubmitBtn.requestFocus();
		mList = new ArrayList<WarningData>();
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				status = 0;
				fetchListData();
			}
		});

	}

	/**
	 * Clears every stored-rule flag and validation flag. A fresh load calls this first, so types
	 * missing from the response count as not stored.
	 */
	private void initT() {
		T1 = false;
		T2 = false;
		T3 = false;
		T4 = false;
		T5 = false;
		T6 = false;

		T1Ctrl = false;
		T2Ctrl = false;
		T3Ctrl = false;
		T4Ctrl = false;
	}

	private void initData() {
		status = 0;
		fetchListData();
	}

	/**
	 * The request JSON carries market, code and user id. It is DES-encrypted with line breaks
	 * removed, then signed with HMAC-MD5, and both values are URL-encoded into the query string.
	 * queryWarningDataDone is the callback that consumes the returned list.
	 */
	private void fetchListData() {
		mProgressBar.setVisibility(View.VISIBLE);
		WarningGetData reqParam = new WarningGetData();
		reqParam.setM(mSetCode);
		reqParam.setS(mCode);
		reqParam.setUid(PersonalCenterApp.getUSER().getUid());

		String data = gson.toJson(reqParam);
		data = des.encryptStr(data).replaceAll("\r|\n", "");
		String sign = HMacMD5.encryptHMAC(data.getBytes(), "YOUR_KEY").replaceAll("\r|\n", "");
		String setCodeMC = StockUtils.getSetCodeMC(mSetCode);
		HttpTransportClient.queryWarning(this, "http://alarm.example/alarmRule/" + setCodeMC + "/load/" + PersonalCenterApp.getUSER().getUid() + "?data=" + Uri.encode(data) + "&sign=" + Uri.encode(sign) + "&clientId=" + clientId, "");
	}

	private void submit() {
		operateData();
	}

	/**
	 * Each rule starts as type "1" with params "0". Types 5 and 6 keep params "0" when they are
	 * sent.
	 */
	private WarningData buildJsonObj() {

		WarningData jsonObj = new WarningData();
		jsonObj.setS(mCode);
		jsonObj.setM(String.valueOf(mSetCode));
		jsonObj.setT("1");
		jsonObj.setParams("0");
		jsonObj.setUid(PersonalCenterApp.getUSER().getUid());
		return jsonObj;
	}

	private void buildIds(List<String> list, String t) {
		// The id joins user id, market, code and type. User 42, market 10, code "000001" and type
		// "1" give "42100000011", the same form operateData puts in _id.
		list.add(String.valueOf(PersonalCenterApp.getUSER().getUid()) + String.valueOf(mSetCode) + mCode + t);
	}

	/**
	 * For types 1 to 4, a checked switch with non-empty text updates the rule when Tn is set and
	 * inserts it otherwise, and a checked switch with empty text sends nothing. An unchecked
	 * switch deletes only when Tn and TnCtrl are both true. Types 5 and 6 need only their Tn to be
	 * deleted.
	 */
	private void operateData() {
		List<WarningData> addList = new ArrayList<WarningData>();
		List<WarningData> modifyList = new ArrayList<WarningData>();
		List<WarningData> deleteList = new ArrayList<WarningData>();

		List<String> idList = new ArrayList<String>();

		WarningData jsonObj;
		if (mPriceUpBtn.isChecked()) {
			jsonObj = buildJsonObj();
			String priceUp = mPriceUp.getText().toString();

			if (StringUtils.isNotEmpty(priceUp)) {
				jsonObj.setT("1");
				jsonObj.setParams(priceUp);
				jsonObj.set_id(String.valueOf(jsonObj.getUid()) + jsonObj.getM() + jsonObj.getS() + jsonObj.getT());
				if (T1) {
					modifyList.add(jsonObj);
				} else {
					addList.add(jsonObj);
				}
			}
		} else {
			if (T1 && T1Ctrl) {
				// Clearing the field runs its watcher, which sets T1Ctrl false and turns the
				// switch off.
				mPriceUp.setText("");
				jsonObj = buildJsonObj();
				deleteList.add(jsonObj);
				buildIds(idList, "1");
			}
		}

		if (mPriceDownBtn.isChecked()) {
			String priceDown = mPriceDown.getText().toString();
			if (StringUtils.isNotEmpty(priceDown)) {
				jsonObj = buildJsonObj();
				jsonObj.setT("2");
				jsonObj.setParams(priceDown);
				jsonObj.set_id(String.valueOf(jsonObj.getUid()) + jsonObj.getM() + jsonObj.getS() + jsonObj.getT());
				if (T2) {
					modifyList.add(jsonObj);
				} else {
					addList.add(jsonObj);
				}
			}
		} else {
			if (T2 && T2Ctrl) {
				mPriceDown.setText("");
				jsonObj = buildJsonObj();
				deleteList.add(jsonObj);
				buildIds(idList, "2");
			}
		}

		if (mProfitUpBtn.isChecked()) {
			String profitUp = mProfitUp.getText().toString();
			if (StringUtils.isNotEmpty(profitUp)) {
				jsonObj = buildJsonObj();
				jsonObj.setT("3");
				jsonObj.setParams(profitUp);
				jsonObj.set_id(String.valueOf(jsonObj.getUid()) + jsonObj.getM() + jsonObj.getS() + jsonObj.getT());
				if (T3) {
					modifyList.add(jsonObj);
				} else {
					addList.add(jsonObj);
				}
			}
		} else {
			if (T3 && T3Ctrl) {
				mProfitUp.setText("");
				jsonObj = buildJsonObj();
				deleteList.add(jsonObj);
				buildIds(idList, "3");
			}
		}

		if (mProfitDownBtn.isChecked()) {
			String profitDown = mProfitDown.getText().toString();
			if (StringUtils.isNotEmpty(profitDown)) {
				jsonObj = buildJsonObj();
				jsonObj.setT("4");
				// The field holds a positive number, so the minus sign is added here. "5" is
				// stored as "-5".
				jsonObj.setParams("-" + profitDown);
				jsonObj.set_id(String.valueOf(jsonObj.getUid()) + jsonObj.getM() + jsonObj.getS() + jsonObj.getT());
				if (T4) {
					modifyList.add(jsonObj);
				} else {
					addList.add(jsonObj);
				}
			}
		} else {
			if (T4 && T4Ctrl) {
				mProfitDown.setText("");
				jsonObj = buildJsonObj();
				deleteList.add(jsonObj);
				buildIds(idList, "4");
			}
		}

		if (mNoticeBtn.isChecked()) {
			jsonObj = buildJsonObj();
			jsonObj.setT("5");
			jsonObj.set_id(String.valueOf(jsonObj.getUid()) + jsonObj.getM() + jsonObj.getS() + jsonObj.getT());
			if (T5) {
				modifyList.add(jsonObj);
			} else {
				addList.add(jsonObj);
			}
		} else {
			if (T5) {
				jsonObj = buildJsonObj();
				deleteList.add(jsonObj);
				buildIds(idList, "5");
			}
		}

		if (mResearchBtn.isChecked()) {
			jsonObj = buildJsonObj();
			jsonObj.setT("6");
			jsonObj.set_id(String.valueOf(jsonObj.getUid()) + jsonObj.getM() + jsonObj.getS() + jsonObj.getT());
			if (T6) {
				modifyList.add(jsonObj);
			} else {
				addList.add(jsonObj);
			}
		} else {
			if (T6) {
				jsonObj = buildJsonObj();
				deleteList.add(jsonObj);
				buildIds(idList, "6");
			}
		}

		String addJsonStr = gson.toJson(addList);
		String modifyJsonStr = gson.toJson(modifyList);

		// reqCount becomes the number of non-empty lists, from 0 to 3. handlerWarningDataDone
		// compares its reply count against this.
		if (!addList.isEmpty()) {
			reqCount++;
		}

		if (!modifyList.isEmpty()) {
			reqCount++;
		}

		if (!deleteList.isEmpty()) {
			reqCount++;
		}

		// When there is nothing to send, a prompt is shown and reqCount stays 0, so no reply is
		// expected.
		if (reqCount == 0) {
			Toast.makeText(mContext, mResources.getString(R.string.warning_prompt), Toast.LENGTH_SHORT).show();
			return;
		}

		// The insert payload is encrypted even when addList is empty, but it is sent only when
		// addList has entries.
		String desStr = des.encryptStr(addJsonStr);
		desStr = desStr.replaceAll("\r|\n", "");
		String hmacMD5 = HMacMD5.encryptHMAC(desStr.getBytes(), "YOUR_KEY");
		hmacMD5 = hmacMD5.replaceAll("\r|\n", "");
		String addParam = desStr;
		String addSign = hmacMD5;

		String setCodeMC = StockUtils.getSetCodeMC(mSetCode);
		if (!addList.isEmpty()) {
			// The update and delete branches clear this flag again, so it stays true only when the
			// insert is the only request in the batch.
			isOnlyAddWarning = true;
			HttpTransportClient.setWarning(this, "http://alarm.example/alarmRule/" + setCodeMC + "/insert/" + PersonalCenterApp.getUSER().getUid(), addParam, addSign, clientId);
		}

		desStr = des.encryptStr(modifyJsonStr);
		desStr = desStr.replaceAll("\r|\n", "");
		hmacMD5 = HMacMD5.encryptHMAC(desStr.getBytes(), "YOUR_KEY");
		hmacMD5 = hmacMD5.replaceAll("\r|\n", "");
		String modifyParam = desStr;
		String modifySign = hmacMD5;

		if (!modifyList.isEmpty()) {
			isOnlyAddWarning = false;
			HttpTransportClient.setWarning(this, "http://alarm.example/alarmRule/" + setCodeMC + "/update/" + PersonalCenterApp.getUSER().getUid(), modifyParam, modifySign, clientId);
		}

		if (!deleteList.isEmpty()) {
			isOnlyAddWarning = false;
			// The delete request carries only the ids from buildIds. deleteList just signals that
			// a delete is needed.
			String deleteJsonStr = gson.toJson(idList);
			String desStr2 = des.encryptStr(deleteJsonStr);
			desStr2 = desStr2.replaceAll("\r|\n", "");
			String hmacMD52 = HMacMD5.encryptHMAC(desStr2.getBytes(), "YOUR_KEY");
			hmacMD52 = hmacMD52.replaceAll("\r|\n", "");
			String deleteParam = desStr2;
			String deleteSign = hmacMD52;
			HttpTransportClient.setWarning(this, "http://alarm.example/alarmRule/" + setCodeMC + "/delete/" + PersonalCenterApp.getUSER().getUid(), deleteParam, deleteSign, clientId);
		}
	}

	@Override
	public void queryWarningDataDone(String response) {
		List<WarningData> datas;
		try {
			if (StringUtils.isNotEmpty(response)) {
				// quoteReplacement turns "$oid" into "\$oid", which the regex reads as a literal
				// "$oid". Every such key becomes "oid" before Gson parses the list.
				if (response.contains("$oid")) {
					response = response.replaceAll(Matcher.quoteReplacement("$oid"), "oid");
				}
				// This strips every whitespace character, including any inside string values.
				response = response.replaceAll("\\s*", "");
				datas = gson.fromJson(response, new TypeToken<List<WarningData>>() {
				}.getType());
				if (datas != null) {
					mList.clear();
					mList.addAll(datas);

					initT();
					String val;
					for (WarningData data : mList) {

						val = data.getParams();
						if (val != null) {
							// Trailing zero decimals are dropped, so "12.0" and "12.00" both
							// become "12". "10.50" is left unchanged.
							if (val.endsWith(".0")) {
								val = val.substring(0, val.indexOf(".0"));
							}

							if (val.endsWith(".00")) {
								val = val.substring(0, val.indexOf(".00"));
							}
						}

						T = data.getT();
						if ("1".equals(T)) {
							T1 = true;
							// Once a quote has loaded, the value goes straight into the field,
							// whose watcher checks it and sets the switch. Before that it waits in
							// the pending string for mHandler.
							if (isMarketLoad) {
								mPriceUp.setText(val);
							} else {
								mPriceUpTempStr = val;
							}
						} else if ("2".equals(T)) {
							T2 = true;
							if (isMarketLoad) {
								mPriceDown.setText(val);
							} else {
								mPriceDownTempStr = val;
							}
						} else if ("3".equals(T)) {
							T3 = true;
							if (isMarketLoad) {
								mProfitUp.setText(val);
							} else {
								mProfitUpTempStr = val;
							}
						} else if ("4".equals(T)) {
							T4 = true;
							if (isMarketLoad) {
								mProfitDown.setText(val);
							} else {
								mProfitDownTempStr = val;
							}
						} else if ("5".equals(T)) {
							T5 = true;
							// Types 5 and 6 have no value to check, so their switches are turned
							// on directly.
							setBtnStatus(mNoticeBtn, true, true);
						} else if ("6".equals(T)) {
							T6 = true;
							setBtnStatus(mResearchBtn, true, true);
						}
					}
				} else {
					initT();
				}

			} else {
				initT();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The spinner stays visible while any pending value still waits for the first quote,
			// and mHandler hides it then. The refresh view is completed in every case.
			if (StringUtils.isNotEmpty(mPriceUpTempStr) || StringUtils.isNotEmpty(mPriceDownTempStr) || StringUtils.isNotEmpty(mProfitUpTempStr) || StringUtils.isNotEmpty(mProfitDownTempStr)) {
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mProgressBar.setVisibility(View.GONE);
			}
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	/**
	 * Runs once per submit reply. With reqCount 2, the first success only calls addOptionals and
	 * returns. The second shows the success prompt and calls finish, and because finish does not
	 * return, the reset and reload below still run.
	 */
	@Override
	public void handlerWarningDataDone(String response) {
		responseCount++;

		// After a failure, later replies are only counted. The error prompt appears when the last
		// one arrives.
		if (!isResponseSuccess) {
			if (responseCount != reqCount) {
				return;
			}

			Toast.makeText(mContext, mResources.getString(R.string.warining_submit_error), Toast.LENGTH_SHORT).show();
		} else {
			if (StringUtils.isNotEmpty(response)) {
				WarningResponse result = gson.fromJson(response, WarningResponse.class);
				if (result != null && "true".equals(result.getSuccess())) {
					addOptionals();

					if (responseCount != reqCount) {
						return;
					}

					Toast.makeText(mContext, mResources.getString(R.string.warining_submit_success), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					isResponseSuccess = false;
					if (responseCount == reqCount) {
						// The server's own reason is shown only when the insert was the only
						// request in the batch. Every other failure shows the generic error.
						if (isOnlyAddWarning && result != null) {
							Toast.makeText(mContext, result.getReason(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, mResources.getString(R.string.warining_submit_error), Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else {
				isResponseSuccess = false;
				if (responseCount == reqCount) {
					Toast.makeText(mContext, mResources.getString(R.string.warining_submit_error), Toast.LENGTH_SHORT).show();
				}
			}
		}

		// Once every reply is in, the counters and flags reset and the rules reload, so T1..T6
		// match what the server now holds.
		if (responseCount == reqCount) {
			reqCount = 0;
			responseCount = 0;
			isResponseSuccess = true;
			isOnlyAddWarning = false;
			status = 0;
			fetchListData();
		}

		mPullRefreshScrollView.onRefreshComplete();
	}

	/**
	 * Each successful reply starts its own thread. If getOptionalStatus returns 0 for this
	 * instrument, updateOptional is called with "1" and false.
	 */
	private void addOptionals() {
		new Thread(new Runnable() {
			public void run() {
				int type = OptionalOperation.getOptionalStatus(mContext, mSetCode, mCode);
				if (type == 0) {
					OptionalOperation.updateOptional(mContext, mSetCode, mCode, "1", false);
				}
			}
		}).start();
	}

	public void btnclick(View view) {
		if (view == mBackbtn) {
			this.finish();
		} else if (view == mSubmitBtn) {
			submit();
		}
	}

	/**
	 * The watchers pass the same value for both arguments, so each of the four priced switches is
	 * enabled exactly when it is checked.
	 */
	private void setBtnStatus(UISwitchButton btn, boolean enable, boolean check) {
		btn.setEnabled(enable);
		btn.setChecked(check);
	}

	/**
	 * Runs on a worker thread. The request key is the market as at least two digits followed by
	 * the code widened to six characters, so market 8 gives a key starting with "08".
	 */
	private void queryMarket() {
		Message msg = mHandler.obtainMessage();

		DataParse parse = new DataParse();
		StringBuilder marketInfo = new StringBuilder();
		if (String.valueOf(mSetCode).length() == 1) {
			marketInfo.append("0" + mSetCode);
		} else {
			marketInfo.append(mSetCode);
		}

		if (mCode.length() == 6) {
			marketInfo.append(mCode);
		} else if (mCode.length() < 6) {
			marketInfo.append(OptionalOperation.addNullForNum(mCode, 6));
		} else {
			marketInfo.append(mCode);
		}
		int constCount = DataUtils.getConstCount();
		// The random request number falls in the range 1000 to 9999.
		int randomNum = (int) (Math.random() * 9000 + 1000);
		HQResultData hqRD = StockHelper.client.reqCombSimpleJSON(constCount, randomNum, marketInfo.toString(), (short) 1);
		ArrayList<Quote> quotelist = new ArrayList<Quote>();
		if (hqRD != null) {
			// A reply with no answer buffer returns without posting, which leaves the views as
			// they are. A null reply or an empty quote list posts a null obj, which shows dashes.
			if (hqRD.getAnsBuf() == null) {
				return;
			} else {
				quotelist = parse.parseCombSimpleJSON(hqRD.getAnsBuf());
				if (!quotelist.isEmpty()) {
					msg.obj = quotelist.get(0);
				}
			}
		}

		msg.what = 0;
		mHandler.sendMessage(msg);
	}

	public void reqdata() {
		StockHandler.getInstance();
		// When offline, this shows a prompt and starts no thread.
		if (StockUtils.isNetWorkConnected(this)) {
			// Only one polling thread runs at a time. When it is already alive, a one-off thread
			// does a single query.
			if ((mthread == null) || (!mthread.isAlive())) {
				mthread = new Thread(new Runnable() {

					@Override
					public void run() {
						// Each pass queries when resumed and within trading time, then checks the
						// market's trading hours, then waits. Markets without a case leave
						// checktime false, so after the first pass the loop stops querying.
						while (threadflag) {
							if (pflag && timeflag) {
								queryMarket();
							}
							synchronized (lockObj) {

								try {
									boolean checktime = false;
									switch (mSetCode) {
									case 0:
									case 1:
										checktime = DataUtils.checktime(TimeData.TIMES_DEFALUT);
										break;
									case 3:
										checktime = DataUtils.checktime(TimeData.TIMES_FUTURES_CN);
										break;
									case 4:
										checktime = DataUtils.checktime(TimeData.TIMES_FUTURES_SH2);
										break;
									case 5:
										checktime = DataUtils.checktime(TimeData.TIMES_FUTURES_DL);
										break;
									case 6:
										checktime = DataUtils.checktime(TimeData.TIMES_FUTURES_ZZ);
										break;
									case 7:
										checktime = DataUtils.checktime(TimeData.TIMES_BOHAI2);
										break;
									case 8:
										checktime = DataUtils.checktime(TimeData.TIMES_METAL_SH);
										break;
									case 9:
										checktime = DataUtils.checktime(TimeData.TIMES_METAL_GJ);
										break;
									case 10:
									case 11:
										checktime = DataUtils.checktime(TimeData.TIMES_METAL_TJ2);
										break;
									case 12:
										checktime = DataUtils.checktime(TimeData.TIMES_METAL_TJ2);
										break;
									default:
										break;
									}

									if (!checktime) {
										timeflag = false;
									} else {
										timeflag = true;
									}

									int timeinterval = StockUtils.getRefreshInterval(mContext);
									if (timeinterval != 0) {
										// Waits the configured number of seconds on lockObj. A
										// notify from destroyThread ends the wait early, and an
										// interruption is logged before the loop continues.
										lockObj.wait(timeinterval * 1000);

									} else {
										// A zero interval ends the loop, so only the first query
										// is made.
										break;
									}

								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
				mthread.start();
			} else {
				new Thread(new Runnable() {
					public void run() {
						queryMarket();
					}
				}).start();
			}
		} else {
			Toast.makeText(mContext, mResources.getString(R.string.network_state_offline), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 停止行情刷新线程。
	 */
	public void destroyThread() {
		threadflag = false;
		synchronized (lockObj) {
			// The notify is sent under the same monitor the loop waits on. It wakes a waiting
			// thread so the loop sees threadflag false without sitting out the full interval.
			lockObj.notify();
		}
		mthread = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyThread();
	}

	/**
	 * Every resume restarts or reuses polling and reloads the stored rules, so returning to the
	 * screen refreshes both.
	 */
	protected void onResume() {
		super.onResume();
		pflag = true;
		reqdata();
		MobclickAgent.onResume(this);
		initData();
	}

	protected void onPause() {
		super.onPause();
		// Clearing pflag stops the queries, but the polling thread keeps waking until
		// destroyThread runs.
		pflag = false;
		MobclickAgent.onPause(this);
	}
}
