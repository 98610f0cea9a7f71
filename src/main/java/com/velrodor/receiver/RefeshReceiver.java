/*
 * Listens for refresh broadcasts and calls the listener given at construction to re-request data.
 * It does so only when the action matches, the device is online and StockHelper.CONNECT_RESULT is
 * true. Every broadcast also updates the stored "isResume" extra, which is readable through
 * getIsResume.
 */
package com.velrodor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodor.activity.StockHelper;
import com.velrodor.fragment.util.StockUtils;

/**
 * 刷新界面广播的接收器
 * 
 * @ClassName: RefeshReceiver
 */
public class RefeshReceiver extends BroadcastReceiver {
	private String isResume;
	private Reqable.ReqListener reqlistener;

	public String getIsResume() {
		return isResume;
	}

	public void setIsResume(String isResume) {
		this.isResume = isResume;
	}

	public RefeshReceiver(Reqable.ReqListener reqlistener) {

		this.reqlistener = reqlistener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Overwritten on every broadcast before the action check, so it becomes null when the
		// extra is absent.
		isResume = intent.getStringExtra("isResume");
		// 如果接收到的广播为点击刷新按钮接触的 广播，那么则刷新界面
		if (action.equals("REFESH_VIEW_BROCAST_ACTION")) {
			if (StockUtils.isNetWorkConnected(context)) {
				if (StockHelper.CONNECT_RESULT) {
					reqlistener.listenerreqdata();
				}
			}
		}

	}

}
