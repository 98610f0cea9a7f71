/*
 * Forwards the app's push-message broadcast to StockMainActivity. It copies a different set of
 * extras for each "from" value from -1 to -5, so the main screen knows which kind of push opened
 * it. Any other "from" value starts StockMainActivity with no extras.
 */
package com.velrodor.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodor.activity.StockMainActivity;

/**
 * 推送消息的广播监听
 */
public class MessageBoradcastReceiver extends BroadcastReceiver {
	/** TAG */
	public static final String TAG = "MessageBoradcastReceiver";
	
	/**
	 * context
	 */
	private Context mContext;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		
		// Only the "com.velrodor.metal.message" action is handled; any other action starts nothing.
		if (intent.getAction().equals("com.velrodor.metal.message")) {
			// A missing "from" extra reads as 0, which matches none of the branches below.
			int from = intent.getIntExtra("from", 0);
			Intent mIntent = new Intent(mContext,StockMainActivity.class);
			// A receiver's context is not an Activity, so starting an activity from it requires
			// FLAG_ACTIVITY_NEW_TASK.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// 按来源把推送参数转给主页面
			if (from == -1) {
				String fansName = intent.getStringExtra("fansname");
				String paramTracetag = intent.getStringExtra("tracetag");
				mIntent.putExtra("fansname", fansName);
				mIntent.putExtra("tracetag", paramTracetag);
				
				mIntent.putExtra("from", -1);
			}else if (from == -2) {
				int initTab = intent.getIntExtra("INIT_TAB", 0);
				String ymsType = intent.getStringExtra("YMS");
				mIntent.putExtra("YMS", ymsType);
				mIntent.putExtra("INIT_TAB", initTab);
				
				mIntent.putExtra("from", -2);
			}else if (from == -3) {
				String type = intent.getStringExtra("msgUrl");
				mIntent.putExtra("msgUrl", type);
				mIntent.putExtra("from", -3);
			}else if (from == -4) {
				String stockCode = intent.getStringExtra("code");
				String stockSetCode = intent.getStringExtra("setCode");
				// The push keys "code" and "setCode" are passed on under the names STOCK_CODE_TAG
				// and STOCK_SETCODE_TAG.
				mIntent.putExtra("STOCK_CODE_TAG",stockCode);
				mIntent.putExtra("STOCK_SETCODE_TAG",stockSetCode);
				
				mIntent.putExtra("from", -4);
			}else if (from == -5) {
				mIntent.putExtra("from", -5);
			}
			mContext.startActivity(mIntent);
		}
	}

}
