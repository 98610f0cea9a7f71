/*
 * Shows a precious-metal quote list, with a header row built from a string array and a ListView
 * fed by a MetalAdapter. Data is fetched by giving a MultiReq and a request tag to the shared
 * StockHelper.mRunnable and running it on a fresh thread. A background loop repeats this at the
 * configured refresh interval, and onResume or a refresh broadcast triggers extra requests. New
 * quotes arrive through refeshView, which marks each row as up, down or unchanged against the
 * previous list. The pflag and threadflag flags and lockObj tie the loop to the lifecycle: onPause
 * pauses requests and destroyThread ends the loop.
 */
package com.velrodor.home.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velrodor.activity.StockHelper;
import com.velrodor.data.req.MultiReq;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.fragment.util.adapter.MetalAdapter;
import com.velrodor.metal.R;
import com.velrodor.receiver.RefeshReceiver;
import com.velrodor.receiver.Reqable;
import com.velrodor.util.CommonUtils;

import java.util.ArrayList;

/**
 * 贵金属列表fragment
 *
 */
public class MetalListFragment extends Fragment implements Reqable {

    private View rootview;
    @ViewInject(R.id.list_menu_layout)  LinearLayout menulayout;
    @ViewInject(R.id.metal_listview)  ListView mlistview;
    @ViewInject(R.id.mprogressbar) ProgressBar mprogressbar;
    @ResInject(id = R.array.home_metal_list_title,type = ResType.StringArray) String[] menuTitles;
    @ResInject(id = R.color.metal_common_font_gray,type = ResType.Color) int textcolor;
    /**
     * Market name taken from the "name" argument; reqdata does nothing while it is null.
     */
    private String namestr;
    private MetalAdapter adapter;
    private RefeshReceiver mReceiver;
//------------------线程刷新相关----------------------
    public boolean threadflag;
    /**
     * False between onPause and onResume; the loop and the broadcast listener skip requests while
     * it is false, but the loop keeps waking on its interval.
     */
    public boolean pflag=true;
    /**
     * The polling thread; the loop also exits once this no longer refers to it, so nulling or
     * replacing it ends an old loop.
     */
    public Thread  mthread;
    /**
     * Monitor for the loop's timed wait and for destroyThread's notify, so destroying wakes the
     * loop at once instead of after a full interval.
     */
    private final Object lockObj = new Object();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both flags are reset here because destroyThread cleared threadflag when an earlier view
        // of this fragment was torn down.
        threadflag=true;
        pflag=true;
        rootview=inflater.inflate(R.layout.home_metallist_fragment,container,false);
        // Fills the @ViewInject and @ResInject fields; initview reads them, so it must run after
        // this.
        ViewUtils.inject(this, rootview);
        mprogressbar.setVisibility(View.GONE);
        initview();
        // Without arguments namestr stays null, so this call and every later reqdata call do
        // nothing.
        if(getArguments()!=null){
            namestr=getArguments().getString("name");
            reqdata();
        }
        return rootview;
    }

    /**
     * Builds a request for up to 200 quotes starting at index 0, using the sort column from
     * StockUtils.getSortNum(0) and sort type 2, and picks a request tag from the market name.
     */
    private void reqdata() {
        if(this.namestr!=null){
            final MultiReq req=new MultiReq();
            req.setColtype(StockUtils.getSortNum(0));
            req.setStartxh((short)0);
            req.setWantnum((short)200);
            req.setSorttype((short)2);
            // Each of the five known names selects its own tag; any other name keeps -1 and is
            // still sent.
            int rt=-1;
            if(namestr.equals("广贵")){
                rt=42;
            }else if(namestr.equals("天贵")){
                rt=22;
            }else if(namestr.equals("大圆")){
                rt=41;
            }else if (namestr.equals("上海黄金")){
                rt=24;
            }else if (namestr.equals("国际黄金")){
                rt=23;
            }
            final int reqtag=rt;
            // If the polling loop is already alive, only one immediate request is sent; the loop
            // keeps using the req and reqtag it captured when it was created.
            if(mthread!=null&&mthread.isAlive()){
                // StockHelper.mRunnable is shared, so its request and tag are set just before each
                // start, and a later call can overwrite them.
                StockHelper.mRunnable.setMultireq(req);
                StockHelper.mRunnable.setReqtag(reqtag);
                new Thread(StockHelper.mRunnable).start();
            }else {
                mthread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The identity check stops this loop once destroyThread nulls mthread or a
                        // newer thread takes its place.
                        while (threadflag && mthread == Thread.currentThread()) {
                            synchronized (lockObj) {
                                if (pflag) {
                                    StockHelper.mRunnable.setMultireq(req);
                                    StockHelper.mRunnable.setReqtag(reqtag);
                                    new Thread(StockHelper.mRunnable).start();
                                }
                                try {
                                    // The interval comes in seconds and is turned into
                                    // milliseconds, so 5 gives a 5000 ms wait. An interval of 0
                                    // ends the loop after its first request, which leaves later
                                    // refreshes to onResume and the broadcast.
                                    int i = StockUtils.getRefreshInterval(getActivity())*1000;
                                    if (i == 0) break; else lockObj.wait(i);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                mthread.start();
            }}
    }

    /**
     * Adds one header TextView per entry of menuTitles, each with width 0 and weight 1 so the
     * titles share the row evenly. It then wires item clicks and installs an empty adapter that
     * refeshView fills later.
     */
    private void initview(){
        for(int i=0;i<menuTitles.length;i++){
            TextView mtext=new TextView(this.menulayout.getContext());
            LinearLayout.LayoutParams mllp=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1);
            mtext.setLayoutParams(mllp);
            mtext.setText(menuTitles[i]);
            mtext.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);//右对齐，垂直居中
            mtext.setTextColor(textcolor);
            menulayout.addView(mtext);
        }
        //列表项点击监听
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the stock at the clicked position, using the list the adapter holds at the
                // moment of the click.
                StockUtils.startStock(getActivity(), adapter.getStocklists(), position);
            }
        });
        StockHelper.mHandler.setMetalListFragment(this);
        //设置适配器
        this.adapter=new MetalAdapter(getActivity(),new ArrayList<Quote>());
        this.mlistview.setAdapter(adapter);
    }


    /**
     * 停止刷新线程并注销广播接收者
     */
    @Override
    public void onDestroyView() {
        // The loop is stopped before the view goes away.
        destroyThread();
        // onStop normally unregisters the receiver first, so this second attempt can throw; the
        // exception is only logged.
        try{getActivity().unregisterReceiver(this.mReceiver);} catch (Exception e){LogUtils.d("MetalListFragment unregister receiver");}
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing only stops requests; the polling thread keeps running and waiting.
        pflag=false;
    }

    /**
     * 恢复时刷新数据
     */
    @Override
    public void onResume() {
        super.onResume();
        pflag=true;
        // The loop is usually alive by now, so this sends one immediate request instead of
        // starting a second loop.
        reqdata();
    }

    /**
     * Clears threadflag and wakes the loop from its wait so it exits promptly. Nulling mthread
     * also fails the loop's identity check and lets reqdata start a new thread later.
     */
    public void destroyThread(){
        threadflag=false;
        synchronized (lockObj){
            lockObj.notify();
        }
        mthread=null;
    }

    /**
     * Replaces the shown quotes with list, and does nothing once the fragment is detached because
     * getActivity() is then null.
     */
    public void refeshView(ArrayList<Quote> list) {
        if (getActivity()!=null) {
            this.mprogressbar.setVisibility(View.GONE);
            if(adapter==null){
                adapter=new MetalAdapter(getActivity(),list);
                mlistview.setAdapter(adapter);
            }else{
                // Rows are compared by index with the previous list, up to the shorter of the two
                // lengths. A higher now value sets bgtemp 1, a lower one sets 2 and an equal one
                // sets -1, so 10.5 followed by 10.8 gives 1. On the first load the old list is
                // empty and nothing is marked. Any failure while marking is logged and the new
                // list is still shown.
                try {
                if(adapter.getStocklists()!=null&&!adapter.getStocklists().isEmpty()){
                    for(int i=0;i<list.size()&&i<adapter.getStocklists().size();i++){
                        Quote item=list.get(i);
                        Quote peritem=(Quote) adapter.getStocklists().get(i);
                        if(item.getNow()>peritem.getNow()){
                            item.setBgtemp(1);
                        }else if(item.getNow()<peritem.getNow()){
                            item.setBgtemp(2);
                        }else{
                            item.setBgtemp(-1);
                        }
                    }
                }
                } catch (Exception e) {
                    LogUtils.d("refeshView error", e);
                }
                adapter.setStocklists(list);
                adapter.notifyDataSetChanged();
                // Sized after the adapter holds the new list.
                StockUtils.setListViewHeight(adapter,mlistview);
            }

        }
    }

    @Override
    public void setReqListener(ReqListener reqListener) {
    }

    @Override
    public void onStart() {
        super.onStart();
        //注册刷新广播
        mReceiver = new RefeshReceiver(new ReqListener() {
            @Override
            public void listenerreqdata() {
                // Broadcasts that arrive while the fragment is paused are dropped, not queued.
                if (pflag) {
                    LogUtils.d("贵金属列表刷新!");
                    reqdata();
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFESH_VIEW_BROCAST_ACTION");
        CommonUtils.registerReceiver(getActivity(), this.mReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        // Pairs with the registration in onStart; a failure is only logged.
        try{getActivity().unregisterReceiver(this.mReceiver);} catch (Exception e){LogUtils.d("MetalListFragment unregister receiver");}
        super.onStop();
    }

}
