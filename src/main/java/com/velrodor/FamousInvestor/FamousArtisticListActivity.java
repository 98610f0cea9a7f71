/*
 * Lists masters page by page in a pull-to-refresh list and opens a master's page on tap. Requests
 * go through MasterHttpUtil.onReqdata with a flag of 0 at start, 1 for a reload from page 1 and 2
 * for a next page. Each request answers to an ArtisticlListReq, which fills totallist and
 * refreshes the shared adapter. attAnalystIDList is a local copy of the app-wide followList: it
 * tells the master page whether it is followed, is refilled when that page returns, and goes back
 * to the caller as MASTERS.
 */
package com.velrodor.FamousInvestor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.FamousHttpUtils.MasterHttpUtil;
import com.velrodor.FamousHttpUtils.MasterHttpUtil.onFollowHttpCallback;
import com.velrodor.FamousInvestorAdapter.ArtisticListAdapter;
import com.velrodor.FamousInvestorBean.FamouseManBean;
import com.velrodor.FamousInvestorBean.FamouseManMsg;
import com.velrodor.UpApplication;
import com.velrodor.activity.BaseActivity;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.trade.util.CommonUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FamousArtisticListActivity extends BaseActivity {
	@ViewInject(id = R.id.pulltorefresh_listview)
	private PullToRefreshListView mListView;
	private ArtisticListAdapter adapter;
	private ArrayList<FamouseManMsg> totallist = null;
	private TextView emptyView;
	/**
	 * Local copy of followList handed to the adapter and to tapped rows. It is only refilled from
	 * followList and never edited directly here.
	 */
	private ArrayList<Integer> attAnalystIDList = null;
	private int pagesize = 20;
	/**
	 * 1-based page number. It is reset to 1 on every reload, raised before a next-page request and
	 * lowered again if that request fails.
	 */
	private int curpage = 1;
	ArrayList<Integer> intMsgList=new ArrayList<Integer>();
	/**
	 * Never changed in this class; sent as MASTERSIZE to each opened master page.
	 */
	public int myMasterSize= -1;
	public UpApplication updata;
	@ViewInject(id = R.id.progressbar_loading)
	ProgressBar mProgressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_famous_artistic_list);
		FinalActivity.initInjectedView(this);
		updata = (UpApplication)getApplication();
		initdata();
		initview();
		ArtisticlListReq aa=new ArtisticlListReq();
		MasterHttpUtil.onReqdata(0, curpage, pagesize, aa);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The opened master page may have changed follows, so the local copy is refilled from the
		// app-wide followList. The list is then reloaded from page 1, as a pull-down does.
		if ( attAnalystIDList!= null ) {
			attAnalystIDList.clear();
			attAnalystIDList.addAll(updata.followList);;
		}
		ArtisticlListReq aa=new ArtisticlListReq();
		curpage = 1;
		mListView.setMode(Mode.BOTH);
		MasterHttpUtil.onReqdata(1, curpage, pagesize, aa);
		// The new adapter is built over the same totallist and the refilled ID list, so rows show
		// the updated follow marks.
		adapter=new ArtisticListAdapter(totallist, this.attAnalystIDList, FamousArtisticListActivity.this);
		mListView.setAdapter(adapter);
		
		
	}
	/**
	 * Must run before initview, which hands totallist and attAnalystIDList to the adapter.
	 */
	private void initdata() {
		totallist = new ArrayList<FamouseManMsg>();
		if (this.attAnalystIDList == null ) {
			this.attAnalystIDList = new ArrayList<Integer>();
		}
		this.attAnalystIDList.clear();
		this.attAnalystIDList.addAll(updata.followList);
	}

	private void initview() {
		setTitle(R.string.famous_allfamousman_title);

		mListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getResources().getText(R.string.up_pull));
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Clears the rows at once and turns pull-up back on, since a short or last page
				// may have turned it off.
				curpage =1;
				totallist.clear();
				ArtisticlListReq aa=new ArtisticlListReq();
				mListView.setMode(Mode.BOTH);
				MasterHttpUtil.onReqdata(1, curpage, pagesize, aa);
			}

			@Override
			public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView) {
				// At most six pages load. Pull-up requests a page while curpage is 1 to 5,
				// reaching 6 at most, which is 120 rows at 20 per page. After that the pull only
				// ends the spinner and leaves pull-down only.
				if (curpage <=5) {
					ArtisticlListReq aa=new ArtisticlListReq();
					curpage +=1;
					MasterHttpUtil.onReqdata(2, curpage, pagesize, aa);
				}
				else {
					mListView.setMode(Mode.PULL_FROM_START);
					// No request is sent here, so the refresh spinner must be closed by hand.
					mListView.onRefreshComplete();
				}
			}
		});
		adapter=new ArtisticListAdapter(totallist, attAnalystIDList, FamousArtisticListActivity.this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(mOnItemClickListener);

	}
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if (!CommonUtil.isFastDoubleClick()) {

				Boolean ifFollow=false;
				if (attAnalystIDList!=null) {
					for (int i = 0; i < attAnalystIDList.size(); i++) {
						// position-1 skips the header row that the pull-to-refresh list adds at
						// position 0.
						if (attAnalystIDList.get(i)==totallist.get(position-1).getID()) {
							ifFollow=true;
						}
					}
				}
				Intent intent = new Intent(FamousArtisticListActivity.this,FamousArticleActivity.class);
			    Bundle bundle = new Bundle();
				bundle.putBoolean("ifFollow", ifFollow);
				bundle.putInt("FAMOUSE_MAN", totallist.get(position-1).getID());
				bundle.putInt("MASTERSIZE",myMasterSize);
				intent.putExtras(bundle);
				// Request code 1 is not checked; every return triggers the refill and reload in
				// onActivityResult.
				startActivityForResult(intent, 1);
				 
			}
		}
		
	};

	/**
	 * changed is always true, so the caller refreshes whether or not any follow changed.
	 */
	@Override
	public void onBackPressed(){
	
	    Intent intent = new Intent();
	    intent.putIntegerArrayListExtra("MASTERS", attAnalystIDList);
	    intent.putExtra("changed", true);
	    //通过intent对象返回结果，必须要调用一个setResult方法
	    setResult(Activity.RESULT_OK, intent);  
	    finish();
	}
	/**
	 * Creates the centered empty-state TextView once and only updates its text afterwards. The
	 * caller attaches it to the list the first time.
	 */
	private void buildDefaultEmptyView(String noItemsText) {
		if (emptyView == null) {
			emptyView = new TextView(this);
			emptyView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setTextColor(getResources().getColor(R.color.track_superior_list_title_color));
		}
		emptyView.setText(noItemsText);
	}
	/**
	 * opType receives the flag passed to onReqdata, and man is cast to FamouseManBean.
	 */
	class ArtisticlListReq implements onFollowHttpCallback{

		@Override
		public void onSuc(String iString, String optype, int opType,Object man) { 
			//此处是无数据状态显示 NODATA
			if (emptyView == null) {
				buildDefaultEmptyView(getResources().getString(
						R.string.track_list_nodata));
				mListView.setEmptyView(emptyView);
			} else {
				buildDefaultEmptyView(getResources().getString(
						R.string.track_list_nodata));
			}
			
			// Rows are added only for retCode 100000 with a non-empty message list. Any other
			// reply turns off pull-up.
			if ("100000".equals(((FamouseManBean)man).getRetCode()) && 	
					((FamouseManBean)man).getMsg() != null
			  && !((FamouseManBean)man).getMsg().isEmpty()) {
						// A page-1 reply replaces the rows, which also covers the onActivityResult
						// reload that does not clear first.
						if (curpage==1  ) {
							if (totallist!=null) {
								totallist.clear();
							}
						}
						// A next page whose size is not a multiple of 20 counts as the last one:
						// 13 rows turns pull-up off, while a full 20-row page leaves it on.
						if (((FamouseManBean)man).getMsg().size()%20!=0 && opType==2) {
							mListView.setMode(Mode.PULL_FROM_START);
						}
						totallist.addAll(((FamouseManBean)man).getMsg());
		}else {
			mListView.setMode(Mode.PULL_FROM_START);
			 }
		// 刷新
		adapter.notifyDataSetChanged();
		}
		@Override
		public void onFail() {
			// The error toast is shown only when the network is up.
			if( StockUtils.isNetWorkConnected(FamousArtisticListActivity.this) ){
				showToast(R.string.req_data_error);
			}
			//此处是无数据状态显示 NODATA
			if (emptyView == null) {
				buildDefaultEmptyView(getResources().getString(
						R.string.track_list_nodata));
				mListView.setEmptyView(emptyView);
			} else {
				buildDefaultEmptyView(getResources().getString(
						R.string.track_list_nodata));
			}
			
			// A failed next page is asked again by the next pull-up.
			if (curpage > 1) {
				curpage -= 1;
			}
			
			adapter.notifyDataSetChanged();
		}
		@Override
		public void onPre() {
			// Hides the first-load progress bar and ends any running pull refresh, so both
			// indicators stop before the reply is handled.
			mProgressBar.setVisibility(View.GONE);
			if (mListView != null && mListView.isRefreshing()) {
				mListView.onRefreshComplete();
			}
		}

	}

}
