/*
 * Shows a pull-to-refresh list of analysts loaded by one POST request, then marks the ones the
 * current user follows using a second POST. reqdata runs on create, on each pull and through
 * reRresh. Its success callback refills totallist in place and chains
 * reqAttenttionAnalystListData, which refills attAnalystIDList and tells the adapter to redraw.
 * Both lists are created once in initdata and shared with the adapter, so they are cleared and
 * refilled rather than replaced. Tapping a row opens AnalystActivity with that analyst, and on
 * back a changed flag from the adapter is returned as the activity result.
 */
package com.velrodor.butler.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrodor.activity.BaseActivity;
import com.velrodor.butler.adapter.AnalystListAdapter;
import com.velrodor.butler.module.Analyst;
import com.velrodor.butler.util.Constant;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class AnalystListActivity extends BaseActivity {
	public String tag = "AnalystListActivity";
	@ViewInject(id = R.id.pulltorefresh_listview)
	private PullToRefreshListView mListView;// 分析师列表
	private AnalystListAdapter adapter;
    /**
     * Created once in initdata and handed to the adapter; refreshes clear and refill this same
     * instance so the adapter keeps seeing current data.
     */
    private ArrayList<Analyst> totallist = null;// 所有分析师列表
    /**
     * Filled from the comma-separated ID string of the follow request; contains() on it decides
     * whether an analyst counts as followed.
     */
    private ArrayList<Integer> attAnalystIDList = null;// 已关注的分析师IDList
    @ViewInject(id = R.id.progressbar_loading)
 	ProgressBar mProgressBar;
    /**
     * Read from the "VipType" extra, -1 when absent; a positive value is sent instead of the last
     * opened vip type.
     */
    private int vipType;//产品类型
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 // The position counts the pull-to-refresh header row, so position 1 maps to totallist
			 // index 0.
			 Analyst analyst = totallist.get(position-1);
		        Bundle bundle = new Bundle();
		        bundle.putSerializable("item", analyst);// 选中的分析师
		        // "sort" receives the raw position, which is one more than the list index.
		        bundle.putInt("sort", position);// 该分析师的序号
		        bundle.putBoolean("att", attAnalystIDList.contains(analyst.getAnalystId()));// 是否已关注的分析师
		        goActivity(AnalystActivity.class, bundle);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analyst_list);
		// Binds the @ViewInject fields, so it must follow setContentView and come before initview
		// touches mListView.
		FinalActivity.initInjectedView(this);
		// Order matters: initdata creates the lists the adapter is built on in initview, and
		// reqdata needs both the list view and the adapter.
		initdata();
		initview();
		reqdata();
	}
	
	private void initdata(){
		totallist = new ArrayList<Analyst>();
		 attAnalystIDList = new ArrayList<Integer>();
		 vipType =  this.getIntent().getIntExtra("VipType",-1);
	}
	
	private void initview(){
		setTitle(R.string.butler_analyst_list);
		// 下拉刷新列表
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getText(R.string.up_pull));
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				reqdata();
			}
		});
		
		adapter = new AnalystListAdapter(totallist, attAnalystIDList, this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
	}
	
	/**
     * 获取网络请求数据
     */
    private void reqdata() {
    	// With no opened vip type nothing is requested, but a running pull is still completed so
    	// the spinner does not hang.
    	List<Integer> vipIDList = Constant.getVipTypeList();// 已开通vip列表
    	if(vipIDList == null || vipIDList.isEmpty()){
    		if(mListView != null && mListView.isRefreshing()){
    			mListView.onRefreshComplete();
    		}
    		return;
    	}
    	this.mProgressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        HttpUtils http = new HttpUtils();
        // Example: an intent value of 5 sends "5"; with -1 and an opened list of [2, 7] it sends
        // "7", the last entry.
        params.addBodyParameter("vipType",
                new StringBuilder(String.valueOf(vipType > 0 ? vipType
                        : vipIDList.get(vipIDList.size() - 1))).toString());// 获取分析师列表
        http.send(
                HttpRequest.HttpMethod.POST,
                "http://app.fundservice.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/silvervip/loadactuals.aspx",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    	 AnalystListActivity.this.mProgressBar.setVisibility(View.GONE);
                        if(mListView != null && mListView.isRefreshing()){
                    		  mListView.onRefreshComplete();
                        }
                        if (StockUtils.isNetWorkConnected(AnalystListActivity.this)) {
                            AnalystListActivity.this.showToast(R.string.req_data_error);
                        }

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    	AnalystListActivity.this.mProgressBar.setVisibility(View.GONE);
                        if(mListView != null && mListView.isRefreshing()){
                    		  mListView.onRefreshComplete();
                        }
                        // A null result leaves the previous list untouched and does not notify the
                        // adapter.
                        if (null != responseInfo && null != responseInfo.result) {
                        	try{
                        	Gson gson = new Gson();
                				// 得到解析后的分析师列表
                				List<Analyst> analystList = gson.fromJson(
                						responseInfo.result,
                						new TypeToken<ArrayList<Analyst>>() {
                						}.getType());
                				// The adapter is not notified here; the redraw happens once the
                				// follow request finishes, on success or failure.
                				totallist.clear();
                				totallist.addAll(analystList);
                				//获取该用户已关注的分析师列表，用于标识
                				reqAttenttionAnalystListData();
                        	}catch(Exception e){
								// A parse failure lands here, possibly after the list was already
								// cleared, so the adapter is redrawn with whatever it now holds.
								e.printStackTrace();
								adapter.notifyDataSetChanged();
								AnalystListActivity.this.showToast(R.string.req_data_error);
							}
                        }
                    }

                });
    }
    
    /**
     * 获取该用户关注的分析师列表，用于标识
     */
    private void reqAttenttionAnalystListData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("customerName", PersonalCenterApp.getUSER().getUid());// UID
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "http://app.fundservice.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/inquiry.aspx",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    	AnalystListActivity.this.mProgressBar.setVisibility(View.GONE);
                        if(mListView != null && mListView.isRefreshing()){
                    		  mListView.onRefreshComplete();
                        }
                        if (StockUtils.isNetWorkConnected(AnalystListActivity.this)) {
                            AnalystListActivity.this.showToast(R.string.req_data_error);
                        }
                        // Redrawing on failure still shows the freshly loaded analysts, just
                        // without follow marks.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    	AnalystListActivity.this.mProgressBar.setVisibility(View.GONE);
                        if(mListView != null && mListView.isRefreshing()){
                    		  mListView.onRefreshComplete();
                        }
                        if (null != responseInfo && null != responseInfo.result) {
                        	// Cleared only when a result arrived, so a null result keeps the
                        	// previous marks.
                        	attAnalystIDList.clear();
                        	// Example: "3,,12" splits into "3", "" and "12"; the empty piece is
                        	// skipped and the list becomes [3, 12].
                        	String[] ids = responseInfo.result.split(",");// 分析师id串
							 if(ids != null && ids.length > 0){
								 for(int i=0;i<ids.length;i++){ 
									//跳过空串
									 if(!StringUtils.isEmpty(ids[i])){
										 attAnalystIDList.add(Integer.parseInt(ids[i]));
									 }
								 }
							 }
                        }
                        adapter.notifyDataSetChanged();
                    }

                });
    }
    
    /**
     * 刷新数据
     */
    public void reRresh(){
    	// Public entry point for a reload, the same path a pull takes.
    	reqdata();
    }

    @Override
    public void onBackPressed() {
    	// The "changed" extra with RESULT_OK is set only when the adapter reports a change;
    	// otherwise no result is set.
    	if(adapter.isListChanged()){
    	 Intent intent = new Intent();
    	 intent.putExtra("changed", true);
    	 setResult(RESULT_OK, intent);
    	}
    	super.onBackPressed();
    	
    }
}
