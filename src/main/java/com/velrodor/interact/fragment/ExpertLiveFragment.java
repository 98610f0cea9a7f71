/*
 * Shows an analyst's live posts in a pull-to-refresh list for an InteractRoomActivity host. The
 * analyst id comes from setAnasyltid, and onCreateView builds the list, binds the adapter and
 * requests the first page. Pull-down reloads from the newest post, and pull-up asks for posts
 * after the SN of the last one held, with firstPage choosing between the two endpoints. A reply is
 * used only when its retCode is "100000". Its posts get tags removed and relative time labels such
 * as minutes or hours ago, and are then merged into totallist, which the adapter reads directly.
 */
package com.velrodor.interact.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrodor.fragment.BaseFragment;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.interact.activity.InteractRoomActivity;
import com.velrodor.interact.adapter.AnalystLiveAdapter;
import com.velrodor.interact.module.AnalystLive;
import com.velrodor.interact.module.AnalystLiveList;
import com.velrodor.metal.R;
import com.velrodor.trade.util.HTMLSplit;
import com.velrodor.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 分析师直播的fragment(达人直播界面)
 */
public class ExpertLiveFragment extends BaseFragment {
    private PullToRefreshListView mListView;
    /**
     * Built in initdata and shared with the adapter, so it is filled in place and never reassigned
     * after initview.
     */
    private ArrayList<AnalystLive> totallist = null;
    private AnalystLiveAdapter adapter;
    /**
     * Not kept in the fragment arguments: it must be set through setAnasyltid before onCreateView
     * runs, or the requests send 0.
     */
    private int anasyltid;
    /**
     * Becomes false after the first merged page; pull-down sets it back to true so the next reply
     * replaces the list.
     */
    private boolean firstPage = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interact_pullfresh, container, false);
        initdata();
        initview();
        // Runs after initview, because the callbacks use mListView and adapter.
        reqData(anasyltid);
        return rootView;
    }

    private void initview() {
        mListView = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getText(R.string.up_pull));
        mListView.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getText(R.string.down_pull));
        mListView.setMode(Mode.BOTH);
        mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                firstPage = true;
                // Pull-down re-enables pull-up in case a short page had turned it off.
                mListView.setMode(Mode.BOTH);
                reqData(anasyltid);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                reqData(anasyltid);
            }
        });
        adapter = new AnalystLiveAdapter(getActivity(), totallist);
        mListView.setAdapter(adapter);
    }

    private void initdata() {
        totallist = new ArrayList<AnalystLive>();
    }

    /**
     * The parameter has the same name as the field; every caller passes the field itself.
     */
    private void reqData(int anasyltid) {
        if (!((InteractRoomActivity) getActivity()).mProgressBar.isShown()) {
            ((InteractRoomActivity) getActivity()).mProgressBar.setVisibility(View.VISIBLE);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("analystId", String.valueOf(anasyltid));
        String url = "http://interact.example/api/live/getlivebyanalystid";
        // Later pages go to the more endpoint with msgid set to the SN of the last post held, so
        // each page continues after the previous one.
        if (!firstPage && !totallist.isEmpty()) {
            url = "http://interact.example/api/live/getmorelivebyanalystid";
            params.addBodyParameter("msgid", String.valueOf(totallist.get(totallist.size() - 1).getSN()));
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String s) {
                // The progress bar on the host activity is hidden only when it is showing, and
                // only while a host is attached.
                if (getActivity() != null && ((InteractRoomActivity) getActivity()).mProgressBar.isShown()) {
                    ((InteractRoomActivity) getActivity()).mProgressBar.setVisibility(View.GONE);
                }
                if (mListView != null && mListView.isRefreshing()) {
                    mListView.onRefreshComplete();
                }
                // No toast is shown when the device is offline.
                if (StockUtils.isNetWorkConnected(getActivity())) {
                    showToast(R.string.req_data_error);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (getActivity() != null && ((InteractRoomActivity) getActivity()).mProgressBar.isShown()) {
                    ((InteractRoomActivity) getActivity()).mProgressBar.setVisibility(View.GONE);
                }
                if (mListView != null && mListView.isRefreshing()) {
                    mListView.onRefreshComplete();
                }
                if (responseInfo == null || responseInfo.result == null) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    AnalystLiveList list = gson.fromJson(responseInfo.result.toString(), AnalystLiveList.class);

                    // A reply with any retCode other than "100000", or with no posts, leaves the
                    // list, firstPage and the pull mode unchanged.
                    if (list != null && "100000".equals(list.getRetCode()) && list.getAnalystLiveList() != null
                            && !list.getAnalystLiveList().isEmpty()) {
                        for (int i = 0; i < list.getAnalystLiveList().size(); i++) {
                            AnalystLive live = list.getAnalystLiveList().get(i);

                            String info = HTMLSplit.delHTML_P_Tag(live.getContent());
                            live.setContent(info);

                            long[] temp = DateUtil.getDistanceTimes(DateUtil.getLongTime(live.getCtime()), System.currentTimeMillis());

                            String showTime = "";
                            // The time elements are read as days, hours and minutes: 0 days, 0
                            // hours, 12 minutes shows "12分钟之前"; 0 days and 3 hours shows "3小时之前";
                            // 0 on all three shows 刚刚; anything from a day on shows the MM-dd
                            // date.
                            if (temp[0] == 0 && temp[1] == 0 && temp[2] > 0) {
                                showTime = temp[2] + "分钟之前";
                            } else if (temp[0] == 0 && temp[1] == 0 && temp[2] == 0) {
                                showTime = "刚刚";
                            } else if (temp[0] == 0 && temp[1] > 0) {
                                showTime = temp[1] + "小时之前";
                            } else {
                                showTime = DateUtil.date2Str(new Date(DateUtil.getLongTime(live.getCtime())), "MM-dd");
                            }

                            live.setShowTime(showTime);
                        }
                        // A page under 20 posts is taken as the last one, so pull-up is turned off
                        // until the next pull-down.
                        if (list.getAnalystLiveList().size() < 20) {
                            mListView.setMode(Mode.PULL_FROM_START);
                        }
                        // Old posts are cleared only when a good first-page reply arrives, so they
                        // stay visible while a reload is pending or after it fails.
                        if (firstPage) {
                            totallist.clear();
                        }
                        firstPage = false;
                        totallist.addAll(list.getAnalystLiveList());
                        // This list has no size cap, so pull-up keeps loading as long as full
                        // pages of 20 or more come back.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public int getAnasyltid() {
        return anasyltid;
    }

    /**
     * Takes effect for the next request; it does not itself trigger a reload.
     */
    public void setAnasyltid(int anasyltid) {
        this.anasyltid = anasyltid;
    }
}
