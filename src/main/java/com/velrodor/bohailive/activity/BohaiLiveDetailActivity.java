/*
 * Shows one analyst's Bohai live entries in a pull-to-refresh list with a profit rate for each.
 * onCreate reads "analystId", builds the list through initView and calls queryData, which hands
 * the request URL to HttpTransportClient. queryDateDone takes the response text, strips line
 * breaks and HTML tags, parses it into BohaiLiveAnalyst objects with Gson and passes them to
 * setProfit. setProfit displays the rows and calls requestPriceInfo, which starts a thread on the
 * shared StockHelper runnable to fetch quotes; queryPriceInfoDone takes those quotes and fills in
 * each row's profit. mList is the state shared by these steps, and quotes are matched to it by
 * position.
 */
package com.velrodor.bohailive.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.activity.StockHelper;
import com.velrodor.bohailive.adapter.BohaiDetailAdapter;
import com.velrodor.bohailive.module.BohaiLiveAnalyst;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.optional.util.OptionalOperation;
import com.velrodor.trade.util.HTMLSplit;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;
import com.velrodor.util.LoadingUtil;
import com.velrodor.util.UMengUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 分析师详情
 */
public class BohaiLiveDetailActivity extends FragmentActivity {
	/**
	 * TAG
	 */
	public static final String TAG = "BohaiLiveDetailActivity";
	
	@ViewInject(id = R.id.back_btn, click = "btnclick")
	private ImageButton backbtn;
	@ViewInject(id = R.id.icon)
	private ImageView icon;
	@ViewInject(id = R.id.content)
	private TextView content;
	@ViewInject(id = R.id.name)
	private TextView name;
	/** context */
	private Context mContext;
	/**analystID*/
	private String analystID;
	
	private BohaiDetailAdapter mAdapter;
	/**
	 * list
	 */
	private List<BohaiLiveAnalyst> mList;
	/** bitmap */
	private Bitmap mbitmap;
	/** root view */
	private View rootview;
	/** fb */
	private FinalBitmap fbm;
	/** listview */
	private PullToRefreshListView mPullListView;
	/** progressBar */
	private ProgressBar mProgressBar;
	
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(this).inflate(R.layout.bohai_live_detail, null);
		setContentView(view);
		UMengUtil.onEvent(this , "0805");
		
		mContext = this;
		FinalActivity.initInjectedView(this);
		//取到data
		analystID = getIntent().getStringExtra("analystId");
		
		//初始化loadingUtil
		LoadingUtil.init(mContext,view);
		//设置网络失败或者无数据的时候view无法显示
		LoadingUtil.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {
			
			// Retries from the load-fail view only while a network connection is present;
			// otherwise the tap does nothing.
			@Override
			public void onLoadFailRefreash() {
				//判断网络连接状态
				if(StockUtils.isNetWorkConnected(mContext)){
					queryData();
				}
			}
		});
		
		// initView must run before queryData, because queryData uses mPullListView and
		// mProgressBar.
		initView();//设置view
		queryData();
	}

	/**
	 * 初始化view
	 * 
	 * 
	 */
	private void initView() {
		//初始化bitmap
		fbm = FinalBitmap.create(mContext);
		mbitmap = BitmapFactory.decodeResource(mContext.getResources() , R.drawable.ic_launcher);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar_loading);
		mPullListView = (PullToRefreshListView) findViewById(R.id.pull_list_view);
		//设置listView
		mList = new ArrayList<BohaiLiveAnalyst>();
		mAdapter = new BohaiDetailAdapter(mContext,mList);
		mPullListView.setAdapter(mAdapter);
		//刷新监听
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down reruns the whole query, including the quote request that follows a
				// non-empty result.
				queryData();
			}
		});
	}


	/**
	 * 获取渤海秒杀分析师详情
	 * 
	 * 
	 */
	private void queryData() {
		//显示progressBar
		if(!mPullListView.isRefreshing())
			mProgressBar.setVisibility(View.VISIBLE);
		//请求数据
		String url = "http://app.quotes.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/getmobileanalystlist.aspx?top=21&analystId="
				+ analystID + "&vipType=0";
		// The spinner is shown only when no pull-refresh is running, so the two indicators never
		// appear together. Only analystId varies between requests; the other query parameters are
		// fixed.
		HttpTransportClient.getBohaiLiveAnalyst(this, url);
	}

	/**
	 * 请求完成
	 * 
	 * 
	 * @param jsonObj
	 */
	public void queryDateDone(String jsonObj) {
		//隐藏progressBar
		mProgressBar.setVisibility(View.GONE);
		
		//隐藏LoadingUtil
		LoadingUtil.hideLoadFailView();
		// Ends any pull-refresh before the response is checked, so the list's indicator stops
		// whatever the outcome below.
		mPullListView.onRefreshComplete();
		
		//创建解释
		Gson gson = new Gson();
		// An empty response shows a toast, the literal "error" shows the load-fail view, and
		// anything else is parsed.
		if(StringUtils.isNotEmpty(jsonObj)){
			//取得请求是否是错误
			if("error".equals(jsonObj)){
				//显示loadingUtil
				LoadingUtil.showLoadFailView();
			}else{
				//过滤非法字符
				String str=jsonObj.replaceAll("\r|\n", "");
				// After carriage returns and newlines are removed, the text is parsed and
				// re-serialised with JsonParser, so delHTMLTag works on the JSON produced by
				// element.toString().
				JsonParser parser = new JsonParser();
				JsonElement element = parser.parse(str);
				
				//去除html
				String data = HTMLSplit.delHTMLTag(element.toString());
				//json转换
				mList = gson.fromJson(data, new TypeToken<List<BohaiLiveAnalyst>>(){}.getType());
				//刷新列表
				setProfit();
			}
		}else{
			//没有数据
			
			//显示提示语
			Toast.makeText(mContext, mContext.getResources().getText(R.string.loading_fail), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * If parsing gives null or no rows, the adapter keeps its previous list and no quote request
	 * is made. Otherwise the rows are shown at once and quotes are requested for them.
	 */
	private void setProfit(){
		mProgressBar.setVisibility(View.GONE);
		if(mList == null || mList.size() == 0){
			mPullListView.onRefreshComplete();
			return;
		}
		mAdapter.setmList(mList);
		mAdapter.notifyDataSetChanged();
		mPullListView.onRefreshComplete();
		requestPriceInfo(mList);
	}
	
	/**
	 * 查询指定买品种市值
	 * 
	 * @param entityList
	 */
	private void requestPriceInfo(List<BohaiLiveAnalyst> entityList){
		//拼接品种代码，不足6位的补齐
		StringBuffer commidityBuffer = new StringBuffer();
		// Each entry adds "07" plus its code. Codes shorter than six characters are padded to six
		// by OptionalOperation.addNullForNum, and longer codes are added unchanged; for codes
		// "600001" and "600002" the key is "0760000107600002".
		for(BohaiLiveAnalyst entity : entityList){
			commidityBuffer.append("07");
			//直接拼接code
			if(entity.getActualCode().length() == 6){
				commidityBuffer.append(entity.getActualCode());
			}else if(entity.getActualCode().length() < 6){
				String coString = OptionalOperation.addNullForNum(entity.getActualCode(), 6);
				commidityBuffer.append(coString);
			}else{
				commidityBuffer.append(entity.getActualCode());
			}
		}
		
		//创建获取行情数据的线程
		String keyStr = commidityBuffer.toString();
		//传入设置回调
		StockHelper.mHandler.setBohaiLiveDetailActivity(this);
		
		//设置参数
		StockHelper.mRunnable.setKeyStr(keyStr);
		// StockHelper's handler and runnable are static and shared, so the callback target and all
		// parameters are set before the thread starts. The wanted count equals the number of
		// entries, one quote per entry.
		StockHelper.mRunnable.setReqtag(40);
		StockHelper.mRunnable.setWantnum(entityList.size());//需要的品种的个数
		
		//启动线程
		new Thread(StockHelper.mRunnable).start();
	}
	
	/**
	 * 请求指定市场品种行情数据回调
	 * 
	 * @param entityList
	 */
	public void queryPriceInfoDone(ArrayList<Quote> entityList){
		// Quotes are matched to rows by index. A missing list, or a quote count that differs from
		// mList, is ignored, and the rows keep their earlier profit text.
		if(mList == null || entityList == null || entityList.size() != mList .size()){
			return;
		}
		for(BohaiLiveAnalyst bl : mList){
			bl.setInfo(HTMLSplit.delHTMLTag(bl.getInfo()));
		}
		//计算收益比
		float profitRate=0.0f;
		// With an open price of 100 and a current price of 105, profitRate is (105 - 100) / 100 *
		// 100 = 5, which is passed to DataUtils.rahToStr with 2 and then has "%" appended. An
		// empty or zero open price shows "--" instead.
		for(int i=0;i<mList.size();i++){
			mList.get(i).setInfo(HTMLSplit.delHTMLTag(mList.get(i).getInfo()));
			//取得当前价格
			float currentPrice = entityList.get(i).getNow();
			//开仓价格
			float oprice=0;
			if(StringUtils.isEmpty(mList.get(i).getTransPrice())){
				oprice = 0.0f;
			}else{
				oprice = Float.parseFloat(mList.get(i).getTransPrice());
			}
			
			if(oprice == 0){
				//计算当前收益比
				profitRate = (currentPrice - oprice) * 100;
				//设置收益比
				mList.get(i).setProfit("--");
			}else{
				//计算当前收益比
				profitRate = (currentPrice - oprice) / oprice * 100;
				//设置收益比
				mList.get(i).setProfit(DataUtils.rahToStr(profitRate ,2, (short) -1)+"%");
			}
		
		}
		
		// The adapter is given mList again so it renders the profit strings just set.
		mAdapter.setmList(mList);
		mAdapter.notifyDataSetChanged();
		//隐藏progressBar
		mProgressBar.setVisibility(View.GONE);
		mPullListView.onRefreshComplete();
	}
	
	/**
	 * 处理点击事件
	 * 
	 * @param v
	 * 
	 */
	public void btnclick(View v){
		// Called by name through click = "btnclick" on backbtn.
		if(v == backbtn){
			//后退
			finish();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
