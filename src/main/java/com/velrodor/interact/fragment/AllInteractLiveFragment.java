/*
 * Shows a paged, pull-to-refresh list of viewpoint messages for the room whose id is read from the
 * host activity's intent. onCreateView runs initdata first, so initview can hand the empty list to
 * the adapter, and then requests page 1. Pulling down resets to page 1, and pulling up fetches the
 * next page. Each response is parsed with Gson, and every item's content is stripped of paragraph
 * tags and given a relative time label. Page 1 then replaces the list, while later pages append to
 * it. The host must be an InteractRoomActivity, because its progress bar, hideBall and
 * setFirstNewsTime are called directly.
 */
package com.velrodor.interact.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import com.velrodor.interact.adapter.ViewpointAdapter;
import com.velrodor.interact.module.Viewpoint;
import com.velrodor.interact.module.ViewpointList;
import com.velrodor.metal.R;
import com.velrodor.trade.util.HTMLSplit;
import com.velrodor.util.DateUtil;
import com.velrodor.util.UIUtils;

import java.util.ArrayList;
import java.util.Date;

public class AllInteractLiveFragment extends BaseFragment {
    private PullToRefreshListView mListView;
    /**
     * This is the page index sent with each request. It is reset to 1 on pull-down and advanced
     * only after a successful, non-empty page.
     */
    private int curpage = 1;
    /**
     * The same list object is shared with the adapter, so all changes go through this reference
     * followed by notifyDataSetChanged.
     */
    private ArrayList<Viewpoint> totallist = null;
    private ViewpointAdapter adapter;
    private int roomid;
    /**
     * The first request is sent from onCreateView, so setType must be called before the view is
     * created for that request to use the right endpoint.
     */
    private int type = 0;//0 直播聊天 1 电话直播聊天


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interact_pullfresh,
                container, false);
        // initdata must come before initview, because initview passes totallist to the adapter;
        // with the order reversed, the adapter would hold null and getCount would throw.
        initdata();
        initview();
        reqData();
        return rootView;
    }

    private void initview() {
        mListView = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(
                getResources().getText(R.string.up_pull));
        mListView.getLoadingLayoutProxy(true, false).setPullLabel(
                getResources().getText(R.string.down_pull));
        // Both pull directions start enabled; the success handler narrows this to pull-down only
        // once no more pages are expected.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.getRefreshableView().setDividerHeight(
                UIUtils.dip2px(getActivity(), 10.0F));
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        curpage = 1;
                        // A refresh turns pull-up back on, because an earlier end of data may have
                        // switched it off.
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        reqData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        reqData();
                    }
                });
        adapter = new ViewpointAdapter(getActivity(), totallist);
        mListView.setAdapter(adapter);
    }

    private void initdata() {
        // If the extra is missing, -1 is used and sent to the server unchanged.
        roomid = getActivity().getIntent().getIntExtra("roomid", -1);
        totallist = new ArrayList<>();
    }

    private void reqData() {
        // The cast requires the host to be InteractRoomActivity; any other host throws
        // ClassCastException here.
        if (!((InteractRoomActivity) getActivity()).mProgressBar
                .isShown())
            ((InteractRoomActivity) getActivity()).mProgressBar
                    .setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.addBodyParameter("roomId", String.valueOf(roomid));
        params.addBodyParameter("pageIndex", String.valueOf(curpage));
        // A page holds 20 items; the success handler's "fewer than 20" check relies on this same
        // number.
        params.addBodyParameter("pageSize", String.valueOf(20));
        HttpUtils http = new HttpUtils();
        String url = "http://api.example/api/live/getliveformob";
        if (type == 1) {
            url = "http://api.example/api/live/getcallformob";
        }
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // getActivity returns null once the fragment has detached before the
                        // response arrives; returning early avoids the casts below failing.
                        if (getActivity() == null) {
                            return;
                        }
                        if (((InteractRoomActivity) getActivity()).mProgressBar
                                .isShown())
                            ((InteractRoomActivity) getActivity()).mProgressBar
                                    .setVisibility(View.GONE);
                        // The refresh header is closed on failure as well; otherwise it would keep
                        // spinning.
                        if (mListView != null && mListView.isRefreshing()) {
                            mListView.onRefreshComplete();
                        }
                        // The error toast appears only when the network is connected, so failures
                        // while offline are silent.
                        if (StockUtils.isNetWorkConnected(getActivity())) {
                            showToast(R.string.req_data_error);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (((InteractRoomActivity) getActivity()).mProgressBar
                                .isShown())
                            ((InteractRoomActivity) getActivity()).mProgressBar
                                    .setVisibility(View.GONE);
                        if (mListView != null && mListView.isRefreshing()) {
                            mListView.onRefreshComplete();
                        }
                        if (arg0 != null && arg0.result != null) {

                            try {
                                if (type == 1) {
                                    ((InteractRoomActivity) getActivity()).hideBall();
                                }
                                Gson gson = new Gson();
                                ViewpointList list = gson.fromJson(arg0.result, ViewpointList.class);
                                // Only retCode "100000" counts as success. Any other response is
                                // dropped without changing the list or curpage.
                                if (list == null
                                        || !"100000".equals(list
                                        .getRetCode())) {// 不成功
                                    return;
                                }
                                // An empty page ends paging: pull-up is disabled, and both the
                                // list and curpage stay as they were.
                                if (list.getAnalystList() == null||list.getAnalystList().isEmpty()) {
                                    mListView
                                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    return;
                                }
                                for (int i = 0; i < list.getAnalystList().size(); i++) {
                                    Viewpoint point = list.getAnalystList().get(i);
                                    String info = HTMLSplit.delHTML_P_Tag(point.getContent()); //内容转换
                                    point.setContent(info);
                                    // Going by the labels below, temp[2] holds minutes and temp[1]
                                    // holds hours. For example, {0,0,5} gives "5分钟之前", {0,0,0}
                                    // gives "刚刚", and {0,3,x} gives "3小时之前". Any other case,
                                    // including a nonzero temp[0], shows the month and day.
                                    long[] temp = DateUtil.getDistanceTimes(DateUtil
                                            .getLongTime(point.getCtime()), System
                                            .currentTimeMillis());
                                    String showTime;
                                    if (temp[0] == 0 && temp[1] == 0 && temp[2] > 0) {
                                        showTime = temp[2] + "分钟之前";
                                    } else if (temp[0] == 0 && temp[1] == 0
                                            && temp[2] == 0) {
                                        showTime = "刚刚";
                                    } else if (temp[0] == 0 && temp[1] > 0) {
                                        showTime = temp[1] + "小时之前";
                                    } else {
                                        showTime = DateUtil.date2Str(new Date(
                                                DateUtil.getLongTime(point
                                                        .getCtime())), "MM-dd");
                                    }
                                    point.setShowTime(showTime);
                                }
                                // A short page is taken to be the last one, so pull-up is turned
                                // off.
                                if (list.getAnalystList().size() < 20) {
                                    mListView
                                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                // The old rows are cleared only after page 1 succeeds, so a failed
                                // refresh keeps them on screen. For type 1, the first item's ctime
                                // is passed to the host.
                                if (curpage == 1) {
                                    totallist.clear();
                                    if (type == 1) {
                                        ((InteractRoomActivity) getActivity()).setFirstNewsTime(list.getAnalystList().get(0).getCtime());
                                    }
                                }
                                // curpage is advanced before the items are appended, so the next
                                // pull-up asks for the following page.
                                curpage++;
                                totallist.addAll(list.getAnalystList());
                                // Paging is capped at 100 rows; for example, after five full pages
                                // of 20, pull-up is disabled.
                                if (totallist.size() >= 100) {
                                    // 不能再翻页了
                                    mListView
                                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                adapter.notifyDataSetChanged();

                            } catch (Exception e) {
                                // Any parsing or casting error is printed and otherwise ignored,
                                // which leaves the list and curpage as they were before.
                                e.printStackTrace();
                            }

                        }
                    }

                });
    }

    /**
     * Chooses the endpoint for later requests. A value of 1 also makes successful responses call
     * hideBall and report the first item's time on page 1.
     */
    public void setType(int type) {
        this.type = type;
    }
}
