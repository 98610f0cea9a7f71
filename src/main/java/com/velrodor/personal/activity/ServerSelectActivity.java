/*
 * Lists the stored server entries and lets the user make one of them current. initView loads every
 * ServerEntity from the database on a background thread, then builds the adapter and attaches the
 * click listener on the UI thread, so mList and mAdapter exist only after that hand-off. A click
 * marks the chosen row current (1) and every other row 0, writes each row back, copies the chosen
 * host, port and name into SocClient's static fields, starts StockHelper's shared runnable on a
 * new thread and returns RESULT_OK to the caller.
 */
package com.velrodor.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.activity.StockHelper;
import com.velrodor.data.SocClient;
import com.velrodor.db.DBHelper;
import com.velrodor.home.bean.ServerEntity;
import com.velrodor.metal.R;
import com.velrodor.personal.adapter.ServerListAdapter;
import com.velrodor.trade.util.CommonUtil;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 服务器列表
 */
public class ServerSelectActivity extends FragmentActivity
{

	/**
	 * Filled by FinalActivity.initInjectedView in onCreate, so it is null before that call.
	 */
	@ViewInject(id = R.id.server_list)
	private ListView mListView;

	private List<ServerEntity> mList;
	private ServerListAdapter mAdapter;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.server_select);
		mContext = this;
		// Must run after setContentView, because injection looks the ids up in the inflated
		// layout.
		FinalActivity.initInjectedView(this);
		initView();
	}

	private void initView()
	{
		// The database query stays off the UI thread, and the adapter is only touched inside
		// runOnUiThread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				mList = DBHelper.getInstance(mContext).queryAll(ServerEntity.class);
				
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						mAdapter = new ServerListAdapter(mContext,mList);
						mListView.setAdapter(mAdapter);
						mListView.setOnItemClickListener(mClickListener);
					}
				});
			}
		}).start();
	}

	/**
	 * Attached only in the UI-thread callback, so mList is already loaded when a click arrives.
	 */
	AdapterView.OnItemClickListener mClickListener  = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if(!CommonUtil.isFastDoubleClick()){
				// Tapping the row that is already current does nothing: no database writes and no
				// reconnect.
				if(mList.get(position).getCurrent() == 1)
					return;
				
				for(int i = 0; i< mList.size(); i++){
					if(i == position){
						mList.get(i).setCurrent(1);
					}else{
						mList.get(i).setCurrent(0);
					}
					// Each row is matched by its Ip and Port and rewritten, so the whole table
					// ends with exactly the tapped row flagged; for example, three rows with
					// position 1 end as 0, 1, 0.
					DBHelper.getInstance(mContext).update(mList.get(i), "Ip='"+mList.get(i).getIp()+"' and Port="+mList.get(i).getPort());
				}
				SocClient.host = mList.get(position).getIp();
				SocClient.port = mList.get(position).getPort();
				SocClient.name = mList.get(position).getName();
				
				// reconnect to the newly selected server
				StockHelper.mRunnable.setReqtag(6);
				new Thread(StockHelper.mRunnable).start();
				
				mAdapter.notifyDataSetChanged();
				
				// Lets SettingsActivity refresh the shown server name in onActivityResult; this
				// screen itself stays open.
				setResult(RESULT_OK);
			}
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
