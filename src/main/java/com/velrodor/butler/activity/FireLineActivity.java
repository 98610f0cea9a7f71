/*
 * Shows a paged list of news flashes fetched over HTTP, with pull-to-refresh at both ends. Pulling
 * down reloads the first page; pulling up asks for items after the last one held. originallist
 * keeps raw items in arrival order, and after each successful load totallist, which the adapter
 * shows, is rebuilt from it with a date header before each new day. Loading more is turned off
 * once a page is empty or shorter than 20, or 100 raw items are held.
 */
package com.velrodor.butler.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrodor.activity.BaseActivity;
import com.velrodor.butler.adapter.FireLineListAdapter;
import com.velrodor.butler.module.FireLineExpress;
import com.velrodor.butler.module.FireLineExpressList;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 首页快讯。
 * 
 */
public class FireLineActivity extends BaseActivity {

    @ViewInject(id = R.id.pulltorefresh_listview)
    private PullToRefreshListView mListView;// 快讯列表
    @ViewInject(id = R.id.progressbar_loading)
    ProgressBar mProgressBar;

    private FireLineListAdapter adapter; // 快讯适配器
    /**
     * The adapter holds this same instance, so it is cleared and refilled in place, never
     * replaced.
     */
    private ArrayList<FireLineExpress> totallist = null; //总数据
    /**
     * Raw items without headers; its last entry's eid is the paging cursor.
     */
    private ArrayList<FireLineExpress> originallist = null;

    /**
     * Stays true until a non-empty page is applied, so a failed or empty first load is retried as
     * a first page.
     */
    private boolean firstPage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fireline);
        FinalActivity.initInjectedView(this);
        initdata();
        initview();
        reqdata();
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        totallist = new ArrayList<FireLineExpress>();
        originallist = new ArrayList<FireLineExpress>();
    }

    /**
     * 初始化界面
     */
    private void initview() {
        setTitle(R.string.jewelbox_fire);
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getText(R.string.up_pull));
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.getRefreshableView().setDivider(null);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Re-enables pulling up, which a short or capped page may have turned off.
                firstPage = true;
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                reqdata();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                reqdata();
            }
        });

        adapter = new FireLineListAdapter(this, totallist);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

        }
    };

    /**
     * 拉取快讯列表
     */
    private void reqdata() {
        mProgressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        HttpUtils http = new HttpUtils();
        String url = "http://news-service.example/api/live/getexpressmsg";
        // The more-items endpoint is used only after a first page is held; the last raw item's eid
        // is sent as expressId.
        if (!firstPage && !originallist.isEmpty()) {
            url = "http://news-service.example/api/live/getmoreexpressmsg";
            params.addBodyParameter("expressId", String.valueOf(originallist.get(originallist.size() - 1).getEid()));
        }
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                mProgressBar.setVisibility(View.GONE);
                // The refresh indicator is closed on both outcomes so the list can be pulled
                // again.
                if (mListView != null && mListView.isRefreshing()) {
                    mListView.onRefreshComplete();
                }
                // No error toast while the device is offline.
                if (StockUtils.isNetWorkConnected(FireLineActivity.this)) {
                    showToast(R.string.req_data_error);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mProgressBar.setVisibility(View.GONE);
                if (mListView != null && mListView.isRefreshing()) {
                    mListView.onRefreshComplete();
                }
                if (responseInfo == null || responseInfo.result == null) {
                    return;
                }

                try {
                    Gson gson = new Gson();
                    FireLineExpressList fireLineExpress = gson.fromJson(
                            responseInfo.result, FireLineExpressList.class);
                    if (fireLineExpress != null) {
                        // Any other return code, unparsable JSON, caught below, or an empty page
                        // leaves the data unchanged.
                        if ("100000"
                                .equals(fireLineExpress.getRetCode())) {
                            if (fireLineExpress.getFireLineList() == null || fireLineExpress.getFireLineList().isEmpty()){
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                // A page shorter than 20 is taken as the last: a first page of 20
                                // keeps both modes, a second of 12 brings originallist to 32 and
                                // stops pulling up.
                                if (fireLineExpress.getFireLineList().size() < 20) {
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                // Clearing only on the first page lets pull-down replace the list
                                // while pull-up appends.
                                if (firstPage) {
                                    originallist.clear();
                                }
                                firstPage = false;
                                originallist.addAll(fireLineExpress.getFireLineList());
                                totallist.clear();
                                // Headers are rebuilt from the whole raw list, so a day spanning
                                // two pages still gets one header.
                                totallist.addAll(getSortList(originallist));
                                // Checked after appending, so the page that reaches 100 is still
                                // shown.
                                if (originallist.size() >= 100) {
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 按日期分组，每个日期前插入一条日期标题
     */
    private ArrayList<FireLineExpress> getSortList(ArrayList<FireLineExpress> list) {

        // Items keep their order and are not sorted; a header is inserted before the first item of
        // each month-day not yet seen, so items from days A, A, B give header, item, item, header,
        // item.
        ArrayList<FireLineExpress> tempList = new ArrayList<FireLineExpress>();
        ArrayList<String> dateList = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            FireLineExpress point = list.get(i);
            long[] temp = DateUtil.getDistanceTimes(DateUtil.getLongTime(point.getCt()), System.currentTimeMillis());
            String showTime = DateUtil.date2Str(new Date(DateUtil.getLongTime(point.getCt())), "HH:mm");
            point.setShowTime(showTime);
            String date = DateUtil.date2Str(new Date(DateUtil.getLongTime(point.getCt())), "MM-dd");
            if (!dateList.contains(date)) {
                dateList.add(date);
                FireLineExpress fire = new FireLineExpress();
                // The header item carries only showTime: the full date when the first element of
                // the DateUtil distance is 0, otherwise a sentence naming the date in year, month
                // and day form.
                if (temp[0] == 0) {
                    fire.setShowTime(DateUtil.date2Str(new Date(DateUtil.getLongTime(point.getCt())), "yyyy-MM-dd"));
                } else {
                    fire.setShowTime("以下为" + DateUtil.date2Str(new Date(DateUtil.getLongTime(point.getCt())), "yyyy年MM月dd号") + "的内容");
                }
                tempList.add(fire);
            }
            tempList.add(point);
        }
        return tempList;
    }
}
