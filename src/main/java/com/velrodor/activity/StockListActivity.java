/*
 * Shows a market quote list (hot areas, Shanghai/Shenzhen, precious metals, funds, domestic
 * futures, indexes, or the members of one block) in a pull-to-refresh list whose header scrolls
 * sideways with the rows. onCreate reads the list tag and domain from the intent, then initView
 * picks the header texts, a sort-column mapping group and a trading-time table, and builds the
 * clickable header cells. reqdata fills a MultiReq and hands it to the shared
 * StockHelper.mRunnable, either once or through a polling thread that waits on lockObj between
 * rounds. refeshView and refeshBlock put returned quotes into the list and the block header.
 * pflag, timeflag and threadflag are shared between the UI thread and the polling thread and
 * decide whether each round sends a request.
 */
package com.velrodor.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.SearchActivity;
import com.velrodor.activity.adapter.StockListAdapter;
import com.velrodor.activity.adapter.StockObserver;
import com.velrodor.data.TimeData;
import com.velrodor.data.req.MultiReq;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.receiver.RefeshReceiver;
import com.velrodor.receiver.Reqable;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 市场展示列表(指数\沪深\外汇\期货\贵金属\基金列表页面)
 * 
 */
public class StockListActivity extends FinalActivity {
    /**
     * Header texts; index 0 is the name column and the rest become header cells. initView may swap
     * in a group-specific array in landscape.
     */
    private String[] titles;
    private String[] areaTitles;
    private String[] bohaiTitles;
    private String[] shmetalTitles;
    private String[] metalTitles;
    private String[] fundTitles;
    private String[] futuresTitles;
    private String[] indexTitles;
    /**
     * Page titles; reqdata indexes them by typetag.
     */
    private String[] mTitles;
    private String percentstr;
    private String defaultstr;
    @ViewInject(id = R.id.stock_listview)
    PullToRefreshListView mListView;
    @ViewInject(id = R.id.progressbar_loading)
    ProgressBar loadingbar;
    private StockListAdapter adapter;
    @ViewInject(id = R.id.stock_name)
    TextView toptitle;
    @ViewInject(id = R.id.head)
    LinearLayout mHead;

    @ViewInject( id = R.id.stock_list_menu)
    LinearLayout menuTitle;
    @ViewInject(id = R.id.stock_list_menutitle_name)
    TextView titleName;

    /** 屏幕方向标识 */
    private boolean landscape = false;
    private int risecolor;
    private int fallcolor;
    private int normalcolor;
    /**
     * Holds the full screen width after initdata; initView divides it into one column width.
     */
    private int mWidth;

    /**
     * Market domain from the "setdomain" extra, 6 when absent; with typetag it selects the column
     * set and time table.
     */
    private int setdomain;
    /**
     * List kind from "STOCK_LIST_TAG"; -1 means not read yet. 0 is hot areas, 3 and 4 are
     * Shanghai/Shenzhen, 5 is one block's members and 6 is a list whose domain comes from the
     * intent.
     */
    private int typetag = -1;
    /**
     * Logical sort column; it passes through StockUtils.getSortNum before each send, and 0 is the
     * name column.
     */
    private short defalutcoltype = 2;
    /**
     * Sort direction, 1 or 2, toggled by every header click.
     */
    private short defaultsorttype = 1;
    /**
     * Chooses the header-position-to-column mapping in mOnClickListener; at -1 the position is
     * sent as the column.
     */
    private int grouptype = -1;
    /**
     * Block quote passed in for typetag 5; refeshBlock uses its price flag and market code.
     */
    private Quote entity;

    /**
     * Last list shown for typetag 5, kept so header clicks can re-sort it locally without a new
     * request.
     */
    private ArrayList<Quote> areasublist;

    /**
     * 时间数组
     */
    private String[][] timearray;

    private RefeshReceiver mReceiver;
    @ViewInject(id=R.id.area_msg_layout)
    LinearLayout arealayout;
    private int padding;
    @ViewInject(click="btnClick",id = R.id.stock_backbtn)
    ImageButton backBtn;
    @ViewInject(click="btnClick",id = R.id.stock_searchbtn)
    ImageButton searchBtn;
    /**
     * Loop condition of the polling thread; only destroyThread clears it.
     */
    public boolean threadflag;
    public Thread mthread;

    /**
     * Guards each polling round and is the monitor for its timed wait, so destroyThread can wake
     * it early.
     */
    private final Object lockObj=new Object();
    /**
     * True between onResume and onPause; the polling loop and broadcasts only request while it is
     * set.
     */
    public boolean pflag = true;

    /**
     * Result of the last trading-time check; when false the loop keeps waking but sends nothing.
     */
    private boolean timeflag = true;
    /**防止连续点击两次*/
    private boolean clickflag = true;
    /**二级排序列类型*/
    private int subsortcolumn=0;

    /**
     * Flags are reset before layout so a recreated activity starts polling again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.threadflag=true;
        this.pflag = true;
        this.timeflag = true;
        // The title feature must be requested before setContentView. Views annotated with
        // @ViewInject are usable right after it, which the searchBtn check relies on.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.stock_list_layout);
        
        if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            searchBtn.setVisibility(View.GONE);
        }else{
            searchBtn.setVisibility(View.VISIBLE);
        }

        // initdata runs first because initView reads titles, sortnames and mWidth.
        this.initdata();
        this.initView();
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        // Only reads the extra while unset, so a value already present is kept.
        if(typetag == -1){
            typetag = this.getIntent().getIntExtra("STOCK_LIST_TAG", -1);
        }
        percentstr = this.getResources().getString(
                R.string.percent_text);
        defaultstr = this.getResources().getString(
                R.string.stock_quote_defaultval);
        titles = this.getResources().getStringArray(R.array.stocklisttitle);
        areaTitles = this.getResources().getStringArray(
                R.array.stocklisthotarea);
        bohaiTitles = this.getResources().getStringArray(
                R.array.bohai_list_title);
        shmetalTitles = this.getResources().getStringArray(
                R.array.metal_sh_list_title);
        metalTitles = this.getResources().getStringArray(
                R.array.metal_list_title);
        fundTitles = this.getResources().getStringArray(R.array.fund_list_title);
        futuresTitles = this.getResources().getStringArray(R.array.futures_list_title);
        indexTitles = this.getResources().getStringArray(R.array.index_list_title);

        mTitles = this.getResources().getStringArray(R.array.marketgrouptags);
        risecolor = this.getResources().getColor(R.color.common_font_rise);
        fallcolor = this.getResources().getColor(R.color.common_font_fall);
        normalcolor = this.getResources().getColor(R.color.common_font_nomal);
        mWidth = StockUtils.getScreenParam(this)[0];
        String[] sorttitles = this.getResources().getStringArray(R.array.can_sort_title);
        // Header texts that may be sorted; initView gives a click listener only to cells whose
        // text is in this list.
        sortnames = new ArrayList<String>();
        for (String sortitem : sorttitles) {
            sortnames.add(sortitem);
        }

        padding = (int) getResources().getDimension(R.dimen.stock_list_layout_padding);

    }

    /**
     * 表头和listview左右滑动同步（listview的touch事件交给表头执行）
     */
    private void initView() {
        // Header touches are routed to the header's HorizontalScrollView by the same listener used
        // for the list.
        mHead.setFocusable(true);
        mHead.setClickable(true);
        mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        StockUtils.initHelper(this,11);

        // Landscape shows six columns and portrait three, so on a 1080-pixel-wide portrait screen
        // each column is 360 pixels. The request tag set here is set again in reqdata.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mWidth = mWidth / 6;
            StockHelper.mRunnable.setReqtag(5);

            landscape = true;
        } else {
            mWidth = mWidth / 3;
            StockHelper.mRunnable.setReqtag(9);

            landscape = false;
        }

        LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) titleName.getLayoutParams();
        nameParams.width = mWidth;
        titleName.setLayoutParams(nameParams);
        // Tag 0 marks the name column; mOnClickListener recognises it by identity and sends column
        // 0.
        titleName.setText(titles[0]);
        titleName.setTag((short)0);
        // For a block's member list the name column cannot be sorted.
        if (typetag != 5) {
            titleName.setOnClickListener(mOnClickListener);
        }

        LinearLayout.LayoutParams commonParams = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        commonParams.gravity = Gravity.CENTER;

        setdomain = this.getIntent().getIntExtra("setdomain", 6);

        // Branches are tried in order and the first match wins. For example, typetag 3 with
        // setdomain 25 lands in grouptype 1 with the Bohai time table, not in the metal branch.
        if (typetag == 0 || setdomain==30) {
            grouptype = 0;
            titles = areaTitles;

            timearray = TimeData.TIMES_DEFALUT;
        }
        else if (typetag == 3 || typetag == 4 || setdomain == StockHelper.DOMAIN[14]) {// 沪深列表&&渤海湾
            grouptype = 1;
            if (landscape) {
                titles = bohaiTitles;
            }
            timearray = TimeData.TIMES_BOHAI2;

        }else if((setdomain > 23 && setdomain < 27 )||setdomain==34|| setdomain==35){//贵金属
            grouptype=2;
            switch (this.setdomain) {
            case 24:
                if (landscape) {
                    titles = shmetalTitles;
                }
                timearray = TimeData.TIMES_METAL_SH;
                break;
            case 25://伦敦金
                if (landscape) {
                    titles = metalTitles;
                }
                timearray = TimeData.TIMES_METAL_GJ;
                break;
            case 26:// 天津贵金属
            case 34:// 上金所白银
            case 35:// 伦敦白银
                if (landscape) {
                    titles = metalTitles;
                }
                timearray = TimeData.TIMES_METAL_TJ2;
                break;
            default:
                break;
            }
        }else if(setdomain ==9){
            if (landscape) {
                titles = fundTitles;
            }
            grouptype=3;
            timearray = TimeData.TIMES_DEFALUT;
        }else if(setdomain > 19&& setdomain < 24 ){//国内期货
            grouptype=4;
            if (landscape) {
                titles = futuresTitles;
            }
            switch (this.setdomain) {
            case 20:
                timearray = TimeData.TIMES_FUTURES_DL;
                break;
            case 21:
                timearray = TimeData.TIMES_FUTURES_ZZ;
                break;
            case 22:
                timearray = TimeData.TIMES_FUTURES_SH2;
                break;
            case 23:
                timearray = TimeData.TIMES_FUTURES_CN;
                break;
            }
        }else if(setdomain ==11){
            if(landscape){
                titles=indexTitles;
            }
            grouptype=5;
            timearray = TimeData.TIMES_DEFALUT;
        }else {
            // Any other domain keeps grouptype -1, the default header texts and the default time
            // table.
            timearray = TimeData.TIMES_DEFALUT;
        }

        // Starts at 1 because index 0 is titleName. Portrait stops after index 2, so it shows name
        // plus two columns, while landscape adds every remaining title.
        for (int i = 1; i < titles.length; i++) {
            if (!landscape && i > 2)
                break;
            final TextView titleText = new TextView(this);
            titleText.setLayoutParams(commonParams);
            titleText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            titleText.setText(titles[i]);
            titleText.setTextColor(getResources().getColor(R.color.list_title_color));
            // Only the rightmost visible header cell gets right padding.
            if ((landscape && i == titles.length - 1) || (!landscape && i == 2) ) {
                titleText.setPadding(0, 0, padding, 0); // 表头右端加padding
            }
            menuTitle.addView(titleText);
            // The short tag is the position that mOnClickListener maps to a sort column.
            titleText.setTag((short)i);
            for (int j = 0; j < sortnames.size(); j++) {
                String name = sortnames.get(j);
                // In a block's member list only header positions 1 and 2 can become sortable.
                if (typetag == 5 && i > 2)
                    break;
                if (name.equals(titles[i])) {
                    titleText.setOnClickListener(mOnClickListener);
                }
            }
        }

        // Starts with an empty list; refeshView supplies the quotes later.
        adapter = new StockListAdapter(this,
                new ArrayList<Quote>(), mWidth, landscape,grouptype);
        adapter.setmHead(mHead);
        // Registers this activity with the shared handler.
        StockHelper.mHandler.setStocklistactivity(this);

        mListView.setAdapter(adapter);
        // Forwarding list touches to the header scroller keeps rows and header scrolling together;
        // the header's listener does the same in the other direction.
        mListView.getRefreshableView().setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        mListView.setOnItemClickListener(mOnItemClickListener);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-to-refresh simply sends the request again; refeshView or the offline
                // branch ends the refresh animation.
                reqdata();
            }
        });


        // These list kinds start with sort type 2 instead of 1.
        if (typetag == 2 || typetag == 4) {
            defaultsorttype = 2;
        }
    }

    /**
     * Builds one request from typetag, sort column and direction, then either starts the polling
     * thread or sends once if it is already running.
     */
    private void reqdata() {

        loadingbar.setVisibility(View.VISIBLE);

        if (landscape) {
            StockHelper.mRunnable.setReqtag(5);

        } else {
            StockHelper.mRunnable.setReqtag(9);
        }
        final MultiReq simplereq = new MultiReq();
        simplereq.setColtype(StockUtils.getSortNum(defalutcoltype));
        // Asks for rows from index 0, at most 200 of them.
        simplereq.setStartxh((short) 0);
        simplereq.setWantnum((short) 200);

        toptitle.setText(mTitles[typetag]);

        switch (typetag) {
        case 0: {// 热门地区
            titleName.setText(areaTitles[0]);
            simplereq.setSetdomain(StockHelper.DOMAIN[22]);

            break;
        }
        case 1: // 港股
            simplereq.setSetdomain(StockHelper.DOMAIN[6]);
            break;
        case 2: // 美股
            simplereq.setSetdomain(StockHelper.DOMAIN[6]);
            break;
        case 3: // 沪市
            simplereq.setSetdomain(StockHelper.DOMAIN[14]);
            break;
        case 4: // 深市
            simplereq.setSetdomain(StockHelper.DOMAIN[14]);
            break;
        // A block's member list: the key string is the block code, and the block quote fills the
        // header strip. A zero price shows the placeholder in both fields.
        case 5: {
            StockHelper.mRunnable.setReqtag(26);
            entity = (Quote) this.getIntent().getSerializableExtra(
                    "stockentity");
            toptitle.setText(entity.getName());
            StockHelper.mRunnable.setKeyStr(entity.getCode());
            arealayout.setVisibility(View.VISIBLE);
            arealayout.setTag(entity);
            arealayout.setOnClickListener(areaOnClickListener);

            final TextView areaname = (TextView) arealayout
                    .findViewById(R.id.area_name);
            final TextView areanow = (TextView) arealayout
                    .findViewById(R.id.area_now);
            final TextView arearange = (TextView) arealayout
                    .findViewById(R.id.area_range);
            areaname.setText(entity.getName());
            if (entity.getNow() == 0){
                areanow.setText(defaultstr);
                arearange.setText(defaultstr);
            }else {
                areanow.setText(DataUtils.rahToStr(entity.getNow(),
                        entity.getTpflag(), entity.getSetcode()));
                arearange.setText(DataUtils.rahToStr(entity.getChange(), 2,
                        entity.getSetcode())
                        + percentstr);
            }
            // Colour follows the sign of dval: rise colour above zero, fall colour below, normal
            // at zero.
            int color =normalcolor;
            if(entity.getDval()>0){
                color=risecolor;
            } else if (entity.getDval()<0) {
                color=fallcolor;
            }
            areanow.setTextColor(color);
            arearange.setTextColor(color);

            simplereq.setSetdomain(StockHelper.DOMAIN[22]);
            StockHelper.mRunnable.setEntity(entity);
            break;
        }
        case 6: {// 资金流向自选列表
            String name=getIntent().getStringExtra("name");
            toptitle.setText(name);
            // Uses the domain from the intent, narrowed to short.
            simplereq.setSetdomain((short)setdomain);
            break;
        }
        default:
            break;
        }

        // Nothing is sent without a network and a successful connection. The pull-to-refresh
        // animation is stopped and the loading bar hidden instead.
        if (StockUtils.isNetWorkConnected(this) && StockHelper.CONNECT_RESULT) {
            // Only one polling thread exists. While it lives, a call just sends one immediate
            // request carrying the new settings.
            if(mthread==null||!mthread.isAlive()){
                mthread=new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The loop keeps the request object built when the thread started, but it
                        // re-reads the sort column and direction on every round.
                        while (StockListActivity.this.threadflag) {
                            synchronized (lockObj) {
                                // Sends only while resumed and inside trading time. timeflag
                                // starts true, so the first round sends whenever the activity is
                                // resumed.
                                if (pflag && timeflag) {
                                    simplereq.setColtype(StockUtils.getSortNum(defalutcoltype));
                                    simplereq.setSorttype(defaultsorttype);
                                    StockHelper.mRunnable.setMultireq(simplereq);
                                    // Every send starts a new thread on the one shared runnable,
                                    // so it carries whatever request and tag were set last.
                                    new Thread(StockHelper.mRunnable).start();
                                }
                                try {
                                    // The time check runs after sending, so it only affects the
                                    // next round.
                                    if(!DataUtils.checktime(timearray)){
                                        timeflag = false;
                                    }else{
                                        timeflag = true;
                                    }

                                    // The interval is in seconds; 5 gives a 5000 ms wait. At 0 the
                                    // loop exits and the thread ends, so the next reqdata starts a
                                    // new one.
                                    int timeinterval=StockUtils.getRefreshInterval(getApplicationContext());
                                    if(timeinterval==0){
                                        // 刷新间隔为0时停止刷新
                                        break;
                                    }

                                    // wait releases lockObj, and destroyThread's notify can end
                                    // the wait early.
                                    lockObj.wait(timeinterval * 1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                mthread.start();

            }else{
                simplereq.setColtype(StockUtils.getSortNum(defalutcoltype));
                simplereq.setSorttype(defaultsorttype);
                StockHelper.mRunnable.setMultireq(simplereq);
                new Thread(StockHelper.mRunnable).start();
            }

        } else {
            mListView.onRefreshComplete();
            errorMsg();
        }
    }

    public void btnClick(View view) {
        if (view == backBtn) {
            StockObserver.getObserver().removeListener();
            finish();
        }else if (view == searchBtn) {
            /**打开搜索页面*/
            startActivity(new Intent(StockListActivity.this,SearchActivity.class));
        }
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // clickflag is cleared after the first handled tap and restored only in onResume, so a
            // second tap before leaving is ignored.
            if(clickflag){//防止连续点击两次
                // The list position is one higher than the adapter index, hence position - 1.
                Quote quote = (Quote) adapter.getItem(position - 1);
                // Hot areas, and lists in domain 30, open another instance of this activity as a
                // block member list (typetag 5) carrying the tapped quote.
                if (typetag == 0 /*沪深板块添加列表*/||(typetag==6&&setdomain==30)) {
                    Intent intent = new Intent(StockListActivity.this,
                            StockListActivity.class);
                    intent.putExtra("STOCK_LIST_TAG", 5);
                    intent.putExtra("stockentity", quote);
                    StockListActivity.this.startActivity(intent);
                } else {
                    // Other lists open the detail page together with the whole loaded list, so the
                    // detail page can page through neighbours.
                    ArrayList<Quote> stocks = adapter.getStocklists();
                    startStock(stocks, position, quote.getCode(),
                            quote.getSetcode());
                }
                clickflag=false;
            }
        }
    };

    /**
     * Feeds each touch to the header's HorizontalScrollView and returns false, so the touched view
     * still handles the event itself.
     */
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead.findViewById(R.id.stock_list_topscroll);
            headSrcrollView.onTouchEvent(event);
            return false;
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The tag is the short column position set in initView; titleName carries 0.
            short position = (Short) v.getTag();

            // Arrows are stripped from every header cell first, so after the click only the
            // clicked cell shows one. An arrow at index 0 is not stripped.
            String titletvstr = titleName.getText().toString();
            if (titletvstr.lastIndexOf("↑") > 0) {
                titleName.setText(titletvstr.substring(0,
                        titletvstr.lastIndexOf("↑")));
            }
            if (titletvstr.lastIndexOf("↓") > 0) {
                titleName.setText(titletvstr.substring(0,
                        titletvstr.lastIndexOf("↓")));
            }

            for (int i = 0; i < menuTitle.getChildCount(); i++) {
                TextView tv = (TextView) menuTitle.getChildAt(i);
                String tvstr = tv.getText().toString();
                if (tvstr.lastIndexOf("↑") > 0) {
                    tv.setText(tvstr.substring(0, tvstr.lastIndexOf("↑")));
                }
                if (tvstr.lastIndexOf("↓") > 0) {
                    tv.setText(tvstr.substring(0, tvstr.lastIndexOf("↓")));
                }
            }

            String sortstr ;
            // Toggles the direction: from 1 the cell shows ↑ and the request uses 2, from 2 it
            // shows ↓ and uses 1.
            if (defaultsorttype == 1) {
                sortstr = "↑";
                defaultsorttype = 2;
            } else {
                sortstr = "↓";
                defaultsorttype = 1;
            }

            if (v == titleName) {
                defalutcoltype = 0;
            } else {
                //按表头位置映射排序列号
                if(grouptype==0){
                    if(position==1){//涨幅
                        defalutcoltype=3;
                    }else if(position==3){//最新
                        defalutcoltype=1;
                    }else if(position==5){//振幅
                        defalutcoltype=4;
                    }else if(position==9){//成交金额
                        defalutcoltype=5;
                    }else if(position==10){//成交量
                        defalutcoltype=6;
                    }else{
                        defalutcoltype=position;
                    }
                }else if(grouptype==5){
                    if(position==4){//成交量
                        defalutcoltype=6;
                    }else if(position==5){//成交金额
                        defalutcoltype=5;
                    }else if(position==6){//内盘
                        defalutcoltype=7;
                    }else if(position==7){//外盘
                        defalutcoltype=8;
                    }else if(position==8){//换手
                        defalutcoltype=9;
                    }else if(position==9){//量比
                        defalutcoltype=10;
                    }else{
                        defalutcoltype=position;
                    }
                }else if(grouptype==1){
                    if(position==6){//成交金额
                        defalutcoltype=5;
                    }else if(position==7){//成交量
                        defalutcoltype=12;
                    }else if(position==8){//内盘
                        defalutcoltype=13;
                    }else if(position==9){//换手
                        defalutcoltype=8;
                    }else if(position==10){//量比
                        defalutcoltype=9;
                    }else if(position==11){//委比
                        defalutcoltype=10;
                    }else if(position==12){//委差
                        defalutcoltype=14;
                    }
                    else if(position==3){
                        defalutcoltype=2;
                    }else if(position==4){
                        defalutcoltype=3;
                    }else if(position==5){
                        defalutcoltype=18;
                    }
                    else{
                        defalutcoltype=position;
                    }
                }else if(grouptype==2){
                    if(position==4){//开盘价
                        defalutcoltype=15;
                    }else if(position==5){//最高价
                        defalutcoltype=16;
                    }else if(position==6){//最低价
                        defalutcoltype=17;
                    }else if(position==7){//换手
                        defalutcoltype=9;
                    }else if(position==8){//量比
                        defalutcoltype=10;
                    }else if(position==9){//成交量
                        defalutcoltype=8;
                    }else if(position==10){//成交额
                        defalutcoltype=7;
                    }else if(position==11){//委差
                        defalutcoltype=14;
                    }else{
                        defalutcoltype=position;
                    }
                }else if(grouptype==3){
                    //成交额
                    if(position==4){
                        defalutcoltype=5;
                    }
                    //净资产
                    else if(position==5){
                        defalutcoltype=6;
                    }
                    //市盈率
                    else if(position==6){
                        defalutcoltype=7;
                    }
                    //市净率
                    else if(position==7){
                        defalutcoltype=8;
                    }
                    //换手率
                    else if(position==8){
                        defalutcoltype=9;
                    }
                    //量比
                    else if(position==9){
                        defalutcoltype=10;
                    }
                    //委比
                    else if(position==10){
                        defalutcoltype=11;
                    }
                    //其它画面的排序情况
                    else{
                        defalutcoltype=position;
                    }
                }else if(grouptype==4){
                    //持仓量
                    if(position==4){
                        defalutcoltype=5;
                    }
                    //成交额
                    else if(position==5){
                        defalutcoltype=6;
                    }
                    //成交量
                    else if(position==6){
                        defalutcoltype=12;
                    }
                    //内盘
                    else if(position==7){
                        defalutcoltype=13;
                    }
                    //换手率
                    else if(position==9){
                        defalutcoltype=8;
                    }
                    //量比
                    else if(position==10){
                        defalutcoltype=9;
                    }
                    //委比
                    else if(position==11){
                        defalutcoltype=10;
                    }
                    //委差
                    else if(position==12){
                        defalutcoltype=14;
                    }
                    //其它画面的排序情况
                    else{
                        defalutcoltype=position;
                    }
                }else{
                    defalutcoltype=position;
                }
            }
            // The arrow is appended to the clicked cell only after all old arrows were removed.
            TextView text = (TextView) v;
            String nametext=text.getText().toString();
            text.setText(nametext+ sortstr);
            // Block member lists re-sort the kept list locally, by change for position 1 or by
            // code for position 2, with no request. Every other list asks the server again with
            // the new column and direction.
            if(typetag==5){
                if(areasublist!=null){
                    //涨幅排序
                    if(position==1){
                        subsortcolumn=-1;
                        refeshView(areasublist);
                    }
                    //代码排序
                    else if(position==2){
                        subsortcolumn=0;
                        refeshView(areasublist);
                    }
                }
            }else{
                reqdata();
            }
        }
    };

    /**
     * Sortable header texts, filled in initdata.
     */
    private ArrayList<String> sortnames;

    /**
     * Tapping the block header opens the block's own detail page, with no list or position
     * attached.
     */
    View.OnClickListener areaOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Quote bean = (Quote) v.getTag();
            startStock(null, 0, bean.getCode(), bean.getSetcode());
        }
    };

    /**
     * 启动股票详细页面
     */
    private void startStock(ArrayList<Quote> stocks, int position, String code, int setcode) {
        // The market code is passed as a string.
        Intent intent = new Intent(StockListActivity.this,
                StockViewPagerActivity.class);

        intent.putExtra("STOCK_CODE_TAG", code);

        intent.putExtra("STOCK_SETCODE_TAG", String.valueOf(setcode));

        // Lists over 200 are cut to at most 100 quotes around the tapped row. Example: 300 quotes
        // and list position 151 give mposition 150 and the slice 100 to 199. The position becomes
        // 51, so the index passed is 50, the tapped quote inside the slice.
        if (stocks != null) {
            if (stocks.size() > 200) {
                int mposition = position - 1;
                int start = mposition - 50;
                int end = mposition + 50;
                // Near the top the window is clamped at 0: position 11 gives start 0 and end 60,
                // and the position stays 11.
                if(start<0){
                    start = 0;
                    if(end>stocks.size()){
                        end = stocks.size();
                    }
                }else{
                    if (end > stocks.size()) {
                        end = stocks.size();
                    }
                }

                List<Quote> stocklist= stocks.subList(start, end);
                // subList returns a view, so the quotes are copied into an ArrayList that putExtra
                // can carry as a Serializable.
                ArrayList<Quote> mlist=new ArrayList<Quote>();
                mlist.addAll(stocklist);
                intent.putExtra("stocklist", mlist);
                position = mposition - start + 1;
            } else {
                intent.putExtra("stocklist", stocks);
            }
            // position - 1 turns the list position into the index within the stocklist passed.
            intent.putExtra("position", position - 1);
        }
        startActivity(intent);
    }

    /**
     * Block member lists are stored and sorted locally. The sort type is inverted on the way in:
     * defaultsorttype 1 passes 2, and 2 passes 1.
     */
    public void refeshView(ArrayList<Quote> stocklists) {

        if(typetag==5){
            areasublist=stocklists;
            StockUtils.sortCollection(stocklists, defaultsorttype == 1 ? 2:1, subsortcolumn);
        }

        // Ends the pull-to-refresh animation, swaps in the new data, hides the loading bar and
        // redraws the list.
        mListView.onRefreshComplete();
        adapter.setStocklists(stocklists);
        loadingbar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();

    }

    /**
     * Only hides the loading bar; no message is shown.
     */
    public void errorMsg(){
        loadingbar.setVisibility(View.GONE);
    }

    /**
     * Updates the block header strip from the first returned quote. Change is (now - close) /
     * close * 100, formatted to two decimals with the percent text appended.
     */
    public void refeshBlock(ArrayList<Quote> stocklists) {
        if (stocklists == null || stocklists.isEmpty()) {

            return;
        }
        Quote quote = stocklists.get(0);

        TextView areanow = (TextView) arealayout.findViewById(R.id.area_now);
        TextView arearange = (TextView) arealayout.findViewById(R.id.area_range);
        // Skipped when the price is 0 or no block quote exists; entity is only set for typetag 5.
        if(quote.getNow() != 0 && entity != null){
            areanow.setText(DataUtils.rahToStr(quote.getNow(),
                    entity.getTpflag(), entity.getSetcode()));
            arearange
                    .setText(DataUtils
                            .rahToStr((quote.getNow() - quote.getClose())
                                            / quote.getClose() * 100, 2,
                                    entity.getSetcode())
                            + percentstr);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing pflag makes the polling loop stop sending while the thread keeps waking.
        pflag = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables sending and row taps, then requests right away so the list is current on
        // return.
        pflag = true;
        clickflag = true;
        if (StockUtils.isNetWorkConnected(this) && StockHelper.CONNECT_RESULT) {
            reqdata();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver is created on each start; its broadcasts trigger a request only while the
        // activity is resumed.
        mReceiver = new RefeshReceiver(new Reqable.ReqListener() {
            @Override
            public void listenerreqdata() {
                if(pflag){
                    reqdata();
                }
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFESH_VIEW_BROCAST_ACTION");
        CommonUtils.registerReceiver(this, mReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // The exception is caught and only logged, so calling this when no receiver is
            // registered does not crash.
            unregisterReceiver(mReceiver);
        }catch(Exception e){
            Log.d("ChildStockFragment", "receiver 未注册...");
        }
    }

    /**
     * Clears the loop flag, then notifies so a waiting round wakes, sees it and exits. Nulling
     * mthread lets a later reqdata start a fresh thread.
     */
    public void destroyThread() {
        this.threadflag = false;
        synchronized (lockObj) {
            lockObj.notify();
        }
        mthread = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling and unregisters again; if onStop already unregistered, the catch only
        // logs.
        this.destroyThread();
        try {
            unregisterReceiver(mReceiver);
        }catch(Exception e){
            Log.d("ChildStockFragment", "receiver 未注册...");
        }
    }

    protected PointF pointF;

}
