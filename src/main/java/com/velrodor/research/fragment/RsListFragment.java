/*
 * Loads research items for one channel in pages over HTTP, parses the JSON reply with Gson and
 * shows the items in a pull-to-refresh list. Every page is collected in totallist, which is handed
 * to RsListAdapter after each reply. Pulling down starts over with an empty list and an empty
 * createTime, while pulling up sends the createTime of the last loaded item. The list's mode turns
 * pull-up off after a short page and back on when the list is refreshed or the fragment resumes.
 * clickflag lets only one detail screen open until the fragment resumes.
 */
package com.velrodor.research.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.information.activity.MessageShowActivity;
import com.velrodor.metal.R;
import com.velrodor.research.adapter.RsListAdapter;
import com.velrodor.research.bean.RsBean;
import com.velrodor.research.util.RsHelper;

import java.util.ArrayList;

public class RsListFragment extends Fragment implements RsHelper{

	private View rootview;
	private PullToRefreshListView mListView;
	private RsListAdapter adapter;
	private ProgressBar mProgressBar;
	private String tag="RsListFragment";
	/**
	 * Cleared when an item opens a detail screen and set again in onResume, so rapid repeated taps
	 * open only one screen.
	 */
	private boolean clickflag=true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootview=inflater.inflate(R.layout.rs_list_fragment, container, false);
		initview();
		reqdata("");
		return rootview;
	}
	/**
	 * Holds every item loaded since the last pull-down. It is created in initview, which must run
	 * before reqdata.
	 */
	ArrayList<RsBean> totallist=null;
	private void initview() {

		totallist=new ArrayList<RsBean>();
		mProgressBar=(ProgressBar) rootview.findViewById(R.id.progressbar_loading);
		mListView=(PullToRefreshListView) rootview.findViewById(R.id.pulltorefresh_listview);
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getText(R.string.up_pull));
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up is turned back on because an earlier short page may have turned it off.
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				totallist=new ArrayList<>();
				reqdata("");
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With nothing loaded there is no createTime to page from, so the pull starts no
				// request.
				if(totallist!=null&&!totallist.isEmpty()){
					RsBean bean=totallist.get(totallist.size()-1);
					reqdata(bean.getCreateTime());
				}
			}
		});
		// The adapter starts with an empty list, and the first successful reply swaps in
		// totallist.
		adapter=new RsListAdapter(new ArrayList<RsBean>(), getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
	}

	AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(clickflag){
				// The clicked item's id is sent as a string under "nid".
				RsBean bean=(RsBean)adapter.getItem(position);
				Intent intent=new Intent(getActivity(),MessageShowActivity.class);
				intent.putExtra("nid", bean.getNewsId()+"");
				startActivity(intent);
				clickflag=false;
			}
		}
	};
	
	
	
	/**
	 * Needs the fragment's arguments to hold "channelID", and needs totallist and mProgressBar
	 * from initview.
	 */
	private void reqdata(String createtime) {
		mProgressBar.setVisibility(View.VISIBLE);
		RequestParams params=new RequestParams();
		params.addBodyParameter("channelID", getArguments().getString("channelID"));
		// The addition runs before the string append, so with 20 items already loaded this sends
		// "40".
		params.addBodyParameter("selectNumber",20+totallist.size()+"");
		params.addBodyParameter("createTime", createtime);
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://research.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxFRInews/GetFinancialIntelligenceForMoblie.cspx",
				params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				mListView.onRefreshComplete();
				mProgressBar.setVisibility(View.GONE);
				// A failure while offline shows nothing, and only a failure while connected shows
				// the error toast.
				if(StockUtils.isNetWorkConnected(getActivity())){
					Toast.makeText(getActivity(), getResources().getString(R.string.req_data_error),Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A null result leaves the progress bar and the refresh indicator showing.
				if(responseInfo!=null&&responseInfo.result!=null){
					mProgressBar.setVisibility(View.GONE);
					mListView.onRefreshComplete();
					String jsonstr=responseInfo.result;
					ArrayList<RsBean> list=null; 
					Gson gson=new Gson();
					try {
						list=gson.fromJson(jsonstr, new TypeToken<ArrayList<RsBean>>(){}.getType());
					} catch (Exception e) {
						Log.d(tag, "onSuccess json解析异常");
					}
					if(list!=null){
						// A short page means there is nothing more to load
						if(list.size()<20){
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else{
							mListView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						// New items are appended, so a pull-up page adds to what is already shown,
						// while a pull-down has already replaced totallist with an empty list.
						totallist.addAll(list);
						adapter.setDatalist(totallist);
						adapter.notifyDataSetChanged();
					}else{
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						// The no-data text is set only when nothing has been loaded, so a failed
						// later page keeps the earlier items on screen.
						if(totallist==null||totallist.isEmpty())
							mListView.setEmptyView(buildDefaultEmptyView(getResources().getString(R.string.track_list_nodata)));
					}
				}
			}
		});
	}
	
	/**
	 * Builds a centered text view that fills the list and is used as the list's empty view.
	 */
	private TextView buildDefaultEmptyView(String noItemsText) {
        TextView emptyView = new TextView(getActivity());
        emptyView.setText(noItemsText);
        emptyView.setLayoutParams(new ListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(getActivity().getResources().getColor(R.color.track_superior_list_title_color));
        return emptyView;
    }

	@Override
	public void onResume() {
		super.onResume();
		// mListView is null until onCreateView has run. Resuming turns pull-up back on even if the
		// last page was short.
		if(mListView!=null)
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		clickflag=true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
