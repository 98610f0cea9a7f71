/*
 * Routes the replies of quote-server and account requests to whichever screen has registered
 * itself, choosing the target by Message.what. Screens, adapters and list views register through
 * setters on the one shared instance, and the code that sends a request posts its reply here,
 * usually as an HQResultData holding a raw answer buffer. handleMessage parses that buffer with
 * the shared DataParse and then posts a Runnable that hands the parsed list to the target screen,
 * so the screen update runs after the current message has finished. The combined-quote reply also
 * rebuilds the last point of the minute chart or the last bar of the K-line chart in place, using
 * perVol, amountVol, nflag, refeshChart and frefresh, which carry over from one message to the
 * next. Each screen must be registered before its reply arrives, because most cases use the stored
 * reference without a null check.
 */
package com.velrodor.fragment.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.velrodor.SearchActivity;
import com.velrodor.activity.StockActivity;
import com.velrodor.activity.StockHelper;
import com.velrodor.activity.StockListActivity;
import com.velrodor.activity.StockMainActivity;
import com.velrodor.activity.adapter.StockListAdapter;
import com.velrodor.bohailive.activity.BohaiLiveDetailActivity;
import com.velrodor.bohailive.fragment.BohaiAllFragment;
import com.velrodor.bohailive.fragment.StockBohaiLiveFragment;
import com.velrodor.choose.OneKeyChooseDetailActivity;
import com.velrodor.data.DataParse;
import com.velrodor.data.HQResultData;
import com.velrodor.entity.CodeEntity;
import com.velrodor.entity.Dictionary;
import com.velrodor.entity.FundFlowEntity;
import com.velrodor.entity.KLineEntity;
import com.velrodor.entity.LineEntity;
import com.velrodor.entity.MultiDdeEntity;
import com.velrodor.entity.Quote;
import com.velrodor.entity.Tick;
import com.velrodor.find.fragment.FindMainFragment;
import com.velrodor.fragment.KLineFragment;
import com.velrodor.fragment.LineFragment;
import com.velrodor.fragment.QuoteFragment;
import com.velrodor.fragment.StockAreaFragment;
import com.velrodor.fragment.StockOptionalFragment;
import com.velrodor.fragment.TradeFragment;
import com.velrodor.fragment.TradeListFragment;
import com.velrodor.fragment.WebViewUtil;
import com.velrodor.fragment.util.adapter.SearchListAdapter;
import com.velrodor.fund.fragment.FundFlowDetailFragment;
import com.velrodor.home.fragment.HomeOpFragment;
import com.velrodor.home.fragment.MetalListFragment;
import com.velrodor.market.fragment.ChildBoHaiFragment;
import com.velrodor.market.fragment.ChildMetalFragment;
import com.velrodor.market.fragment.ChildStockFragment;
import com.velrodor.metal.R;
import com.velrodor.metal.activity.MetalChooseActivity;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.activity.PersonalCenterRegistActivity;
import com.velrodor.personal.activity.PersonalInfomationActivity;
import com.velrodor.personal.activity.UpgradeActivity;
import com.velrodor.personal.module.User;
import com.velrodor.stockpool.activity.StockPoolHardenActivity;
import com.velrodor.stockpool.activity.StockPoolStubActivity;
import com.velrodor.stockpool.activity.StockPoolWinActivity;
import com.velrodor.stockpool.fragment.TradeBPointFragment;
import com.velrodor.stockpool.fragment.TradeFiveStarFragment;
import com.velrodor.stockpool.fragment.TradeSBFragment;
import com.velrodor.stocktrade.activity.StockTradeLoginActivity;
import com.velrodor.track.personal.PersonalVolListFragment;
import com.velrodor.util.DataUtils;
import com.velrodor.util.FormatTransfer;
import com.velrodor.view.KLineChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends Handler, so replies produced on other threads can arrive as Messages and be turned into
 * screen updates on the looper this instance was created on. Most of its state is references to
 * registered screens. A screen that never called its setter stays null, and any case that uses it
 * without a check throws a NullPointerException when its code arrives.
 */
public class StockHandler extends Handler {

    /**
     * The single shared handler, created on the first getInstance call. Senders and screen setters
     * must all use this same object, or replies will not reach the screens registered on it.
     */
    private static StockHandler instance = null;
    /**
     * Tick list screen. Case 3 reads its TICK_DOWN_REQ flag, replaces its mTicks list and pushes
     * close price, flag and ticks into its adapter.
     */
    private TradeListFragment listFragment;
    /**
     * Quote screen whose public quote field holds the current stock. Case 2 writes that field;
     * cases 0, 1 and 3 and the K-line rebuild read it to match codes, take prices and derive
     * volumes.
     */
    private QuoteFragment quoteFragment;
    /**
     * Receives the map reply in case 10, which calls it directly instead of posting a Runnable.
     */
    private WebViewUtil webViewUtil;

    /**
     * Supplies toasts and resource strings in cases 6 and 28, the broadcasts of cases 7 and 55,
     * search parsing in case 8 and time parsing in case 57. Only the broadcast cases check it for
     * null.
     */
    private Context context;

    /**
     * Minute chart screen. Besides taking case 0 data, its lineview group type chooses the volume
     * scaling for every K-line update in case 2 and upKview, so those paths also need it
     * registered.
     */
    private LineFragment linefragment;

    /**
     * K-line chart screen. Case 1 loads it, and case 2 and upKview patch its last bar in place.
     */
    private KLineFragment klinefragment;

    /**
     * Stock list screen. It is the only screen told when a reply's answer buffer is null, and it
     * receives cases 5, 9, 26 and 27.
     */
    private StockListActivity stocklistactivity;

    /**
     * List views that cases 12 and 13 resize after the matching adapter takes a new rise or fall
     * list.
     */
    private ListView riselistview, falllistview;

    /**
     * Search result adapter. Case 28 redraws its rows after an optional-list change, if it is
     * registered.
     */
    private SearchListAdapter searchadapter;

    /**
     * Adapters for the rise and fall lists of cases 12 and 13. Both are used without null checks.
     */
    private StockListAdapter riseadapter, falladapter;

    /**
     * Receives the index list in case 18, the rise list in case 19 and the fall list in case 20,
     * all without null checks.
     */
    private ChildBoHaiFragment bohaifragment;

    /**
     * Receives index lists from cases 25 and 53. Both cases check it for null first.
     */
    private ChildMetalFragment metalfragment;

    /**
     * Receives the five optional lists of cases 48 to 52, each null-checked.
     */
    private MetalChooseActivity metalSelfChoosefragment;

    /**
     * Receives hot lists in cases 14 and 15, told apart by the code passed along, and index quotes
     * in case 16.
     */
    private ChildStockFragment markstockfragment;

    /**
     * Account screens: login replies go here in case 30, registration results in cases 32 and 301,
     * and logout in case 31. All are called without null checks.
     */
    private PersonalCenterLoginActivity personalCenterLoginActivity;
    private PersonalCenterRegistActivity personalCenterRegistActivity;
    private PersonalInfomationActivity personalInfomationActivity;
    /**
     * Main screen. It receives token validation in case 34 and dictionary data in case 56.
     */
    private StockMainActivity launchActivity;

    /**
     * Receives search results in case 8.
     */
    private SearchActivity searchActivity;

    /**
     * Receives the configuration object of case 35, only when registered.
     */
    private FindMainFragment findMainFragment;

    /**
     * Receives price lists in case 37, only when registered.
     */
    private BohaiAllFragment bohaiAllFragment;

    /**
     * Receives the optional list of case 29, already sorted by StockUtils.sortCollection.
     */
    private StockOptionalFragment stockOptionalFragment;

    /**
     * Receives the price list of case 40, without a null check.
     */
    private BohaiLiveDetailActivity bohaiLiveDetailActivity;

    /**
     * Receives the case 80 quote list.
     */
    private OneKeyChooseDetailActivity oneKeyChooseDetailActivity;

    /**
     * Receives the version-check object of case 39, only when registered.
     */
    private UpgradeActivity upgradeActivity;

    /**
     * Receives the list of case 38.
     */
    private StockAreaFragment stockAreaFragment;

    private StockBohaiLiveFragment stockBohaiLiveFragment;

    /**
     * Receives both fund-flow lists: case 44 through parseFundFlowJSON and case 45 through
     * parseDDEJSON. Both go to the same reqFundFlowDone method.
     */
    private FundFlowDetailFragment fundFlowDetailFragment;

    /**
     * Receives the case 36 quote list.
     */
    private PersonalVolListFragment volfragment;

    /**
     * Receives the case 81 quote list.
     */
    private StockPoolHardenActivity stockPoolHardenActivity;

    /**
     * Receives the DDE list of case 46 and the quote list of case 84.
     */
    private StockPoolWinActivity stockPoolWinActivity;

    /**
     * Refreshed in case 2 from quoteFragment after the quote view updates, and only when the
     * current price is non-zero.
     */
    private TradeFragment tradefragment;

    /**
     * Receives the dictionary list of case 43.
     */
    private StockTradeLoginActivity stockTradeLoginActivity;

    /**
     * Receives the lists of cases 22, 23, 24, 41 and 42. Every one of those cases checks it for
     * null, and case 42 also skips empty lists.
     */
    private MetalListFragment metalListFragment;

    /**
     * Receives the case 830 quote list.
     */
    private TradeBPointFragment tradeBPointFragment;

    /**
     * Receives the case 831 quote list.
     */
    private TradeFiveStarFragment tradeFiveFragment;

    /**
     * Receives the case 832 quote list.
     */
    private TradeSBFragment tradeSBFragment;

    /**
     * Receives the case 54 list, but only when that list is non-null and non-empty.
     */
    private HomeOpFragment mHomeOpFragment;

    /**
     * Receives the case 82 list. That list is parsed with parseCombJSON and 4202, unlike the
     * simple parser used by the other stock-pool cases.
     */
    private StockPoolStubActivity stockPoolStubActivity;

    /**
     * Log tag for the messages written by handleMessage.
     */
    private String tag = "StockHandler";

    /**
     * The one parser shared by every case. It is public, so other classes can reach the same
     * instance.
     */
    public DataParse parse = new DataParse();

    /**
     * Existing bars passed to parseKLineJSON in case 1 together with the new answer buffer.
     * setkLines stores the list as given.
     */
    public List<KLineEntity> kLines = null;

    //缓存原始数据
    private ArrayList<KLineEntity> klineCache = null;

    // 标记K、分时图是否需要刷新
    private boolean frefresh = false;

    /**
     * Quote volume seen in the previous combined reply. Zero means no baseline yet. Case 2 fills
     * it from the first quote, and the daily and weekly branch adds the volume growth since the
     * last reply to the open bar.
     */
    private int perVol = 0;

    /**
     * Turnover amount from the previous reply, used only for group types 5 and 0 in the daily and
     * weekly branch. Zero means no baseline, so the first reply only records it.
     */
    private double amountVol = 0;

    /**
     * Set by case 0 when the minute chart's code differs from the current quote, and cleared when
     * they match. Case 2 reads it to decide whether an empty or full minute chart should be
     * requested again.
     */
    public boolean refeshChart = false;

    /**
     * Lets upKview append a new bar only once per boundary. It is cleared after an append and set
     * again by the next update with a negative minute gap.
     */
    private boolean nflag = true;

    public void setmHomeOpFragment(HomeOpFragment mHomeOpFragment) {
        this.mHomeOpFragment = mHomeOpFragment;
    }

    public MetalListFragment getMetalListFragment() {
        return metalListFragment;
    }

    public void setMetalListFragment(MetalListFragment metalListFragment) {
        this.metalListFragment = metalListFragment;
    }

    public TradeBPointFragment getTradeBPointFragment() {
        return tradeBPointFragment;
    }

    public void setTradeBPointFragment(TradeBPointFragment tradeBPointFragment) {
        this.tradeBPointFragment = tradeBPointFragment;
    }

    public TradeFiveStarFragment getTradeFiveFragment() {
        return tradeFiveFragment;
    }

    public void setTradeFiveFragment(TradeFiveStarFragment tradeFiveFragment) {
        this.tradeFiveFragment = tradeFiveFragment;
    }

    public TradeSBFragment getTradeSBFragment() {
        return tradeSBFragment;
    }

    public void setTradeSBFragment(TradeSBFragment tradeSBFragment) {
        this.tradeSBFragment = tradeSBFragment;
    }

    public void setFundFlowDetailFragment(FundFlowDetailFragment fundFlowDetailFragment) {
        this.fundFlowDetailFragment = fundFlowDetailFragment;
    }

    public StockPoolHardenActivity getStockPoolHardenActivity() {
        return stockPoolHardenActivity;
    }

    /**
     * The context is cast, so passing any other activity type throws ClassCastException. The stub
     * and win setters below follow the same rule for their own types.
     */
    public void setStockPoolHardenActivity(Context mContext) {
        this.stockPoolHardenActivity = (StockPoolHardenActivity) mContext;
    }

    public StockPoolStubActivity getStockPoolStubActivity() {
        return stockPoolStubActivity;
    }

    /**
     * Same cast rule as the harden setter: the context must be a StockPoolStubActivity.
     */
    public void setStockPoolStubActivity(Context mContext) {
        this.stockPoolStubActivity = (StockPoolStubActivity) mContext;
    }

    public StockPoolWinActivity getStockPoolWinActivity() {
        return stockPoolWinActivity;
    }

    /**
     * Same cast rule: the context must be a StockPoolWinActivity.
     */
    public void setStockPoolWinActivity(Context mContext) {
        this.stockPoolWinActivity = (StockPoolWinActivity) mContext;
    }

    public OneKeyChooseDetailActivity getOneKeyChooseDetailActivity() {
        return oneKeyChooseDetailActivity;
    }

    public void setOneKeyChooseDetailActivity(OneKeyChooseDetailActivity oneKeyChooseDetailActivity) {
        this.oneKeyChooseDetailActivity = oneKeyChooseDetailActivity;
    }

    public void setStockTradeLoginActivity(StockTradeLoginActivity stockTradeLoginActivity) {
        this.stockTradeLoginActivity = stockTradeLoginActivity;
    }

    public void setStockBohaiLiveFragment(StockBohaiLiveFragment stockBohaiLiveFragment) {
        this.stockBohaiLiveFragment = stockBohaiLiveFragment;
    }

    public void setTradefragment(TradeFragment tradefragment) {
        this.tradefragment = tradefragment;
    }

    public void setSearchActivity(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }

    public BohaiLiveDetailActivity getBohaiLiveDetailActivity() {
        return bohaiLiveDetailActivity;
    }

    public void setBohaiLiveDetailActivity(BohaiLiveDetailActivity bohaiLiveDetailActivity) {
        this.bohaiLiveDetailActivity = bohaiLiveDetailActivity;
    }

    public UpgradeActivity getUpgradeActivity() {
        return upgradeActivity;
    }

    public void setUpgradeActivity(UpgradeActivity upgradeActivity) {
        this.upgradeActivity = upgradeActivity;
    }

    public void setStockAreaFragment(StockAreaFragment stockAreaFragment) {
        this.stockAreaFragment = stockAreaFragment;
    }

    public BohaiAllFragment getBohaiAllFragment() {
        return bohaiAllFragment;
    }

    public void setBohaiAllFragment(BohaiAllFragment bohaiAllFragment) {
        this.bohaiAllFragment = bohaiAllFragment;
    }

    public void setVolfragment(PersonalVolListFragment volfragment) {
        this.volfragment = volfragment;
    }

    public void setLinefragment(LineFragment linefragment) {
        this.linefragment = linefragment;
    }

    public void setKlinefragment(KLineFragment klinefragment) {
        this.klinefragment = klinefragment;
    }

    public void setStockOptionalFragment(StockOptionalFragment stockOptionalFragment) {
        this.stockOptionalFragment = stockOptionalFragment;
    }

    public void setStocklistactivity(StockListActivity stocklistactivity) {
        this.stocklistactivity = stocklistactivity;
    }

    public void setMetalfragment(ChildMetalFragment metalfragment) {
        this.metalfragment = metalfragment;
    }

    public void setMetalSelfChoosefragment(MetalChooseActivity metalfragment) {
        this.metalSelfChoosefragment = metalfragment;
    }

    public void setBohaifragment(ChildBoHaiFragment bohaifragment) {
        this.bohaifragment = bohaifragment;
    }

    public void setMarkstockfragment(ChildStockFragment markstockfragment) {
        this.markstockfragment = markstockfragment;
    }

    public void setRiselistview(ListView riselistview) {
        this.riselistview = riselistview;
    }

    public void setFalllistview(ListView falllistview) {
        this.falllistview = falllistview;
    }

    public void setSearchadapter(SearchListAdapter searchadapter) {
        this.searchadapter = searchadapter;
    }

    public void setRiseadapter(StockListAdapter riseadapter) {
        this.riseadapter = riseadapter;
    }

    public void setFalladapter(StockListAdapter falladapter) {
        this.falladapter = falladapter;
    }

    public void setPersonalInfomationActivity(PersonalInfomationActivity personalInfomationActivity) {
        this.personalInfomationActivity = personalInfomationActivity;
    }

    public void setPersonalCenterRegistActivity(PersonalCenterRegistActivity personalCenterRegistActivity) {
        this.personalCenterRegistActivity = personalCenterRegistActivity;
    }

    public void setLaunchActivity(StockMainActivity launchActivity) {
        this.launchActivity = launchActivity;
    }

    public void setFindMainFragment(FindMainFragment findMainFragment) {
        this.findMainFragment = findMainFragment;
    }

    public void setWebViewUtil(WebViewUtil webViewUtil) {
        this.webViewUtil = webViewUtil;
    }

    /**
     * Creates the handler on first use and returns the same object afterwards. The no-argument
     * Handler constructor binds to the calling thread's Looper, so the first call must come from a
     * thread that has one. Every message and every post then runs on that thread.
     */
    public static StockHandler getInstance() {
        if (instance == null) {
            instance = new StockHandler();
        }
        return instance;
    }

    /**
     * Must be set before any case that shows a toast, reads resources or parses search or time
     * data, since those paths use it without a check.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setListFragment(TradeListFragment listFragment) {
        this.listFragment = listFragment;
    }

    public void setQuoteFragment(QuoteFragment quoteFragment) {
        this.quoteFragment = quoteFragment;
    }

    /**
     * Stores the reference itself, so case 1 parses against whatever list the caller still holds.
     */
    public void setkLines(List<KLineEntity> kLines) {
        this.kLines = kLines;
    }

    public QuoteFragment getQuoteFragment() {
        return quoteFragment;
    }

    public void setPersonalCenterLoginActivity(PersonalCenterLoginActivity personalCenterLoginActivity) {
        this.personalCenterLoginActivity = personalCenterLoginActivity;
    }

    /**
     * Queues the hide on this handler's looper instead of running it at once, so the bar
     * disappears after the current handleMessage returns. loadingbar must not be null when the
     * Runnable runs.
     */
    private void closeLoading(final ProgressBar loadingbar) {
        post(new Runnable() {
            @Override
            public void run() {
                loadingbar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Dispatches on msg.what. Codes whose obj is not a quote reply skip the buffer check. For the
     * rest, a null obj is dropped and a null answer buffer sends only an error to the list screen.
     * Otherwise the switch parses the buffer at once and posts the screen update, so parsing
     * happens here while screens change one step later.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Stays null for the codes excluded below, since their obj is a Boolean, a User, a plain
        // object or nothing.
        HQResultData hqRD = null;
        // True only when a quote reply arrived without an answer buffer. It turns the whole
        // message into the error path.
        boolean flag = false;

        // These thirteen codes (4, 6, 7, 28, 30, 31, 32, 33, 34, 35, 39, 55 and 301) carry no
        // HQResultData. They bypass the obj checks and go straight to the switch with hqRD left
        // null.
        if (msg.what != 6 && msg.what != 55 && msg.what != 7 && msg.what != 28
                && msg.what != 30 && msg.what != 301
                && msg.what != 4 && msg.what != 31 && msg.what != 32
                && msg.what != 33 && msg.what != 34
                && msg.what != 35 && msg.what != 39) {
            // For every other code a null obj is logged and the message is discarded, so no screen
            // hears of it.
            if (msg.obj == null) {
                Log.d(tag, "\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u93c8\ue048\u6553\u93c2\u3086\u5af9\u9359\u682d\u6553\u93c2\u3086\u5af9...");
                return;
            }
            // Only an HQResultData is taken. A different object leaves hqRD null, and the case
            // below still calls hqRD.getAnsBuf().
            if (msg.obj instanceof HQResultData)
                hqRD = (HQResultData) msg.obj;
            // An HQResultData with no buffer marks the reply as failed. A buffer that is present
            // but empty is passed on to the parser unchanged.
            if (hqRD != null && hqRD.getAnsBuf() == null)
                flag = true;
        }

        // On failure only stocklistactivity is told, and only if registered. The screen that
        // actually sent the request gets no callback.
        if (flag) {
            if (stocklistactivity != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        stocklistactivity.errorMsg();
                    }
                });
            }
        } else {
            // Code 0 is minute data, 1 K-line data, 2 the combined quote, and the later codes are
            // list and account replies. Each parsed result is captured in a final local so the
            // posted Runnable can use it after this call returns.
            switch (msg.what) {
                //============== 股票分时图 ==============
                case 0:
                    //parse line data
                    ArrayList<LineEntity> entitysCache = parse.parseLChartJson(hqRD.getAnsBuf());
                    // The new points go into the chart before the code check, so they are stored
                    // even when the chart is not redrawn yet.
                    linefragment.lineview.setBeans(entitysCache);

                    // Draws now only when the quote screen already holds a quote for the same code
                    // as the chart. For example, if the chart holds code A but the quote is still
                    // code B, both flags are set and case 2 redraws or requests again later.
                    if ((quoteFragment != null && quoteFragment.quote != null)
                            && quoteFragment.quote.getCode().equals(linefragment.lineview.getCode())) {
                        // The loading bar is hidden only on a match. The mismatch branch leaves it
                        // for case 2, which hides it on its next reply.
                        closeLoading(linefragment.loadingbar);
                        linefragment.lineview.setQuote(quoteFragment.quote);
                        linefragment.lineview.postInvalidate();
                        refeshChart = false;
                        frefresh = false;
                    } else {
                        refeshChart = true;
                        frefresh = true;
                    }

                    break;
                //============== K线图 ==============
                case 1: {
                    // Hides the K-line loading bar before parsing, so it goes away even when the
                    // reply holds no rows.
                    closeLoading(klinefragment.loadingbar);
                    boolean kflag = true;
                    Log.d(tag, "K\u95bf\u71b8\u67bb\u93b7\u5cf0\u6d58\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\ufffd...");

                    // Zero rows leaves klineCache holding the previous reply's bars. Those old
                    // bars are set again below, and queryDone still runs, but the chart is not
                    // invalidated because kflag is false.
                    int getnum = parse.parseNumJSON(hqRD.getAnsBuf());
                    if (getnum == 0) {
                        kflag = false;
                    } else {
                        klineCache = parse.parseKLineJSON(hqRD.getAnsBuf(), kLines);
                    }

                    // While more history is being loaded, a page of fewer than 180 rows sets
                    // DATA_UN_REQ and a page of 180 or more clears it. When nothing is loading it
                    // is always cleared. For example, 120 rows during loading gives true.
                    if (KLineChart.DATA_LOADING) {
                        if (getnum < 180)
                            KLineChart.DATA_UN_REQ = true;
                        else
                            KLineChart.DATA_UN_REQ = false;
                    } else {
                        KLineChart.DATA_UN_REQ = false;
                    }

                    // During a history load, a display start below 80 is moved to 259. For
                    // example, a start of 50 becomes 259, while 80 or more is left alone.
                    if (KLineChart.DATA_LOADING && KLineChart.displayFrom < 80) {
                        KLineChart.displayFrom = 259;
                    }

                    // Bars are handed to the chart only when the cache has content. DATA_LOADING
                    // is cleared first, so the test two lines later depends on kflag alone.
                    if (klineCache != null && !klineCache.isEmpty()) {
                        KLineChart.DATA_LOADING = false;
                        // quoteFragment and its quote are used without checks here, so the quote
                        // screen must be registered before K-line data arrives.
                        klinefragment.klineview.setQuote(quoteFragment.quote);
                        klinefragment.klineview.setBeans(klineCache);
                        if (!KLineChart.DATA_LOADING && kflag) {
                            klinefragment.klineview.postInvalidate();
                        }

                        // queryDone is posted, so it runs after the new bars are set and after any
                        // redraw this message requests.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                klinefragment.queryDone();
                            }
                        });
                    } else {
                        Log.d(tag, "\u93c8\ue048\u6553\u93c2\u3086\u5af9\u9359\u682d\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\ufffd...");
                    }
                    break;
                }
                //============== 综合查询 ==============
                case 2:
                    // Parses the combined reply with 4202. The count check on the next line keeps
                    // only replies whose row count equals StockHelper.COMB_REQ_NUM. Any other
                    // count changes nothing.
                    final ArrayList<Quote> quotes = parse.parseCombJSON(hqRD.getAnsBuf(), 4202);

                    if (parse.parseNumJSON(hqRD.getAnsBuf()) == StockHelper.COMB_REQ_NUM) {
                        if (quotes != null && !quotes.isEmpty()) {
                            // The first parsed quote becomes the shared current quote that every
                            // chart update below reads.
                            quoteFragment.quote = quotes.get(0);

                            // Records the first volume only while no baseline exists. Later
                            // baselines are set by the daily and weekly branch.
                            if (perVol == 0) {
                                perVol = quotes.get(0).getVolume();
                            }

                            // All chart work happens in this posted Runnable, after the quote
                            // field above is already set.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // The quote view refreshes before the check below, so it
                                    // updates even when the price is zero.
                                    quoteFragment.updateview();
                                    // Stops when there is no quote or the current price is zero,
                                    // leaving both charts and the trade screen untouched.
                                    if (quoteFragment.quote == null || quoteFragment.quote.getNow() == 0f)
                                        return;

                                    if (tradefragment != null)
                                        tradefragment.updateview(quoteFragment);

                                    // mIndex stays -1 when the quote screen has no activity, so
                                    // neither chart branch runs. The activity is cast to
                                    // StockActivity, whose tab index chooses the chart.
                                    int mIndex = -1;
                                    StockActivity mActivity = (StockActivity) quoteFragment.getActivity();
                                    if (mActivity != null)
                                        mIndex = mActivity.mTabHost.getCurrentTab();

                                    // Hides the minute loading bar on every priced reply, which
                                    // also covers the mismatch left open by case 0.
                                    if (linefragment != null)
                                        closeLoading(linefragment.loadingbar);

                                    // Tab 0 is the minute chart. The mIndex != -1 part adds
                                    // nothing once mIndex == 0 holds.
                                    if (mIndex != -1 && mIndex == 0) { //分时

                                        if (linefragment != null && linefragment.lineview != null) {
                                            ArrayList<LineEntity> linebeans = linefragment.lineview.getBeans();
                                            if (linebeans != null) {
                                                // An empty chart or one already holding getMaxnum
                                                // points is not patched. It is requested again, and
                                                // only when case 0 has flagged a code mismatch.
                                                if (linebeans.size() == 0 || linebeans.size() == linefragment.lineview.getMaxnum()) {
                                                    if (refeshChart) {
                                                        linefragment.reqdata();
                                                    }
                                                } else {

                                                    // num is the number of minutes from the last point
                                                    // to now. It picks the step: 1 appends a point, 0 or
                                                    // less updates the last point, and more than 1
                                                    // requests fresh data.
                                                    LineEntity lastentity = linebeans.get(linebeans.size() - 1);
                                                    int num = DataUtils.getNowTimetoMin() - lastentity.getMinute();
                                                    long sumvol = 0;
                                                    // Adds the volume of every point except the last.
                                                    // For example, points with volumes 100, 200 and 50
                                                    // give sumvol 300.
                                                    for (LineEntity bean : linebeans.subList(0, linebeans.size() - 1)) {
                                                        sumvol += (long) bean.getNowVol();
                                                    }

                                                    float lastvol = lastentity.getNowVol();

                                                    float avg = quoteFragment.quote.getAverageprice();
                                                    // One minute after the last point a new point is
                                                    // added. Its volume is total volume minus earlier
                                                    // points minus the last point: with total 400, that
                                                    // is 400 - 300 - 50 = 50. All three group type
                                                    // branches compute the same value.
                                                    if (num == 1) {
                                                        LineEntity entity = new LineEntity();
                                                        entity.setNow(quoteFragment.quote.getNow());
                                                        entity.setMinute(DataUtils.getNowTimetoMin());
                                                        if (linefragment.lineview.getGrouptype() == 1)
                                                            entity.setNowVol((int) (quoteFragment.quote.getVolume() - sumvol - lastvol));
                                                        else if (linefragment.lineview.getGrouptype() == 2)
                                                            entity.setNowVol((int) (quoteFragment.quote.getVolume() - sumvol - lastvol));
                                                        else
                                                            entity.setNowVol((int) (quoteFragment.quote.getVolume() - sumvol - lastvol));
                                                        entity.setAverage(avg);
                                                        linebeans.add(entity);
                                                        linefragment.lineview.setBeans(linebeans);
                                                        linefragment.lineview.setQuote(quoteFragment.quote);
                                                        linefragment.lineview.postInvalidate();
                                                        // Returns before the frefresh block, so the flag
                                                        // stays set until a later reply takes another path.
                                                        return;
                                                    } else if (num <= 0) {
                                                        lastentity.setNow(quoteFragment.quote.getNow());
                                                        if (linefragment.lineview.getGrouptype() == 1)
                                                            lastentity.setNowVol((int) (quoteFragment.quote.getVolume() - sumvol));
                                                        else if (linefragment.lineview.getGrouptype() == 2)
                                                            lastentity.setNowVol((int) (quoteFragment.quote.getVolume() - sumvol));
                                                        else
                                                            lastentity.setNowVol((int) (quoteFragment.quote.getVolume() - sumvol));
                                                        lastentity.setAverage(avg);
                                                        linefragment.lineview.setBeans(linebeans);
                                                        linefragment.lineview.setQuote(quoteFragment.quote);
                                                        linefragment.lineview.postInvalidate();
                                                    } else {
                                                        // A gap of two or more minutes means points are
                                                        // missing, so the whole minute series is requested
                                                        // again.
                                                        linefragment.reqdata();
                                                    }

                                                    // After a mismatch recorded by case 0, forces one
                                                    // redraw with the current quote and then clears the
                                                    // flag.
                                                    if (frefresh) {
                                                        frefresh = false;
                                                        linefragment.lineview.setBeans(linebeans);
                                                        linefragment.lineview.setQuote(quoteFragment.quote);
                                                        linefragment.lineview.postInvalidate();
                                                    }
                                                }

                                            }
                                        }
                                    } else if (mIndex > 0 && mIndex < 5) {
                                        //K线

                                        if (klinefragment != null && klinefragment.klineview != null) {
                                            ArrayList<KLineEntity> beans = klinefragment.klineview.getBeans();

                                            if (beans != null) {
                                                // Takes the last bar, so beans must hold at least
                                                // one bar. high and low keep its values from before
                                                // this update for the comparisons below.
                                                KLineEntity lastentity = beans.get(beans.size() - 1);
                                                float high = lastentity.getHigh();
                                                float low = lastentity.getLow();

                                                // Tab 1 sets close, high and low straight from the
                                                // quote. The volume is copied as is for group types
                                                // 0, 1, 2, 4 and 5 and multiplied by 100 otherwise.
                                                // The bar changes only when linefragment and its
                                                // lineview exist.
                                                if (mIndex == 1) {
                                                    lastentity.setClose(quoteFragment.quote.getNow());
                                                    if (linefragment != null && linefragment.lineview != null) {
                                                        if (linefragment.lineview.getGrouptype() == 5 || linefragment.lineview.getGrouptype() == 0
                                                                || linefragment.lineview.getGrouptype() == 4 || linefragment.lineview.getGrouptype() == 2) {
                                                            lastentity.setVolume(quoteFragment.quote.getVolume());
                                                        } else {
                                                            if (linefragment.lineview.getGrouptype() == 1) {
                                                                lastentity.setVolume(quoteFragment.quote.getVolume());
                                                            } else {
                                                                lastentity.setVolume(quoteFragment.quote.getVolume() * 100);
                                                            }
                                                        }

                                                        lastentity.setHigh(quoteFragment.quote.getMax());
                                                        lastentity.setLow(quoteFragment.quote.getMin());
                                                        klinefragment.klineview.setBeans(beans);
                                                        klinefragment.klineview.postInvalidate();
                                                    }
                                                } else if (mIndex == 2 || mIndex == 3) {
                                                    boolean flag = false;
                                                    if (quoteFragment.quote.getMax() > high) {
                                                        flag = true;
                                                        lastentity.setHigh(quoteFragment.quote.getMax());
                                                    }

                                                    if (quoteFragment.quote.getMin() < low) {
                                                        flag = true;
                                                        lastentity.setLow(quoteFragment.quote.getMin());
                                                    }


                                                    // Group types 5 and 0 grow the bar by turnover. For
                                                    // example, an amountVol of 5000 and a new amount of
                                                    // 7000 add 20. The first reply only stores the
                                                    // amount.
                                                    if (linefragment.lineview.getGrouptype() == 5 || linefragment.lineview.getGrouptype() == 0) {
                                                        if (amountVol != 0 && ((quoteFragment.quote.getAmount() - amountVol) / 100) > 0) {
                                                            flag = true;
                                                            lastentity.setVolume(lastentity.getVolume() +
                                                                    (int) (quoteFragment.quote.getAmount() - amountVol) / 100);
                                                        }
                                                        amountVol = quoteFragment.quote.getAmount();
                                                    } else {
                                                        // Group type 1 adds the volume growth times 100. For
                                                        // example, perVol 1000 and volume 1030 add 3000.
                                                        // perVol is updated even when the volume did not
                                                        // grow.
                                                        if (linefragment.lineview.getGrouptype() == 1) {
                                                            if (perVol != 0 && ((quoteFragment.quote.getVolume() - perVol) > 0)) {
                                                                flag = true;
                                                                lastentity.setVolume(lastentity.getVolume() +
                                                                        (quoteFragment.quote.getVolume() - perVol) * 100);
                                                            }
                                                            perVol = quoteFragment.quote.getVolume();
                                                        } else if (linefragment.lineview.getGrouptype() == 4 || linefragment.lineview.getGrouptype() == 2) {
                                                            if (perVol != 0 && ((quoteFragment.quote.getVolume() - perVol) > 0)) {
                                                                flag = true;
                                                                lastentity.setVolume(lastentity.getVolume() +
                                                                        quoteFragment.quote.getVolume() - perVol);
                                                            }
                                                            perVol = quoteFragment.quote.getVolume();
                                                        } else {
                                                            if (perVol != 0 && ((quoteFragment.quote.getVolume() - perVol) > 0)) {
                                                                flag = true;
                                                                lastentity.setVolume(lastentity.getVolume() +
                                                                        (quoteFragment.quote.getVolume() - perVol) * 100);
                                                            }
                                                            perVol = quoteFragment.quote.getVolume();
                                                        }
                                                    }

                                                    // Redraws only when the high, low or volume actually
                                                    // moved.
                                                    if (flag) {
                                                        klinefragment.klineview.setBeans(beans);
                                                        klinefragment.klineview.postInvalidate();
                                                    }
                                                } else {
                                                    // For tab 4, num is the current minute minus the
                                                    // last bar's minute, and K_TYPE picks the bar
                                                    // length. Types 0 to 3 update with 5, 15, 30 or 60
                                                    // minutes, type 7 requests all data again, and any
                                                    // other type does nothing.
                                                    int num = DataUtils.getNowTimetoMin() - lastentity.getMinute();
                                                    float now = quoteFragment.quote.getNow();
                                                    switch (StockHelper.K_TYPE) {
                                                        case 0:
                                                            upKview(beans, num, 5, now, lastentity);
                                                            break;
                                                        case 1:
                                                            upKview(beans, num, 15, now, lastentity);
                                                            break;
                                                        case 2:
                                                            upKview(beans, num, 30, now, lastentity);
                                                            break;
                                                        case 3:
                                                            upKview(beans, num, 60, now, lastentity);
                                                            break;
                                                        case 7:
                                                            klinefragment.reqdata();
                                                            break;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            });

                        }

                    }
                    break;
                //============== 添加自选股 ==============
                case 28:
                    // The flag arrives as obj and is turned into text. The Runnable parses it as
                    // an integer each time it is used, so a value that is not a number throws.
                    String updatetype = String.valueOf(msg.obj);
                    // arg1 chooses the message on success: 1 means the stock was added, 0 means it
                    // was cancelled, anything else means the change failed.
                    final int arg1 = msg.arg1;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (updatetype != null && !"".equals(updatetype)) {
                                if (Integer.parseInt(updatetype) == 1) {
                                    if (arg1 == 1) {
                                        Toast.makeText(context, context.getResources().getString(R.string.stock_add_msg), Toast.LENGTH_SHORT).show();
                                    } else if (arg1 == 0) {
                                        Toast.makeText(context, context.getResources().getString(R.string.stock_cancel_msg), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, context.getResources().getString(R.string.modify_fail), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // On failure, -2 shows the optional_add_err message and any
                                    // other value shows the generic failure text.
                                    if (Integer.parseInt(updatetype) == -2) {
                                        Toast.makeText(context, context.getResources().getString(R.string.optional_add_err), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, context.getResources().getString(R.string.stock_fall_msg), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Both screens are refreshed whatever the result was, so the quote
                                // screen can show the current state through refeshOp.
                                if (quoteFragment != null) {
                                    quoteFragment.refeshOp(Integer.parseInt(updatetype), true);
                                }
                                if (searchadapter != null) {
                                    searchadapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                    break;
                //============== 分笔数据 ==============
                case 3:
                    // Parses ticks and stops at once when there are none, so the tick screen keeps
                    // its old rows.
                    ArrayList<Tick> ticks = parse.parseTickJSON(hqRD.getAnsBuf());
                    if (ticks == null || ticks.isEmpty())
                        break;

                    // Only when TICK_DOWN_REQ is set does the new reply replace mTicks. Otherwise
                    // the parsed ticks are dropped and the adapter is refreshed with the list it
                    // already holds.
                    if (listFragment.TICK_DOWN_REQ) {
                        // Fresh ticks are reversed once, in place, before they replace mTicks.
                        Collections.reverse(ticks);
                        listFragment.mTicks = ticks;
                    }

                    final ArrayList<Tick> reverseTicks = listFragment.mTicks;
                    // The adapter and mTicks hold the same list; it is not reversed again here.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (quoteFragment != null && quoteFragment.quote != null) {
                                float mclose = quoteFragment.quote.getClose();
                                float ymclose = quoteFragment.quote.getYclose();
                                // The close used for colouring rows becomes yesterday's close for
                                // group types 1, 4 and 2, except for setcodes 9 to 12. Every other
                                // group type and setcode keeps the current close.
                                int grouptype = StockUtils.getGroupType(quoteFragment.quote.getSetcode(), quoteFragment.quote.getCode());
                                if ((grouptype == 1 || grouptype == 4 || grouptype == 2) && (quoteFragment.quote.getSetcode() != 9
                                        && quoteFragment.quote.getSetcode() != 10 && quoteFragment.quote.getSetcode() != 11
                                        && quoteFragment.quote.getSetcode() != 12)) {
                                    mclose = ymclose;
                                }
                                listFragment.adapter.setClose(mclose);

                                // The quote's Tpflag is passed to the adapter along with the
                                // close, and only when a quote exists.
                                listFragment.adapter.setTpflag(quoteFragment.quote.getTpflag());
                            }

                            listFragment.adapter.setTicks(reverseTicks);
                            listFragment.adapter.notifyDataSetChanged();
                        }
                    });
                    break;
                //============== 分K切换 ==============
                case 4:
                    // Copies the shared CURRINDEX into the chart and redraws it. No reply data is
                    // read, so obj may be anything.
                    if (klinefragment != null && klinefragment.klineview != null) {
                        klinefragment.klineview.CURRINDEX = StockHelper.CURRINDEX;
                        klinefragment.klineview.postInvalidate();
                    }
                    break;
                //============== 自选列表 ==============
                case 5:
                    // Parses with 4203, unlike the 4202 used for the single combined quote.
                    // stocklistactivity must be registered.
                    final ArrayList<Quote> stocklist = parse.parseCombJSON(hqRD.getAnsBuf(), 4203);

                    post(new Runnable() {
                        @Override
                        public void run() {
                            stocklistactivity.refeshView(stocklist);
                        }
                    });
                    break;
                //============== 心跳检测 ==============
                case 6:
                    // obj must be a Boolean. The value is stored in StockHelper.CONNECT_RESULT
                    // right away, before the posted toast.
                    final boolean result = (Boolean) msg.obj;
                    StockHelper.CONNECT_RESULT = result;

                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Only a failed check shows a toast. A success changes nothing but the
                            // stored result.
                            if (!result) {
                                Toast.makeText(context, context.getResources().getString(R.string.server_connect_fail), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
                //============== 刷新界面 ==============
                case 7:
                    // The try only covers queuing the Runnable. An exception thrown later inside
                    // run is not caught here.
                    try {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (context != null) {
                                    // Sends the refresh broadcast with no extras, while code 55
                                    // sends the same action with isResume set to "1". Receivers
                                    // can tell the two apart only by that extra.
                                    context.sendBroadcast(new Intent("REFESH_VIEW_BROCAST_ACTION"));
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Sits in the middle of the switch, but Java still matches every listed code to
                // its own case. Only codes with no case, such as 11, 17 or 21, land here and are
                // ignored.
                default:
                    break;
                //============== 搜索数据 ==============
                case 8:
                    // The search parser is given the context. The results go to searchActivity
                    // without a null check.
                    final ArrayList<CodeEntity> codeslist = parse.parseSearchJSON(context, hqRD.getAnsBuf());

                    post(new Runnable() {
                        @Override
                        public void run() {
                            searchActivity.updateView(codeslist);
                        }
                    });
                    break;

                case 9:
                    // Parses with the multi parser rather than the combined one, then refreshes
                    // the same list screen as case 5.
                    final ArrayList<Quote> multilist = parse.parseMultiJSON(hqRD.getAnsBuf());

                    post(new Runnable() {
                        @Override
                        public void run() {
                            stocklistactivity.refeshView(multilist);
                        }
                    });
                    break;

                //============== 地图 ==============
                case 10:
                    // The answer buffer is turned into text and handed to webViewUtil on this
                    // handler's thread, without posting.
                    final String jsonstr = FormatTransfer.bytesToString(hqRD.getAnsBuf());
                    webViewUtil.queryDataDone(jsonstr);
                    break;

                //============== 涨幅、跌幅 ==============
                case 12:
                    // Replaces the rise adapter's list, redraws it, and then sets the list view
                    // height to fit the new rows.
                    final ArrayList<Quote> riselist = parse.parseMultiJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            riseadapter.setStocklists(riselist);
                            riseadapter.notifyDataSetChanged();
                            StockUtils.setListViewHeight(riseadapter, riselistview);
                        }
                    });

                    break;

                case 13:
                    // The same steps as case 12, applied to the fall adapter and fall list view.
                    final ArrayList<Quote> falllist = parse.parseMultiJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            falladapter.setStocklists(falllist);
                            falladapter.notifyDataSetChanged();
                            StockUtils.setListViewHeight(falladapter, falllistview);
                        }
                    });

                    break;
                case 14:
                    // Cases 14 and 15 call the same method and pass their own code, so the screen
                    // can tell which list arrived.
                    final ArrayList<Quote> hotarealist = parse.parseMultiJSON(hqRD
                            .getAnsBuf());
                    post(new Runnable() {

                        @Override
                        public void run() {
                            markstockfragment.refeshHotArea(hotarealist, 14);

                        }
                    });
                    break;
                case 15:
                    final ArrayList<Quote> hotfalllist = parse.parseMultiJSON(hqRD
                            .getAnsBuf());
                    post(new Runnable() {

                        @Override
                        public void run() {
                            markstockfragment.refeshHotArea(hotfalllist, 15);
                        }
                    });
                    break;
                case 16:
                    // Parsed with the simple combined parser and passed to the stock screen as
                    // index quotes.
                    final ArrayList<Quote> quotelist = parse.parseCombSimpleJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            markstockfragment.refeshIndex(quotelist);
                        }
                    });
                    break;
                case 18:
                    // Feeds the index list of bohaifragment. Cases 19 and 20 below feed its rise
                    // and fall lists.
                    final ArrayList<Quote> blist = parse.parseCombSimpleJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            bohaifragment.refeshIndex(blist);
                        }
                    });
                    break;
                case 19:
                    final ArrayList<Quote> briselist = parse.parseMultiJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            bohaifragment.refeshriseView(briselist);
                        }
                    });

                    break;

                case 20:
                    final ArrayList<Quote> bfalllist = parse.parseMultiJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            bohaifragment.refeshfallView(bfalllist);
                        }
                    });

                    break;

                //============== 天津市场数据更新 ==============
                case 22:
                    // Cases 22, 23, 24 and 41 all parse with 4203 and call the same refeshView
                    // method. Only the request code differs.
                    final ArrayList<Quote> tjlist = parse.parseCombJSON(hqRD.getAnsBuf(), 4203);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (metalListFragment != null)
                                metalListFragment.refeshView(tjlist);
                        }
                    });
                    break;
                //============== 工交市场数据更新 ==============
                case 23:
                    final ArrayList<Quote> gjlist = parse.parseCombJSON(hqRD.getAnsBuf(), 4203);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (metalListFragment != null)
                                metalListFragment.refeshView(gjlist);
                        }
                    });
                    break;
                //============== 上海市场数据更新 ==============
                case 24:
                    final ArrayList<Quote> shlist = parse.parseCombJSON(hqRD.getAnsBuf(), 4203);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (metalListFragment != null)
                                metalListFragment.refeshView(shlist);
                        }
                    });
                    break;
                //============== 市场数据更新(金属) ==============
                case 25:
                    // Case 53 sends index lists to the same screen through the same null check.
                    final ArrayList<Quote> mlist = parse.parseCombSimpleJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (metalfragment != null)
                                metalfragment.refeshIndex(mlist);
                        }
                    });
                    break;
                //============== 地区股票数据查询 ==============
                case 26:
                    // Area stocks are sorted with sortCollection(arealist, 2, 0) before display.
                    // Case 29 sorts the same way.
                    final ArrayList<Quote> arealist = parse.parseAreaJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            stocklistactivity.refeshView(StockUtils.sortCollection(arealist, 2, 0));
                        }
                    });
                    break;
                //============== 板块股票数据查询 ==============
                case 27:
                    // Passes block quotes to refeshBlock rather than refeshView, on the same list
                    // screen.
                    final ArrayList<Quote> blocklist = parse.parseCombSimpleJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            stocklistactivity.refeshBlock(blocklist);
                        }
                    });
                    break;
                //============== 自选列表 ==============
                case 29:
                    // Parsed like case 26 and sorted the same way, but sent to the optional stock
                    // screen.
                    final ArrayList<Quote> sublist = parse.parseAreaJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            stockOptionalFragment.refeshView(StockUtils.sortCollection(sublist, 2, 0));
                        }
                    });
                    break;
                //============== 用户登录 ==============
                case 30:
                    // obj must be a User. The false passed along goes to loginDone, while case 301
                    // calls a different loginDone on the registration screen.
                    final User user = (User) msg.obj;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            personalCenterLoginActivity.loginDone(user, false);
                        }
                    });
                    break;
                case 31:
                    // The User is passed to logoutDone on the information screen, which must be
                    // registered.
                    final User deleteUser = (User) msg.obj;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            personalInfomationActivity.logoutDone(deleteUser);
                        }
                    });
                    break;

                //============== 用户验证 ==============
                case 32:
                    // Sends the validation result to the registration screen.
                    final User validateUser = (User) msg.obj;
                    post(new Runnable() {

                        @Override
                        public void run() {
                            personalCenterRegistActivity.userValidateDone(validateUser);
                        }
                    });
                    break;
                case 33:
                    final User obj = (User) msg.obj;
                    post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    break;
                //============== 令牌验证 ==============
                case 34:
                    // Token validation goes to the main screen, which must be registered before
                    // the reply arrives.
                    final User tokenUser = (User) msg.obj;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            launchActivity.validateDone(tokenUser);
                        }
                    });
                    break;
                //============== 发现页面配置 ==============
                case 35:
                    // The configuration object is passed through untouched. The screen receives it
                    // only when registered.
                    final Object findObj = msg.obj;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (findMainFragment != null)
                                findMainFragment.getConfigDone(findObj);
                        }
                    });
                    break;

                case 36:
                    // Passed to volfragment, which is used without a check.
                    final ArrayList<Quote> datalist = parse.parseCombSimpleJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            volfragment.refeshview(datalist);
                        }
                    });
                    break;

                //============== 查询渤海直播实时价格 ==============
                case 37:
                    // Case 40 parses the same way but sends the list to the detail activity,
                    // without a null check.
                    final ArrayList<Quote> bohaiDatalist = parse.parseCombSimpleJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (bohaiAllFragment != null)
                                bohaiAllFragment.queryPriceInfoDone(bohaiDatalist);
                        }
                    });
                    break;

                //============== 查询地区指数 ==============
                case 38:
                    // Parsed with the multi parser and sent to stockAreaFragment without a check.
                    final ArrayList<Quote> areasimplelist = parse.parseMultiJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            stockAreaFragment.refeshView(areasimplelist);
                        }
                    });
                    break;
                //============== 检测版本 ==============
                case 39:
                    // Like case 35, the object passes through unchanged and reaches the screen
                    // only if it is registered.
                    final Object upgradeObj = msg.obj;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (upgradeActivity != null)
                                upgradeActivity.getConfigDone(upgradeObj);
                        }
                    });
                    break;

                //============== 查询渤海直播详情价格 ==============
                case 40:
                    final ArrayList<Quote> bohaiDatalist2 = parse.parseCombSimpleJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            bohaiLiveDetailActivity.queryPriceInfoDone(bohaiDatalist2);
                        }
                    });
                    break;
                //============== 元，人民币数据更新 ==============
                case 41:
                    final ArrayList<Quote> dylist = parse.parseCombJSON(hqRD.getAnsBuf(), 4203);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (metalListFragment != null)
                                metalListFragment.refeshView(dylist);
                        }
                    });
                    break;
                //============== 广东市场数据更新 ==============
                case 42:
                    // Unlike cases 22, 23, 24 and 41, an empty or null list here leaves the screen
                    // as it was.
                    final ArrayList<Quote> gdlist = parse.parseCombJSON(hqRD.getAnsBuf(), 4203);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (metalListFragment != null && gdlist != null && !gdlist.isEmpty()) {
                                metalListFragment.refeshView(gdlist);
                            }
                        }
                    });
                    break;
                case 43:
                    // Dictionary rows for the trade login screen. Case 56 sends the same kind of
                    // list to the main screen.
                    final ArrayList<Dictionary> codes = parse.parseDicJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            stockTradeLoginActivity.queryDicDataDone(codes);
                        }
                    });

                    break;
                case 44:
                    // Cases 44 and 45 use different parsers but the same callback, so the screen
                    // must accept either kind of list.
                    final ArrayList<FundFlowEntity> fundFlows = parse.parseFundFlowJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            fundFlowDetailFragment.reqFundFlowDone(fundFlows);
                        }
                    });

                    break;
                case 45:
                    final ArrayList<FundFlowEntity> ddes = parse.parseDDEJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            fundFlowDetailFragment.reqFundFlowDone(ddes);
                        }
                    });
                    break;
                case 46:
                    // Multi DDE rows go to getDDEDone. Case 84 sends quotes to the same activity
                    // through a different method.
                    final ArrayList<MultiDdeEntity> dde = parse.parseMultiDdeJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            stockPoolWinActivity.getDDEDone(dde);
                        }
                    });
                    break;
                case 48:
                    // Cases 48 to 52 each parse with the multi parser and fill one list on the
                    // choose screen, each through its own setter.
                    final ArrayList<Quote> tjOptionalList = parse.parseMultiJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (metalSelfChoosefragment != null) {
                                metalSelfChoosefragment.setTJList(tjOptionalList);
                            }
                        }
                    });
                    break;
                case 49:
                    final ArrayList<Quote> gjOptionalList = parse.parseMultiJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (metalSelfChoosefragment != null) {
                                metalSelfChoosefragment.setGJList(gjOptionalList);
                            }
                        }
                    });
                    break;
                case 50:
                    final ArrayList<Quote> shOptionalList = parse.parseMultiJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (metalSelfChoosefragment != null) {
                                metalSelfChoosefragment.setSHList(shOptionalList);
                            }
                        }
                    });
                    break;
                case 51:
                    final ArrayList<Quote> dyOptionalList = parse.parseMultiJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (metalSelfChoosefragment != null) {
                                metalSelfChoosefragment.setDYList(dyOptionalList);
                            }
                        }
                    });
                    break;
                case 52:
                    final ArrayList<Quote> gdOptionalList = parse.parseMultiJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (metalSelfChoosefragment != null) {
                                metalSelfChoosefragment.setGDList(gdOptionalList);
                            }
                        }
                    });
                    break;
                case 53:
                    final ArrayList<Quote> mOptionalList = parse.parseCombSimpleJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (metalfragment != null) {
                                metalfragment.refeshIndex(mOptionalList);
                            }
                        }
                    });
                    break;
                case 54:
                    final ArrayList<Quote> oplist = parse.parseCombSimpleJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The home screen is refreshed only with a non-empty list, so an empty
                            // reply keeps its old rows.
                            if (mHomeOpFragment != null && oplist != null && !oplist.isEmpty()) {
                                mHomeOpFragment.refeshView(oplist);
                            }
                        }
                    });
                    break;
                case 55:

                    // Same broadcast as code 7, plus the isResume extra, sent only while a context
                    // is registered.
                    try {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (context != null) {
                                    Intent in = new Intent("REFESH_VIEW_BROCAST_ACTION");
                                    in.putExtra("isResume", "1");
                                    context.sendBroadcast(in);
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 56:
                    final ArrayList<Dictionary> codestr = parse.parseDicJSON(hqRD.getAnsBuf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            launchActivity.queryDicDataDone(codestr);
                        }
                    });
                    break;
                case 57:

                    try {
                        // The server time is parsed and handled by parseTimeJSON with the context.
                        // There is no screen callback, and any exception is logged and swallowed.
                        String timestr = FormatTransfer.bytesToString(hqRD.getAnsBuf());
                        parse.parseTimeJSON(timestr, context);
                    } catch (Exception e) {
                        LogUtils.d("\u93c3\u5815\u68ff\u7459\uff46\u703d\u5bee\u509a\u7236...", e);
                    }

                    break;
                case 80:
                    // Cases 80, 81, 84 and 830 to 832 all parse with the simple parser and call
                    // getStockSimpleDone on their own screen. Case 82 uses parseCombJSON with 4202
                    // instead.
                    final ArrayList<Quote> oneKeyStock = parse.parseCombSimpleJSON(hqRD.getAnsBuf());

                    post(new Runnable() {
                        @Override
                        public void run() {
                            oneKeyChooseDetailActivity.getStockSimpleDone(oneKeyStock);
                        }
                    });
                    break;
                case 81:
                    final ArrayList<Quote> hardenStock = parse.parseCombSimpleJSON(hqRD.getAnsBuf());

                    post(new Runnable() {
                        @Override
                        public void run() {
                            stockPoolHardenActivity.getStockSimpleDone(hardenStock);
                        }
                    });
                    break;
                case 82:
                    final ArrayList<Quote> stubStock = parse.parseCombJSON(hqRD.getAnsBuf(), 4202);

                    post(new Runnable() {
                        @Override
                        public void run() {
                            stockPoolStubActivity.getStockSimpleDone(stubStock);
                        }
                    });
                    break;
                case 84:
                    final ArrayList<Quote> winStock = parse.parseCombSimpleJSON(hqRD.getAnsBuf());

                    post(new Runnable() {
                        @Override
                        public void run() {
                            stockPoolWinActivity.getStockSimpleDone(winStock);
                        }
                    });
                    break;
                case 301:
                    // The registration screen's loginDone receives the User after registration,
                    // unlike case 30, which goes to the login screen.
                    final User user1 = (User) msg.obj;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            personalCenterRegistActivity.loginDone(user1);
                        }
                    });
                    break;
                //B点选股
                case 830:
                    final ArrayList<Quote> bStock = parse.parseCombSimpleJSON(hqRD.getAnsBuf());

                    post(new Runnable() {
                        @Override
                        public void run() {
                            tradeBPointFragment.getStockSimpleDone(bStock);
                        }
                    });
                    break;
                //五星选股
                case 831:
                    final ArrayList<Quote> starStock = parse.parseCombSimpleJSON(hqRD.getAnsBuf());

                    post(new Runnable() {
                        @Override
                        public void run() {
                            tradeFiveFragment.getStockSimpleDone(starStock);
                        }
                    });
                    break;
                //双保险选股
                case 832:
                    final ArrayList<Quote> sbStock = parse.parseCombSimpleJSON(hqRD.getAnsBuf());

                    post(new Runnable() {
                        @Override
                        public void run() {
                            tradeSBFragment.getStockSimpleDone(sbStock);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Builds a flat bar with open, high, low and close all at now, placed range minutes after the
     * given minute. The caller must set the volume and date.
     */
    private KLineEntity newKentity(float now, int minute, int range) {
        KLineEntity nEntity = new KLineEntity();
        nEntity.setMinute(minute + range);
        nEntity.setClose(now);
        nEntity.setHigh(now);
        nEntity.setLow(now);
        nEntity.setOpen(now);

        return nEntity;
    }

    /**
     * Updates the last intraday bar or appends one. num is the current minute minus the last bar's
     * minute. val is the bar period in minutes.
     */
    private void upKview(ArrayList<KLineEntity> beans, int num, int val, final float now, KLineEntity lastentity) {
        // Adds the volume of every bar except the last whose date equals today's getMDstr, so bars
        // from earlier days are left out of the total.
        long sumvol = 0;
        for (KLineEntity entity : beans.subList(0, beans.size() - 1)) {
            if (DataUtils.getMDstr().equals(entity.getKdate())) {
                sumvol += entity.getVolume();
            }
        }

        // When now reaches the last bar's minute, one new bar is appended, placed val minutes
        // later. For example, a last minute of 600 with val 5 gives 605. The nflag check stops a
        // second append until an update has run.
        if (num == 0 && nflag) {
            KLineEntity newEntity = newKentity(now, lastentity.getMinute(), val);
            // The new bar's volume is today's total minus earlier bars minus the last bar. Group
            // type 1 first divides the quote volume by 100, types 0, 2, 4 and 5 use it as is, and
            // other types multiply it by 100. For example, with group type 1, volume 10000, sumvol
            // 60 and a last bar of 20, the new bar gets 100 - 60 - 20 = 20.
            if (linefragment.lineview.getGrouptype() == 5 || linefragment.lineview.getGrouptype() == 0) {
                newEntity.setVolume(quoteFragment.quote.getVolume() - sumvol - lastentity.getVolume());
            } else {
                if (linefragment.lineview.getGrouptype() == 1) {
                    newEntity.setVolume(quoteFragment.quote.getVolume() / 100 - sumvol - lastentity.getVolume());
                } else if (linefragment.lineview.getGrouptype() == 4 || linefragment.lineview.getGrouptype() == 2) {
                    newEntity.setVolume(quoteFragment.quote.getVolume() - sumvol - lastentity.getVolume());
                } else {
                    newEntity.setVolume(quoteFragment.quote.getVolume() * 100 - sumvol - lastentity.getVolume());
                }
            }
            newEntity.setKdate(DataUtils.getMDstr());
            beans.add(newEntity);

            // Removes the oldest bar, so the chart keeps the same number of bars after each
            // append.
            beans.remove(0);
            nflag = false;
            klinefragment.klineview.setBeans(beans);
            klinefragment.klineview.postInvalidate();
        } else if (num < 0) {
            nflag = true;
            boolean flag = false;
            if (now > lastentity.getHigh()) {
                flag = true;
                lastentity.setHigh(now);
            }

            if (now < lastentity.getLow()) {
                flag = true;
                lastentity.setLow(now);
            }

            // Volumes and the redraw depend on lineview. When it is null, any high or low change
            // is kept in the bar but not drawn.
            if (linefragment.lineview != null) {
                if (linefragment.lineview.getGrouptype() == 5 || linefragment.lineview.getGrouptype() == 0) {
                    if ((quoteFragment.quote.getVolume() - sumvol) > 0) {
                        flag = true;
                        lastentity.setVolume(quoteFragment.quote.getVolume() - sumvol);
                    }
                } else {
                    if (linefragment.lineview.getGrouptype() == 1) {
                        // Group type 1 divides the difference by 100 using integer division. For
                        // example, 10000 - 60 gives 99, and a difference below 100 leaves the
                        // volume unchanged.
                        if ((quoteFragment.quote.getVolume() - sumvol) / 100 > 0) {
                            flag = true;
                            lastentity.setVolume((quoteFragment.quote.getVolume() - sumvol) / 100);
                        }
                    } else if (linefragment.lineview.getGrouptype() == 4 || linefragment.lineview.getGrouptype() == 2) {
                        if ((quoteFragment.quote.getVolume() - sumvol) > 0) {
                            flag = true;
                            lastentity.setVolume(quoteFragment.quote.getVolume() - sumvol);
                        }
                    } else {
                        // Other group types compare the quote volume times 100 against sumvol. For
                        // example, 50 times 100 minus 60 sets 4940.
                        if (quoteFragment.quote.getVolume() * 100 - sumvol > 0) {
                            flag = true;
                            lastentity.setVolume(quoteFragment.quote.getVolume() * 100 - sumvol);
                        }
                    }
                }

                if (flag) {
                    klinefragment.klineview.setBeans(beans);
                    klinefragment.klineview.postInvalidate();
                }
            }
        } else {
            // Runs when the current minute is past the last bar, or when num is zero but an append
            // already happened. Either way, the K-line data is requested again.
            klinefragment.reqdata();
        }
    }
}
