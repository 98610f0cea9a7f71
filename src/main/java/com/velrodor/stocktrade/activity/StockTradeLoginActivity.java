/*
 * Login screen for the trading client: it restores the saved dealer, account and server address,
 * then starts the shared TradeSocketClient connection on a background thread. A login tap checks
 * the input, then either requests a certificate or sends an RSA-keyed login through a
 * TradeRunnable thread. The replies come back through resultCallBack, then queryData and
 * queryDataDone, which fill the TradeCons statics and open StockTradeMainActivity. Alongside
 * login, reqDic fetches the dictionary in 5000-entry pages through StockRunnable and
 * queryDicDataDone, and skips this when a download already finished the same day.
 */
package com.velrodor.stocktrade.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrodor.data.req.FlowsReq;
import com.velrodor.entity.Dictionary;
import com.velrodor.fragment.util.StockHandler;
import com.velrodor.fragment.util.StockRunnable;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.stocktrade.data.TradeHandler;
import com.velrodor.stocktrade.data.TradeRunnable;
import com.velrodor.stocktrade.data.TradeSocketClient;
import com.velrodor.stocktrade.entity.ClientInfo;
import com.velrodor.stocktrade.entity.ClientReq;
import com.velrodor.stocktrade.entity.Dealer;
import com.velrodor.stocktrade.entity.HolderEntity;
import com.velrodor.stocktrade.util.TradeCons;
import com.velrodor.stocktrade.util.TradeHelper;
import com.velrodor.trade.db.DBManager;
import com.velrodor.trade.util.CommonUtil;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.DataUtils;
import com.velrodor.util.RSAUtils;

import java.io.File;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * <p>
 * app登录入口
 * <p>
 * 从交易客户端入口登录成功后直接进入交易主界面
 * 
 */
public class StockTradeLoginActivity extends Activity implements TradeHelper {
	private Context mContext;

	/**
	 * The dealer text field, its row and the plus icon all route to btnclick, and any of them
	 * opens the dealer picker.
	 */
	@ViewInject(click = "btnclick", id = R.id.dealer_name)
	private EditText mDealerName;
	@ViewInject(click = "btnclick", id = R.id.dealer_layout)
	private RelativeLayout mAddBtnLayout;
	@ViewInject(click = "btnclick", id = R.id.add_dealer)
	private ImageView mAddBtn;
	@ViewInject(click = "btnclick", id = R.id.back_btn)
	private ImageButton mExitBtn;
	@ViewInject(click = "btnclick", id = R.id.login_btn)
	private Button mLoginBtn;
	@ViewInject(id = R.id.progressbar_loading)
	private ProgressBar mProgressBar;

	@ViewInject(id = R.id.user_name)
	private EditText mUsername;
	@ViewInject(id = R.id.pwd)
	private EditText mPwd;
	@ViewInject(id = R.id.dealer_img)
	private ImageView mDealerImg;

	/**
	 * dealerName, username and pwd are read from the fields on each login tap; reqUrl and reqPort
	 * come from preferences or from the picked dealer, never from a text field.
	 */
	private String dealerName;
	private String dealerImg;
	private String reqUrl;
	private String username;
	private String pwd;
	private int reqPort;

	private String publickey;

	private SharePerfenceUtil spu = null;
	/**
	 * Page size for dictionary requests; a page of exactly this size is taken to mean more entries
	 * remain.
	 */
	private final int REQ_DIC_NUMBER = 5000;
	/**
	 * Offset of the next dictionary page; it starts at 1 and grows by each page's size, so after a
	 * full first page it is 5001.
	 */
	private int DIC_NUMBER = 1;
	private ArrayList<Dictionary> mTotalDictionary;

	private static String TAG = "StockTradeLoginActivity";
	private TradeHandler mHandler;
	private TradeRunnable mrunable;
	private TradeSocketClient client;

	private MessageReceiver mMessageReceiver;

	/**
	 * Set only by a successful resultCallBack; queryDataDone needs it non-null to leave this
	 * screen.
	 */
	private ClientInfo info = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stock_trade_login);
		// Injection must follow setContentView so the annotated ids resolve, and initView runs
		// after it because it uses those fields.
		FinalActivity.initInjectedView(this);
		mContext = this;
		spu = SharePerfenceUtil.getInstance(this);
		initView();
		// Paired with the unregister in onDestroy, so the receiver lives as long as the activity.
		registerMessageReceiver();
		mTotalDictionary = new ArrayList<Dictionary>();
	}

	private void initView() {
		// 读取保存的登录信息
		String storeDealerName = spu.getStringValue("TRADE_DEALER_NAME");
		if (StringUtils.isNotEmpty(storeDealerName)) {
			mDealerName.setText(storeDealerName);
		}

		String storeDealerImg = spu.getStringValue("TRADE_DEALER_IMG");
		if (StringUtils.isNotEmpty(storeDealerImg)) {
			int resid = this.getResources().getIdentifier(storeDealerImg,
					"drawable", this.getPackageName());
			mDealerImg.setBackgroundResource(resid);
			dealerImg = storeDealerImg;
		}

		String storeFundAccount = spu.getStringValue("TRADE_FUND_ACCOUNT");
		if (StringUtils.isNotEmpty(storeFundAccount)) {
			mUsername.setText(storeFundAccount);
			mUsername.setSelection(storeFundAccount.length());
		}

		String storePwd = spu.getStringValue("TRADE_PASSWORD");
		if (StringUtils.isNotEmpty(storePwd)) {
			mPwd.setText(storePwd);
		}

		String storeURL = spu.getStringValue("TRADE_URL");
		if (StringUtils.isNotEmpty(storeURL)) {
			reqUrl = storeURL;
		}

		// The port is applied without an emptiness check, unlike the string settings, and the
		// connection then starts with whatever host and port were restored.
		int storePort = spu.getIntValue("TRADE_URL_PORT");
		reqPort = storePort;
		runSocket();
		client.runMainThread();
	}

	/**
	 * Each call points the singleton client and handler at this activity and sets host and port. A
	 * connection thread starts only when there is no socket, or the socket is unconnected or
	 * closed; otherwise the existing connection is reused.
	 */
	private void runSocket() {
		client = TradeSocketClient.getInstance();
		TradeSocketClient.mContext = mContext;
		TradeRunnable mrunable = new TradeRunnable(mContext);
		mHandler = TradeHandler.getInstance(mContext);
		client.setISRUNNING(true); // 默认开启

		client.setHost(reqUrl);
		client.setPort(reqPort);
		mHandler.setContext(this);
		if (client.getmSocket() == null || !client.getmSocket().isConnected() || client.getmSocket().isClosed()) {
			// 尚无连接(或上次连接失败)时建立连接
			mrunable.setREQ_TAG(14);
			new Thread(mrunable).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// The picker returns a Dealer under "DEALER_NAME", and its image is found by drawable
			// name through getIdentifier.
			Dealer dealer = (Dealer) data.getSerializableExtra("DEALER_NAME");
			if (dealer != null) {
				mDealerName.setText(dealer.getName());
				int resid = this.getResources().getIdentifier(dealer.getImg(),
						"drawable", this.getPackageName());
				mDealerImg.setBackgroundResource(resid);
				reqUrl = dealer.getUrl();
				reqPort = dealer.getPort();
				dealerImg = dealer.getImg();
				// Clearing the socket makes runSocket's check fail, so a new connection opens to
				// the newly chosen dealer instead of reusing the old one.
				if (client != null) {
					client.setmSocket(null);
				}
				runSocket();
				client.runMainThread();
			}
		}
	}

	// 页面按钮点击事件
	public void btnclick(View view) {
		if (view == mLoginBtn) {
			if (CommonUtil.isFastDoubleClick(1000)) {
				return;
			}
			dealerName = mDealerName.getText().toString();
			username = mUsername.getText().toString();
			pwd = mPwd.getText().toString();
			mHandler.setmStockTradeLoginActivity(this);
			// The checks run in order: dealer and server address, account, password, then
			// connection state; the first one that fails shows its toast and nothing is sent.
			if (StringUtils.isEmpty(dealerName) || StringUtils.isEmpty(reqUrl)) {
				Toast.makeText(mContext,
						mContext.getResources().getText(R.string.stock_trade_dealer_error),
						Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(username)) {
				Toast.makeText(mContext,
						mContext.getResources().getText(R.string.username_error2),
						Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(pwd)) {
				Toast.makeText(mContext, mContext.getResources().getText(R.string.pwd_error2),
						Toast.LENGTH_SHORT).show();
			} else if (client != null && !client.isCnnectResult()) {
				Toast.makeText(mContext,
						mContext.getResources().getText(R.string.server_connect_fail),
						Toast.LENGTH_SHORT).show();
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
				publickey = DataUtils.readKeyFile(getApplicationContext(),
						"cacert.pem");
				// When the key file yields no text, this tap requests the certificate and sends no
				// login.
				if ("".equals(publickey)) {
					System.out.println("publickey = null");
					reqCert();
				} else {
					System.out.println("publickey != null");
					reqdata();
				}
				// The dictionary check runs on either branch, whatever the outcome of the login.
				reqDic();
			}
		} else if (view == mAddBtn || view == mAddBtnLayout
				|| view == mDealerName) {
			startActivityForResult(new Intent(this,
					StockTradeSelectDealerActivity.class), 0);
		} else if (view == mExitBtn) {
			finish();
		}

	}

	/**
	 * Loads the RSA public key from cacert.pem in the app's private files, then builds a ClientReq
	 * with client type, MAC and device info, branch TradeCons.YYB, account, password and fixed
	 * version fields, and hands the key and the file path to the runnable.
	 */
	public void reqdata() {
		ClientReq req = new ClientReq();
		File file = this.getFileStreamPath("cacert.pem");
		TradeRunnable mrunnable = new TradeRunnable(mContext);
		PublicKey key = null;
		try {
			key = RSAUtils.getPublicKey(this.openFileInput("cacert.pem"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (key == null) {
			// 公钥文件缺失或损坏：删除它，下次登录重新请求证书
			deleteFile("cacert.pem");
			mProgressBar.setVisibility(View.GONE);
			Toast.makeText(mContext,
					mContext.getResources().getText(R.string.connect_error),
					Toast.LENGTH_SHORT).show();
			return;
		}
		mrunnable.setPublickey(key);
		mrunnable.setStr(file.getPath());
		req.setCLTP("3");
		String mac = DataUtils.getLocalMac(this);
		req.setMAC(mac);
		req.setDISK(DataUtils.getDevicesInfo());
		req.setYYB(TradeCons.YYB);
		req.setKHH(username);
		req.setJYMM(pwd);
		req.setZHLB("1");
		req.setCVER("3");
		req.setGVER("1");
		mrunnable.setReq(req);
		// 登录请求
		mrunnable.setREQ_TAG(21);
		new Thread(mrunnable).start();
	}

	/**
	 * The download runs when no timestamp is stored, when the last one was on another day, or when
	 * the tag is not 1. For example, a timestamp from today with tag 1 skips it, and one from
	 * today with tag 0 downloads again; the tag is reset to 0 first, so a download that never
	 * finishes is retried.
	 */
	private void reqDic() {
		int dicDownloadTag = spu.getIntValue("DIC_DOWNLOAD_TAG");
		long dicTime = spu.getLongValue("Dictionary_REQ_TIME");
		boolean isDicReq = false;
		if (dicTime == 0) {
			isDicReq = true; // 初次用，请求数据
		} else {
			boolean isReq = StockUtils.areSameDay(dicTime, new Date()
					.getTime());
			if (isReq && dicDownloadTag == 1)
				isDicReq = false;
			else
				isDicReq = true;
		}
		if (isDicReq) {
			spu.setIntValue("DIC_DOWNLOAD_TAG", 0);
			reqDicData(DIC_NUMBER, REQ_DIC_NUMBER);
		}
	}

	/**
	 * A null info only hides the progress bar. Otherwise the dealer, branch, account and password
	 * go into the TradeCons statics, and the login fields are saved for the next initView.
	 * queryData runs last because it reads those statics.
	 */
	public void resultCallBack(ClientInfo info) {
		mProgressBar.setVisibility(View.GONE);
		if (info != null) {
			TradeCons.CLIENT_INFO = info;
			TradeCons.QSMC = dealerName;
			TradeCons.YYB = info.getYYB();
			TradeCons.KHH = info.getKHH();
			TradeCons.JYMM = pwd;
			spu.setStringValue("TRADE_DEALER_NAME", TradeCons.QSMC);
			spu.setStringValue("TRADE_DEALER_IMG", dealerImg);
			spu.setStringValue("TRADE_FUND_ACCOUNT", TradeCons.KHH);
			spu.setStringValue("TRADE_PASSWORD", ""); // 交易密码不存本地，只留在内存
			spu.setStringValue("TRADE_URL", reqUrl);
			spu.setIntValue("TRADE_URL_PORT", reqPort);
			this.info = info;
			queryData(); // 查询
		}
	}

	private void reqCert() {
		TradeRunnable mrunnable = new TradeRunnable(mContext);
		// 请求证书文件
		mrunnable.setREQ_TAG(27);
		new Thread(mrunnable).start();
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("SESSION_ID_ERROR");
		filter.addAction("SERVER_ERROR_MSG");
		filter.addAction("SERVER_CONNECT_FAIL_MSG");
		CommonUtils.registerReceiver(this, mMessageReceiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMessageReceiver);
	}

	/*
	 * 查询
	 */
	public void queryData() {
		ClientReq ureq = new ClientReq();
		ureq.setCLTP("3");
		// The session id comes from preferences; the other fields come from the TradeCons values
		// set in resultCallBack.
		if (spu != null) {
			ureq.setSEID(spu.getStringValue("SESSION_ID"));
		}
		ureq.setMAC(DataUtils.getLocalMac(mContext));
		ureq.setYYB(TradeCons.YYB);
		ureq.setKHH(TradeCons.KHH);
		ureq.setJYMM(TradeCons.JYMM);
		TradeRunnable runable = new TradeRunnable(mContext);
		runable.setREQ_TAG(25);
		runable.setReq(ureq);
		new Thread(runable).start();
	}

	public void queryDataDone(ArrayList<HolderEntity> holers) {
		// The main screen opens, and this one finishes, only when login info exists and the holder
		// list is non-empty; otherwise the user stays here.
		if (info != null && holers != null && !holers.isEmpty()) {
			TradeCons.holers = holers;
			Intent intent = new Intent(this, StockTradeMainActivity.class);
			intent.putExtra("user", info);
			startActivity(intent);
			finish();
		}
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A server error shows its errormsg extra as a toast, and a connect failure hides the
			// progress bar so the user can retry.
			if (intent.getAction().equals("SERVER_ERROR_MSG")) {
				String errorMsg = intent.getStringExtra("errormsg");
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			} else if (intent.getAction().equals(
					"SERVER_CONNECT_FAIL_MSG")) {
				mProgressBar.setVisibility(View.GONE);
			}
		}
	}

	public void queryDicDataDone(final ArrayList<Dictionary> codes) {
		// A null or empty page ends paging without saving. A full 5000-entry page requests the
		// next one from the updated offset, and a shorter page ends paging. For example, pages of
		// 5000 and then 1200 move DIC_NUMBER from 1 to 5001 to 6201, and 6200 entries are saved.
		if (codes == null || codes.isEmpty())
			return;
		int size = codes.size();
		DIC_NUMBER += codes.size();
		mTotalDictionary.addAll(codes);
		if (size == REQ_DIC_NUMBER) {
			reqDicData(DIC_NUMBER, REQ_DIC_NUMBER);
		} else {
			// The database work runs off the main thread: matching entries are deleted and then
			// the list is saved. The timestamp and tag 1 are written only after the save returns,
			// so a failed save leaves reqDic to download again.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						DBManager db = DBManager.getDBManager(mContext);
						db.deleteDic(mTotalDictionary);
						db.saveDicList(mTotalDictionary);
						System.out.println("save dic done.");
						spu.setLongValue("Dictionary_REQ_TIME", new Date()
								.getTime());
						spu.setIntValue("DIC_DOWNLOAD_TAG", 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * 查询字典
	 */
	public void reqDicData(int offset, int num) {
		// This activity is registered with StockHandler before the request thread starts; the
		// StockRunnable instance is shared and reconfigured on each call.
		StockHandler.getInstance().setStockTradeLoginActivity(this);
		FlowsReq req = new FlowsReq();
		req.setOffset(offset);
		req.setNum(num);
		StockRunnable runnable = StockRunnable.getInstance();
		runnable.setReqtag(43);
		runnable.setFlowsReq(req);
		new Thread(runnable).start();
	}
}
