/*
 * Tracks connectivity changes by asking ConnectivityManager for the active network on each
 * broadcast and storing the result in the static StockHelper.NETWORK_STATE flag, so other code can
 * read the last known state without querying the system. When the device is found offline it also
 * shows a short toast.
 */
package com.velrodor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.velrodor.activity.StockHelper;
import com.velrodor.metal.R;

/**
 * 网络状态变化监听接收
 * 
 * @ClassName: ConnectionChangeReceiver
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		//获取联网状态的NetworkInfo对象
		ConnectivityManager manger=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activnetwork=manger.getActiveNetworkInfo();
		//获取GPRS状态的NetworkInfo对象
		manger.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A null active network, meaning no connection at all, is treated the same as a network
		// that exists but is not connected.
		if(activnetwork != null && activnetwork.isConnected()){
			
			StockHelper.NETWORK_STATE = true;
		}else{
			
			StockHelper.NETWORK_STATE = false;
			Toast.makeText(context, context.getResources().getString(R.string.network_state_offline), Toast.LENGTH_SHORT).show();
		}
	}

}
