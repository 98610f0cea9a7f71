/*
 * Shows a pull-to-refresh list of one analyst's AnalystLive entries, paged by message id rather
 * than by page number. The first request posts only the analyst id. Later requests also post the
 * SN of the last loaded entry to a separate "more" endpoint. The analyst id is saved in the
 * arguments, so a fragment rebuilt through the empty constructor recovers it in onCreateView.
 * Responses are parsed with Gson, and each entry gets its content stripped of paragraph tags and a
 * time label. The first batch then replaces the shared list and later batches append to it. The
 * host must be an AnalystActivity, whose progress bar is shown while a request runs and hidden
 * when it ends.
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
import com.velrodor.interact.activity.AnalystActivity;
import com.velrodor.interact.adapter.AnalystInteractCallListAdapter;
import com.velrodor.interact.module.AnalystLive;
import com.velrodor.interact.module.AnalystLiveList;
import com.velrodor.metal.R;
import com.velrodor.trade.util.HTMLSplit;
import com.velrodor.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class AnalystInteractCelueFragment extends BaseFragment {
    /**
     * mListView is public, so code outside this class can reach the list widget directly.
     */
    public PullToRefreshListView mListView;
    private ArrayList<AnalystLive> totallist;
    private AnalystInteractCallListAdapter adapter;
    /**
     * This flag is true until a non-empty response has been applied, and a pull-down sets it back
     * to true. It decides both which endpoint is used and whether the list is cleared before new
     * entries are added.
     */
    private boolean firstPage = true;
    private int analystID;

    /**
     * The system re-creates fragments through the no-argument constructor; in that case analystID
     * comes from the arguments saved by the other constructor.
     */
    public AnalystInteractCelueFragment() {
    }

    public AnalystInteractCelueFragment(int analystID) {
        this.analystID = analystID;
        Bundle args = new Bundle();
        args.putInt("analystID", analystID);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interact_live, container,
                false);
        // The stored argument overrides the field, so the id survives the fragment being rebuilt.
        if (getArguments() != null) {
            analystID = getArguments().getInt("analystID");
        }
        // 初始化变量
        initdata();
        // initdata must run first so the adapter receives a real list instead of null.
        initview();
        reqdata();
        return rootView;
    }

    private void initview() {
        mListView = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(
                getResources().getText(R.string.up_pull));
        mListView.getLoadingLayoutProxy(true, false).setPullLabel(
                getResources().getText(R.string.down_pull));
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        firstPage = true;
                        // Pull-up is turned back on, because an earlier end of data may have
                        // disabled it.
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        reqdata();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 加载更多
                        reqdata();
                    }
                });
        adapter = new AnalystInteractCallListAdapter(totallist, getActivity());
        mListView.setAdapter(adapter);
    }

    private void initdata() {
        totallist = new ArrayList<>();
    }

    private void reqdata() {
        // The cast requires the host to be AnalystActivity; any other host throws
        // ClassCastException here.
        if (!((AnalystActivity) getActivity()).mProgressBar
                .isShown())
            ((AnalystActivity) getActivity()).mProgressBar
                    .setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.addBodyParameter("analystId", String.valueOf(analystID));

        String url = "http://api.example/api/live/getcallbyanalystid";
        // Only a follow-up request with rows already loaded uses the "more" endpoint. For example,
        // if the last entry's SN is 345, msgid "345" is sent. A refresh, or an empty list, falls
        // back to the base endpoint.
        if (!firstPage&&!totallist.isEmpty()) {
            params.addBodyParameter("msgid", String.valueOf(totallist.get(totallist.size() - 1).getSN()));
            url = "http://api.example/api/live/getmorecallbyanalystid";
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // The UI is touched only while the activity still exists and is not
                        // finishing, because a response can arrive after the screen closes.
                        if (getActivity() != null
                                && !getActivity().isFinishing()) {
                            if (mListView != null
                                    && mListView.isRefreshing()) {
                                mListView.onRefreshComplete();
                            }
                            ((AnalystActivity) getActivity()).mProgressBar
                                    .setVisibility(View.GONE);
                        }
                        // The error toast appears only when the network is connected, so failures
                        // while offline are silent.
                        if (StockUtils.isNetWorkConnected(getActivity())) {
                            showToast(R.string.req_data_error);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (getActivity() != null
                                && !getActivity().isFinishing()) {
                            if (mListView != null
                                    && mListView.isRefreshing()) {
                                mListView.onRefreshComplete();
                            }
                            ((AnalystActivity) getActivity()).mProgressBar
                                    .setVisibility(View.GONE);
                        }
                        if (arg0 != null && arg0.result != null) {
                            try {
                                Gson gson = new Gson();
                                AnalystLiveList list = gson
                                        .fromJson(
                                                arg0.result,
                                                AnalystLiveList.class);
                                // Any non-null parsed result is treated as success; no return code
                                // is checked here.
                                if (list == null) {
                                    return;
                                }
                                // An empty batch ends paging. If it answered a first-page request,
                                // the list is also cleared and the adapter notified, so a refresh
                                // with no entries empties the screen. firstPage stays true in that
                                // case.
                                if (list.getAnalystLiveList() == null||list.getAnalystLiveList().isEmpty()) {
                                    mListView
                                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    if (firstPage) {
                                        totallist.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    return;
                                }
                                for (int i = 0; i < list.getAnalystLiveList().size(); i++) {
                                    AnalystLive point = list.getAnalystLiveList().get(
                                            i);
                                    String info = HTMLSplit.delHTML_P_Tag(point
                                            .getContent()); //内容转换
                                    point.setContent(info);
                                    // Entries with a nonzero minute or hour count (for example,
                                    // two hours old) show their clock time as "HH:mm", and an
                                    // all-zero difference shows "刚刚". Anything else, including a
                                    // nonzero temp[0], shows "MM-dd".
                                    long[] temp = DateUtil
                                            .getDistanceTimes(
                                                    DateUtil
                                                            .getLongTime(point
                                                                    .getCtime()),
                                                    System.currentTimeMillis());
                                    String showTime = null;
                                    if (temp[0] == 0 && temp[1] == 0
                                            && temp[2] > 0) {
                                        showTime = DateUtil
                                                .date2Str(
                                                        new Date(
                                                                DateUtil
                                                                        .getLongTime(point
                                                                                .getCtime())),
                                                        "HH:mm");
                                    } else if (temp[0] == 0
                                            && temp[1] == 0
                                            && temp[2] == 0) {
                                        showTime = "刚刚";
                                    } else if (temp[0] == 0
                                            && temp[1] > 0) {
                                        showTime = DateUtil
                                                .date2Str(
                                                        new Date(
                                                                DateUtil
                                                                        .getLongTime(point
                                                                                .getCtime())),
                                                        "HH:mm");
                                    } else {
                                        showTime = DateUtil
                                                .date2Str(
                                                        new Date(
                                                                DateUtil
                                                                        .getLongTime(point
                                                                                .getCtime())),
                                                        "MM-dd");
                                    }
                                    point.setShowTime(showTime);
                                }
                                // A batch shorter than 20 is taken to be the last one, so pull-up
                                // is turned off.
                                if (list.getAnalystLiveList().size() < 20) {
                                    mListView
                                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                // The old rows are replaced only after a successful first batch,
                                // so a failed refresh leaves them visible.
                                if (firstPage) {
                                    totallist.clear();
                                }
                                // After any non-empty batch, the next pull-up asks the "more"
                                // endpoint for entries after the last SN.
                                firstPage = false;
                                totallist.addAll(list.getAnalystLiveList());
                                // Paging is capped at 100 rows; once totallist reaches that size,
                                // pull-up is disabled.
                                if (totallist.size() >= 100) {
                                    // 不能再翻页了
                                    mListView
                                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                adapter.notifyDataSetChanged();

                            } catch (Exception e) {
                                // Parsing or casting errors are printed and otherwise ignored,
                                // which leaves the list and firstPage unchanged.
                                e.printStackTrace();
                            }

                        }
                    }

                });
    }

}
