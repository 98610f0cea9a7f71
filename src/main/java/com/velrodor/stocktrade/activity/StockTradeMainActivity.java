/*
 * Hosts the stock-trading main screen: a header filled from the ClientInfo passed in the "user"
 * extra and from TradeCons, and a FragmentTabHost that builds one tab per title in
 * R.array.stock_trade_tab. A broadcast receiver listens for "SESSION_ID_ERROR" and
 * "SERVER_ERROR_MSG". A session error clears TradeCons.CLIENT_INFO and starts a background
 * TradeRunnable, either to fetch the public key (tag 29) or to log in again with the stored
 * credentials (tag 30). resultCallBack then either keeps the new ClientInfo or shows a
 * session-timeout dialog that leads back to StockTradeLoginActivity.
 */
package com.velrodor.stocktrade.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.stocktrade.data.TradeHandler;
import com.velrodor.stocktrade.data.TradeRunnable;
import com.velrodor.stocktrade.entity.ClientInfo;
import com.velrodor.stocktrade.entity.ClientReq;
import com.velrodor.stocktrade.fragment.TradeAssetFragment;
import com.velrodor.stocktrade.fragment.TradeBuySaleFragment;
import com.velrodor.stocktrade.fragment.TradeCancelFragment;
import com.velrodor.stocktrade.fragment.TradeSearchFragment;
import com.velrodor.stocktrade.util.TradeCons;
import com.velrodor.stocktrade.util.TradeHelper;
import com.velrodor.trade.dialog.AlertDialog;
import com.velrodor.trade.util.StringUtil;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.DataUtils;
import com.velrodor.util.RSAUtils;

import java.io.File;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class StockTradeMainActivity extends FragmentActivity implements TradeHelper{
	private Context mContext;
	public static final String TAG="StockTradeMainActivity";
	private AlertDialog mAlertDialog;
	/**
	 * Tab i uses class i, so this array must stay in the same order as the title array; positions
	 * 1 and 2 share TradeBuySaleFragment and are told apart only by their title tags.
	 */
	private final Class[] mTabFragments={TradeAssetFragment.class,TradeBuySaleFragment.class,TradeBuySaleFragment.class,TradeCancelFragment.class,TradeSearchFragment.class};
	/**
	 * mCurrectTab is the index of the selected tab and drives StockUtils.upCurrectView; initTab is
	 * the tab selected at startup and defaults to 0.
	 */
	private int mCurrectTab,initTab; 
	@ViewInject(click="btnclick",id=R.id.back_btn)
	private ImageButton  mBackBtn;
	@ViewInject(id=R.id.dealer)
	private TextView mDealer;
	@ViewInject(id=R.id.fund_account)
	private TextView mFoundAccount;
	
	@ViewInject(click="btnclick",id=R.id.logout)
	private TextView mLogout;
	@ViewInject(id=R.id.title)
	private TextView mTitle;
	
	private MessageReceiver mMessageReceiver;
	
	@ViewInject(id=android.R.id.tabs)
    private TabWidget mTopTabWidget;
    @ViewInject(id=android.R.id.tabhost)
    private FragmentTabHost mTopTabHost;
    private String[] mTopTabTitle;
    private ClientInfo info=null;
    private String publickey;
    private SharePerfenceUtil spu=null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stock_trade_main);
		// Must run after setContentView so that the @ViewInject fields are found in the inflated
		// layout and their click attributes are wired to btnclick.
		FinalActivity.initInjectedView(this);
		mContext=this;
		spu=SharePerfenceUtil.getInstance(this);
		info=(ClientInfo) getIntent().getSerializableExtra("user"); 
		if(info!=null){
			mTitle.setText(info.getKHMC());
			mDealer.setText(TradeCons.QSMC);
			mFoundAccount.setText(TradeCons.KHH);
		}
		// Hands this activity to the shared TradeHandler instance; the handler's own code decides
		// what it does with it.
		TradeHandler.getInstance(mContext).setmStockTradeMainAActivity(this);
		registerMessageReceiver();
		initTabView();
	}
	public void btnclick(View view){
		if(view==mBackBtn){
			finish();
		}else if(view==mLogout){
			new AlertDialog(mContext).builder().setMsg(mContext.getResources().getString(R.string.stock_trade_logout_prompt))
			.setPositiveButton(mContext.getResources().getString(R.string.comfirm), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Clearing the shared client info before opening login means later
							// screens will not see the logged-out account.
							TradeCons.CLIENT_INFO=null;
							mContext.startActivity(new Intent(mContext,StockTradeLoginActivity.class));
							StockTradeMainActivity.this.finish();
						}
					}).setNegativeButton(mContext.getResources().getString(R.string.cancel), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					}).show();
		}
	}
	private void initTabView(){
        mTopTabTitle=getResources().getStringArray(R.array.stock_trade_tab);
        mTopTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        mTopTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTopTabHost.getTabWidget().setBackgroundResource(R.drawable.tab_boder);
        ViewGroup.LayoutParams lp=mTopTabHost.getTabWidget().getLayoutParams();
        lp.height=(int)getResources().getDimension(R.dimen.find_top_tab_height);
        mTopTabHost.getTabWidget().setLayoutParams(lp);
        for(int i=0;i<mTopTabTitle.length;i++){
			View view=getLayoutInflater().inflate(R.layout.stock_trade_tab_item, null);
			TextView mItemtext=(TextView) view.findViewById(R.id.tab_title);
			mItemtext.setText(mTopTabTitle[i]);
			// The title string doubles as the tab tag, and onTabChanged maps it back to an index;
			// if two titles were equal, both tabs would resolve to the first index.
			mTopTabHost.addTab(mTopTabHost.newTabSpec(mTopTabTitle[i]).setIndicator(view), mTabFragments[i], null);
			StockUtils.upCurrectView(mContext, mTopTabHost, mCurrectTab);
			// The listener is set on each pass of the loop; each call replaces the previous one,
			// so only the last one set stays registered.
			mTopTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                  @Override
                  public void onTabChanged(String tabId) {
                    // Searches the titles linearly for the tag to recover the index; for example,
                    // if the second title is selected, mCurrectTab becomes 1 before the tab views
                    // are refreshed.
                    if(!StringUtil.isEmpty(tabId)){
                    	for(int i=0;i<mTopTabTitle.length;i++){
                    		if(mTopTabTitle[i].equals(tabId)){
                    			mCurrectTab=i;
                    			break;
                    		}
                    	}
                    	// hide the soft keyboard when switching tabs
                    	if (getCurrentFocus() != null  
                                && getCurrentFocus().getWindowToken() != null) {  
                          InputMethodManager imm = (InputMethodManager) StockTradeMainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                          
                          // isActive reports whether the input method is attached to any view; the
                          // keyboard is hidden only when it is, and only when a focused view
                          // exists.
                          boolean isOpen=imm.isActive();
                          
                          View v=StockTradeMainActivity.this.getCurrentFocus();
                          if(v!=null&&isOpen){
                        	  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
                          }
                        }
                        StockUtils.upCurrectView(mContext, mTopTabHost, mCurrectTab);
                    }
                  }
            });
		}
		// With initTab left at its default of 0, the first tab (TradeAssetFragment) is shown
		// first.
		mTopTabHost.setCurrentTab(initTab);
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerMessageReceiver in onCreate, so the receiver lives exactly as long as
		// the activity.
		unregisterReceiver(mMessageReceiver);
	}
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("SESSION_ID_ERROR");
		filter.addAction("SERVER_ERROR_MSG");
		CommonUtils.registerReceiver(this, mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("SESSION_ID_ERROR")){
				System.out.println("session id 超时-------------------");
				TradeCons.CLIENT_INFO = null;
				publickey = DataUtils.readKeyFile(getApplicationContext(),
						"cacert.pem");
				// An empty string from readKeyFile means no key is stored, so the key is fetched
				// first; otherwise the session is re-established directly.
				if ("".equals(publickey)) {
					reqCert();
				} else {
					reqdata();
				}
			}else if(intent.getAction().equals("SERVER_ERROR_MSG")){
				String errormsg=intent.getStringExtra("errormsg");
				int msgwhat=intent.getIntExtra("what", 0);
				System.out.println("SERVER_ERROR_MSG:"+errormsg);
				// Only codes 22 and 10 reach the user as a toast; any other code is only printed.
				if(msgwhat==22||msgwhat==10)
					Toast.makeText(context, errormsg, Toast.LENGTH_SHORT).show();
			}
		}

	}
	/**
	 * 获取加密公钥
	 * 
	 */
	private void reqCert() {
		TradeRunnable runnable=new TradeRunnable(mContext);
		// Tag 29 selects the key-fetch request inside TradeRunnable; nothing else is set on the
		// runnable.
		runnable.setREQ_TAG(29);
		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * 请求重连
	 */
	public void reqdata() {
		ClientReq req = new ClientReq();
		File file = getFileStreamPath("cacert.pem");
		TradeRunnable runnable=new TradeRunnable(mContext);
		// If the key cannot be read or parsed, the exception is only printed, and the request
		// still starts without a key set.
		try {
			runnable.setPublickey(RSAUtils
					.getPublicKey(openFileInput("cacert.pem")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		runnable.setStr(file.getPath());
		// CLTP, ZHLB, CVER and GVER are fixed values; the branch, account and password come from
		// the static fields in TradeCons.
		req.setCLTP("3");
		req.setMAC(DataUtils.getLocalMac(this));
		req.setDISK(DataUtils.getDevicesInfo());
		req.setYYB(TradeCons.YYB);
		req.setKHH(TradeCons.KHH);
		req.setJYMM(TradeCons.JYMM);
		req.setZHLB("1");
		req.setCVER("3");
		req.setGVER("1");
		runnable.setReq(req);
		runnable.setREQ_TAG(30);
		Thread thread = new Thread(runnable);
		thread.start();
	}
	/**
	 * A non-null info replaces the session data both globally and locally. A null info shows the
	 * timeout dialog, which is built once and then reused. It is re-shown only when hidden, so
	 * repeated failures never stack dialogs.
	 */
	public void resultCallBack(ClientInfo info) {
		if(info!=null){
			TradeCons.CLIENT_INFO=info;
			this.info=info;
		}else{
			if(mAlertDialog==null){
				mAlertDialog = new AlertDialog(mContext).builder();
				mAlertDialog.setMsg(mContext
						.getResources().getString(
								R.string.stock_trade_session_timeout));
				mAlertDialog.setPositiveButton(mContext
						.getResources().getString(R.string.comfirm),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
									startActivity(new Intent(mContext,StockTradeLoginActivity.class));
									finish();
							}
						});
				// The dialog cannot be dismissed by tapping outside; its confirm button is the
				// only way out, and it opens login and finishes this screen.
				mAlertDialog.setCanceledOnTouchOutside(false);
				mAlertDialog.show();
			}else{
				if(!mAlertDialog.isShowing()){
					mAlertDialog.show();
				}
			}
		}
	}
	
}
