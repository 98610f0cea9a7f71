/*
 * Shows a paged, pull-to-refresh list of research items fetched by POST from REQ_DEC_LIST, titled
 * with the launching Intent's "title" extra. onCreate injects views, creates an empty totallist,
 * wires the list, then requests the first page with an empty createTime. Each successful page is
 * appended to totallist, which is then handed to the adapter. Pull-down clears totallist and
 * reloads, while pull-up asks for items after the last loaded one. The pull mode switches between
 * BOTH and PULL_FROM_START to allow or block loading more, and tapping a row opens
 * MessageShowActivity with that item's news id.
 */
package com.velrodor.day;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.day.util.DayHelper;
import com.velrodor.research.bean.RsBean;
import com.velrodor.research.adapter.RsListAdapter;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.information.activity.MessageShowActivity;
import com.velrodor.metal.R;
import com.velrodor.util.LoadingUtil;
import com.velrodor.util.LoadingUtil.OnLoadFailRefreashListener;
import com.velrodor.util.UMengUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class DayActivity extends FragmentActivity implements  DayHelper{

	private String TAG="DayActivity";
	@ViewInject(id = R.id.pulltorefresh_listview)
	private PullToRefreshListView mListView ;
	
	@ViewInject(id=R.id.dec_title)
	TextView titletext;
	
	@ViewInject(id=R.id.progressbar_loading)
	ProgressBar mProgressBar;
	
	private RsListAdapter adapter ;

	@ViewInject(id = R.id.stock_backbtn,click="btnclick")
	ImageButton backbtn;
	
	/**
	 * Every item loaded so far, in display order; its size and last element build the next
	 * request.
	 */
	ArrayList<RsBean> totallist=null;
	Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View view = mInflater.inflate(R.layout.dec_main_activity_layout, null);
		setContentView(view);
		// Fills the @ViewInject fields, so it must run before initview or reqdata touch any view.
		FinalActivity.initInjectedView(this);
		mContext=this;
		// initdata must come before reqdata, which reads totallist.size() to build the request.
		initdata();
		initview();
		reqdata("");

		LoadingUtil.init(mContext, view);
		// The retry from the failure view re-requests only when a network is connected, and it
		// always restarts from the first page.
		LoadingUtil.setOnLoadFailRefreashListener(new OnLoadFailRefreashListener() {
			@Override
			public void onLoadFailRefreash() {
				if (StockUtils.isNetWorkConnected(mContext)) {
					reqdata("");
				}
			}
		});
		UMengUtil.onEvent(this, "09");
	}
	
	
	private void initview() {
		titletext.setText(getIntent().getStringExtra("title"));
		// A transparent selector removes the row press highlight.
		mListView.getRefreshableView().setSelector(getResources().getDrawable(android.R.color.transparent));
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getText(R.string.up_pull));
		mListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down turns pull-up back on and drops the loaded items, so the reload starts
				// empty and selectNumber falls back to EACHNUM.
				mListView.setMode(Mode.BOTH);
				totallist=new  ArrayList<RsBean>();
				reqdata("");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// load the next page starting after the oldest loaded item
				if(totallist!=null && !totallist.isEmpty()){
					RsBean bean = totallist.get(totallist.size()-1);
					String createTime=bean.getCreateTime();
					reqdata(createTime);
				}else{
					// With nothing loaded there is no createTime to continue from, so the refresh
					// indicator is just stopped.
					mListView.onRefreshComplete();
				}
			}
		});
		

		adapter=new RsListAdapter(new ArrayList<RsBean>(), this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
	}


	/**
	 * selectNumber is EACHNUM plus the count already loaded. The first page sends 20, and with 40
	 * items loaded a pull-up sends 60 together with the 40th item's createTime. An empty
	 * createTime is used for the first page and for reloads.
	 */
	private void reqdata(String createtime) {
		mProgressBar.setVisibility(View.VISIBLE);
		final RequestParams params = new RequestParams();
		params.addBodyParameter(CHANNELID, "016");
		params.addBodyParameter(SELECTNUMBER,String.valueOf(EACHNUM+totallist.size()));
		params.addBodyParameter(CREATETIME,createtime);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, REQ_DEC_LIST,params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						// Clears the spinner and refresh indicator and shows the retry view; the
						// toast appears only while a network is connected.
						mProgressBar.setVisibility(View.GONE);
						mListView.onRefreshComplete();
						LoadingUtil.showLoadFailView();
						if (StockUtils.isNetWorkConnected(DayActivity.this)) {
							Toast.makeText(DayActivity.this, getResources().getString(R.string.req_data_error), Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A null response or null body is ignored.
						if(responseInfo!=null && responseInfo.result!=null ){
							try{
								LoadingUtil.hideLoadFailView();
								mProgressBar.setVisibility(View.GONE);
								mListView.onRefreshComplete();
								String jsonstr = responseInfo.result;
								Gson gson=new Gson();
								ArrayList<RsBean> list=null;
								try{
									// A parse failure is only logged and leaves list null, which
									// is then handled like an empty page.
									list = gson.fromJson(jsonstr, new TypeToken<ArrayList<RsBean>>(){}.getType());
								}catch(Exception e){
									Log.d(TAG, "onSuccess json解析异常");
								}
								// An empty page turns pull-up off; the "no data" empty view is set
								// only when nothing has been loaded at all.
								if(list==null||list.isEmpty()){
									mListView.setMode(Mode.PULL_FROM_START);
									if(totallist==null||totallist.isEmpty()){
										mListView.setEmptyView(buildDefaultEmptyView(getResources().getString(R.string.track_list_nodata)));
									}
								}else{
									// fewer items than a full page means there is nothing more to load
									if(list.size()<EACHNUM){
										// With EACHNUM at 20, a page of 12 turns pull-up off,
										// while a page of exactly 20 keeps it on.
										mListView.setMode(Mode.PULL_FROM_START);
									}else{
										mListView.setMode(Mode.BOTH);
									}
									// Items are appended rather than replaced, and the adapter is
									// then given totallist itself.
									totallist.addAll(list);
									adapter.setDatalist(totallist);
									adapter.notifyDataSetChanged();
								}
							}catch(Exception e){
								Log.d(TAG, "ONSUCCESS 异常");
							}
						}
					}
				});
	}
	
	/**
	 * Builds a centered TextView that fills the list area, used as the list's empty view.
	 */
	private TextView buildDefaultEmptyView(String noItemsText) {
		TextView emptyView = new TextView(DayActivity.this);
		emptyView.setText(noItemsText);
		emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(getResources().getColor(R.color.track_superior_list_title_color));
		return emptyView;
	}


	AdapterView.OnItemClickListener mOnItemClickListener =new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the item back from the adapter by clicked position and passes its news id as
			// the String extra "nid".
			RsBean bean = (RsBean) adapter.getItem(position);
			UMengUtil.onEvent(DayActivity.this, "0901");
			Intent intent =new Intent(DayActivity.this, MessageShowActivity.class);
			intent.putExtra("nid", String.valueOf(bean.getNewsId()));
			startActivity(intent);
		}
	};
	
	private void initdata() {
		totallist= new ArrayList<RsBean>();
	}
	
	public void btnclick(View v){
		// Bound through the click attribute of backbtn's @ViewInject; only that button finishes
		// the activity.
		if(v==backbtn){
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pull-up is re-enabled on every resume, even if the last page had turned it off.
		mListView.setMode(Mode.BOTH);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
	    MobclickAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
