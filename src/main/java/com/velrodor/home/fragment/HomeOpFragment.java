/*
 * Shows the user's watchlist of quotes in a grid and a countdown list of warning items on the home
 * screen. On resume the watchlist is loaded, from the server for signed-in users or from the local
 * database for visitors. reqstockdata encodes it into a key string that one polling thread hands
 * to StockHelper.mRunnable each refresh interval, and refeshView later redraws the grid with price
 * moves marked. A one-second timer drives WarnHandler, which counts down the warnings fetched by
 * reqWarnData. sb and wantnum are shared with the polling thread under lockObj, while threadflag
 * and pflag stop or pause it.
 */
package com.velrodor.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velrodor.activity.StockHelper;
import com.velrodor.db.DBHelper;
import com.velrodor.entity.Dictionary;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.home.adapter.GridAdapter;
import com.velrodor.home.adapter.WarningAdapter;
import com.velrodor.home.bean.WarnData;
import com.velrodor.home.bean.WarnEntity;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.metal.activity.MetalChooseActivity;
import com.velrodor.optional.module.Optional;
import com.velrodor.optional.module.OptionalSort;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.module.User;
import com.velrodor.receiver.RefeshReceiver;
import com.velrodor.receiver.Reqable;
import com.velrodor.trade.db.DBManager;
import com.velrodor.trade.util.Base64Util;
import com.velrodor.trade.util.CommonUtil;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.DataUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home 自选股fragment。
 */
public class HomeOpFragment extends Fragment implements Reqable {

    /**
     * The activity captured in onCreateView, used by the server requests and database reads that
     * run on background threads.
     */
    private Context mContext;
    private View rootview;
    /**
     * Latest published quote key string. It is written by reqstockdata and read by the polling
     * thread, each only while holding lockObj.
     */
    private StringBuffer sb;
    /**
     * Number of codes encoded in sb, published together with it under lockObj.
     */
    private int wantnum;
    private GridAdapter adapter;
    @ViewInject(R.id.grid_layout)
    GridView gridview;
    @ViewInject(R.id.mlistview)
    ListView mlistview;
    @ViewInject(R.id.mprogressbar)
    ProgressBar mprogressbar;
    /**
     * Current user's id, re-read from PersonalCenterApp before each load and sent with the
     * watchlist and sort requests.
     */
    private String mUserID = "";
    /**
     * Dictionary database that refeshView uses to fill in missing quote names.
     */
    private DBManager db;
    /**
     * Created and registered anew in onStart, unregistered in onStop, with another attempt in
     * onDestroyView.
     */
    private RefeshReceiver mReceiver;

    /**
     * Created on the main thread in onCreateView, so its posts run there, while the timer calls it
     * directly each second.
     */
    private WarnHandler mHandler;
    /**
     * One-second timer driving the warning countdown; cancelled in onDestroyView.
     */
    private Timer mtimer;
    private WarningAdapter wadapter;

    /**
     * The polling thread currently allowed to run. The loop exits once this no longer refers to
     * it, and destroyThread clears it.
     */
    public Thread mthread;
    /**
     * threadflag keeps the polling loop alive and is cleared by destroyThread. pflag is false
     * while paused, so the loop keeps waking but sends nothing and broadcast refreshes are
     * ignored.
     */
    public boolean threadflag, pflag = true;
    /**
     * Guards sb and wantnum, and is also the monitor the polling loop waits on, so a notify from
     * destroyThread cuts the wait short.
     */
    private final Object lockObj = new Object();

    /**
     * Resets both flags so a new polling thread can run after an earlier destroyThread. View
     * injection must come before mprogressbar or the lists are touched. mHandler must exist before
     * initview starts the timer that calls it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        threadflag = true;
        pflag = true;
        rootview = inflater.inflate(R.layout.child_optional_fragment, container,
                false);
        db = DBManager.getDBManager(getActivity());
        mContext = getActivity();
        ViewUtils.inject(this, rootview);
        mprogressbar.setVisibility(View.GONE);
        mHandler = new WarnHandler();
        initview();
        StockHelper.mHandler.setmHomeOpFragment(this);
        return rootview;
    }

    /**
     * 初始化请求数据
     */
    private void initdata() {
        // Visitors (is_visitor == 1) use the watchlist cached in the local database, while other
        // users fetch it from the server. Both paths end in reqstockdata on a background thread.
        User user = PersonalCenterApp.getUSER();
        mUserID = user.getUid();
        if (user.getIs_visitor() == 1) {
            getLocalOptionalDataWithoutNetwork();
        } else {
            reqdata();
        }
    }

    /**
     * getOpData makes blocking network calls, so the fetch and the reqstockdata that follows run
     * on a new thread instead of the main thread.
     */
    private void reqdata() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<Optional> opdatas = getOpData();
                reqstockdata(opdatas);
            }
        }).start();
    }

    /**
     * Synchronized on the fragment, so loads started by resume, broadcasts and visitor mode run
     * one at a time. It replaces the local copy of the watchlist and encodes the qualifying codes,
     * falling back to three defaults when none qualify. It then either sends one immediate request
     * or starts the polling thread.
     */
    private synchronized void reqstockdata(List<Optional> opdatas) {

        // The key string and count are built locally on each call, then published to the sb and
        // wantnum fields. The polling loop always sends the most recently published key string.
        StringBuffer sb = new StringBuffer();
        int wantnum = 0;
        int i;
        if (opdatas != null && !opdatas.isEmpty()) {
            // Duplicates are removed before both the database save and the encoding, keeping the
            // first occurrences in order.
            List<Optional> list = removeDuplicate(opdatas);
            // deleteAll followed by save makes the local table match this list exactly. For
            // visitors it rewrites the same rows that were just read from it.
            DBHelper.getInstance(getActivity()).deleteAll();
            DBHelper.getInstance(getActivity()).save(list);
            for (i = 0; i < list.size(); i++) {
                Optional entity = list.get(i);
                int setcode = entity.getIMarketID();
                String codestr = entity.getSzLable();
                // Only market ids 8 to 12 are encoded and counted; other entries are saved but not
                // requested.
                if (setcode > 7 && setcode < 13) {
                    wantnum++;
                    // Each entry is a two-digit market id, then the label, then spaces up to six
                    // label characters. For example, market 9 with label "5120" gives "09" +
                    // "5120" + two spaces = "095120  ". Market 10 with "Ag" gives "10Ag    ". A
                    // label longer than six characters gets no padding.
                    if (String.valueOf(setcode).length() == 1) {
                        sb.append("0");
                    }
                    sb.append(setcode);
                    sb.append(codestr);
                    for (int j = 0; j < (6 - codestr.length()); j++) {
                        sb.append(" ");
                    }
                }
            }
        }

        if (wantnum == 0) {
            // The same encoding for the three defaults built below: 9/5120, 9/5121 and 10/Ag.
            sb.append("095120  095121  10Ag    ");
            wantnum = 3;
            User user = PersonalCenterApp.getUSER();
            // For a signed-in user whose list yielded nothing, the defaults are also passed to
            // MetalChooseActivity.uploadOptionalList; visitors only request them.
            if (user.getIs_visitor() != 1) {
                // 非游客上传默认自选
                List<Optional> defaultops = new ArrayList<Optional>();
                int[] marketids = {9, 9, 10};
                String[] szlables = {"5120", "5121", "Ag"};
                Optional entity;
                for (i = 0; i < 3; i++) {
                    entity = new Optional();
                    entity.setIMarketID(marketids[i]);
                    entity.setSzLable(szlables[i]);
                    defaultops.add(entity);
                }
                MetalChooseActivity.uploadOptionalList(defaultops);
            }
        }

        // Both values are published in one locked step, so the polling thread, which reads both
        // under the same lock, never pairs a new string with an old count. The loop's wait
        // releases the lock, so this step does not block for a whole interval.
        synchronized (lockObj) {
            this.sb = sb;
            this.wantnum = wantnum;
        }

        // A live polling thread would send the new key only on its next cycle. This extra run
        // sends it at once instead.
        if (mthread != null && mthread.isAlive()) {
            StockHelper.mRunnable.setKeyStr(sb.toString());
            StockHelper.mRunnable.setWantnum(wantnum);
            StockHelper.mRunnable.setReqtag(54);
            new Thread(StockHelper.mRunnable).start();
        } else {
            // Each cycle of the polling loop runs StockHelper.mRunnable on a new thread with
            // request tag 54 and the current key, unless paused. It then waits for the refresh
            // interval.
            mthread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // The identity check ends an old loop once destroyThread has cleared mthread
                    // or a newer thread has replaced it, even if onCreateView has set threadflag
                    // to true again.
                    while (threadflag && mthread == Thread.currentThread()) {
                        synchronized (lockObj) {
                            if (pflag) {
                                StockHelper.mRunnable.setKeyStr(HomeOpFragment.this.sb.toString());
                                StockHelper.mRunnable.setWantnum(HomeOpFragment.this.wantnum);
                                StockHelper.mRunnable.setReqtag(54);
                                new Thread(StockHelper.mRunnable).start();
                            }

                            try {
                                int timeinterval = StockUtils.getRefreshInterval(getActivity());
                                // An interval of 0 ends the loop and its thread. The next
                                // reqstockdata then finds no live thread and starts a new one,
                                // which sends once and ends again if the interval is still 0.
                                if (timeinterval == 0) {
                                    return;
                                }
                                // wait releases lockObj while sleeping, so reqstockdata can
                                // publish a new key, and the notify in destroyThread wakes it
                                // early. For example, an interval of 5 waits 5000 ms.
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

    /**
     * Both adapters start with empty lists, which reqWarnData and refeshView fill in later.
     */
    private void initview() {
        mUserID = PersonalCenterApp.getUSER().getUid();
        mlistview.setDivider(null);
        ArrayList<WarnEntity> wlist = new ArrayList<WarnEntity>();
        wadapter = new WarningAdapter(getActivity(), wlist);
        mlistview.setAdapter(wadapter);

        // After a one-second delay and then every second, the timer calls mHandler.handleMessage
        // directly on the timer thread. The countdown arithmetic therefore runs off the main
        // thread, and only the list refresh is posted to it.
        mtimer = new Timer();
        TimerTask timertask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain(mHandler);
                msg.obj = wadapter.getMlist();
                mHandler.handleMessage(msg);
            }
        };
        mtimer.schedule(timertask, 1000, 1000);

        // grid
        adapter = new GridAdapter(getActivity(), new ArrayList<Quote>());
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(gridClickListener);
    }

    /**
     * 获取自选股集合
     *
     * @return
     */
    private List<Optional> getOpData() {
        // Returns the user's server watchlist, deduplicated and placed in the saved custom order
        // when one exists. It returns an empty list when the response is empty or reports any
        // result other than "2". It makes two blocking requests, so it must run off the main
        // thread.
        List<Optional> optionalCloudsList = new ArrayList<Optional>();
        String receive = HttpTransportClient.optionalSearch(mContext, mUserID,
                0L, "0");
        if (receive != null && !"".equals(receive)) {
            String resultCode;
            // The result code runs from just after "result=" up to the first '&', or to the end
            // when there is none. For example, "result=2&param=..." gives "2".
            if (receive.indexOf("&") == -1) {
                resultCode = receive.substring(receive.indexOf("result=")
                        + "result=".length());
            } else {
                resultCode = receive.substring(receive.indexOf("result=")
                                + "result=".length(),
                        receive.indexOf("&"));
            }
            if ("2".equals(resultCode)) {
                // The payload after "param=" is URL-decoded, then Base64-decoded, then parsed as a
                // JSON array of Optional.
                String encodeStr = receive.substring(receive.indexOf("param=")
                        + "param=".length());
                String decodeStr = "";
                try {
                    // On a decoding error decodeStr stays empty and is still passed on.
                    decodeStr = URLDecoder.decode(encodeStr, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                Gson gson = new Gson();
                String jsonStr = Base64Util.decoderBASE64(decodeStr);
                try {
                    // If parsing throws, the list stays the initial empty list, and the sort step
                    // below keeps it empty.
                    optionalCloudsList = gson.fromJson(jsonStr,
                            new TypeToken<List<Optional>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Gson returns null for null or empty JSON input; an empty list is returned
                // instead.
                if (optionalCloudsList == null) {
                    return new ArrayList<Optional>();
                }

                // The second blocking request fetches the saved order, a JSON array whose first
                // element's GPS field lists the codes.
                String optionalSortStr = HttpTransportClient.optionalSort(mContext, mUserID);
                // 去除重复的自选股
                List<Optional> withoutDuplicate = removeDuplicate(optionalCloudsList);

                // 如果查询不到排序(需要显示原排序的结果)
                if (StringUtils.isEmpty(optionalSortStr)) {
                    // With no saved order, the deduplicated list is used in server order.
                    if (!withoutDuplicate.isEmpty()) {
                        optionalCloudsList.clear();
                        optionalCloudsList.addAll(withoutDuplicate);
                    }
                } else { // 已经自定义排序过

                    try {
                        List<OptionalSort> optionalSortsList = gson.fromJson(optionalSortStr,
                                new TypeToken<List<OptionalSort>>() {
                                }.getType());
                        if (optionalSortsList != null && !optionalSortsList.isEmpty()) {
                            // GPS is a comma-separated list. In each token, the first character
                            // gives the market id through DataUtils.charToInt, and the rest is the
                            // label.
                            String gps = optionalSortsList.get(0).getGPS();
                            List<Optional> optionalCloudsSorts = new ArrayList<Optional>(); // 自定义排序的
                            List<Optional> optionalCloudsMoreSorts = new ArrayList<Optional>(); // 新增的
                            // 避免取云端排序时出现问题
                            // 需要证明gps str是否正常
                            if (StringUtils.isNotEmpty(gps)) {
                                // Only a GPS value containing a comma is applied as an order.
                                if (gps.contains(",")) {
                                    String[] sortArr = gps.split(",");
                                    for (int i = 0; i < sortArr.length; i++) {
                                        // Empty tokens, such as one between two adjacent commas or
                                        // before a leading comma, are skipped, because
                                        // substring(0, 1) would throw on them.
                                        if (sortArr[i].length() > 0) { // 谨防异常
                                            String setcode = sortArr[i].substring(0, 1);
                                            String code = sortArr[i].substring(1);
                                            setcode = String.valueOf(DataUtils.charToInt(setcode));
                                            for (Optional op : withoutDuplicate) {
                                                // Each token takes at most one matching entry, and
                                                // each entry is added once, so the saved order
                                                // decides the front of the result.
                                                if (Integer.parseInt(setcode) == op.getIMarketID()
                                                        && (code.equals(op.getSzLable()))) {
                                                    if (!optionalCloudsSorts.contains(op)) {
                                                        optionalCloudsSorts.add(op);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // 获取新增的自选股
                                    for (Optional op : withoutDuplicate) {
                                        // Entries missing from the saved order are appended after
                                        // the ordered ones, in server order. For example, a saved
                                        // order of B,A with a server list of A,B,C gives B,A,C.
                                        if (!optionalCloudsSorts.contains(op)) {
                                            optionalCloudsMoreSorts.add(op);
                                        }
                                    }

                                    // If no token matched any entry, the saved order is ignored
                                    // and the deduplicated server order is used.
                                    if (!optionalCloudsSorts.isEmpty()) {
                                        optionalCloudsList.clear();
                                        optionalCloudsList.addAll(optionalCloudsSorts);
                                        optionalCloudsList.addAll(optionalCloudsMoreSorts);
                                    } else {
                                        if (!withoutDuplicate.isEmpty()) {
                                            optionalCloudsList.clear();
                                            optionalCloudsList.addAll(withoutDuplicate);
                                        }
                                    }
                                }
                            }
                        } else {
                            // A null or empty sort array also falls back to the deduplicated
                            // server order.
                            if (!withoutDuplicate.isEmpty()) {
                                optionalCloudsList.clear();
                                optionalCloudsList.addAll(withoutDuplicate);
                            }
                        }
                    } catch (Exception e) { // 解析异常
                        // A sort string that Gson cannot parse ends up here and falls back the
                        // same way.
                        e.printStackTrace();
                        if (!withoutDuplicate.isEmpty()) {
                            optionalCloudsList.clear();
                            optionalCloudsList.addAll(withoutDuplicate);
                        }
                    }
                }
            }
        }
        return optionalCloudsList;
    }

    /**
     * Keeps the first occurrence of each element in its original order. What counts as a duplicate
     * depends on Optional's equals and hashCode. An empty list gives an empty list, and the list
     * must not be null.
     */
    private List<Optional> removeDuplicate(List<Optional> list) {
        Set<Optional> set = new HashSet<Optional>();
        List<Optional> newList = new ArrayList<Optional>();
        Iterator<Optional> iter = list.iterator();
        Optional element = null;
        while (iter.hasNext()) {
            element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        return newList;
    }

    /**
     * 未登陆的游客模式
     */
    private void getLocalOptionalDataWithoutNetwork() {
        // Visitor path: the cached watchlist is read on one background thread and encoded by
        // reqstockdata on another, keeping database work off the main thread. Nothing happens when
        // PersonalCenterApp has no user.
        LogUtils.d("获取本地数据start....");
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (PersonalCenterApp.getUSER() != null) {
                    mUserID = PersonalCenterApp.getUSER().getUid();
                    final List<Optional> optionalList = DBHelper.getInstance(
                            mContext).queryAll();
                    LogUtils.d("获取本地数据end size=" + optionalList.size());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            reqstockdata(optionalList);
                        }
                    }).start();
                }
            }

        }).start();
    }

    /**
     * Redraws the grid from freshly fetched quotes. A quote without a name gets one from the local
     * dictionary, matched on market id and code, with the code quoted by sqlEscapeString before it
     * goes into the query.
     */
    public void refeshView(ArrayList<Quote> oplist) {
        mprogressbar.setVisibility(View.GONE);
        for (Quote bean : oplist) {
            if (bean.getName() == null || "".equals(bean.getName())) {
                List<Dictionary> dics = db.queryDicByWhere("setcode="
                        + (int) bean.getSetcode() + " and codestr="
                        + DatabaseUtils.sqlEscapeString(String.valueOf(bean.getCode())));
                if (dics != null && !dics.isEmpty()) {
                    Dictionary dic = dics.get(0);
                    bean.setName(dic.getCodename());
                }
            }

        }
        // Skipped once the fragment is detached, since creating an adapter needs the activity.
        if (getActivity() != null) {
            // adapter is null only after onDestroyView, so a fresh one is built around the new
            // list and the click listener is set again.
            if (adapter == null) {
                adapter = new GridAdapter(getActivity(), oplist);
                gridview.setAdapter(adapter);
                gridview.setOnItemClickListener(gridClickListener);
            } else {
                try {
                    // Each quote is compared with the one at the same index in the previous list:
                    // bgtemp is 1 if the price rose, 2 if it fell and -1 if unchanged. For
                    // example, 10.5 then 10.8 gives 1. With no previous quotes nothing is marked.
                    // A longer new list throws at the first extra index, which is only logged, and
                    // the remaining quotes are left unmarked.
                    if (adapter.getStocklists() != null && !adapter.getStocklists().isEmpty()) {
                        for (int i = 0; i < oplist.size(); i++) {
                            Quote item = oplist.get(i);
                            Quote peritem = (Quote) adapter.getStocklists().get(i);
                            if (item.getNow() > peritem.getNow()) {
                                item.setBgtemp(1);
                            } else if (item.getNow() < peritem.getNow()) {
                                item.setBgtemp(2);
                            } else {
                                item.setBgtemp(-1);
                            }
                        }
                    }

                } catch (Exception e) {
                    LogUtils.d("refeshView error.", e);
                }
                // The previous list is replaced only after the comparison, because the marks are
                // computed against it.
                adapter.setStocklists(oplist);
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * A click at the position equal to the quote count, one past the last quote, opens
     * MetalChooseActivity. Any other position opens that quote together with the whole list.
     * Errors are only logged.
     */
    AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            try {
                if (adapter.getStocklists() != null) {
                    if (position == adapter.getStocklists().size()) {
                        // 跳转至指数搜索界面(贵金属)
                        Intent intent = new Intent(getActivity(), MetalChooseActivity.class);
                        startActivity(intent);
                    } else {
                        StockUtils.startStock(getActivity(), adapter.getStocklists(), position);
                    }
                }

            } catch (Exception e) {
                LogUtils.d("自选item点击异常...");
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Stops the polling thread before the views go away.
        destroyThread();
        try {
            adapter = null;
            // Cancelled so the timer stops calling mHandler once the views are gone.
            mtimer.cancel();
            // The receiver registered in onStart is normally already removed in onStop. Any
            // failure, such as it not being registered, is only logged.
            getActivity().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            LogUtils.d("HomeOpFragment unregister receiver");
        }
        super.onDestroyView();
    }

    /**
     * Undoes the registration made in onStart, so refresh broadcasts stop while the fragment is
     * stopped.
     */
    @Override
    public void onStop() {
        try {
            getActivity().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            LogUtils.d("HomeOpFragment unregister receiver");
        }
        super.onStop();
    }

    /**
     * Pausing only clears pflag: the polling thread keeps waking each interval but sends nothing,
     * and broadcasts are ignored until onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        pflag = false;
    }

    /**
     * pflag is set before loading so the polling loop and broadcast refreshes resume. Every resume
     * reloads both the watchlist and the warnings.
     */
    @Override
    public void onResume() {
        super.onResume();
        pflag = true;
        initdata();
        reqWarnData();
    }

    /**
     * Counts every warning down by one second per call, but an entry stops once a further step
     * would reach zero or below. For example, 3500 goes to 2500, then 1500, then 500, and stays at
     * 500. counttime is rebuilt from the new value each time.
     */
    class WarnHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The timer starts before any warnings arrive, so an empty list is the usual case
            // early on.
            if (wadapter == null || (wadapter.getMlist().isEmpty())) {
                return;
            }
            for (WarnEntity entity : wadapter.getMlist()) {
                if (entity.getTimediff() - 1000 > 0) {
                    entity.setTimediff(entity.getTimediff() - 1000);
                    entity.setCounttime(DataUtils.countTimeStr(entity.getTimediff()));
                }
            }
            // Only the notify is posted, because this runs on the timer thread. The handler was
            // created on the main thread, so the post runs there.
            post(new Runnable() {

                @Override
                public void run() {
                    wadapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Fetches the warning feed with an asynchronous GET, and a failure leaves the current list as
     * it is. On success only the first WarnData is used, and its server time is stored on the
     * adapter. Entries whose deadline is not after that time are dropped, and the rest get
     * timediff and counttime measured from the server time, not the device clock.
     */
    private void reqWarnData() {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                "http://app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/news/yjxldatalist.aspx",
                new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    if ((responseInfo != null) & (responseInfo.result != null)) {
                        Gson gson = new Gson();
                        ArrayList<WarnData> dataarray = gson.fromJson(responseInfo.result,
                                new TypeToken<ArrayList<WarnData>>() {
                                }.getType());
                        if (dataarray == null || dataarray.isEmpty()) {
                            return;
                        }
                        WarnData data = dataarray.get(0);
                        wadapter.setServertime(data.getServertime());
                        ArrayList<WarnEntity> mlist = data.getYjxltlist();
                        if (mlist == null || mlist.isEmpty()) {
                            return;
                        }
                        Iterator<WarnEntity> iterator = mlist.iterator();
                        while (iterator.hasNext()) {
                            WarnEntity entity = iterator.next();
                            if (!DataUtils.isAfterDay(entity.getDeadline(), data.getServertime())) {
                                iterator.remove();
                            }
                            // counttime and timediff come from the same getDateDiff of server time
                            // and deadline. WarnHandler then lowers timediff by 1000 each second.
                            entity.setCounttime(DataUtils.countTimeStr(DataUtils.getDateDiff(
                                    wadapter.getServertime(), entity.getDeadline())));
                            entity.setTimediff(DataUtils.getDateDiff(wadapter.getServertime(), entity.getDeadline()));
                        }
                        // The new list replaces the old one, so every countdown restarts from the
                        // server time.
                        wadapter.setMlist(mlist);
                        wadapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    LogUtils.d("重要信息数据解析异常!");
                }
            }
        });
    }

    /**
     * Clearing threadflag ends the loop condition. The notify wakes a waiting loop so it exits now
     * instead of after the interval. Clearing mthread makes the identity check fail even if
     * threadflag is later set again. The notify must run while holding lockObj, as Java requires.
     */
    public void destroyThread() {
        this.threadflag = false;
        synchronized (lockObj) {
            lockObj.notify();
        }
        mthread = null;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each broadcast reloads the watchlist through initdata, but only while resumed and only
        // when CommonUtil.isFastDoubleClick returns false.
        mReceiver = new RefeshReceiver(new ReqListener() {

            @Override
            public void listenerreqdata() {
                if (pflag) {
                    if (!CommonUtil.isFastDoubleClick()) {
                        LogUtils.d("home 自选刷新!");
                        initdata();
                    }
                }
            }
        });
        // Only the REFESH_VIEW_BROCAST_ACTION action is received.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFESH_VIEW_BROCAST_ACTION");
        CommonUtils.registerReceiver(getActivity(), mReceiver, intentFilter);
    }

    /**
     * Does nothing; the receiver's listener is supplied in onStart instead.
     */
    @Override
    public void setReqListener(ReqListener reqListener) {
    }

}
