/*
 * Drives one order-entry screen that works either as a buy ticket or a sell ticket, picked in
 * onCreateView by comparing the fragment tag with the buy button title. The user picks a stock
 * from the holdings list, from a search panel with its own numeric and letter keyboards, or from
 * an entity left in TradeCons. The fragment then shows five price levels on each side, the limit
 * prices, and the largest quantity that can be traded. Two background loops re-request quotes
 * every 5 s and holdings every 15 s while resumed. The public methods queryTradeMsgDone,
 * queryPositionDone, setMaxNum, tradeDone and updateView take in the results, and reqBuysellflag
 * drops results that belong to the other mode.
 */
package com.velrodor.stocktrade.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.activity.StockHelper;
import com.velrodor.data.TimeData;
import com.velrodor.db.DBHelper;
import com.velrodor.entity.Dictionary;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.stocktrade.adapter.StockSearchListAdapter;
import com.velrodor.stocktrade.adapter.TradeBuySaleAdapter;
import com.velrodor.stocktrade.data.TradeHandler;
import com.velrodor.stocktrade.data.TradeRunnable;
import com.velrodor.stocktrade.data.TradeSocketClient;
import com.velrodor.stocktrade.entity.ClientReq;
import com.velrodor.stocktrade.entity.CommissionEntity;
import com.velrodor.stocktrade.entity.HolderEntity;
import com.velrodor.stocktrade.entity.SearchCodeEntity;
import com.velrodor.stocktrade.entity.ShareEntity;
import com.velrodor.stocktrade.util.StockTradeUtils;
import com.velrodor.stocktrade.util.TradeCons;
import com.velrodor.trade.db.DBManager;
import com.velrodor.trade.dialog.AlertDialog;
import com.velrodor.trade.util.PinYin4j;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;
import com.velrodor.view.ClearEditText;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One class serves both tabs, and the mode is fixed each time the view is created. Most methods
 * branch on the static buysellflag rather than on per-instance state, so buy and sell instances
 * influence each other through it.
 */
public class TradeBuySaleFragment extends Fragment {
	public static final String TAG = "TradeBuyFragment";

	private LinearLayout buyview;
	private LinearLayout sellview;
	private String[] selltitle;
	private String[] buytitle;
	private String[] sell;
	private String[] buy;
	private String[] sellv;
	private String[] buyv;
	private Button buysellBtn;
	/**
	 * Static, so every instance shares one value: the one set by whichever instance last ran
	 * onCreateView. Request builders, result handlers and the search code all read it.
	 */
	public static int buysellflag = 0;// 0 表示买入 1表示卖出

	private Context mContext;
	private View mRootView;
	private PullToRefreshListView mListView;
	private Resources mResources;
	private List<ShareEntity> mPostitionList;
	private TradeBuySaleAdapter mAdapter;
	private ImageButton mMinusBtn, mAddBtn;

	private EditText priceEditText;
	private EditText numberEditText;
	private TextView maxNumText;
	private TextView mUpText;
	private TextView mDownText;
	private EditText mSearchView;
	private LinearLayout mMainLayout;
	private Quote mQuote;
	private ArrayList<SearchCodeEntity> mlist;
	private Keyboard keyboardcode;
	private Keyboard keyboardlower;
	private Keyboard keyboardup;
	private LinearLayout codeKeyboard;
	private LinearLayout enKeyboard;
	private ListView listView;
	private StockSearchListAdapter searchadapter;
	private DBHelper db;
	private ImageButton backbtn;
	/**
	 * mthread runs the holdings loop and mthread1 runs the quote loop; destroyThread sets both to
	 * null so that the next auto request call starts fresh loops.
	 */
	public Thread mthread;
	public Thread mthread1;
	/**
	 * Monitor the holdings loop waits on; notifying it wakes a waiting loop at once instead of
	 * after the rest of its 15 s.
	 */
	private final Object lockObj = new Object();
	/**
	 * threadflag keeps the holdings loop running, pflag is false while paused, and timeflag holds
	 * the last DataUtils.checktime result; a request is sent only when pflag and timeflag are both
	 * true.
	 */
	public boolean threadflag;
	public boolean pflag = true;
	private boolean timeflag = true;
	private final Object lockObj1 = new Object();
	/**
	 * Same three roles as above, for the quote loop that waits on lockObj1.
	 */
	public boolean threadflag1;
	public boolean pflag1 = true;
	private boolean timeflag1 = true;

	private ClearEditText mStockSearch;
	private Button mCancelSearch;
	private LinearLayout mSearchLayout;

	private Button btnEnSearch;

	private RelativeLayout btndel;
	private Button btnhide;
	private Button btnclear;
	private Button btnsearch;
	private Button btn0;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	private Button btn7;
	private Button btn8;
	private Button btn9;
	private Button btnabc;
	private Button btn600;
	private Button btn00;
	private Button btn002;
	private Button btn300;

	private Button btnA;
	private Button btnB;
	private Button btnC;
	private Button btnD;
	private Button btnE;
	private Button btnF;
	private Button btnG;
	private Button btnH;
	private Button btnI;
	private Button btnJ;
	private Button btnK;
	private Button btnL;
	private Button btnM;
	private Button btnN;
	private Button btnO;
	private Button btnP;
	private Button btnQ;
	private Button btnR;
	private Button btnS;
	private Button btnT;
	private Button btnU;
	private Button btnV;
	private Button btnW;
	private Button btnX;
	private Button btnY;
	private Button btnZ;
	private Button btnSpace;
	private Button btn123;
	private RelativeLayout btnEndel;
	private RelativeLayout btnShift;

	/**
	 * -1 means no market is known and lets StockTradeUtils.buildSetCode work from the code alone;
	 * a quote or a buy-mode search pick replaces it.
	 */
	private int mStockSetCode = -1;
	private String mStockCode = "";
	private String mStockName = "";
	private String mCurrentPrice = "";
	/**
	 * 0 lets queryUpdown copy each new quote price into the price field; 1 means the user chose a
	 * price by tapping a level, a limit or the step buttons; 2 means the user touched the price
	 * field, which turns on the typing debounce in PriceTextFilter.
	 */
	private int mChangePriceFlag = 0;
	private String stockTradeType;
	/**
	 * Mode recorded when the last quote or max-quantity request was sent. Results are applied only
	 * while it equals buysellflag; otherwise the quantity shows "--" and quote updates are
	 * skipped.
	 */
	private int reqBuysellflag = -1;
	/**
	 * True only after a pick from the buy-mode search list, so that reqdataTradeMsg keeps that
	 * pick's set code instead of resetting it to -1.
	 */
	private boolean isSearchItemClick = false;
	private boolean isupcase = false;
	/**
	 * Obtained when the fragment object is constructed rather than in onCreate; the request
	 * builders check it for null before reading SESSION_ID.
	 */
	private SharePerfenceUtil spu = SharePerfenceUtil.getInstance(getActivity());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Caches the context and resources, and gets the DBHelper through the application context
		// so the helper does not hold the activity.
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mResources = mContext.getResources();
		db = DBHelper.getInstance(mContext.getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Re-arms all loop flags, because destroyThread cleared threadflag and threadflag1 when
		// the previous view was destroyed; without this, restarted loops would exit at once.
		threadflag = true;
		pflag = true;
		timeflag = true;
		threadflag1 = true;
		pflag1 = true;
		timeflag1 = true;
		// A new view starts with the price field following the quote again.
		mChangePriceFlag = 0;
		String buyTag = mResources.getString(R.string.stock_trade_buy_btn_title);
		ShareEntity mShareEntity = null;
		// Any tag other than the buy title selects sell mode. The pending entity for the chosen
		// mode is read and then cleared, so it prefills the ticket only once.
		if (buyTag.equals(getTag())) {
			buysellflag = 0;
			if (TradeCons.BUY_ENTITY != null) {
				mShareEntity = TradeCons.BUY_ENTITY;
			}
			TradeCons.BUY_ENTITY = null;
		} else {
			buysellflag = 1;
			if (TradeCons.SALE_ENTITY != null) {
				mShareEntity = TradeCons.SALE_ENTITY;
			}
			TradeCons.SALE_ENTITY = null;
		}
		// isSearchItemClick is cleared so that the quote request for this prefilled stock resolves
		// its set code from -1.
		if (mShareEntity != null) {
			mStockCode = mShareEntity.getZQDM();
			mStockName = mShareEntity.getZQMC();
			isSearchItemClick = false;
		}

		// The root view is kept across view re-creation. A reused view is removed from its old
		// parent first, because Android throws if a view that already has a parent is added to
		// another.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.stock_trade_buy_sale_fragment, container, false);
			initView(mRootView);
			initKeyboardView(mRootView);

		} else {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}
		// Each time the view is created it opens on the order panel, with the search panel and
		// both keyboards hidden.
		mSearchLayout.setVisibility(ViewGroup.GONE);
		mMainLayout.setVisibility(ViewGroup.VISIBLE);
		codeKeyboard.setVisibility(View.GONE);
		enKeyboard.setVisibility(View.GONE);

		// With no pending entity this shows "--" as the maximum quantity; otherwise it fills the
		// stock label.
		fillData(mShareEntity);

		return mRootView;
	}

	/**
	 * Looks up and wires the order panel once per root view. Hints, text colour and button style
	 * follow buysellflag as it stood when the view was first inflated.
	 */
	private void initView(View v) {
		mMinusBtn = (ImageButton) v.findViewById(R.id.minus_btn);
		mMinusBtn.setOnClickListener(mOnClickListener);
		mAddBtn = (ImageButton) v.findViewById(R.id.add_btn);
		mAddBtn.setOnClickListener(mOnClickListener);

		maxNumText = (TextView) v.findViewById(R.id.max_number);
		mDownText = (TextView) v.findViewById(R.id.limit_down_content);
		mUpText = (TextView) v.findViewById(R.id.limit_up_content);
		mUpText.setOnClickListener(mOnClickListener);
		mDownText.setOnClickListener(mOnClickListener);

		priceEditText = (EditText) v.findViewById(R.id.price_edit_text);
		// Watches typed prices; it only acts when mChangePriceFlag is 2, which the touch listener
		// on the next line sets.
		priceEditText.addTextChangedListener(new PriceTextFilter(priceEditText));
		priceEditText.setOnTouchListener(onPriceTouchListener);

		numberEditText = (EditText) v.findViewById(R.id.number_edit_text);
		if (buysellflag == 0) {
			priceEditText.setHint(mResources.getString(R.string.stock_trade_buy_price));
			numberEditText.setHint(mResources.getString(R.string.stock_trade_buy_amount));
			numberEditText.setTextColor(mResources.getColor(R.color.common_font_rise));
		} else {
			priceEditText.setHint(mResources.getString(R.string.stock_trade_sale_price));
			numberEditText.setHint(mResources.getString(R.string.stock_trade_sale_amount));
			numberEditText.setTextColor(mResources.getColor(R.color.common_font_fall));
		}
		mSearchLayout = (LinearLayout) v.findViewById(R.id.search_layout);
		mMainLayout = (LinearLayout) v.findViewById(R.id.tab_main);

		sellview = (LinearLayout) v.findViewById(R.id.stock_trade_fragment_sell);
		buyview = (LinearLayout) v.findViewById(R.id.stock_trade_fragment_buy);
		buysellBtn = (Button) v.findViewById(R.id.buy_sale_btn);
		buysellBtn.setOnClickListener(mOnClickListener);
		if (buysellflag == 0) {
			buysellBtn.setText(mResources.getString(R.string.stock_trade_buy_btn_title));
			buysellBtn.setBackgroundResource(R.drawable.trade_buy_btn_selector);
		} else {
			buysellBtn.setText(mResources.getString(R.string.stock_trade_sale_btn_title));
			buysellBtn.setBackgroundResource(R.drawable.trade_sale_btn_selector);
		}
		// mSearchView only shows "name code" and opens the search panel on touch; mStockSearch is
		// the field the custom keyboards type into.
		mSearchView = (EditText) v.findViewById(R.id.stock_code_search);
		mStockSearch = (ClearEditText) v.findViewById(R.id.stock_code_search_txt);
		mCancelSearch = (Button) v.findViewById(R.id.cancel_search);
		mCancelSearch.setOnClickListener(mOnCancelListener);

		initSellView();
		initBuyView();

		mListView = (PullToRefreshListView) v.findViewById(R.id.pull_list_view);
		mPostitionList = new ArrayList<ShareEntity>();
		// Copies the shared asset list into this screen's holdings list, leaving out the entry at
		// index 0.
		for (int i = 0; i < TradeAssetFragment.mList.size(); i++) {
			if (i != 0) {
				mPostitionList.add(TradeAssetFragment.mList.get(i));
			}
		}
		mAdapter = new TradeBuySaleAdapter(mContext, mPostitionList);
		mListView.setAdapter(mAdapter);
		// A pull-to-refresh sends a holdings request; queryPositionDone ends the refresh spinner.
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				reqdataHolding();
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// resetData clears the old stock before fillData sets the new one, and flag 0 lets
				// the coming quote fill the price.
				resetData();
				// The click position is one more than the index in mPostitionList, hence position
				// - 1.
				ShareEntity mShareEntity = mPostitionList.get(position - 1);
				fillData(mShareEntity);
				mChangePriceFlag = 0;
				isSearchItemClick = false;
				reqdataTradeMsg();
			}
		});
	}

	/**
	 * Shows "name code" in the search label and makes that stock current; with null it only resets
	 * the maximum-quantity hint to "--".
	 */
	private void fillData(ShareEntity mShareEntity) {
		if (mShareEntity != null) {
			String val = mShareEntity.getZQMC() + " " + mShareEntity.getZQDM();
			mSearchView.setText(val);
			mStockCode = mShareEntity.getZQDM();
			mStockName = mShareEntity.getZQMC();
		} else {
			setMaxNum("--", "");
		}
	}

	/**
	 * queryTradeMsgDone(null) runs before mStockCode and mStockName are cleared, so it refills the
	 * label and set code for the old stock. Both callers then set the new stock.
	 */
	private void resetData() {
		mSearchView.setText("");
		mUpText.setText("--");
		mDownText.setText("--");
		numberEditText.setText("");
		mCurrentPrice = "";
		priceEditText.setText(mCurrentPrice);
		queryTradeMsgDone(null);
		mStockCode = "";
		mStockName = "";
	}

	/**
	 * Builds one row per entry of tradeselltitle2. queryTradeMsgDone indexes five-element arrays
	 * by row position, so these title arrays must have at most five entries.
	 */
	private void initSellView() {
		sellview.removeAllViews();
		selltitle = getResources().getStringArray(R.array.tradeselltitle2);
		for (int i = 0; i < selltitle.length; i++) {
			View itemview = getActivity().getLayoutInflater().inflate(R.layout.stock_trade_five_item, sellview, false);
			TextView title = (TextView) itemview.findViewById(R.id.stock_trade_item_title);
			title.setText(selltitle[i]);
			sellview.addView(itemview);
			title.setTextColor(mResources.getColor(R.color.common_font_nomal));
		}
	}

	/**
	 * Same row building for the buy side, from tradebuytitle2.
	 */
	private void initBuyView() {
		buyview.removeAllViews();
		buytitle = getResources().getStringArray(R.array.tradebuytitle2);
		for (int i = 0; i < buytitle.length; i++) {
			View itemview = getActivity().getLayoutInflater().inflate(R.layout.stock_trade_five_item, buyview, false);
			TextView title = (TextView) itemview.findViewById(R.id.stock_trade_item_title);
			title.setText(buytitle[i]);
			buyview.addView(itemview);
			title.setTextColor(mResources.getColor(R.color.common_font_nomal));
		}
	}

	/**
	 * If the quote loop is alive, this sends one extra request now; otherwise it starts the loop.
	 * With no network or no socket connection it only shows the offline toast.
	 */
	public void autoReqTradeMsgdata() {
		if (StockUtils.isNetWorkConnected(getActivity()) && TradeSocketClient.getInstance().cnnectResult) {
			if (mthread1 != null && mthread1.isAlive()) {
				reqdataTradeMsg();
			} else {
				mthread1 = new Thread(new Runnable() {
					@Override
					public void run() {
						// Each round sends a request only when resumed and the last time check
						// passed. timeflag1 is computed after the request, so a changed time check
						// takes effect from the next round.
						while (threadflag1) {
							synchronized (lockObj1) {
								if (pflag1 && timeflag1) {
									reqdataTradeMsg();
								}
								try {
									if (!DataUtils.checktime(TimeData.TIMES_DEFALUT)) {
										timeflag1 = false;
									} else {
										timeflag1 = true;
									}
									// wait releases lockObj1 for up to 5 s; notify from
									// destroyThread ends the wait early so the loop sees
									// threadflag1 false and exits.
									lockObj1.wait(5000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
				mthread1.start();
			}
		} else {
			Toast.makeText(mContext, mResources.getString(R.string.network_state_offline), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Holdings counterpart of autoReqTradeMsgdata, with a 15 s period and the lockObj flags.
	 */
	public void autoReqHoldingdata() {
		if (StockUtils.isNetWorkConnected(getActivity()) && TradeSocketClient.getInstance().cnnectResult) {
			if (mthread != null && mthread.isAlive()) {
				reqdataHolding();
			} else {
				mthread = new Thread(new Runnable() {
					@Override
					public void run() {
						while (threadflag) {
							synchronized (lockObj) {
								if (pflag && timeflag) {
									reqdataHolding();
								}
								try {
									if (!DataUtils.checktime(TimeData.TIMES_DEFALUT)) {
										timeflag = false;
									} else {
										timeflag = true;
									}
									lockObj.wait(15000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
				mthread.start();
			}
		} else {
			Toast.makeText(mContext, mResources.getString(R.string.network_state_offline), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the holdings query from the session id, the device MAC and the account values in
	 * TradeCons, with empty BEGN and QLEN, and sends it as tag 19.
	 */
	public void reqdataHolding() {
		ClientReq ureq = new ClientReq();
		ureq.setCLTP("3");
		if (spu != null) {
			ureq.setSEID(spu.getStringValue("SESSION_ID"));
		}
		ureq.setMAC(DataUtils.getLocalMac(mContext));
		ureq.setYYB(TradeCons.YYB);
		ureq.setKHH(TradeCons.KHH);
		ureq.setJYMM(TradeCons.JYMM);
		ureq.setBEGN("");
		ureq.setQLEN("");
		TradeRunnable hrunable = new TradeRunnable(mContext);
		hrunable.setREQ_TAG(19);
		hrunable.setReq(ureq);
		// Every call starts its own thread, so overlapping calls send separate requests.
		new Thread(hrunable).start();
	}

	/**
	 * Does nothing while no stock is selected. It records the current mode in reqBuysellflag so
	 * the reply can be matched to this mode.
	 */
	public void reqdataTradeMsg() {
		if (!StringUtils.isEmpty(mStockCode)) {
			System.out.println("请求5挡信息------------" + mStockCode);
			reqBuysellflag = buysellflag;

			TradeRunnable trunnable = new TradeRunnable(mContext);
			trunnable.setSocClient(StockHelper.client);
			trunnable.setREQ_TAG(17);
			// Outside a buy-mode search pick the set code is reset to -1 before the code string is
			// built.
			if (!isSearchItemClick) {
				mStockSetCode = -1;
			}
			String codeStr = StockTradeUtils.buildSetCode(mStockSetCode, mStockCode);
			trunnable.setStr(codeStr);
			trunnable.setWantnum(1);
			new Thread(trunnable).start();
		}
	}

	/**
	 * Asks for the largest quantity at a given price. The guard tests mStockCode, while the
	 * request carries the code argument; every caller passes mStockCode.
	 */
	public void reqdataMaxNum(String code, String price) {
		if (!StringUtils.isEmpty(mStockCode) && !StringUtils.isEmpty(price)) {
			System.out.println("请求最大交易量------------" + mStockCode);
			reqBuysellflag = buysellflag;
			ClientReq ureq = new ClientReq();
			ureq.setCLTP("3");
			if (spu != null) {
				ureq.setSEID(spu.getStringValue("SESSION_ID"));
			}
			ureq.setMAC(DataUtils.getLocalMac(mContext));
			ureq.setYYB(TradeCons.YYB);
			ureq.setKHH(TradeCons.KHH);
			ureq.setJYMM(TradeCons.JYMM);
			ureq.setZQDM(code);
			ureq.setWTJG(price);
			// BSFG is "1" in buy mode and "2" in sell mode; reqBuySell uses the same mapping.
			if (buysellflag == 0) {
				ureq.setBSFG("1");
			} else {
				ureq.setBSFG("2");
			}
			TradeRunnable hrunable = new TradeRunnable(mContext);
			hrunable.setREQ_TAG(3);
			hrunable.setReq(ureq);
			new Thread(hrunable).start();
		}
	}

	/**
	 * Closes the search panel and both keyboards, returning to the order panel; does nothing if
	 * the panel is already hidden.
	 */
	OnClickListener mOnCancelListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mSearchLayout.getVisibility() == ViewGroup.VISIBLE) {
				mSearchLayout.setVisibility(ViewGroup.GONE);
				mMainLayout.setVisibility(ViewGroup.VISIBLE);
				codeKeyboard.setVisibility(View.GONE);
				enKeyboard.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Applies mQuote to the stock label, limit prices and price field. It expects
	 * queryTradeMsgDone to have set mQuote first, and skips everything when the mode has changed
	 * since the request.
	 */
	private void queryUpdown() {
		if (!StringUtils.isEmpty(mStockCode) && !StringUtils.isEmpty(mStockName)) {
			if (reqBuysellflag != buysellflag) {
				return;
			}
			String val = mStockName + " " + mStockCode;
			mSearchView.setText(val);

			Quote currentQuote = mQuote;
			mTpflag = currentQuote.getTpflag();
			// Limit up (true) and limit down (false) are both derived from the quote's previous
			// close, together with the name, market, code and tpflag.
			double upD = StockUtils.GetTPPrice(mStockName, currentQuote.getSetcode(), currentQuote.getCode(), mTpflag, currentQuote.getClose(), true);
			double downD = StockUtils.GetTPPrice(mStockName, currentQuote.getSetcode(), currentQuote.getCode(), mTpflag, currentQuote.getClose(), false);

			String upStr = DataUtils.rahToStr(upD);
			String downStr = DataUtils.rahToStr(downD);
			String nowPrice = DataUtils.rahToStr(currentQuote.getNow());
			// A zero current price leaves the limits, price field and set code untouched, and no
			// maximum-quantity request is sent.
			if (Double.parseDouble(nowPrice) != 0) {
				// Only while the flag is 0 does the quote overwrite the price field; a price the
				// user chose (flag 1 or 2) is kept across refreshes.
				if (mChangePriceFlag == 0) {
					mCurrentPrice = nowPrice;
					priceEditText.setText(nowPrice);
					priceEditText.setSelection(nowPrice.length());
				}
				mUpText.setText(upStr);
				mDownText.setText(downStr);
				// The quote's set code replaces any earlier guess, and the unit label follows it.
				mStockSetCode = currentQuote.getSetcode();
				stockTradeType = getTradeType(mStockSetCode);
				
				// Uses mCurrentPrice, which may be a price the user chose rather than the quote
				// price.
				reqdataMaxNum(mStockCode, mCurrentPrice);
			}
		}
	}

	@Override
	public void onPause() {
		// The loops keep running while paused; clearing pflag and pflag1 only stops them from
		// sending requests.
		super.onPause();
		pflag = false;
		pflag1 = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this instance with TradeHandler, re-enables both loops, then starts them or,
		// if they are alive, sends one request each at once.
		TradeHandler.getInstance(mContext).setTradeBuySaleFragment(this);
		pflag = true;
		pflag1 = true;
		autoReqTradeMsgdata();
		autoReqHoldingdata();
	}

	@Override
	public void onDestroyView() {
		// Stops both polling loops when the view goes away; onCreateView re-arms their flags.
		super.onDestroyView();
		destroyThread();
	}

	/**
	 * Clears the loop flags before notifying, so each woken loop finds its flag false and leaves
	 * its while loop.
	 */
	public void destroyThread() {
		threadflag = false;
		threadflag1 = false;
		synchronized (lockObj) {
			lockObj.notify();
		}
		synchronized (lockObj1) {
			lockObj1.notify();
		}
		mthread = null;
		mthread1 = null;
	}

	private int mTpflag;

	/**
	 * Picks the quantity unit label: 2, 3, 4, 5 and 15 map to the zhang string; 12, 13 and 14 to
	 * shou; 6 to fen; every other value to gu.
	 */
	private String getTradeType(int setcode) {
		String tradeType = "";
		if (setcode == 2 || setcode == 3 || setcode == 5 || setcode == 4 || setcode == 15) {
			tradeType = mResources.getString(R.string.stock_trade_number_zhang);
		} else if (setcode == 12 || setcode == 13 || setcode == 14) {
			tradeType = mResources.getString(R.string.stock_trade_number_shou);
		} else if (setcode == 6) {
			tradeType = mResources.getString(R.string.stock_trade_number_fen);
		} else {
			tradeType = mResources.getString(R.string.stock_trade_number_gu);
		}
		return tradeType;
	}

	/**
	 * Always clears the quantity field. A result code of "0" shows a success toast with the WTBH
	 * value appended; an empty code shows trade_order_error_4; any other code shows nothing.
	 */
	public void tradeDone(CommissionEntity response) {
		numberEditText.setText("");
		if (response != null) {
			String resultCode = response.getERMS();
			if (StringUtils.isNotEmpty(resultCode)) {
				if ("0".equals(resultCode)) {
					Toast.makeText(mContext, mResources.getString(R.string.trade_order_success) + response.getWTBH(), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, mResources.getString(R.string.trade_order_error_4), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * A null or empty result keeps the current list; the refresh spinner is ended in every case.
	 */
	public void queryPositionDone(ArrayList<ShareEntity> result) {
		if (result != null && !result.isEmpty()) {
			StockTradeUtils.reqdataQuote(mContext, result);
			mPostitionList.clear();
			mPostitionList.addAll(result);
			// Stores full pinyin and initials for each name; the sell-mode search in reqdata
			// matches against both.
			for (ShareEntity entity : mPostitionList) {
				String CON_PY_VAL = PinYin4j.converterToSpell(entity.getZQMC().trim());
				String CON_PY_VAL_SHORT = PinYin4j.converterToFirstSpell(entity.getZQMC().trim());
				entity.setCO_N_PY(CON_PY_VAL);
				entity.setCO_N_PY_SHORT(CON_PY_VAL_SHORT);
			}
			mAdapter.notifyDataSetChanged();
		}
		mListView.onRefreshComplete();
	}

	/**
	 * Builds the "max quantity" hint as HTML, with the number in a highlight colour, and caps the
	 * quantity field length by unit: shou allows 4 digits, zhang 5, and gu, fen or any other unit
	 * 6.
	 */
	private void setNumber(String max, String type) {
		// An empty unit falls back to gu, which is also stored as the current unit.
		if (StringUtils.isEmpty(type)) {
			type = mResources.getString(R.string.stock_trade_number_gu);
			stockTradeType = type;
		}
		// Only a real number is reformatted; "--" is shown as it is. Non-numeric text throws here,
		// and setMaxNum catches it.
		if (!"--".equals(max)) {
			max = DataUtils.amount2Str2(Double.parseDouble((max)), 0);
		}
		StringBuffer contentBuffer = new StringBuffer();
		if (buysellflag == 0) {
			contentBuffer.append("<font>" + mResources.getString(R.string.stock_trade_number_buy_prompt) + "</font>");
		} else {
			contentBuffer.append("<font>" + mResources.getString(R.string.stock_trade_number_sale_prompt) + "</font>");
		}
		contentBuffer.append("<font color='#FFAE86'>" + max + "</font>");
		contentBuffer.append("<font>" + type + "</font>");
		CharSequence maxCharSequence = Html.fromHtml(contentBuffer.toString());
		maxNumText.setHint(maxCharSequence);

		String gu = mResources.getString(R.string.stock_trade_number_gu);
		String shou = mResources.getString(R.string.stock_trade_number_shou);
		String zhang = mResources.getString(R.string.stock_trade_number_zhang);
		String fen = mResources.getString(R.string.stock_trade_number_fen);
		if (gu.equals(type)) {
			numberEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		} else if (shou.equals(type)) {
			numberEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		} else if (zhang.equals(type)) {
			numberEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		} else if (fen.equals(type)) {
			numberEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		} else {
			numberEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		}
	}

	/**
	 * Shows "--" instead of the given maximum when the mode has changed since the last request.
	 */
	private void setMaxNum(String max, String type) {
		try {
			if (reqBuysellflag != buysellflag) {
				setNumber("--", type);
			} else {
				setNumber(max, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entry point for a maximum-quantity result; it uses the unit chosen from the latest set code.
	 */
	public void setMaxNum(String max) {
		setMaxNum(max, stockTradeType);
	}

	/**
	 * Takes a quote result. Empty or null clears the panel to placeholders; otherwise the first
	 * quote fills the limits, price and both sides of five levels, if the mode still matches.
	 */
	public void queryTradeMsgDone(ArrayList<Quote> result) {
		try {
			if (result == null || result.isEmpty()) {
				if (StringUtils.isNotEmpty(mStockCode)) {
					// With no quote, the set code is guessed from the code itself with
					// StockUtils.getStockType so that the unit label can still be chosen.
					mStockSetCode = StockUtils.getStockType(0, mStockCode);
					stockTradeType = getTradeType(mStockSetCode);
				}
				setMaxNum("--", stockTradeType);
				String val = mStockName + " " + mStockCode;
				mSearchView.setText(val);
				priceEditText.setText("");
				mUpText.setText("");
				mDownText.setText("");
				for (int i = 0; i < sellview.getChildCount(); i++) {
					View itemview = sellview.getChildAt(i);
					TextView price = (TextView) itemview.findViewById(R.id.stock_trade_item_price);
					TextView vol = (TextView) itemview.findViewById(R.id.stock_trade_item_vol);
					price.setText("--");
					vol.setText("--");
					price.setTextColor(mResources.getColor(R.color.common_font_nomal));
					vol.setTextColor(mResources.getColor(R.color.common_font_nomal));
				}
				for (int i = 0; i < buyview.getChildCount(); i++) {
					View itemview = buyview.getChildAt(i);
					TextView price = (TextView) itemview.findViewById(R.id.stock_trade_item_price);
					TextView vol = (TextView) itemview.findViewById(R.id.stock_trade_item_vol);
					price.setText("--");
					vol.setText("--");
					price.setTextColor(mResources.getColor(R.color.common_font_nomal));
					vol.setTextColor(mResources.getColor(R.color.common_font_nomal));
				}
			} else {
				// A quote answering a request made in the other mode is dropped without any
				// change.
				if (reqBuysellflag == buysellflag) {
					Quote quote = result.get(0);
					mQuote = quote;
					if (quote != null) {
						// queryUpdown runs first, so the price and limits are set before the level
						// rows are rebuilt.
						queryUpdown();
						final double closePrice = quote.getClose();
						// Sell rows run from sellp4 down to sellp0, so the topmost row shows level
						// 4 and the row next to the buy side shows level 0; buy rows run from
						// buyp0 to buyp4.
						sell = new String[] { DataUtils.rahToStr(quote.getSellp4(), quote.getTpflag(), quote.getSetcode()), DataUtils.rahToStr(quote.getSellp3(), quote.getTpflag(), quote.getSetcode()), DataUtils.rahToStr(quote.getSellp2(), quote.getTpflag(), quote.getSetcode()),
								DataUtils.rahToStr(quote.getSellp1(), quote.getTpflag(), quote.getSetcode()), DataUtils.rahToStr(quote.getSellp0(), quote.getTpflag(), quote.getSetcode()) };
						sellv = new String[] { DataUtils.formatVolStr2(quote.getSellv4(), 2), DataUtils.formatVolStr2(quote.getSellv3(), 2), DataUtils.formatVolStr2(quote.getSellv2(), 2), DataUtils.formatVolStr2(quote.getSellv1(), 2),
								DataUtils.formatVolStr2(quote.getSellv0(), 2) };
						buy = new String[] { DataUtils.rahToStr(quote.getBuyp0(), quote.getTpflag(), quote.getSetcode()), DataUtils.rahToStr(quote.getBuyp1(), quote.getTpflag(), quote.getSetcode()), DataUtils.rahToStr(quote.getBuyp2(), quote.getTpflag(), quote.getSetcode()),
								DataUtils.rahToStr(quote.getBuyp3(), quote.getTpflag(), quote.getSetcode()), DataUtils.rahToStr(quote.getBuyp4(), quote.getTpflag(), quote.getSetcode()) };
						buyv = new String[] { DataUtils.formatVolStr2(quote.getBuyv0(), 2), DataUtils.formatVolStr2(quote.getBuyv1(), 2), DataUtils.formatVolStr2(quote.getBuyv2(), 2), DataUtils.formatVolStr2(quote.getBuyv3(), 2),
								DataUtils.formatVolStr2(quote.getBuyv4(), 2) };

						for (int i = 0; i < sellview.getChildCount(); i++) {
							View itemview = sellview.getChildAt(i);
							TextView price = (TextView) itemview.findViewById(R.id.stock_trade_item_price);
							TextView vol = (TextView) itemview.findViewById(R.id.stock_trade_item_vol);
							// Empty or zero prices leave the row's previous text, colour and click
							// listener unchanged.
							if (!"".equals(sell[i]) && !"0".equals(sell[i]) && !"0.00".equals(sell[i])) {
								final String sellPrice = sell[i];
								price.setText(sell[i]);
								double sellPriceDouble = Double.parseDouble(sellPrice);
								// Colour is taken relative to the previous close: with close
								// 10.00, a level at 10.05 uses the rise colour, 9.95 the fall
								// colour, and exactly 10.00 the normal colour.
								if (closePrice > sellPriceDouble) {
									price.setTextColor(mResources.getColor(R.color.common_font_fall));
								} else if (closePrice < sellPriceDouble) {
									price.setTextColor(mResources.getColor(R.color.common_font_rise));
								} else {
									price.setTextColor(mResources.getColor(R.color.common_font_nomal));

								}
								// Tapping a level copies its price into the price field, marks the
								// price as user-chosen and asks for the maximum quantity at that
								// price.
								price.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mChangePriceFlag = 1;
										priceEditText.setText(sellPrice);
										mCurrentPrice = sellPrice;
										priceEditText.setSelection(sellPrice == null ? 0 : sellPrice.length());
										reqdataMaxNum(mStockCode, mCurrentPrice);
									}
								});
							}
							// Volumes use the same empty or zero test, independently of the price
							// in the same row.
							if (!"".equals(sellv[i]) && !"0".equals(sellv[i]) && !"0.00".equals(sellv[i])) {
								vol.setText(sellv[i]);
								vol.setTextColor(mResources.getColor(R.color.stock_trade_vol));
							}
						}
						for (int i = 0; i < buyview.getChildCount(); i++) {
							View itemview = buyview.getChildAt(i);
							TextView price = (TextView) itemview.findViewById(R.id.stock_trade_item_price);
							TextView vol = (TextView) itemview.findViewById(R.id.stock_trade_item_vol);
							if (!"".equals(buy[i]) && !"0".equals(buy[i]) && !"0.00".equals(buy[i])) {
								final String buyPrice = buy[i];
								price.setText(buy[i]);
								double buyPriceDouble = Double.parseDouble(buyPrice);
								if (closePrice > buyPriceDouble) {
									price.setTextColor(mResources.getColor(R.color.common_font_fall));
								} else if (closePrice < buyPriceDouble) {
									price.setTextColor(mResources.getColor(R.color.common_font_rise));
								} else {
									price.setTextColor(mResources.getColor(R.color.common_font_nomal));
								}
								price.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mChangePriceFlag = 1;
										priceEditText.setText(buyPrice);
										mCurrentPrice = buyPrice;
										priceEditText.setSelection(buyPrice == null ? 0 : buyPrice.length());
										reqdataMaxNum(mStockCode, mCurrentPrice);
									}
								});
							}
							if (!"".equals(buyv[i]) && !"0".equals(buyv[i]) && !"0.00".equals(buyv[i])) {
								vol.setText(buyv[i]);
								vol.setTextColor(mResources.getColor(R.color.stock_trade_vol));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles the order button, the price step buttons and taps on the limit prices.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == buysellBtn) {
				final String price = priceEditText.getText().toString();
				final String number = numberEditText.getText().toString();
				// The checks run in this order (stock chosen, price entered, quantity entered),
				// and only the first failure is shown.
				if (StringUtils.isEmpty(mStockName) || StringUtils.isEmpty(mStockCode)) {
					Toast.makeText(mContext, mResources.getString(R.string.trade_order_error_1), Toast.LENGTH_SHORT).show();
				} else if (StringUtils.isEmpty(price)) {
					Toast.makeText(mContext, mResources.getString(R.string.trade_order_error_2), Toast.LENGTH_SHORT).show();
				} else if (StringUtils.isEmpty(number)) {
					Toast.makeText(mContext, mResources.getString(R.string.trade_order_error_3), Toast.LENGTH_SHORT).show();
				} else {
					// These buy-mode defaults are always replaced by the branch below.
					String dialogTitle = mResources.getString(R.string.trade_order_buy_comfirm_title);
					String priceTxt = mResources.getString(R.string.trade_order_buy_comfirm_price);
					String numberTxt = mResources.getString(R.string.trade_order_buy_comfirm_number);
					if (buysellflag == 0) {
						dialogTitle = mResources.getString(R.string.trade_order_buy_comfirm_title);
						priceTxt = mResources.getString(R.string.trade_order_buy_comfirm_price);
						numberTxt = mResources.getString(R.string.trade_order_buy_comfirm_number);
					} else {
						dialogTitle = mResources.getString(R.string.trade_order_sale_comfirm_title);
						priceTxt = mResources.getString(R.string.trade_order_sale_comfirm_price);
						numberTxt = mResources.getString(R.string.trade_order_sale_comfirm_number);
					}
					StringBuffer contentBuffer = new StringBuffer();
					// Builds the confirmation body as HTML, with the name, code, price and
					// quantity each on its own line.
					contentBuffer.append("<font color='#666666'>" + mResources.getString(R.string.trade_order_comfirm_name) + "</font>&nbsp;&nbsp;<b><font color='#323232'>" + mStockName + "</font>&nbsp;&nbsp;</b><br>");
					contentBuffer.append("<font color='#666666'>" + mResources.getString(R.string.trade_order_comfirm_code) + "</font>&nbsp;&nbsp;<b><font color='#323232'>" + mStockCode + "</font>&nbsp;&nbsp;</b><br>");
					contentBuffer.append("<font color='#666666'>" + priceTxt + "</font>&nbsp;&nbsp;<b><font color='#323232'>" + price + "</font>&nbsp;&nbsp;<br></b>");
					contentBuffer.append("<font color='#666666'>" + numberTxt + "</font>&nbsp;&nbsp;<b><font color='#323232'>" + number + "</font>&nbsp;&nbsp;</b>");
					// Price and quantity are captured when the dialog opens; confirming sends the
					// order with those values, and cancelling does nothing.
					new AlertDialog(mContext).builder().setTitle(dialogTitle).setMsg(Html.fromHtml(contentBuffer.toString())).setPositiveButton(mContext.getResources().getString(R.string.comfirm), new OnClickListener() {
						@Override
						public void onClick(View v) {
							reqBuySell(mStockCode, price, number);
						}
					}).setNegativeButton(mContext.getResources().getString(R.string.cancel), new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}
			} else if (v == mMinusBtn) {
				try {
					// The step is 10 to the power of -tpflag: tpflag 2 gives "0.01", and tpflag 3
					// gives "0.001". With tpflag 0 the current TradeCons.UNIT is kept.
					if (mTpflag > 0) {
						TradeCons.UNIT = String.valueOf(Math.pow(10, mTpflag * -1));
					}
					String priceText = priceEditText.getText().toString();
					if (StringUtils.isNotEmpty(priceText)) {
						// Text that is not a decimal number throws, and the catch below leaves the
						// price unchanged.
						BigDecimal price = new BigDecimal(priceText);
						BigDecimal unit = new BigDecimal(TradeCons.UNIT);
						BigDecimal val = price.subtract(unit);
						// The sum goes through double, so 10.49 + 0.01 is shown as "10.5", not
						// "10.50".
						mCurrentPrice = String.valueOf(val.doubleValue());
						mChangePriceFlag = 1;
						priceEditText.setText(mCurrentPrice);
						reqdataMaxNum(mStockCode, mCurrentPrice);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (v == mAddBtn) {
				try {
					if (mTpflag > 0) {
						TradeCons.UNIT = String.valueOf(Math.pow(10, mTpflag * -1));
					}
					String priceText = priceEditText.getText().toString();
					if (StringUtils.isNotEmpty(priceText)) {
						BigDecimal price = new BigDecimal(priceText);
						BigDecimal unit = new BigDecimal(TradeCons.UNIT);
						BigDecimal val = price.add(unit);
						mCurrentPrice = String.valueOf(val.doubleValue());
						mChangePriceFlag = 1;
						priceEditText.setText(mCurrentPrice);
						reqdataMaxNum(mStockCode, mCurrentPrice);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (v == mUpText) {
				mChangePriceFlag = 1;
				mCurrentPrice = mUpText.getText().toString();
				priceEditText.setText(mCurrentPrice);
				reqdataMaxNum(mStockCode, mCurrentPrice);
			} else if (v == mDownText) {
				mChangePriceFlag = 1;
				mCurrentPrice = mDownText.getText().toString();
				priceEditText.setText(mCurrentPrice);
				reqdataMaxNum(mStockCode, mCurrentPrice);
			}
		}
	};

	/**
	 * Touching the stock label clears the search text, which reloads the default list through
	 * TextFilter, then opens the search panel. The numeric keyboard slides in unless the letter
	 * keyboard is already showing.
	 */
	View.OnTouchListener onSearchTextTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			mStockSearch.setText("");
			if (mSearchLayout.getVisibility() == View.GONE) {
				mSearchLayout.setVisibility(ViewGroup.VISIBLE);
				mMainLayout.setVisibility(ViewGroup.GONE);
				if (enKeyboard.getVisibility() == View.VISIBLE) {
					codeKeyboard.setVisibility(View.GONE);
				} else if (codeKeyboard.getVisibility() == View.GONE) {
					codeKeyboard.setVisibility(View.VISIBLE);
					Animation anima = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom);
					codeKeyboard.startAnimation(anima);
				}
			}
			// Returning false lets the touch carry on to the view.
			return false;
		}
	};

	/**
	 * Marks the price as being typed by hand, so PriceTextFilter starts its delayed
	 * maximum-quantity request.
	 */
	View.OnTouchListener onPriceTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			mChangePriceFlag = 2;
			return false;
		}
	};

	/**
	 * Calls StockTradeUtils.openOrCloseInptKeyboard with false for the touched search field, then
	 * shows the numeric keyboard unless the letter keyboard is visible.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			StockTradeUtils.openOrCloseInptKeyboard(mContext, v, false);
			if (enKeyboard.getVisibility() == View.VISIBLE) {
				codeKeyboard.setVisibility(View.GONE);
			} else {
				codeKeyboard.setVisibility(View.VISIBLE);
			}
			return false;
		}
	};

	/**
	 * Every callback here is empty.
	 */
	KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void swipeUp() {

		}

		@Override
		public void swipeRight() {

		}

		@Override
		public void swipeLeft() {

		}

		@Override
		public void swipeDown() {

		}

		@Override
		public void onText(CharSequence text) {

		}

		@Override
		public void onRelease(int primaryCode) {

		}

		@Override
		public void onPress(int primaryCode) {

		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {

		}
	};

	/**
	 * Selecting a search result clears the old stock, hides the search panel and keyboards, makes
	 * the selection current and requests its quote, then records it among recent searches on a
	 * background thread.
	 */
	AdapterView.OnItemClickListener searchItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final SearchCodeEntity code = searchadapter.getCodes().get(position);
			resetData();

			enKeyboard.setVisibility(View.GONE);
			codeKeyboard.setVisibility(View.GONE);

			listView.setVisibility(View.GONE);
			mSearchLayout.setVisibility(ViewGroup.GONE);
			mMainLayout.setVisibility(ViewGroup.VISIBLE);

			mStockCode = code.getCodestr();
			mStockName = code.getCodename();
			// Only buy mode keeps the result's set code for the quote request; in sell mode
			// isSearchItemClick and mStockSetCode keep whatever values they had.
			if (buysellflag == 0) {
				mStockSetCode = code.getSetcode();
				isSearchItemClick = true;
			}
			String val = mStockName + " " + mStockCode;
			mSearchView.setText(val);
			mChangePriceFlag = 0;
			reqdataTradeMsg();

			// 保存到数据库中
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Recent searches reuse ids 1 to 5 in turn: a stored tag of 5 wraps to 0 and
					// then becomes 1, and a stored 3 becomes 4.
					boolean flag = true;
					SharePerfenceUtil sp = SharePerfenceUtil.getInstance(mContext);
					int recentTag = sp.getIntValue("TRADE_SEARCH_RECENT_TAG");
					if (recentTag == 5) {
						recentTag = 0;
					}
					recentTag++;
					// A pick already saved for this set code and code is neither saved again nor
					// moves the tag. Otherwise the row holding the next id is deleted and the pick
					// is saved under that id.
					List querylist = db.queryWhere(SearchCodeEntity.class, "setcode=" + code.getSetcode() + " and codestr=" + DatabaseUtils.sqlEscapeString(String.valueOf(code.getCodestr())));
					if (querylist == null || querylist.isEmpty()) {
						db.delById(SearchCodeEntity.class, String.valueOf(recentTag));
					} else {
						flag = false;
					}
					if (flag) {
						sp.setIntValue("TRADE_SEARCH_RECENT_TAG", recentTag);
						code.setId(String.valueOf(recentTag));
						db.save(code);
					}

				}
			}).start();
		}
	};

	/**
	 * Creates the keyboard objects, wires every custom key to mOnKeyClickListener, loads the
	 * initial search list off the UI thread and stops the system keyboard from opening for the
	 * search field.
	 */
	private void initKeyboardView(View v) {
		keyboardcode = new Keyboard(getActivity(), R.layout.keyboard_code);
		keyboardlower = new Keyboard(getActivity(), R.layout.keyboard_pinyin_lowercase);
		keyboardup = new Keyboard(getActivity(), R.layout.keyboard_pinyin);

		codeKeyboard = (LinearLayout) v.findViewById(R.id.searchbox_num_keyboard);
		enKeyboard = (LinearLayout) v.findViewById(R.id.searchbox_eng_keyboard);
		listView = (ListView) v.findViewById(R.id.search_list);
		backbtn = (ImageButton) v.findViewById(R.id.stock_backbtn);

		btn600 = (Button) v.findViewById(R.id.num_key_600);
		btn600.setOnClickListener(mOnKeyClickListener);
		btn00 = (Button) v.findViewById(R.id.num_key_00);
		btn00.setOnClickListener(mOnKeyClickListener);
		btn002 = (Button) v.findViewById(R.id.num_key_002);
		btn002.setOnClickListener(mOnKeyClickListener);
		btn300 = (Button) v.findViewById(R.id.num_key_300);
		btn300.setOnClickListener(mOnKeyClickListener);
		btn0 = (Button) v.findViewById(R.id.num_key_0);
		btn0.setOnClickListener(mOnKeyClickListener);
		btn1 = (Button) v.findViewById(R.id.num_key_1);
		btn1.setOnClickListener(mOnKeyClickListener);
		btn2 = (Button) v.findViewById(R.id.num_key_2);
		btn2.setOnClickListener(mOnKeyClickListener);
		btn3 = (Button) v.findViewById(R.id.num_key_3);
		btn3.setOnClickListener(mOnKeyClickListener);
		btn4 = (Button) v.findViewById(R.id.num_key_4);
		btn4.setOnClickListener(mOnKeyClickListener);
		btn5 = (Button) v.findViewById(R.id.num_key_5);
		btn5.setOnClickListener(mOnKeyClickListener);
		btn6 = (Button) v.findViewById(R.id.num_key_6);
		btn6.setOnClickListener(mOnKeyClickListener);
		btn7 = (Button) v.findViewById(R.id.num_key_7);
		btn7.setOnClickListener(mOnKeyClickListener);
		btn8 = (Button) v.findViewById(R.id.num_key_8);
		btn8.setOnClickListener(mOnKeyClickListener);
		btn9 = (Button) v.findViewById(R.id.num_key_9);
		btn9.setOnClickListener(mOnKeyClickListener);
		btnabc = (Button) v.findViewById(R.id.num_key_abc);
		btnabc.setOnClickListener(mOnKeyClickListener);
		btnsearch = (Button) v.findViewById(R.id.num_key_search);
		btnsearch.setOnClickListener(mOnKeyClickListener);
		btnclear = (Button) v.findViewById(R.id.num_key_clear);
		btnclear.setOnClickListener(mOnKeyClickListener);
		btnhide = (Button) v.findViewById(R.id.num_key_hide);
		btnhide.setOnClickListener(mOnKeyClickListener);
		btndel = (RelativeLayout) v.findViewById(R.id.num_key_del);
		btndel.setOnClickListener(mOnKeyClickListener);

		// keybutton of eng
		btnA = (Button) v.findViewById(R.id.eng_key_A);
		btnA.setOnClickListener(mOnKeyClickListener);
		btnB = (Button) v.findViewById(R.id.eng_key_B);
		btnB.setOnClickListener(mOnKeyClickListener);
		btnC = (Button) v.findViewById(R.id.eng_key_C);
		btnC.setOnClickListener(mOnKeyClickListener);
		btnD = (Button) v.findViewById(R.id.eng_key_D);
		btnD.setOnClickListener(mOnKeyClickListener);
		btnE = (Button) v.findViewById(R.id.eng_key_E);
		btnE.setOnClickListener(mOnKeyClickListener);
		btnF = (Button) v.findViewById(R.id.eng_key_F);
		btnF.setOnClickListener(mOnKeyClickListener);
		btnG = (Button) v.findViewById(R.id.eng_key_G);
		btnG.setOnClickListener(mOnKeyClickListener);
		btnH = (Button) v.findViewById(R.id.eng_key_H);
		btnH.setOnClickListener(mOnKeyClickListener);
		btnI = (Button) v.findViewById(R.id.eng_key_I);
		btnI.setOnClickListener(mOnKeyClickListener);
		btnJ = (Button) v.findViewById(R.id.eng_key_J);
		btnJ.setOnClickListener(mOnKeyClickListener);
		btnK = (Button) v.findViewById(R.id.eng_key_K);
		btnK.setOnClickListener(mOnKeyClickListener);
		btnL = (Button) v.findViewById(R.id.eng_key_L);
		btnL.setOnClickListener(mOnKeyClickListener);
		btnM = (Button) v.findViewById(R.id.eng_key_M);
		btnM.setOnClickListener(mOnKeyClickListener);
		btnN = (Button) v.findViewById(R.id.eng_key_N);
		btnN.setOnClickListener(mOnKeyClickListener);
		btnO = (Button) v.findViewById(R.id.eng_key_O);
		btnO.setOnClickListener(mOnKeyClickListener);
		btnP = (Button) v.findViewById(R.id.eng_key_P);
		btnP.setOnClickListener(mOnKeyClickListener);
		btnQ = (Button) v.findViewById(R.id.eng_key_Q);
		btnQ.setOnClickListener(mOnKeyClickListener);
		btnR = (Button) v.findViewById(R.id.eng_key_R);
		btnR.setOnClickListener(mOnKeyClickListener);
		btnS = (Button) v.findViewById(R.id.eng_key_S);
		btnS.setOnClickListener(mOnKeyClickListener);
		btnT = (Button) v.findViewById(R.id.eng_key_T);
		btnT.setOnClickListener(mOnKeyClickListener);
		btnU = (Button) v.findViewById(R.id.eng_key_U);
		btnU.setOnClickListener(mOnKeyClickListener);
		btnV = (Button) v.findViewById(R.id.eng_key_V);
		btnV.setOnClickListener(mOnKeyClickListener);
		btnW = (Button) v.findViewById(R.id.eng_key_W);
		btnW.setOnClickListener(mOnKeyClickListener);
		btnX = (Button) v.findViewById(R.id.eng_key_X);
		btnX.setOnClickListener(mOnKeyClickListener);
		btnY = (Button) v.findViewById(R.id.eng_key_Y);
		btnY.setOnClickListener(mOnKeyClickListener);
		btnZ = (Button) v.findViewById(R.id.eng_key_Z);
		btnZ.setOnClickListener(mOnKeyClickListener);

		btnShift = (RelativeLayout) v.findViewById(R.id.eng_key_Shift);
		btnShift.setOnClickListener(mOnKeyClickListener);
		btn123 = (Button) v.findViewById(R.id.eng_key_123);
		btn123.setOnClickListener(mOnKeyClickListener);
		btnSpace = (Button) v.findViewById(R.id.eng_key_Space);
		btnSpace.setOnClickListener(mOnKeyClickListener);
		btnEnSearch = (Button) v.findViewById(R.id.eng_key_Search);
		btnEnSearch.setOnClickListener(mOnKeyClickListener);
		btnEndel = (RelativeLayout) v.findViewById(R.id.eng_key_Del);
		btnEndel.setOnClickListener(mOnKeyClickListener);

		// The label cannot take focus, so it acts like a button that opens the search panel.
		mSearchView.setOnTouchListener(onSearchTextTouchListener);
		mSearchView.setFocusable(false);

		mStockSearch.addTextChangedListener(new TextFilter(mStockSearch));
		mStockSearch.setOnTouchListener(onTouchListener);

		// Returning true consumes every touch on the letter keyboard, so touches between keys do
		// not reach views behind it.
		enKeyboard.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Buy mode starts from the saved recent searches, and sell mode from the holdings known
		// when the view was built. The adapter is created on the UI thread afterwards, so it is
		// null until that runs.
		mlist = new ArrayList<SearchCodeEntity>();
		final FragmentActivity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (buysellflag == 0) {
					List querylist = db.queryAll(SearchCodeEntity.class);
					if (querylist != null && !querylist.isEmpty()) {
						mlist.addAll(querylist);
					}
				} else {
					for (ShareEntity entity : mPostitionList) {
						SearchCodeEntity code = new SearchCodeEntity();
						code.setCodename(entity.getZQMC());
						code.setCodestr(entity.getZQDM());
						mlist.add(code);
					}
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						searchadapter = new StockSearchListAdapter(activity, mlist);
						listView.setAdapter(searchadapter);
						listView.setOnItemClickListener(searchItemClickListener);
					}
				});
			}
		}).start();

		// On SDK 10 and below the field takes no system input at all. Newer versions hide the soft
		// keyboard for the window and turn off showing it on focus, so the custom keys stay the
		// only input.
		if (Build.VERSION.SDK_INT <= 10) {
			mStockSearch.setInputType(InputType.TYPE_NULL);
		} else {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				// Reached by reflection; if the method cannot be found or called, the exception is
				// printed and only the window setting applies.
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(mStockSearch, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Debounces typed prices: each edit made while mChangePriceFlag is 2 cancels the pending task
	 * and schedules a new one, so only the last edit of a burst sends a maximum-quantity request.
	 */
	private class PriceTextFilter implements TextWatcher {
		private EditText mEditText;
		private Timer timer;
		private MyTask timerTask;

		public PriceTextFilter(EditText editText) {
			mEditText = editText;
			timer = new Timer();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mChangePriceFlag == 2) {
				if (timerTask != null) {
					timerTask.cancel();
				}
				timerTask = new MyTask();
				// With edits at 0 ms, 500 ms and 900 ms, only the task scheduled at 900 ms
				// survives, and it fires at 2900 ms.
				timer.schedule(timerTask, 2000);
			}
		}

		class MyTask extends TimerTask {
			@Override
			public void run() {
				// Runs on the Timer's own thread and reads the field text as it is when the task
				// fires.
				reqdataMaxNum(mStockCode, mEditText.getText().toString());
			}
		}
	}

	/**
	 * Debounces search typing by 1200 ms and restores the default list whenever the field becomes
	 * empty.
	 */
	private class TextFilter implements TextWatcher {

		private EditText mEditText;
		private Timer timer;
		private MyTask timerTask;

		public TextFilter(EditText mStockSearch) {
			mEditText = mStockSearch;
			timer = new Timer();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each change cancels the pending search, so a request is only sent after 1200 ms with
			// no further change.
			if (timerTask != null) {
				timerTask.cancel();
			}
			timerTask = new MyTask();
			timer.schedule(timerTask, 1200);
		}

		@Override
		public void afterTextChanged(Editable s) {
			// When the field is emptied, sell mode rebuilds the list from the current holdings and
			// buy mode reloads all saved recent searches.
			if ("".equals(mEditText.getText().toString())) {
				listView.setVisibility(View.VISIBLE);
				searchadapter.setSearchstr("");
				if (buysellflag != 0) {
					mlist.clear();
					for (ShareEntity entity : mPostitionList) {
						SearchCodeEntity code = new SearchCodeEntity();
						code.setCodename(entity.getZQMC());
						code.setCodestr(entity.getZQDM());
						mlist.add(code);
					}
					searchadapter.setCodes(mlist);
				} else {
					searchadapter.setCodes((ArrayList<SearchCodeEntity>) db.queryAll(SearchCodeEntity.class));
				}
				searchadapter.notifyDataSetChanged();
			}
		}

		class MyTask extends TimerTask {
			@Override
			public void run() {
				// Checked again when the task fires, because the field may have been emptied
				// during the delay.
				if (!"".equals(mEditText.getText().toString())) {
					reqdata();
				}
			}
		}
	}

	/**
	 * Runs a search for the current text. Sell mode filters holdings locally; buy mode uses the
	 * local dictionary when DIC_DOWNLOAD_TAG is 1 and otherwise sends a tag-18 request.
	 */
	private void reqdata() {
		final String searStr = mStockSearch.getText().toString();
		if (!"".equals(searStr)) {
			if (buysellflag == 0) {
				searchadapter.setSearchstr(searStr);
				int fetchDicStatus = spu.getIntValue("DIC_DOWNLOAD_TAG");
				// 如果字典已下载则直接从本地数据库中读数据
				if (fetchDicStatus == 1) {
					DBManager db = DBManager.getDBManager(mContext);
					List<Dictionary> codes = db.queryDictionary(searStr);
					if (codes != null && !codes.isEmpty()) {
						final ArrayList<SearchCodeEntity> found = new ArrayList<SearchCodeEntity>();
						for (final Dictionary entity : codes) {
							// Only entries with set code 0 or 1 are offered; updateView applies
							// the same rule to results passed to it.
							if (entity.getSetcode() == 0 || entity.getSetcode() == 1) {
								SearchCodeEntity search = new SearchCodeEntity();
								search.setCodename(entity.getCodename());
								search.setCodestr(entity.getCodestr());
								search.setSetcode(entity.getSetcode());
								found.add(search);
							}
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mlist.clear();
								mlist.addAll(found);
								listView.setVisibility(View.VISIBLE);
								searchadapter.setCodes(mlist);
								searchadapter.notifyDataSetChanged();
							}
						});
						// If the dictionary returns nothing, no server request follows and the
						// list keeps its previous contents.
						return;
					}
				} else {
					TradeRunnable trunnable = new TradeRunnable(mContext);
					trunnable.setSocClient(StockHelper.client);
					trunnable.setREQ_TAG(18);
					trunnable.setStr(searStr);
					new Thread(trunnable).start();
				}
			} else {
				// Sell mode only searches the holdings list; the work is posted to the UI thread
				// because mlist and the adapter are used there.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mlist.clear();
						for (ShareEntity entity : mPostitionList) {
							String zqmc = entity.getZQMC().toLowerCase();
							String zqdm = entity.getZQDM().toLowerCase();
							String py = entity.getCO_N_PY().toLowerCase();
							String pyShort = entity.getCO_N_PY_SHORT().toLowerCase();
							// A case-insensitive substring of the name, code, full pinyin or
							// initials is enough: "60" matches any code containing 60, and the
							// same text in lower case matches the stored initials.
							if ((zqmc != null && zqmc.contains(searStr.toLowerCase())) || (zqdm != null && zqdm.contains(searStr.toLowerCase())) || (py != null && py.contains(searStr.toLowerCase())) || (pyShort != null && pyShort.contains(searStr.toLowerCase()))) {
								SearchCodeEntity code = new SearchCodeEntity();
								code.setCodename(entity.getZQMC());
								code.setCodestr(entity.getZQDM());
								mlist.add(code);
							}
						}
						searchadapter.setCodes(mlist);
						searchadapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	/**
	 * Edits mStockSearch at its cursor, so editing does not depend on the system keyboard. Every
	 * change fires TextFilter and its debounced search.
	 */
	OnClickListener mOnKeyClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			try {
				// Deletes the character before the cursor and moves the cursor back by one: with
				// "6001" and the cursor at 4, the text becomes "600" with the cursor at 3. The
				// text is trimmed first.
				if (view == btndel || view == btnEndel) {
					if (mStockSearch.length() > 0) {
						int index = mStockSearch.getSelectionStart();
						StringBuffer sb = new StringBuffer(mStockSearch.getText().toString().trim());
						if (index > 0) {
							sb = sb.delete(index - 1, index);
							mStockSearch.setText(sb);
						}
						mStockSearch.setSelection((index - 1));
					}

				} else if (view == btnhide) {
					// The keyboard is set to GONE only when the slide-out animation ends, so it
					// stays visible while it animates.
					Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_bottom);
					codeKeyboard.startAnimation(anim);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							codeKeyboard.setVisibility(View.GONE);
						}
					});
				} else if (view == btnclear) {
					mStockSearch.setText("");
				} else if (view == btnsearch || view == btnEnSearch) {
					reqdata();
				} else if (view == btnabc) {
					codeKeyboard.setVisibility(View.GONE);
					enKeyboard.setVisibility(View.VISIBLE);
				} else if (view == btn123) {
					codeKeyboard.setVisibility(View.VISIBLE);
					enKeyboard.setVisibility(View.GONE);
					isupcase = false;
					upCase();
				} else if (view == btnShift) {
					upCase();
				} else if (view == btnSpace) {
					// Inserts a space at the cursor only when the field is non-empty and the
					// cursor is past position 0.
					if (mStockSearch.length() > 0) {
						int index = mStockSearch.getSelectionStart();
						StringBuffer sb = new StringBuffer(mStockSearch.getText().toString());
						if (index > 0) {
							sb = sb.insert(index, " ");
							mStockSearch.setText(sb);
						}
						mStockSearch.setSelection((index + 1));
					}
				} else {
					// Any other key inserts its own label at the cursor: with "60" and the cursor
					// at 2, a key labelled "1" gives "601" with the cursor at 3.
					Button btnview = (Button) view;
					CharSequence label = btnview.getText();
					int index = mStockSearch.getSelectionStart();
					StringBuffer sb = new StringBuffer(mStockSearch.getText().toString());
					if (index >= 0) {
						sb.insert(index, label);
						mStockSearch.setText(sb);
						mStockSearch.setSelection((index + label.length()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Flips the case of the 26 letter-key labels and records the new state in isupcase; typed
	 * letters take the case of the labels.
	 */
	private void upCase() {
		if (!isupcase) {
			isupcase = true;
			btnA.setText(btnA.getText().toString().toUpperCase());
			btnB.setText(btnB.getText().toString().toUpperCase());
			btnC.setText(btnC.getText().toString().toUpperCase());
			btnD.setText(btnD.getText().toString().toUpperCase());
			btnE.setText(btnE.getText().toString().toUpperCase());
			btnF.setText(btnF.getText().toString().toUpperCase());
			btnG.setText(btnG.getText().toString().toUpperCase());
			btnH.setText(btnH.getText().toString().toUpperCase());
			btnI.setText(btnI.getText().toString().toUpperCase());
			btnJ.setText(btnJ.getText().toString().toUpperCase());
			btnK.setText(btnK.getText().toString().toUpperCase());
			btnL.setText(btnL.getText().toString().toUpperCase());
			btnM.setText(btnM.getText().toString().toUpperCase());
			btnN.setText(btnN.getText().toString().toUpperCase());
			btnO.setText(btnO.getText().toString().toUpperCase());
			btnP.setText(btnP.getText().toString().toUpperCase());
			btnQ.setText(btnQ.getText().toString().toUpperCase());
			btnR.setText(btnR.getText().toString().toUpperCase());
			btnS.setText(btnS.getText().toString().toUpperCase());
			btnT.setText(btnT.getText().toString().toUpperCase());
			btnU.setText(btnU.getText().toString().toUpperCase());
			btnV.setText(btnV.getText().toString().toUpperCase());
			btnW.setText(btnW.getText().toString().toUpperCase());
			btnX.setText(btnX.getText().toString().toUpperCase());
			btnY.setText(btnY.getText().toString().toUpperCase());
			btnZ.setText(btnZ.getText().toString().toUpperCase());
		} else {
			isupcase = false;
			btnA.setText(btnA.getText().toString().toLowerCase());
			btnB.setText(btnB.getText().toString().toLowerCase());
			btnC.setText(btnC.getText().toString().toLowerCase());
			btnD.setText(btnD.getText().toString().toLowerCase());
			btnE.setText(btnE.getText().toString().toLowerCase());
			btnF.setText(btnF.getText().toString().toLowerCase());
			btnG.setText(btnG.getText().toString().toLowerCase());
			btnH.setText(btnH.getText().toString().toLowerCase());
			btnI.setText(btnI.getText().toString().toLowerCase());
			btnJ.setText(btnJ.getText().toString().toLowerCase());
			btnK.setText(btnK.getText().toString().toLowerCase());
			btnL.setText(btnL.getText().toString().toLowerCase());
			btnM.setText(btnM.getText().toString().toLowerCase());
			btnN.setText(btnN.getText().toString().toLowerCase());
			btnO.setText(btnO.getText().toString().toLowerCase());
			btnP.setText(btnP.getText().toString().toLowerCase());
			btnQ.setText(btnQ.getText().toString().toLowerCase());
			btnR.setText(btnR.getText().toString().toLowerCase());
			btnS.setText(btnS.getText().toString().toLowerCase());
			btnT.setText(btnT.getText().toString().toLowerCase());
			btnU.setText(btnU.getText().toString().toLowerCase());
			btnV.setText(btnV.getText().toString().toLowerCase());
			btnW.setText(btnW.getText().toString().toLowerCase());
			btnX.setText(btnX.getText().toString().toLowerCase());
			btnY.setText(btnY.getText().toString().toLowerCase());
			btnZ.setText(btnZ.getText().toString().toLowerCase());
		}
	}

	/**
	 * Takes a list of search results. Empty or null hides the list; otherwise only set codes 0 and
	 * 1 are kept and shown.
	 */
	public void updateView(ArrayList<SearchCodeEntity> codeslist) {
		if (codeslist == null || codeslist.isEmpty()) {
			listView.setVisibility(View.GONE);
		} else {
			mlist.clear();
			for (SearchCodeEntity entity : codeslist) {
				if (entity.getSetcode() == 0 || entity.getSetcode() == 1) {
					mlist.add(entity);
				}
			}
			listView.setVisibility(View.VISIBLE);
			searchadapter.setCodes(mlist);
			searchadapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sends the order at the confirmed price and quantity. The stock must match a holder entry in
	 * TradeCons.holers, which supplies GDDM and JYSM; with no match, only a "fail" toast is shown.
	 */
	private void reqBuySell(String code, String price, String number) {
		HolderEntity entity = StockTradeUtils.getHoler(TradeCons.holers, code);
		if (entity == null) {
			Toast.makeText(mContext, "fail", Toast.LENGTH_SHORT).show();
		} else {
			ClientReq ureq = new ClientReq();
			ureq.setCLTP("3");
			if (spu != null) {
				ureq.setSEID(spu.getStringValue("SESSION_ID"));
			}
			ureq.setMAC(DataUtils.getLocalMac(mContext));
			ureq.setYYB(TradeCons.YYB);
			ureq.setKHH(TradeCons.KHH);
			ureq.setJYMM(TradeCons.JYMM);
			ureq.setZQDM(code);
			ureq.setWTJG(price);
			if (buysellflag == 0) {
				ureq.setBSFG("1");
			} else {
				ureq.setBSFG("2");
			}
			// ZHLB is fixed at "1" and the unit comes from TradeCons.WJYD; BSFG follows the mode
			// as in reqdataMaxNum.
			ureq.setZHLB("1");
			ureq.setGDDM(entity.getGDDM());
			ureq.setJYSM(entity.getJYSM());
			ureq.setJYDW(TradeCons.WJYD);
			ureq.setWTSL(number);

			TradeRunnable hrunable = new TradeRunnable(mContext);
			hrunable.setREQ_TAG(22);
			hrunable.setReq(ureq);
			// The order is sent as tag 22 on its own thread, and tradeDone takes its result.
			new Thread(hrunable).start();
		}
	}
}
