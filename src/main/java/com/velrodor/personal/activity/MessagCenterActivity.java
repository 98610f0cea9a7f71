/*
 * Shows the user's stored push messages in a list, pulls newer ones from the server, and opens a
 * different screen for each message topic when a row is tapped. initdata reads the local database
 * on a worker thread and posts to mHandler so stored rows appear at once, then requests messages
 * after the first row's st value. httpReqDone takes the response, parses it into MessageResp
 * objects, saves each one as a MessageContent, reloads the table and posts to mHandler again. The
 * messages list is shared by the worker threads, the UI thread and the adapter, and mHandler is
 * the one place that swaps it into the adapter and toggles the clean button and the empty text.
 */
package com.velrodor.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.baidu.MessageBody;
import com.velrodor.baidu.MessageContent;
import com.velrodor.baidu.MessageResp;
import com.velrodor.db.DBHelper;
import com.velrodor.find.Activity.EconomicCalendaActivity;
import com.velrodor.find.Activity.YMSAActivity;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.information.activity.MessageShowActivity;
import com.velrodor.metal.R;
import com.velrodor.personal.adapter.MessageCenterListAdapter;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.trade.dialog.AlertDialog;
import com.velrodor.trade.util.CommonUtil;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.LoadingUtil;
import com.velrodor.util.UMengUtil;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Receives row taps through onItemClick; the header buttons reach btnclick through the ViewInject
 * click attribute.
 */
public class MessagCenterActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

    public static final String TAG = "MessagCenterActivity";
    @ViewInject(id = R.id.title)
    private TextView                        titletext;
    @ViewInject(click = "btnclick", id = R.id.stock_backbtn)
    private ImageButton                     backbtn;

    /**
     * The message tapped most recently; the mark-as-read thread started in onItemClick reads it
     * later.
     */
    private MessageContent mc;

    @ViewInject(click = "btnclick", id = R.id.clean)
    private Button                          cleanBtn;
    @ViewInject(id = R.id.no_data_txt)
    private TextView                        mNoDataTextView;
    @ViewInject(id = R.id.progressbar_loading)
    private ProgressBar                     mProgressBar;
    @ViewInject(id = R.id.pull_list_view)
    private ListView                        mListView;
    private MessageCenterListAdapter        mAdapter;

    private Context                         mContext;
    /**
     * Worker threads in initdata and cleanData replace this reference outright, while httpReqDone
     * refills it in place on the UI thread, so the adapter may hold an older instance until
     * mHandler calls setmList.
     */
    private List<MessageContent>            messages;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The root view is inflated by hand so the same instance can be passed to
        // LoadingUtil.init.
        View view = LayoutInflater.from(this).inflate(R.layout.personal_msg_center_layout, null);        
        setContentView(view);
        FinalActivity.initInjectedView(this);
        mContext = this;
        // LoadingUtil must be initialised before initview registers its reload listener.
        LoadingUtil.init(mContext, view);
        initview();
        initdata();
    }

    private void initview() {
        // Opening the screen resets the stored new-message count to 0 and sends an ordered
        // broadcast with from set to -6.
        SharePerfenceUtil.getInstance(mContext).setIntValue("NEW_MESSAGE_COUNT", 0);
        Intent mIntent = new Intent("com.velrodor.metal.message");
        mIntent.putExtra("from", -6);
        this.sendOrderedBroadcast(mIntent, null);

        // The adapter starts with an empty list so the ListView is valid before the database read
        // finishes.
        messages = new ArrayList<MessageContent>();
        mAdapter = new MessageCenterListAdapter(mContext);
        mAdapter.setmList(messages);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(MessagCenterActivity.this);
        mNoDataTextView.setText(mContext.getResources().getString(R.string.message_center_no_data));
        titletext.setText(getIntent().getStringExtra("title"));
        // A tap on the load-failure view reloads only when a network connection is present;
        // otherwise it does nothing.
        LoadingUtil.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {
            @Override
            public void onLoadFailRefreash() {
                if(StockUtils.isNetWorkConnected(mContext)){
                    initdata();
                }
            }
        });
    }

    private void initdata() {
        mProgressBar.setVisibility(View.VISIBLE);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                messages = DBHelper.getInstance(mContext).queryAllMessage();
                // Posting before the network call shows the stored messages without waiting for
                // the server.
                mHandler.sendEmptyMessage(0);
                // The request cursor is the st of the first row returned; with no rows, or a null
                // st, it is "0", e.g. rows whose first st is "1500" send "1500".
                String reqSt = "0";
                if(messages!=null && messages.size()>0){
                    MessageContent messageContent = messages.get(0);
                    reqSt = messageContent.getSt();
                }
                if(reqSt==null){
                    reqSt="0";
                }
                String appid = SharePerfenceUtil.getInstance(mContext).getStringValue("BAIDU_APP_ID");
                // Needs PersonalCenterApp.getUSER() to return a user, because its uid is sent with
                // the request.
                HttpTransportClient.getServerMessage(MessagCenterActivity.this, "http://mobpush.vendor.example/offlineMsg", appid, PersonalCenterApp.getUSER().getUid(),reqSt);
            }
        });
        thread.start();
    }

    private void cleanData() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The table is cleared and then queried again, so the list mirrors what the
                // database really holds, and mHandler hides the clean button when the result is
                // empty.
                DBHelper.getInstance(mContext).cleanAllMessage();
                messages = DBHelper.getInstance(mContext).queryAllMessage();
                mHandler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    /**
     * The name must match the click attribute on backbtn and cleanBtn for the injection to call
     * it.
     */
    public void btnclick(View view) {
        if (view == backbtn) {
            MessagCenterActivity.this.finish();
        } else if (view == cleanBtn) {
            // Nothing is deleted until the positive button is pressed; the negative button only
            // closes the dialog.
            new AlertDialog(mContext).builder().setMsg(mContext.getResources().getString(R.string.clean_all_msg))
                .setPositiveButton(mContext.getResources().getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cleanData();
                    }
                }).setNegativeButton(mContext.getResources().getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                }).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Created as a field on the main thread, so handleMessage runs on the UI thread; the message
     * code is ignored and every message triggers a full refresh.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null or empty list shows the no-data text and hides the clean button; any rows do
            // the reverse.
            if (messages != null && messages.size() > 0) {
                cleanBtn.setVisibility(View.VISIBLE);
                mNoDataTextView.setVisibility(View.GONE);
            } else {
                cleanBtn.setVisibility(View.GONE);
                mNoDataTextView.setVisibility(View.VISIBLE);
            }
            // The list is set again because a worker thread may have replaced the messages
            // reference.
            mAdapter.setmList(messages);
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Rapid repeat taps are dropped before any screen is opened.
    	if(CommonUtil.isFastDoubleClick()){
    		return;
    	}
        // The row position indexes messages directly, which relies on the adapter showing that
        // same list with no extra rows.
        mc = messages.get(position);
        String tpc = mc.getTpc();
        String body = mc.getBody();
        String url = "";
        if (StringUtils.isNotEmpty(tpc)) {
            if ("price-warn".equals(tpc)) {    //价格提醒推送跳到个股
                if (StringUtils.isNotEmpty(body)) {
                    // body is JSON; for price alerts t picks the target, with "5" and "6" opening
                    // a content page built from rp and any other value opening a stock screen.
                    MessageBody mb = gson.fromJson(body, MessageBody.class);
                    String t = mb.getT();
                    if (StringUtils.isNotEmpty(t)) {
                        if ("5".equals(t) || "6".equals(t)) {
                            String tt = mb.getTt();
                            String rp = mb.getRp();
                            // tt must be a numeric string of seconds; multiplying by 1000 gives
                            // milliseconds.
                            long declaredate = Long.parseLong(tt) * 1000;
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            sdf.format(new Date(declaredate));
                            url = "http://disccon.vendor.example/content/" + rp;
                            Intent intent = new Intent(this, MessageShowActivity.class);
                            intent.putExtra("warningMsgUrl", url);
                            startActivity(intent);
                        }else{
                            String code = "";
                            String market = "";
                            String c = mb.getC();
                            // c holds "market:code", e.g. "X:123" gives market "X" and code "123";
                            // extra parts after the second are ignored, and no stock screen opens
                            // unless both parts are non-empty.
                            if (c != null && c.contains(":")) {
                                String[] clist = c.split(":");
                                if (clist.length >= 2) {
                                    market = clist[0];
                                    code = clist[1];
                                }
                            }
                            if (StringUtils.isNotEmpty(code) && StringUtils.isNotEmpty(market)) {
                                StockUtils.startStockSingle(mContext, code, market, 0);
                            }
                        }
                    }
                }
            }
            else if ("dailyfx-warn".equals(tpc)) {// 宏观待办事件提醒,跳转至当日待办事件提醒页面
                mContext.startActivity(new Intent(mContext, EconomicCalendaActivity.class));
            } else {
                // For the remaining topics, body supplies type and url when present, and url stays
                // "" otherwise.
                int jumpType = 0;
                String type = "";
                if (StringUtils.isNotEmpty(body)) {
                    MessageBody mb = gson.fromJson(body, MessageBody.class);
                    type = mb.getType();
                    url = mb.getUrl();
                }
                // Topics "1" and "2" open the page at url, while "3" and "4" hand url to
                // StockUtils.btnClick with jumpType 0 and 1; other topics open nothing.
                if ("1".equals(tpc) || "2".equals(tpc)) {
                    Intent intent = new Intent(this, MessageShowActivity.class);
                    intent.putExtra("msgUrl", url);
                    startActivity(intent);
                } else if ("3".equals(tpc)) {
                    jumpType = 0;
                    StockUtils.btnClick(-3, mContext, url, jumpType);
                } else if ("4".equals(tpc)) {
                    jumpType = 1;
                    StockUtils.btnClick(-3, mContext, url, jumpType);
                } else if ("5".equals(tpc) || "6".equals(tpc)) {
                    Intent mIntent = new Intent(this, YMSAActivity.class);
                    // With no type nothing opens, and the early return also skips the mark-as-read
                    // step below.
                    if (type == null) {
                        return;
                    }
                    // type "5" or "6" records an analytics event and sets YMS to "a" or "b"; any
                    // other type leaves YMS unset.
                    if ("5".equals(type)) {
                        UMengUtil.onEvent(mContext, "0403");
                        mIntent.putExtra("YMS", "a");
                    } else if ("6".equals(type)) {
                        UMengUtil.onEvent(mContext, "0404");
                        mIntent.putExtra("YMS", "b");
                    }
                    // Keywords in url choose the starting tab 0 to 5 in the order tested, and the
                    // first match wins; with no match INIT_TAB is not set.
                    if (url != null) {
                        if (url.contains("冠军")) {
                            mIntent.putExtra("INIT_TAB", 0);
                        } else if (url.contains("亚军")) {
                            mIntent.putExtra("INIT_TAB", 1);
                        } else if (url.contains("季军")) {
                            mIntent.putExtra("INIT_TAB", 2);
                        } else if (url.contains("第4名") || url.contains("第四名")) {
                            mIntent.putExtra("INIT_TAB", 3);
                        } else if (url.contains("第5名") || url.contains("第五名")) {
                            mIntent.putExtra("INIT_TAB", 4);
                        } else if (url.contains("第6名") || url.contains("第六名")) {
                            mIntent.putExtra("INIT_TAB", 5);
                        }
                    }
                    startActivity(mIntent);
                }
            }
        }
        // The in-memory flag is set first so the row redraws as read; the database write runs on a
        // worker thread and the adapter is refreshed back on the UI thread.
        if(mc.getIsread()==0){
            mc.setIsread(1);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    DBHelper.getInstance(mContext).updateMessageContent(mc);
                    MessagCenterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            thread.start();
        }
    }

    /**
     * A non-empty response is parsed on a worker thread; a null or empty one shows the
     * load-failure view and hides the no-data text so the two do not overlap.
     */
    public void httpReqDone(final String response) {
        if(StringUtils.isNotEmpty(response)){
            LoadingUtil.hideLoadFailView();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String uid = PersonalCenterApp.getUSER().getUid();
                        // The TypeToken keeps the element type, so Gson builds MessageResp objects
                        // rather than untyped maps.
                        Type messageType = new TypeToken<List<MessageResp>>() {}.getType();
                        List<MessageResp> res = gson.fromJson(response, messageType);
                        if(res!=null && !res.isEmpty()){
                            for(MessageResp resObj : res){
                                MessageContent mc = new MessageContent();
                                mc.setMsgid(resObj.get_id());
                                mc.setAck(resObj.getAck());
                                mc.setEt(resObj.getEt());
                                mc.setM(resObj.getM());
                                mc.setUser_id(resObj.getU());
                                mc.setTpc(resObj.getTpc());
                                mc.setTitle(resObj.getTtl());
                                mc.setDescription(resObj.getDescr());
                                // This call comes after setUser_id(getU()), so the stored user id
                                // is always the current user's uid.
                                mc.setUser_id(uid);
                                mc.setBody(resObj.getBody());
                                mc.setSt(resObj.getSt());
                                DBHelper.getInstance(mContext).saveMessageContent(mc);
                            }
                            // The whole table is reloaded after saving, so the list shows stored
                            // and new rows together in the database's order.
                            final List<MessageContent> messageList = DBHelper.getInstance(mContext).queryAllMessage();
                            // The shared list is refilled on the UI thread because the adapter
                            // reads it there.
                            MessagCenterActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    messages.clear();
                                    messages.addAll(messageList);
                                }
                            });
                        }
                        // Both this message and the runnable above go to the main looper in order,
                        // so mHandler sees the refilled list; it is sent even when the response
                        // holds no messages, so the visibility still updates.
                        mHandler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }else{
            LoadingUtil.showLoadFailView();
            mNoDataTextView.setVisibility(View.GONE);
        }
        // The spinner is hidden as soon as the response arrives, before the worker thread finishes
        // parsing.
        mProgressBar.setVisibility(View.GONE);
    }
}
