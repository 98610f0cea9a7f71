/*
 * Shows the quote header for a single instrument: latest price, change and percent change,
 * coloured against a reference close. In portrait it also shows a two-row table of figures such as
 * high, low, open, close, turnover, amount and volume. onCreateView builds the landscape or
 * portrait layout, initdata picks row titles from the group type of the "bean" intent extra, and
 * onStart loads colours and registers a refresh receiver. Callers assign the public quote field
 * and then call updateview, or call refeshData with K-line entities. reqdata starts a loop that
 * keeps launching StockHelper.mRunnable, and destroyThread stops that loop.
 */
package com.velrodor.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.velrodor.activity.StockHelper;
import com.velrodor.entity.KLineEntity;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.optional.util.OptionalOperation;
import com.velrodor.receiver.RefeshReceiver;
import com.velrodor.receiver.Reqable;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.DataUtils;
import com.velrodor.util.UMengUtil;

/**
 * 详情fragment
 */
public class QuoteFragment extends Fragment implements Reqable {

    /** 屏幕方向 */
    private int mOrientation;

    /** 最新价格 */
    TextView nowText;
    /** 涨跌百分数 */
    TextView rangeText;
    /** 涨跌 */
    TextView priceText;
    /** 涨跌显示背景色 */
    private View layer;

    /**
     * Quote drawn by the previous updateview call. Its now value is compared with the new quote's
     * to pick the flash colour, and updateview points it at the current quote when it finishes.
     */
    private Quote perquote;

    /** 名称 */
    TextView stockname;
    /** 涨红跌绿 */
    private int colorRise;
    /**
     * Rise, fall and neutral colours and the percent suffix are loaded in onStart, so updateview
     * and refeshData depend on onStart having run.
     */
    private int colorFall;
    private int colorNomal;
    private String percentStr;

    /**
     * Titles are loaded in initdata. They are later written into the portrait cells by updateview,
     * refeshTitle and refeshData.
     */
    private String avgpricetitle;
    private String closetitle;
    private String syltitle;
    private String yclosename;
    private String rangetitle;
    private String yclosetitle;
    /**
     * Cell titles for the portrait table, replaced in initdata by a group-specific array. Their
     * count decides how many cells onCreateView creates.
     */
    private String[] rowtitle;

    /**
     * Placeholder text written into any cell that has no meaningful value for the current group.
     * It is the same resource the cells start with.
     */
    private String defaultvalstr;

    /** 加自选的button */
    ImageView addBtn;

    /**
     * Played on layer after updateview sees the price move up or down.
     */
    private Animation animhide;

    /**
     * Set by outside code before updateview or refeshData is called. Both methods return without
     * drawing while it is null.
     */
    public Quote quote;
    /**
     * Group code returned by StockUtils.getGroupType for the intent's bean. It stays 0 when there
     * is no bean, and the branches in this class treat 1, 2 and 4 as one family of futures.
     */
    public int grouptype;
    /**
     * Market setcode of the intent's bean. Values 9 to 12 take their own branch wherever futures
     * are handled.
     */
    private short setcode;

    /** 变红 变绿的线条颜色 */
    private int lineColor;
    private int lineColorRise;

    /**
     * Both rows exist only in the portrait layout and stay null in landscape, which is why the
     * title edits check tablerow2 first.
     */
    private TableRow tablerow1;
    private TableRow tablerow2;
    ImageButton pickupBtn;
    LinearLayout toplayout;
    LinearLayout stockOp;
    TextView opTitle;
    TextView setcodeView;

    /**
     * Registered in every onStart and unregistered in onStop and onDestroyView.
     * Context.unregisterReceiver throws when the receiver is not registered, so those calls catch
     * the exception.
     */
    private RefeshReceiver mReceiver;
    /**
     * Trading-time table from StockUtils.getMarketTimeNum. DataUtils.checktime reads it to decide
     * whether polling should keep sending requests.
     */
    private String[][] timearray;

    /**
     * Polling thread. Its loop runs only while this field still refers to it, so setting the field
     * to null or replacing it makes the old loop stop at its next check.
     */
    public Thread mthread;
    /**
     * Set true in onCreateView and false in destroyThread. The polling loop exits once it is
     * false.
     */
    public boolean threadflag;

    /**
     * Monitor that the polling loop waits on. destroyThread notifies it so the loop wakes early
     * and sees the stop condition.
     */
    private final Object lockObj = new Object();

    /**
     * When true, each pass of the polling loop launches a request. It is recomputed from the
     * trading times on each pass and in onPause, and set to true in onCreateView and onResume.
     */
    public boolean pflag = true;

    View rootview = null;

    /**
     * 创建view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reset here so a view rebuilt after destroyThread can start polling again.
        threadflag = true;
        pflag = true;

        // 初始化参数
        initdata();
        // Index 0 holds the screen width and index 1 the screen height, as read below.
        int[] screenparam = StockUtils.getScreenParam(getActivity());

        int mheight = screenparam[1];
        int mWidth = screenparam[0];

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏布局
            rootview = inflater.inflate(R.layout.quote_fragment_land, container, false);
            // The landscape layout has no table, so tablerow1, tablerow2 and pickupBtn stay unset
            // and updateview takes its landscape branch.
            toplayout = (LinearLayout) rootview.findViewById(R.id.stock_top_pricelayout);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏布局
            rootview = inflater.inflate(R.layout.quote_fragment, container, false);
            initportview(rootview);
            // The titles are split in half. With 8 titles, indices 0 to 3 go to tablerow1 and 4 to
            // 7 go to tablerow2. With 7 titles, length/2 is 3, so the first row gets 3 cells and
            // the second gets 4.
            TableRow mrow = tablerow1;
            // 竖屏 生成item
            for (int i = 0; i < rowtitle.length; i++) {
                if (i == rowtitle.length / 2) {
                    mrow = tablerow2;
                }
                // The cell is inflated against mrow without being attached, so it receives row
                // layout params whose width can be set before addView.
                LinearLayout view = (LinearLayout) inflater.inflate(R.layout.stock_quote_item, mrow, false);
                TextView titleText = (TextView) view.findViewById(R.id.stock_quote_title);
                titleText.setTextColor(getResources().getColor(R.color.metal_text_hint));
                TextView valText = (TextView) view.findViewById(R.id.stock_quote_val);
                titleText.setText(rowtitle[i]);
                // Placeholder until updateview or refeshData writes a value into the cell.
                valText.setText(getResources().getString(R.string.stock_quote_defaultval));
                valText.setTextColor(getResources().getColor(R.color.common_font_nomal));
                view.setGravity(Gravity.CENTER);
                android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
                // Each cell is a quarter of the screen width. For example, a width of 1080 gives
                // 270.
                params.width = mWidth / 4;
                view.setLayoutParams(params);
                mrow.addView(view);
            }
            // The top price block is one ninth of the screen height. For example, a height of 1800
            // gives 200.
            toplayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mheight / 9));
        }

        // These ids are looked up in whichever layout was inflated, so both layouts must contain
        // them.
        nowText = (TextView) rootview.findViewById(R.id.stock_now);
        layer = (View) rootview.findViewById(R.id.layer);
        rangeText = (TextView) rootview.findViewById(R.id.stock_range);
        stockname = (TextView) rootview.findViewById(R.id.stock_name);
        priceText = (TextView) rootview.findViewById(R.id.stock_price);
        addBtn = (ImageView) rootview.findViewById(R.id.stock_add);
        stockOp = (LinearLayout) rootview.findViewById(R.id.stock_op_layout);
        // Clicks on stockOp and on pickupBtn both reach btnClick through the one listener, which
        // tells them apart by view identity.
        stockOp.setOnClickListener(mOnClickListener);
        opTitle = (TextView) rootview.findViewById(R.id.stock_quote_op_title);
        setcodeView = (TextView) rootview.findViewById(R.id.stock_code);
        return rootview;
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            btnClick(v);
        }
    };

    /**
     * Does nothing unless the network is connected and StockHelper.CONNECT_RESULT is set. If a
     * polling thread is already alive, it fires one extra request at once. Otherwise it creates
     * and starts the polling thread. The method is synchronized on the fragment, so two callers
     * cannot both create a thread.
     */
    public synchronized void reqdata() {
        if (StockUtils.isNetWorkConnected(getActivity())) {
            if (StockHelper.CONNECT_RESULT) {
                if (mthread != null && mthread.isAlive()) {
                    StockHelper.mRunnable.setReqtag(2);
                    // This thread is held in a local variable, so the mthread field still refers
                    // to the polling thread.
                    Thread mthread = new Thread(StockHelper.mRunnable);
                    mthread.start();
                } else {// 如果没有创建线程
                    mthread = new Thread(new Runnable() {
                        public void run() {

                            // The loop also ends when the field has been set to null by
                            // destroyThread or replaced by a newer thread, so an old thread never
                            // keeps polling next to a new one.
                            while (threadflag && mthread == Thread.currentThread()) {
                                // Holding lockObj while checking pflag and waiting lets
                                // destroyThread's notify wake the wait below.
                                synchronized (lockObj) {
                                    // pflag is true on the first pass, so a request goes out as
                                    // soon as polling starts.
                                    if (pflag) {
                                        StockHelper.mRunnable.setReqtag(2);
                                        Thread mthread = new Thread(StockHelper.mRunnable);

                                        mthread.start();
                                    }
                                    try {
                                        // 刷新间隔
                                        int timeinterval = StockUtils.getRefreshInterval(getActivity());
                                        if (timeinterval == 0) {
                                            break;
                                        }
                                        StockHelper.mHandler.refeshChart = true;
                                        // Outside trading time checktime returns false. Later
                                        // passes then skip requests but keep waiting, and requests
                                        // resume once a pass falls inside trading time again.
                                        if (!DataUtils.checktime(timearray)) {
                                            pflag = false;
                                        } else {
                                            pflag = true;
                                        }
                                        // wait releases lockObj. An interval of 5 waits 5000 ms.
                                        // An interrupt is only logged, and the loop goes on to
                                        // check its condition.
                                        lockObj.wait(timeinterval * 1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                    mthread.start();
                }
            }
        }
    }

    /**
     * 初始化 资源 参数
     */
    private void initdata() {
        // Any exception is logged and the remaining setup is skipped, so fields assigned later in
        // this method stay null.
        try {
            animhide = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_hide);
            avgpricetitle = getResources().getString(R.string.k_line_avg_price);
            syltitle = getResources().getString(R.string.k_line_sly);
            yclosename = getResources().getString(R.string.k_line_yclose);
            rangetitle = getResources().getString(R.string.k_line_range_title);
            yclosetitle = getResources().getString(R.string.k_line_yclose_title);
            closetitle = getResources().getString(R.string.k_line_close_title);

            // The default titles stay in use for group 0, for non-index quotes of group 5, and for
            // any group code not listed below.
            rowtitle = getResources().getStringArray(R.array.quoterow);

            // Without a bean extra, setcode, timearray and grouptype keep their earlier values,
            // and grouptype starts at 0.
            Quote bean = (Quote) getActivity().getIntent().getSerializableExtra("bean");
            if (bean != null) {
                setcode = bean.getSetcode();
                timearray = StockUtils.getMarketTimeNum(StockUtils.getMarketType(bean.getSetcode(), bean.getCode()));
                grouptype = StockUtils.getGroupType(bean.getSetcode(), bean.getCode());
            }

            // Chooses the cell titles from the group type. The chosen array must fit the value
            // arrays that updateview and refeshData build per row.
            switch (grouptype) {
            case 1:// 渤海
                rowtitle = getResources().getStringArray(R.array.quoterow_bohai);
                break;
            case 2:// 贵金属
                rowtitle = getResources().getStringArray(R.array.quoterow_metal);
                break;
            case 3:// 基金
                rowtitle = getResources().getStringArray(R.array.quoterow_fund);
                break;
            case 4:// 期货
                rowtitle = getResources().getStringArray(R.array.quoterow_future);
                break;
            case 5:// 沪深
                // Only the two setcode and code pairs that isindex recognises get the index
                // titles. Other group-5 quotes keep the default titles.
                if (isindex(bean)) {
                    rowtitle = getResources().getStringArray(R.array.quoterow_index);
                }
                break;
            }

            defaultvalstr = getResources().getString(R.string.stock_quote_defaultval);
        } catch (Exception e) {
            LogUtils.d("initdata ERROR...", e);
        }
    }

    /**
     * 竖屏 初始化 view引用
     */
    private void initportview(View rootview) {
        // These references exist only in portrait. pickupBtn shares the listener that stockOp
        // uses.
        tablerow1 = (TableRow) rootview.findViewById(R.id.quote_row1);
        tablerow2 = (TableRow) rootview.findViewById(R.id.quote_row2);
        pickupBtn = (ImageButton) rootview.findViewById(R.id.stock_quote_pickup);
        pickupBtn.setOnClickListener(mOnClickListener);
        toplayout = (LinearLayout) rootview.findViewById(R.id.stock_top_pricelayout);
    }

    /**
     * Colours, the percent suffix and mOrientation are read here. mOrientation decides which
     * branch updateview and refeshData take.
     */
    @Override
    public void onStart() {
        super.onStart();
        colorRise = getResources().getColor(R.color.common_font_rise);
        colorFall = getResources().getColor(R.color.common_font_fall);
        colorNomal = getResources().getColor(R.color.common_font_nomal);
        percentStr = getResources().getString(R.string.percent_text);
        mOrientation = getResources().getConfiguration().orientation;

        // 动态注册 刷新 的 receiver
        mReceiver = new RefeshReceiver(new ReqListener() {

            @Override
            public void listenerreqdata() {
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFESH_VIEW_BROCAST_ACTION");
        // Registered on every start, matched by the unregister in onStop.
        CommonUtils.registerReceiver(getActivity(), mReceiver, intentFilter);
        // 变红 变绿的线条颜色
        lineColorRise = getResources().getColor(R.color.line_color_rise);
        lineColor = getResources().getColor(R.color.line_color_else);
    }

    /**
     * Re-enables requests for the polling loop, then copies the quote's code and setcode into
     * StockHelper's static fields when a quote is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        pflag = true;
        if (quote != null) {
            Intent intent = new Intent();
            intent.putExtra("STOCK_CODE_TAG", quote.getCode());
            intent.putExtra("STOCK_SETCODE_TAG", quote.getSetcode() + "");
            StockHelper.CODE_STR = quote.getCode();
            StockHelper.SETCODE_STR = String.valueOf(quote.getSetcode());
        }
        Log.e(QuoteFragment.class.getSimpleName(), "onResume");
    }

    /**
     * 根据与基准价的比较取显示颜色
     */
    private int getTextColor(float val, float close) {

        int color = colorNomal;

        if (val > close) {
            color = colorRise;
        } else if (val < close) {
            color = colorFall;
        }
        return color;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // 更新view
    public void updateview() {
        if (quote == null) {
            return;
        }
        // 添加自选 按钮变换
        if (getActivity() != null && quote != null) {
            // A status of 1 means the quote is already in the optional list, so the button offers
            // removal.
            boolean status = OptionalOperation.getOptionalStatus(getActivity().getApplicationContext(), quote.getSetcode(), quote.getCode()) == 1;
            if (status) {
                opTitle.setText(getResources().getString(R.string.stock_del_optional));
                addBtn.setBackgroundResource(R.drawable.stock_del);
            } else {
                opTitle.setText(getResources().getString(R.string.stock_add_optional));
                addBtn.setBackgroundResource(R.drawable.stock_add);
            }
        }

        StockHelper.STOCK_NAME = quote.getName();
        // 更新 今开 最高 昨收 最低
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // A positive now fills the table from the quote. Zero or negative values take the else
            // branch, which sets every cell to "--".
            if (quote.getNow() > 0) {
                float min = quote.getMin();// 最低
                float max = quote.getMax();// 最高
                float amount = quote.getAmount();// 成交额
                float hsl = quote.getFhsl();// 换手
                float close = quote.getClose();// 昨收
                float open = quote.getOpen();// 今开
                int digit = quote.getTpflag();
                // An empty string from rahToStr is treated as no value. For turnover it becomes
                // the placeholder, and for amplitude it stays empty, so the display loop leaves
                // that cell's earlier text.
                String hslstr = DataUtils.rahToStr(hsl, 2, quote.getSetcode());
                if (!"".equals(hslstr)) {
                    hslstr = hslstr + percentStr;
                } else {
                    hslstr = defaultvalstr;
                }

                String amplitudestr = DataUtils.rahToStr(quote.getAmplitude(), 2, quote.getSetcode());
                if (amplitudestr != null && !"".equals(amplitudestr)) {
                    amplitudestr = amplitudestr + percentStr;
                }

                // Array positions match the child positions in each row: row one is high, low,
                // turnover and amount, and row two is open, close, amplitude and volume.
                String[] row1vals = new String[] { DataUtils.rahToStr(max, digit, quote.getSetcode()), DataUtils.rahToStr(min, digit, quote.getSetcode()), hslstr, DataUtils.amount2Str(amount, 2) };// 第一行的要显示的值
                String[] row2vals = new String[] { DataUtils.rahToStr(open, digit, quote.getSetcode()), DataUtils.rahToStr(close, digit, quote.getSetcode()), amplitudestr, DataUtils.formatVolStr2(quote.getVolume(), 2) };// 第二行的要显示的值
                // -1 is a sentinel that leaves the cell's current colour unchanged.
                int[] row1colors = new int[] { getTextColor(max, close), getTextColor(min, close), -1,// -1 表示不改颜色
                        -1 };
                int[] row2colors = new int[] { getTextColor(open, close), -1, -1, -1 };
                // 股指期货 或 资源期货
                if (grouptype == 1 || grouptype == 4 || grouptype == 2) {
                    row1vals[2] = DataUtils.formatVolStr2(quote.getVolInStock(), 2);
                    row1vals[3] = DataUtils.formatVolStr2((int) (quote.getVolInStock() - quote.getYvolinstock()), 2);
                    // Setcodes 9 to 12 show getClose in the close cell. The rest of this group
                    // show getYclose, and row-two column 2 shows the average price.
                    if (setcode == 9 || setcode == 10 || setcode == 11 || setcode == 12) {// 股指期货
                        row2vals[1] = DataUtils.rahToStr(quote.getClose(), digit, setcode);
                    } else {// 资源期货
                        row2vals[1] = DataUtils.rahToStr(quote.getYclose(), digit, setcode);
                    }
                    row2vals[2] = DataUtils.rahToStr(quote.getAverageprice(), digit, setcode);
                    // Setcodes 9 to 12 blank the open-interest and volume cells. The others keep
                    // volume and recolour high, low and open against getYclose instead of
                    // getClose.
                    if (setcode == 9 || setcode == 10 || setcode == 11 || setcode == 12) {// 股指期货
                        row1vals[2] = defaultvalstr;
                        row1vals[3] = defaultvalstr;
                        row2vals[3] = defaultvalstr;
                    } else {// 资源期货
                        row2vals[3] = DataUtils.formatVolStr2(quote.getVolume(), 2);
                        row1colors[0] = getTextColor(max, quote.getYclose());
                        row1colors[1] = getTextColor(min, quote.getYclose());
                        row2colors[0] = getTextColor(open, quote.getYclose());
                    }
                } else if (grouptype == 3) {// 基金，市盈率显示为"--"
                    row2vals[2] = defaultvalstr;
                } else {
                    // A non-positive value is shown as the placeholder. A positive value is
                    // formatted with one decimal place.
                    if (quote.getSyl() <= 0) {
                        row2vals[2] = defaultvalstr;
                    } else {
                        row2vals[2] = DataUtils.rahToStr(quote.getSyl(), 1, quote.getSetcode());
                    }
                }
                // For groups 5 and 0, an index shows the up count in the rise colour and the down
                // count in the fall colour. Other quotes recompute turnover as volume/ltg*100. For
                // example, 5000 over 100000 gives 5.00 followed by the percent suffix.
                if (grouptype == 5 || grouptype == 0) {
                    if (isindex(quote)) {
                        row1vals[2] = String.valueOf(quote.getUpnum());
                        row1colors[2] = colorRise;
                        row2vals[2] = String.valueOf(quote.getDownnum());
                        row2colors[2] = colorFall;
                    } else {
                        float indexhsl = quote.getVolume() * 1f / quote.getLtg() * 100;
                        String hstr = DataUtils.rahToStr(indexhsl, 2, quote.getSetcode());
                        if (!"".equals(hstr)) {
                            row1vals[2] = hstr + percentStr;
                        }
                        refeshTitle(syltitle);
                    }
                } else if (grouptype == 1 || grouptype == 4 || grouptype == 2) {// 股指期货
                    refeshTitle(avgpricetitle);
                } else {
                    refeshTitle(syltitle);
                }

                // 显示第一行
                for (int i = 0; i < tablerow1.getChildCount(); i++) {
                    TextView valText = (TextView) tablerow1.getChildAt(i).findViewById(R.id.stock_quote_val);
                    if (!"".equals(row1vals[i])) {
                        valText.setText(row1vals[i]);
                    }
                    if (-1 != row1colors[i]) {
                        valText.setTextColor(row1colors[i]);
                    }
                }
                // 显示第二行
                for (int i = 0; i < tablerow2.getChildCount(); i++) {
                    TextView valText = (TextView) tablerow2.getChildAt(i).findViewById(R.id.stock_quote_val);
                    if (!"".equals(row2vals[i])) {
                        valText.setText(row2vals[i]);
                    }
                    if (-1 != row2colors[i]) {
                        valText.setTextColor(row2colors[i]);
                    }
                }
            } else {// 停牌的股票
                // 显示第一行
                for (int i = 0; i < tablerow1.getChildCount(); i++) {
                    TextView valText = (TextView) tablerow1.getChildAt(i).findViewById(R.id.stock_quote_val);
                    valText.setText("--");
                    valText.setTextColor(colorNomal);
                }
                // 显示第二行
                for (int i = 0; i < tablerow2.getChildCount(); i++) {
                    TextView valText = (TextView) tablerow2.getChildAt(i).findViewById(R.id.stock_quote_val);
                    valText.setText("--");
                    valText.setTextColor(colorNomal);
                }
            }
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setcodeView.setText(StockHelper.CODE_STR);
            if (quote.getName() != null) {
                stockname.setText(quote.getName().trim());
            }
        }

        // 最新价格
        if (quote.getNow() != 0) {
            nowText.setText(DataUtils.rahToStr(quote.getNow(), quote.getTpflag(), quote.getSetcode()));
        }

        // Reference price for the change. Setcodes 9 to 12 and all non-futures groups use
        // getClose. Other futures use getYclose and relabel row-two cell 1 with yclosename.
        float tclose;// 以此数值作为基数
        if (grouptype == 1 || grouptype == 4 || grouptype == 2) {// 股指期货
            if (setcode == 9 || setcode == 10 || setcode == 11 || setcode == 12) {// 股指期货
                tclose = quote.getClose();
            } else {
                // In landscape tablerow2 is null and this is skipped. A cell that does not have
                // the expected child views throws, and the exception is caught and logged.
                try {
                    // 昨收
                    if (tablerow2 != null) {
                        LinearLayout title = (LinearLayout) tablerow2.getChildAt(1);
                        TextView text = (TextView) title.getChildAt(0);
                        if (text != null) {
                            text.setText(yclosename);
                        }
                    }
                } catch (Exception e) {
                    Log.d("QuoteFragment", "updateview获取title异常");
                }
                tclose = quote.getYclose();
            }
        } else {
            tclose = quote.getClose();// 收盘价
        }
        // The sign is read from the formatted difference, so the colour follows the text as shown.
        // If the string cannot be parsed, Float.parseFloat throws and the catch skips both the
        // colouring and the flash.
        try {
            boolean flag = false;
            float temp = quote.getNow() - tclose;
            String tempstr = DataUtils.rahToStr(temp, quote.getTpflag(), setcode);// 保留原有小数位数
            if (Float.parseFloat(tempstr) > 0) {
                nowText.setTextColor(colorRise);
                rangeText.setTextColor(colorRise);
                priceText.setTextColor(colorRise);
            } else if (Float.parseFloat(tempstr) < 0) {
                nowText.setTextColor(colorFall);
                rangeText.setTextColor(colorFall);
                priceText.setTextColor(colorFall);
            } else if (Float.parseFloat(tempstr) == 0) {
                nowText.setTextColor(colorNomal);
                rangeText.setTextColor(colorNomal);
                priceText.setTextColor(colorNomal);
            }

            // A flash needs a previous quote and a different now value. Rising colours layer with
            // the rise colour, falling with the fall colour, and animhide is played. Equal prices
            // show no flash.
            if (perquote != null) {
                if (quote.getNow() - perquote.getNow() > 0) {
                    flag = true;
                    layer.setBackgroundColor(colorRise);
                } else if (quote.getNow() - perquote.getNow() < 0) {
                    flag = true;
                    layer.setBackgroundColor(colorFall);
                }
                if (flag) {
                    layer.startAnimation(animhide);
                    perquote.setNow(quote.getNow());
                }
            }
        } catch (Exception e) {
            LogUtils.d("", e);
        }

        // With now at 0 the colours reset to neutral and the change texts are left alone.
        // Otherwise the percent is (now - tclose)/tclose*100. For example, now 10.5 and tclose 10
        // give 5.00 plus the suffix and a change of 0.5.
        if (quote.getNow() == 0) {
            nowText.setTextColor(colorNomal);
            rangeText.setTextColor(colorNomal);
            priceText.setTextColor(colorNomal);
        } else {
            rangeText.setText(DataUtils.rahToStr(((quote.getNow() - tclose) / tclose) * 100, 2, quote.getSetcode()) + percentStr);
            priceText.setText(DataUtils.rahToStr(quote.getNow() - tclose, quote.getTpflag(), quote.getSetcode()));
        }

        // 最新
        if (getActivity() != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                TextView stockname = (TextView) getActivity().findViewById(R.id.stock_name);
                TextView codename = (TextView) getActivity().findViewById(R.id.stock_code);
                try {
                    ScrollView mScrollView = (ScrollView) getActivity().findViewById(R.id.stock_scrollview);
                    if (mScrollView.getScrollY() > rootview.getHeight() / 2) {
                        float now = quote.getNow();
                        float change = quote.getChange();
                        int tpflag = quote.getTpflag();
                        int colorNomal = this.colorNomal;
                        codename.setText(DataUtils.rahToStr(now, tpflag, quote.getSetcode()) + "  " + DataUtils.rahToStr(change, 2, quote.getSetcode()) + "%");
                    } else {
                        String codestr = quote.getCode();
                        codename.setText(codestr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Builds the shared text from the price and change percent and stores it in
                // StockHelper.SHARE_MSG.
                StockHelper.SHARE_MSG = getResources().getString(R.string.list_title_price) + ":" + DataUtils.rahToStr(quote.getNow(), quote.getTpflag(), quote.getSetcode()) + "    "
                        + getResources().getString(R.string.k_line_range_title) + ":" + DataUtils.rahToStr(quote.getChange(), 2, quote.getSetcode()) + "%";
                if (quote.getName() != null) {
                    stockname.setText(quote.getName().trim());
                }
            }
        }
        // Keeps a reference to this quote for the next call's flash comparison.
        perquote = quote;
    }

    /**
     * 刷新 沪深title
     *
     * @param titlestr
     */
    private void refeshTitle(String titlestr) {
        try {
            if (tablerow2 != null) {
                LinearLayout linearlayout = (LinearLayout) tablerow2.getChildAt(2);
                TextView slytitle = (TextView) linearlayout.getChildAt(0);
                TextView slyva = (TextView) linearlayout.getChildAt(1);
                if (slytitle != null) {
                    slytitle.setText(titlestr);
                    slyva.setTextColor(colorNomal);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 根据报价表 更新 首页view
     */
    public void refeshData(KLineEntity perEntity, KLineEntity entity, float yclose, int K_TYPE) {
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (quote != null) {
                try {
                    if (tablerow2 != null) {
                        // Row-two cell 1 is titled yclosetitle for setcodes 9 to 12 and for
                        // non-futures, and closetitle for other futures. Cell 2 becomes rangetitle
                        // unless the quote is an index.
                        LinearLayout title = (LinearLayout) tablerow2.getChildAt(1);
                        LinearLayout title2 = (LinearLayout) tablerow2.getChildAt(2);
                        TextView text = (TextView) title.getChildAt(0);
                        if (!isindex(quote)) {
                            TextView titleName = (TextView) title2.getChildAt(0);
                            titleName.setText(rangetitle);
                        }
                        if (text != null && (grouptype == 1 || grouptype == 4 || grouptype == 2)) {
                            if (setcode == 9 || setcode == 10 || setcode == 11 || setcode == 12) {
                                text.setText(yclosetitle);
                            } else {
                                text.setText(closetitle);
                            }
                        } else if (text != null) {
                            text.setText(yclosetitle);
                        }
                    }
                } catch (Exception e) {
                    Log.d("QuoteFragment", "获取title异常");
                }

                float min = entity.getLow();// 最低
                float max = entity.getHigh();// 最高
                float amount = entity.getAmount();// 成交额
                float open = entity.getOpen();// 今开
                int volume = (int) entity.getVolume();// 成交量
                // Turnover is volume/(ltg*10000)*100. For example, a volume of 50000 with ltg 100
                // gives 50000/1000000*100 = 5.
                float hsl = entity.getVolume() / (quote.getLtg() * 10000) * 100;// 换手
                // The empty strings in column 2 mean "leave the cell as it is" unless a branch
                // below fills them.
                String[] row1vals = new String[] { DataUtils.rahToStr(max, quote.getTpflag(), quote.getSetcode()), DataUtils.rahToStr(min, quote.getTpflag(), quote.getSetcode()), "",
                        DataUtils.amount2Str(amount, 2) };// 第一行的要显示的值
                String[] row2vals = new String[] { DataUtils.rahToStr(open, quote.getTpflag(), quote.getSetcode()), DataUtils.rahToStr(yclose, quote.getTpflag(), quote.getSetcode()), "",
                        DataUtils.formatVolStr(volume, 2) };// 第二行的要显示的值
                // Futures groups blank row-one column 3 and row-two column 2. Setcodes other than
                // 9 to 12 also show getZjs in the close cell, the amount in row-one column 2, and
                // the volume.
                if (grouptype == 1 || grouptype == 4 || grouptype == 2) {// 股指期货
                    if (setcode == 9 || setcode == 10 || setcode == 11 || setcode == 12) {// 股指期货
                        row1vals[2] = defaultvalstr;
                        row2vals[3] = defaultvalstr;
                    } else {// 资源期货
                        row2vals[1] = DataUtils.rahToStr(entity.getZjs(), quote.getTpflag(), quote.getSetcode());
                        row1vals[2] = DataUtils.amount2Str(amount, 2);
                        row2vals[3] = DataUtils.formatVolStr2(volume, 2);
                    }
                    row1vals[3] = defaultvalstr;
                    row2vals[2] = defaultvalstr;
                } else {
                    // An index gets the placeholder for turnover. A zero turnover stays empty, so
                    // the cell keeps its earlier text.
                    if (isindex(quote)) {// 如果指数
                        row1vals[2] = defaultvalstr;
                    } else if (hsl != 0) {
                        row1vals[2] = DataUtils.rahToStr(hsl, 2, quote.getSetcode()) + percentStr;
                    }
                    row2vals[2] = defaultvalstr;
                }
                // Without a previous entity, or with its close at 0, the range is 0. For example,
                // a close of 10.2 against a previous close of 10 gives 2.
                float perclose = 0.0f;
                if (perEntity != null) {// 取出上一条数据的收盘价
                    perclose = perEntity.getClose();
                }
                float range = perclose != 0 ? ((entity.getClose() - perclose) / perclose) * 100 : 0;
                // A non-zero getZjs on the previous entity replaces the base when K_TYPE is 0 to 3
                // or 7 and the group is not 5, 0, 6 or 3. The && binds tighter than ||, so 7
                // qualifies on its own.
                if (perEntity != null) {
                    if (perEntity.getZjs() != 0) {
                        if(K_TYPE >= 0 && K_TYPE <= 3 || K_TYPE == 7){
                            if(!(grouptype == 5 || grouptype == 0 || grouptype == 6 || grouptype == 3))
                            range = ((entity.getClose() - perEntity.getZjs()) / perEntity.getZjs()) * 100;
                        }
                    }
                }
                int mcolor = colorNomal;
                if (range > 0) {
                    mcolor = colorRise;
                } else if (range < 0) {
                    mcolor = colorFall;
                }

                String rangestr = DataUtils.rahToStr(range, 2, quote.getSetcode());
                // Index quotes keep the placeholder set earlier instead of the range.
                if (!isindex(quote)) {
                    if (!"".equals(rangestr)) {
                        row2vals[2] = rangestr + "%";
                    }
                }

                for (int i = 0; i < tablerow1.getChildCount(); i++) {
                    View view = tablerow1.getChildAt(i);
                    TextView valText = (TextView) view.findViewById(R.id.stock_quote_val);
                    if (!"".equals(row1vals[i])) {
                        valText.setText(row1vals[i]);
                    }
                }

                // Column 2 of row two is always given the range colour, even when it shows the
                // placeholder.
                for (int i = 0; i < tablerow2.getChildCount(); i++) {
                    View view = tablerow2.getChildAt(i);
                    TextView valText = (TextView) view.findViewById(R.id.stock_quote_val);
                    if (!"".equals(row2vals[i])) {
                        valText.setText(row2vals[i]);
                    }
                    if (i == 2) {
                        valText.setTextColor(mcolor);
                    }
                }
            }
        }
    }

    /**
     * 竖屏 button 点击事件
     *
     * @param view
     */
    public void btnClick(View view) {
        if (view == pickupBtn) {// 展开或收缩
            android.view.ViewGroup.LayoutParams params = getView().getLayoutParams();
            if (tablerow2.getVisibility() == View.VISIBLE) {// 收缩
                tablerow2.setVisibility(View.GONE);
                params.height = getView().getHeight() - tablerow2.getMeasuredHeight();
            } else {// 展开
                tablerow2.setVisibility(View.VISIBLE);
                params.height = getView().getHeight() + tablerow2.getMeasuredHeight();
            }
            getView().setLayoutParams(params);
        } else if (view == stockOp) {// 添加自选和移除自选
            if (quote == null) {
                return;
            }
            // Status 0 adds the quote with "1"; any other status removes it with "0". An event id
            // is recorded first for groups 0 to 6; other group codes record none.
            int type = OptionalOperation.getOptionalStatus(getActivity(), quote.getSetcode(), quote.getCode());
            if (type == 0) {// 添加
                switch (grouptype) {
                    case 6:// 自选
                        UMengUtil.onEvent(getActivity(), "110110");
                        break;
                    case 1:// 渤海
                        UMengUtil.onEvent(getActivity(), "110210");
                        break;
                    case 2:// 贵金属
                        UMengUtil.onEvent(getActivity(), "110310");
                        break;
                    case 5:// A股
                        UMengUtil.onEvent(getActivity(), "110510");
                        break;
                    case 4:// 期货
                        UMengUtil.onEvent(getActivity(), "110410");
                        break;
                    case 3:// 基金
                        UMengUtil.onEvent(getActivity(), "110710");
                        break;
                    case 0:
                        UMengUtil.onEvent(getActivity(), "110610");
                        break;
                }
                OptionalOperation.updateOptional(getActivity(), quote.getSetcode(), quote.getCode(), "1", true);
            } else {// 移除
                switch (grouptype) {
                    case 6:// 自选
                        UMengUtil.onEvent(getActivity(), "110111");
                        break;
                    case 1:// 渤海
                        UMengUtil.onEvent(getActivity(), "110211");
                        break;
                    case 2:// 贵金属
                        UMengUtil.onEvent(getActivity(), "110311");
                        break;
                    case 5:// A股
                        UMengUtil.onEvent(getActivity(), "110511");
                        break;
                    case 4:// 期货
                        UMengUtil.onEvent(getActivity(), "110411");
                        break;
                    case 3:// 基金
                        UMengUtil.onEvent(getActivity(), "110711");
                        break;
                    case 0:
                        UMengUtil.onEvent(getActivity(), "110611");
                        break;
                }
                OptionalOperation.updateOptional(getActivity(), quote.getSetcode(), quote.getCode(), "0", true);
            }
        }
    }

    /**
     * 刷新 自选
     *
     * @param type
     */
    public void refeshOp(int type, boolean showtoast) {
        if (type == 1) {
            if (isAdded()) {
                if (opTitle.getText().toString().equals(getResources().getString(R.string.stock_add_optional))) {
                    opTitle.setText(getResources().getString(R.string.stock_del_optional));
                    addBtn.setBackgroundResource(R.drawable.stock_del);
                } else {
                    opTitle.setText(getResources().getString(R.string.stock_add_optional));
                    addBtn.setBackgroundResource(R.drawable.stock_add);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyThread();
        try{
            getActivity().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            Log.d("QuoteFragment", "receiver 未注册...");
        }
    }

    /**
     * pflag is recomputed from the trading times, so during trading hours the polling loop keeps
     * sending requests while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (!DataUtils.checktime(timearray)) {
            pflag = false;
        } else {
            pflag = true;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            getActivity().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            Log.d("QuoteFragment", "receiver 未注册...");
        }
        Log.e(QuoteFragment.class.getSimpleName(), "onStop");
    }

    /**
     * Clears threadflag and wakes the waiting loop under lockObj, then sets the field to null. The
     * loop leaves at its next condition check; this method does not wait for it to finish.
     */
    public void destroyThread() {
        threadflag = false;
        synchronized (lockObj) {
            lockObj.notify();
        }
        mthread = null;
    }

    /**
     * The listener passed in is not stored.
     */
    @Override
    public void setReqListener(ReqListener reqListener) {
    }

    /**
     * Only these two exact setcode and code pairs count as an index. Every other quote is treated
     * as a non-index.
     */
    private boolean isindex(Quote quote) {
        return (quote.getSetcode() == 1 && quote.getCode().equals("000001")) || quote.getSetcode() == 0 && quote.getCode().equals("399001");
    }

}
