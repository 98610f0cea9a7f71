/*
 * Runs a session keep-alive driven by broadcast actions, sharing state through static thread
 * fields and TradeApplecation's statics. KEEP_ONLINE_CHANGE sets ISRUN and starts a counting
 * thread that ticks once a second and starts a heartbeat thread when none is held. When the count
 * reaches keepTime minutes, the counting thread sends message 701 to the handler and stops. The
 * heartbeat calls tradeQueryTime every minute while ISRUN holds and marks the user offline
 * otherwise. The logout action clears ISRUN and the count; the handler's 701 branch interrupts the
 * heartbeat and broadcasts KEEP_ONLINE_TIMEOUT.
 */
package com.velrodor.trade.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velrodor.trade.activity.TradeApplecation;
import com.velrodor.trade.transport.client.HttpTransportClient;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发送心跳
 */
public class TradeBoradcastReceiver extends BroadcastReceiver {

    public final static String TAG = "TradeBoradcastReceiver";

    /**
     * 计时器
     */
    private static CountThread mCountThread;

    /**
     * 心跳
     */
    private static KeepOnlineThread mKeepOnlineThread;

    private static int keepTime; // 心跳时间

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        String action = intent.getAction();
        if ("com.velrodor.trade.broadcast.KEEP_ONLINE".equals(action)) {

        } else if ("com.velrodor.trade.broadcast.KEEP_ONLINE_CHANGE".equals(action)) {
            // 开始计时
            TradeApplecation.ISRUN = true;

            try {
                // The thread field is static, so a CHANGE broadcast received by any receiver
                // instance sees a counter that is still alive and starts no second one.
                if (mCountThread != null && mCountThread.isAlive()) {
                    // 已在计时
                } else {
                    mCountThread = new CountThread();// 计时线程
                    mCountThread.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("com.velrodor.trade.broadcast.KEEP_ONLINE_CHANGE_BROADCAST_LOGOUT".equals(action)) {
            // 暂停计时
            TradeApplecation.ISRUN = false;
            // Resetting the tick count makes the next CHANGE broadcast wait a full keepTime again;
            // meanwhile the counter thread keeps looping in one-second sleeps.
            TradeApplecation.HAS_KEEPING_TIME = 0;
        }
    }

    /**
     * 计时
     */
    private class CountThread extends Thread {

        @Override
        public void run() {
            while (true) {
                try {
                    if (TradeApplecation.ISRUN) {
                        // 每次查询心跳时 重新刷新下 时间
                        TradeBoradcastReceiver.keepTime = TradeApplecation.getKEEP_TIME(); // 获取系统心跳时间

                        // Inner class, so the heartbeat started here uses this receiver's
                        // mContext; it is started only while the static field is null, and the 701
                        // branch sets it back to null.
                        if (mKeepOnlineThread == null) {
                            mKeepOnlineThread = new KeepOnlineThread();
                            mKeepOnlineThread.start();
                        }

                        Log.e(TAG, "CountThread:" + TradeApplecation.HAS_KEEPING_TIME);

                        TradeApplecation.HAS_KEEPING_TIME++;

                        // The count is compared for equality with keepTime*60 ticks of one second;
                        // with keepTime 5 the timeout fires when the count reaches 300, about five
                        // minutes of ISRUN time.
                        if (TradeApplecation.HAS_KEEPING_TIME == (keepTime * 60)) {

                            mHandler.sendEmptyMessage(701);
                            // Leaving the loop ends the thread, so a later CHANGE broadcast finds
                            // it not alive and starts a fresh counter.
                            break;
                        }
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * 每1分钟发送一次心跳
     */
    private class KeepOnlineThread extends Thread {
        @Override
        public void run() {
            super.run();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Log.e(TAG, "Start Thread Time:" + sdf.format(new Date()));
            while (true) {

                Log.e(TAG, " mKeepOnlineThread.isAlive()......" + String.valueOf(isAlive()));

                if (TradeApplecation.ISRUN) {
                    HttpTransportClient.tradeQueryTime(mContext, TradeApplecation.getLOGIN_ID(), "", "0", TradeApplecation.getSESSION_ID(), "0");

                    TradeApplecation.setONLINE(true);

                } else {
                    // 签退
                    TradeApplecation.setCOMMODITY_INFO(null);
                    TradeApplecation.setONLINE(false);
                }
                try {
                    // An interrupt during this sleep, such as the one sent from the 701 branch,
                    // restores the interrupt flag, marks the user offline and ends the loop.
                    Thread.sleep(60 * 1000);
                } catch (InterruptedException e2) {
                    Thread.currentThread().interrupt();
                    TradeApplecation.setONLINE(false);
                    break;
                }

            }
        }
    }

    private Context mContext;

    /**
     * A Handler built with no arguments is bound to the looper of the thread that creates the
     * receiver, so message 701 from the counter thread is handled there and not on the counter
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            // 超时--关闭发送心跳包线程，广播
            case 701:
                try {
                    // 判断是否需要关闭发送心动线程
                    if (mKeepOnlineThread != null) {
                        Log.e(TAG, "CHECK_USER_FAIL,Thread Interrupt......");
                        mKeepOnlineThread.interrupt();
                        mKeepOnlineThread = null;
                    }

                    TradeApplecation.setCOMMODITY_INFO(null);
                    TradeApplecation.setONLINE(false);

                    // 发送广播给其余页面
                    Intent mIntent = new Intent("com.velrodor.trade.broadcast.KEEP_ONLINE_TIMEOUT");
                    mContext.sendBroadcast(mIntent);

                    // 初始化计时器
                    TradeApplecation.HAS_KEEPING_TIME = 0;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
        }

    };

}
