/*
 * Shows the live rooms for the user's market as a pull-to-refresh list and sends each tap either
 * into the room or to a privilege screen. onCreate injects the views, creates totallist, builds
 * the adapter around that same list and then calls reqdata. Pulling down from the top calls
 * reqdata again. Each response is parsed, and its entries are marked locked or unlocked from the
 * user's rights, with unlocked ones moved to the front. The contents of totallist are then
 * replaced in place, so the shared adapter shows them after notifyDataSetChanged.
 */
package com.velrodor.interact.activity;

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
import com.velrodor.activity.PrivilegeOpenActivity;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.interact.adapter.InteractRoomAdapter;
import com.velrodor.interact.module.AnalystInRoom;
import com.velrodor.interact.module.AnalystInRoomList;
import com.velrodor.interact.module.InteractRoom;
import com.velrodor.metal.R;
import com.velrodor.personal.module.User;
import com.velrodor.trade.util.HTMLSplit;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class InteractRoomListActivity extends BaseActivity
{
	
	@ViewInject(id = R.id.pulltorefresh_listview)
	private PullToRefreshListView mListView;
	
	@ViewInject(id = R.id.progressbar_loading)
	ProgressBar mProgressBar;
	
	private InteractRoomAdapter adapter;
	
	/**
	 * Created once in initdata and never reassigned. The adapter holds this same reference, so a
	 * refresh must clear and refill it rather than replace it.
	 */
	private ArrayList<InteractRoom> totallist = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interact_room_list);
		// Injection must run after setContentView and before initview, because initview
		// dereferences mListView.
		FinalActivity.initInjectedView(this);
		// initdata must come before initview so that the adapter is built around a non-null list.
		initdata();
		initview();
		reqdata();
	}
	
	private void initdata()
	{
		totallist = new ArrayList<InteractRoom>();
	}
	
	@SuppressWarnings("deprecation")
	private void initview()
	{
		setTitle(R.string.jewelbox_live);
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getText(R.string.up_pull));
		// Refresh is triggered only by pulling down from the top, and there is no load-more from
		// the bottom.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.getRefreshableView().setDivider(null);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				reqdata();
			}
		});
		adapter = new InteractRoomAdapter(this, totallist);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
	}
	
	/**
	 * Positions here include the pull-to-refresh header row, so position 1 is totallist index 0.
	 * That is why every lookup uses position - 1.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Unlocked rooms open InteractRoomActivity with the room id, the room name and its
			// analyst list. Locked rooms open PrivilegeOpenActivity with a fixed class id and type
			// instead.
			if (!totallist.get(position - 1).isLock()) {
				Bundle bundle = new Bundle();
				bundle.putInt("roomid", totallist.get(position - 1).getRid());
				bundle.putString("title", totallist.get(position - 1).getRname());
				bundle.putSerializable("analyst", totallist.get(position - 1).getAnalystList());
				goActivity(InteractRoomActivity.class, bundle);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("classid", "tougu_zhibo_150829");
				bundle.putString("type", "type_live");
				goActivity(PrivilegeOpenActivity.class, bundle);
			}
		}
	};
	
	private void reqdata()
	{
		mProgressBar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		// Maps the campaign group type to a market id: 3 gives 2, 2 gives 3 and 1 gives 1. Any
		// other value leaves 0, which is still sent.
		int usergoup = StockUtils.getUserCampaignIdGroupType();
		int marketID = 0;
		switch (usergoup)
		{
			case 3:
				marketID = 2;
				break;
			case 2:
				marketID = 3;
				break;
			case 1:
				marketID = 1;
				break;
		}
		params.addBodyParameter("market", String.valueOf(marketID));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://service.example/api/live/getallanalystinfobymarket", params,
				new RequestCallBack<String>()
				{
					@Override
					public void onFailure(HttpException exception, String message)
					{
						// Both callbacks first hide the spinner and end any refresh in progress,
						// so the list never stays in a loading state.
						mProgressBar.setVisibility(View.GONE);
						if ((mListView != null) && (mListView.isRefreshing())) {
							mListView.onRefreshComplete();
						}
						// The error toast appears only when a network is connected, so failures
						// while offline stay silent.
						if (StockUtils.isNetWorkConnected(InteractRoomListActivity.this)) {
							showToast(R.string.req_data_error);
						}
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						mProgressBar.setVisibility(View.GONE);
						if ((mListView != null) && (mListView.isRefreshing())) {
							mListView.onRefreshComplete();
						}
						// A missing body returns without touching totallist, so the previous rows
						// stay on screen.
						if ((responseInfo == null) || (responseInfo.result == null))
							return;
						try {
							Gson gson = new Gson();
							AnalystInRoomList list = gson.fromJson(responseInfo.result, AnalystInRoomList.class);
							if ((list != null) && ("100000".equals(list.getRetCode()))) {
								// An empty list also returns early and keeps the old rows instead
								// of clearing them.
								if (list.getAnalystList() == null || list.getAnalystList().isEmpty()) {
									return;
								}
								
								// position2 marks the entry unlocked in this pass, and index is
								// the next free slot at the front. Together they move unlocked
								// entries ahead of locked ones while keeping their order. Example
								// with [A locked, B, C unlocked]: at i=1, B moves to 0, giving [B,
								// A, C] and index 1. At i=2, C moves to 1, giving [B, C, A]. Only
								// entries already visited shift, so no entry is skipped or seen
								// twice.
								int position2 = -1;
								int index = 0;
								String vipType;
								for (int i = 0; i < list.getAnalystList().size(); i++) {
									AnalystInRoom point = list.getAnalystList().get(i);
									String str = HTMLSplit.delHTMLTag(point.getRdesc());// 去掉所有html元素,
									point.setRdesc(str);
									vipType = list.getAnalystList().get(i).getRvip();
									if (User.containRights(vipType)) {
										point.setLock(false);
										position2 = i;
									} else {
										point.setLock(true);
									}
									
									if (position2 == i) {
										AnalystInRoom temp = list.getAnalystList().get(position2);
										list.getAnalystList().remove(position2);
										list.getAnalystList().add(index, temp);
										index++;
									}
								}
								
								// Clear and refill the shared list, then notify, so the adapter's
								// reference stays valid.
								totallist.clear();
								totallist.addAll(AnalystInRoomList.getRoomList(list.getAnalystList()));
								adapter.notifyDataSetChanged();
							} else {
								showToast("网络出错，请稍后再试...");
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(R.string.req_data_error);
						}
					}
				});
	}
}
