/*
 * Shows one analyst's live posts in a pull-to-refresh list that pages through a server feed.
 * onCreateView reads the analyst id, builds the empty list, binds the adapter to it, then calls
 * reqdata for the first page. Every later pull calls reqdata again, and firstPage picks the
 * endpoint: pulling down reloads from the newest post, and pulling up asks for posts after the
 * last one held. Each reply gets its tags removed and a short time label, then is merged into
 * totallist, which the adapter reads directly. Pull-up is switched off once a page comes back
 * short or the list reaches 100 items.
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
import com.velrodor.interact.activity.AnalystActivity;
import com.velrodor.interact.adapter.AnalystInteractCallListAdapter;
import com.velrodor.interact.module.AnalystLive;
import com.velrodor.interact.module.AnalystLiveList;
import com.velrodor.metal.R;
import com.velrodor.trade.util.HTMLSplit;
import com.velrodor.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 分析师直播的fragment
 */
public class AnalystInteractLiveFragment extends BaseFragment {

    public PullToRefreshListView mListView;
    /**
     * The adapter holds this same list object, so replies are merged into it in place and shown
     * through notifyDataSetChanged; assigning a new list would leave the adapter on the old one.
     */
    private ArrayList<AnalystLive> totallist;
    private AnalystInteractCallListAdapter adapter;
    /**
     * Stays true until a non-empty reply is merged, so a pull-down followed by an empty reply
     * keeps later pull-ups on the first-page endpoint.
     */
    private boolean firstPage = true;
    private int analystID;

    public AnalystInteractLiveFragment() {
    }

    /**
     * analystID is sent as analystId with every request. It is kept in the arguments too, so a
     * fragment the system rebuilds through the no-arg constructor reads it back in onCreateView.
     */
    public AnalystInteractLiveFragment(int analystID) {
        this.analystID = analystID;
        Bundle args = new Bundle();
        args.putInt("analystID", analystID);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interact_live, container, false);
        if (getArguments() != null) {
            analystID = getArguments().getInt("analystID");
        }
        // initdata must run before initview because the adapter is built around totallist; reqdata
        // runs last, once mListView and adapter exist for its callbacks.
        initdata();
        initview();
        reqdata();
        return rootView;
    }

    private void initview() {
        mListView = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        // The proxy for (false, true) is the end (pull-up) loading layout and (true, false) is the
        // start (pull-down) one.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getText(R.string.up_pull));
        mListView.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getText(R.string.down_pull));
        mListView.setMode(Mode.BOTH);
        mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging: the first-page endpoint is used, and pull-up is
                // re-enabled in case a short page or the 100-item cap had switched it off.
                firstPage = true;
                mListView.setMode(Mode.BOTH);
                reqdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                reqdata();
            }
        });
        adapter = new AnalystInteractCallListAdapter(totallist, getActivity());
        mListView.setAdapter(adapter);
    }

    private void initdata() {
        totallist = new ArrayList<AnalystLive>();
    }

    private void reqdata() {
        // The host must be an AnalystActivity, or this cast throws; its progress bar is shown for
        // every request and hidden in both callbacks.
        if (!((AnalystActivity) getActivity()).mProgressBar.isShown()) {
            ((AnalystActivity) getActivity()).mProgressBar.setVisibility(View.VISIBLE);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("analystId", String.valueOf(analystID));
        String url = "http://interact.example/api/live/getlivebyanalystid";
        // Only when a page has already been merged does the request switch to the more endpoint,
        // with msgid set to the SN of the last item held; for example, after a first page ending
        // at SN 480, msgid is "480".
        if (!firstPage && !totallist.isEmpty()) {
            url = "http://interact.example/api/live/getmorelivebyanalystid";
            params.addBodyParameter("msgid", String.valueOf(totallist.get(totallist.size() - 1).getSN()));
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String s) {
                // The callback can arrive after the activity is gone, so the refresh spinner and
                // progress bar are only touched while it is still alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (mListView != null && mListView.isRefreshing()) {
                        mListView.onRefreshComplete();
                    }
                    ((AnalystActivity) getActivity()).mProgressBar.setVisibility(View.GONE);
                }
                // A failure with the network down shows no toast.
                if (StockUtils.isNetWorkConnected(getActivity())) {
                    showToast(R.string.req_data_error);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (mListView != null && mListView.isRefreshing()) {
                        mListView.onRefreshComplete();
                    }
                    ((AnalystActivity) getActivity()).mProgressBar.setVisibility(View.GONE);
                }
                // A null reply ends the spinner but leaves the list and firstPage as they were.
                if (responseInfo == null || responseInfo.result == null) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    AnalystLiveList list = gson.fromJson(responseInfo.result.toString(), AnalystLiveList.class);

                    // An empty or missing list changes nothing, so the list on screen stays and
                    // pull-up stays enabled.
                    if (list != null && list.getAnalystLiveList() != null && !list.getAnalystLiveList().isEmpty()) {
                        if (list.getAnalystLiveList() != null && !list.getAnalystLiveList().isEmpty()) {
                            for (int i = 0; i < list.getAnalystLiveList().size(); i++) {
                                AnalystLive point = list.getAnalystLiveList().get(i);

                                String info = HTMLSplit.delHTML_P_Tag(point.getContent());
                                point.setContent(info);

                                // Each element of temp is read as days, hours and minutes between
                                // the post time and now, and is used to pick a label.
                                long[] temp = DateUtil.getDistanceTimes(DateUtil.getLongTime(point.getCtime()), System.currentTimeMillis());

                                String showTime = "";
                                // A post 25 minutes old gives 0 days, 0 hours, 25 minutes and
                                // shows its HH:mm clock time; under a minute shows 刚刚; a post from
                                // an earlier day shows MM-dd.
                                if (temp[0] == 0 && temp[1] == 0 && temp[2] > 0) {
                                    showTime = DateUtil.date2Str(new Date(DateUtil.getLongTime(point.getCtime())), "HH:mm");
                                } else if (temp[0] == 0 && temp[1] == 0 && temp[2] == 0) {
                                    showTime = "刚刚";
                                } else if (temp[0] == 0 && temp[1] > 0) {
                                    showTime = DateUtil.date2Str(new Date(DateUtil.getLongTime(point.getCtime())), "HH:mm");
                                } else {
                                    showTime = DateUtil.date2Str(new Date(DateUtil.getLongTime(point.getCtime())), "MM-dd");
                                }

                                point.setShowTime(showTime);
                            }
                            // A page of fewer than 20 posts is taken as the end of the feed, so
                            // pull-up is turned off.
                            if (list.getAnalystLiveList().size() < 20) {
                                mListView.setMode(Mode.PULL_FROM_START);
                            }
                            // The old list is only cleared once new data has arrived, so a failed
                            // reload keeps the old posts on screen.
                            if (firstPage) {
                                totallist.clear();
                            }
                            firstPage = false;
                            totallist.addAll(list.getAnalystLiveList());
                            // Loading stops at 100 items; for example, five full pages of 20 reach
                            // the cap and turn off pull-up.
                            if (totallist.size() >= 100) {
                                mListView.setMode(Mode.PULL_FROM_START);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            mListView.setMode(Mode.PULL_FROM_START);
                        }
                    }
                } catch (Exception e) {
                    // A parse or processing error is only printed, and totallist may keep whatever
                    // was merged before it.
                    e.printStackTrace();
                }
            }
        });
    }
}
