/*
 * Builds and drives a home screen inside a pull-to-refresh scroll view: a fixed news section, a
 * scrolling tab strip with an extra pinned tab, and sections built from a remote or local layout
 * config. Three HTTP POSTs (app config, earnings ranking, news list) return their bodies through
 * mHandler, which picks a branch by message code and fills the views. Several pieces of state are
 * shared between those paths: the adapter and listview fields, the group0 to group4 lists,
 * localconfig, and the clickflag and pflag gates. onCreateView must run initData before initview,
 * because the tab setup reads the screen width and tab titles that initData loads.
 */
package com.velrodor.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.velrodor.UpApplication;
import com.velrodor.activity.StockHelper;
import com.velrodor.activity.StockMainActivity;
import com.velrodor.config.util.AppConfigRequest;
import com.velrodor.data.SocClient;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.fragment.util.adapter.BannerAdapter;
import com.velrodor.fragment.util.adapter.IconsViewAdapter;
import com.velrodor.fragment.util.adapter.RsHomeListAdapter;
import com.velrodor.home.bean.DataEntity;
import com.velrodor.home.bean.ModelEntity;
import com.velrodor.home.fragment.HomeOpFragment;
import com.velrodor.home.fragment.MetalListFragment;
import com.velrodor.home.util.ParseConfig;
import com.velrodor.information.activity.MessageShowActivity;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.module.User;
import com.velrodor.receiver.RefeshReceiver;
import com.velrodor.receiver.Reqable;
import com.velrodor.research.bean.RsBean;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.track.bean.EarningEntity;
import com.velrodor.trade.util.CommonUtil;
import com.velrodor.trade.util.StringUtil;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.DataUtils;
import com.velrodor.util.UIUtils;
import com.velrodor.util.UMengUtil;
import com.velrodor.view.CircleFlowIndicator;
import com.velrodor.view.ViewFlow;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class StockMainFragment extends Fragment implements Reqable {
	/**
	 * Root pull-to-refresh view. Every request path calls onRefreshComplete on it, so the refresh
	 * spinner stops whether a response succeeds or fails.
	 */
	private PullToRefreshScrollView view;
	private LayoutInflater minflater;
	private LinearLayout sublayout;
	private ViewFlow viewFlow;
	private LinearLayout maingroup;
	private TabWidget group1Tab;
	private ListView listview;
	private RsHomeListAdapter adapter;
	/**
	 * Text colours for cumulative profit in handler case 1: positive uses risecolor, negative uses
	 * fallcolor, and exactly zero uses normalcolor.
	 */
	private int risecolor,fallcolor,normalcolor;
	private String percentstr;
	/**
	 * parseconfig fills these lists by the MType of each config item, 0 through 4, and recreates
	 * all five lists on every parse. A model with any other MType is dropped.
	 */
	private ArrayList<ModelEntity> group0;
	private ArrayList<ModelEntity> group1;
	private ArrayList<ModelEntity> group2;
	private ArrayList<ModelEntity> group3;
	private ArrayList<ModelEntity> group4;
	private ProgressBar mProgressBar;
	private int mHeight,mWidth;
	/**
	 * While true, image names are treated as local drawable names: the part before ".png" is
	 * looked up as a resource. It turns false only after a server config with a "data" entry is
	 * accepted, and from then on images load by URL through FinalBitmap.
	 */
	private boolean localconfig=true;
	private String defaultval;
	/**
	 * Lets one news tap open one detail screen. The item click clears it, and onResume sets it
	 * again, so repeated taps before the new screen covers this one start no extra activities.
	 */
	private boolean clickflag=true;
    private RefeshReceiver mReceiver;
    /**
     * Function ids whose icons may show a "new" badge in the group0 grid.
     */
    private int[] newTips;
    /**
     * Static flag, set from the showtip value of the last tapped function icon.
     */
    public static boolean refeshView=false;
    private FragmentTabHost mtabhost;
	PageIndicator  indicator;
	private SharePerfenceUtil spu;
	private String icomestr;
	private FinalBitmap fbm;
	private Bitmap bitmap;
	ViewPager mViewPager;
	/**
	 * True from onResume until onPause. The broadcast receiver reloads news only while it is set,
	 * so a hidden fragment fires no request.
	 */
	public boolean pflag=true;
	private HorizontalScrollView  hs;
	/**
	 * Allow-list of numeric function links. A group0 icon whose type is not 1 is shown only if its
	 * link appears here.
	 */
	private int[] idsarray;
	private RelativeLayout opview;
	private View oplayoutview;
/**
 * Holds 1000*60*60*2 = 7,200,000 ms, which is two hours. onResume compares the time since HIS_TIME
 * against it.
 */
private long ONEDAY_TILE=1000*60*60*2;
	/**
	 * Tab titles. Tab i uses obj[i] as its fragment class, so there may be at most six titles.
	 */
	private String[] arraynames;
	/**
	 * Fragment class for each tab position. The first is HomeOpFragment; the others share
	 * MetalListFragment and are told apart by the "name" argument metalGoup1 puts in each bundle.
	 */
	@SuppressWarnings("rawtypes")
	private Class[] obj={HomeOpFragment.class,MetalListFragment.class,MetalListFragment.class,MetalListFragment.class,
			MetalListFragment.class,MetalListFragment.class};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept because metalGoup1 and initGroup1 inflate views later, after this method returns.
		minflater=inflater;
		view =(PullToRefreshScrollView) inflater.inflate(R.layout.main_fragment, container, false);
		spu=SharePerfenceUtil.getInstance(getActivity());
		// Stamps the creation time, so onResume only refetches once two hours have passed since
		// the screen was built.
		spu.setLongValue("HIS_TIME", new Date().getTime());
		maingroup=(LinearLayout) view.findViewById(R.id.main_fragment_group);
		mProgressBar=(ProgressBar) view.findViewById(R.id.progressbar_loading);
		fbm=FinalBitmap.create(getActivity());
		// Placeholder bitmap that FinalBitmap shows while a remote icon loads and when loading
		// fails.
		bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.icon_defalut);
		idsarray=getResources().getIntArray(R.array.function_ids);
		// Sent before any section exists. The response comes back later through handler case 0,
		// which only parses the config into the group lists.
		reqIconData();
		
		initData();
		// Must come after initData: metalGoup1 reads arraynames and mWidth, and it returns without
		// building tabs if arraynames is empty.
		initview();
		view.getRefreshableView().smoothScrollTo(0, 20);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Reloads only the list currently held in the adapter and listview fields. After
				// initGroup3 has run, that is the last group3 list rather than the fixed news
				// list.
				reqrsdata(adapter, listview);
				// Reuses the shared runnable with request tag 7 and starts it on a fresh thread on
				// each pull.
				StockHelper.mRunnable.setReqtag(7);
				new Thread(StockHelper.mRunnable).start();
			}
		});
		/*友盟分析*/
		UMengUtil.onEvent(getActivity(), "01"); 
		return view;
	}
	
	private void initview() {
		// Any exception while building the news section or the tabs is logged and swallowed, so
		// the rest of the screen still shows.
		try{
			metalGoup0();
			metalGoup1();
		}catch(Exception e){
			LogUtils.d("初始化view异常...");
			e.printStackTrace();
		}
	}
	/**
	 * Fixed news section. Its arrow switches the activity to tab 1 and records index 1 in
	 * StockHelper.CURRENTINDEX before switching.
	 */
	private void metalGoup0() {
		View arrowslayout=view.findViewById(R.id.group_arrows_layout);
		arrowslayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StockHelper.CURRENTINDEX=1;
				StockMainActivity mainactivity=(StockMainActivity) getActivity();
				mainactivity.mTabHost.setCurrentTab(1);
			}
		});
		listview=(ListView) view.findViewById(R.id.group_listview);
		TextView grouptitle=(TextView) view.findViewById(R.id.group_title);
		ImageView icon_img=(ImageView) view.findViewById(R.id.group_title_icon);
		icon_img.setBackgroundResource(R.drawable.policy_courier);
		grouptitle.setText(getResources().getString(R.string.policy_courier));
		// The adapter starts empty. handler case 2 replaces its data and resizes the list to fit
		// its rows, because a ListView inside a ScrollView does not size itself.
		adapter=new RsHomeListAdapter(new ArrayList<RsBean>(), getActivity());
		listview.setOnItemClickListener(mOnItemClickListener);
		listview.setAdapter(adapter);
		reqrsdata(adapter, listview);
	}


	/**
	 * Shared by the fixed news list and every group3 list. It reads the item from the adapter
	 * field and passes the news id as a string extra "nid".
	 */
	AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(clickflag){
				RsBean bean=(RsBean) adapter.getItem(position);
        		Intent intent=new Intent(getActivity(), MessageShowActivity.class);
        		intent.putExtra("nid", String.valueOf(bean.getNewsId()));
        		startActivity(intent);
        		clickflag=false;
			}
		}
	};

/**
 * Builds the tab host only when there are titles. It then moves the TabWidget into a
 * HorizontalScrollView, inside a new FrameLayout placed at index 0 of the widget's old parent. An
 * extra "op" tab view goes into the same FrameLayout above the scroll view, so it does not scroll
 * with the strip.
 */
private void metalGoup1() {
	if(arraynames!=null && arraynames.length>0){
		int tabheight=(int)getResources().getDimension(R.dimen.home_tab_height);
		mtabhost = (FragmentTabHost)view.findViewById(android.R.id.tabhost);
        mtabhost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        for (int i = 0; i < arraynames.length; i++) {
            // This local view shadows the field only inside the loop. After the loop, view again
            // means the pull-to-refresh root, which is where the tab widget is found.
            View view=minflater.inflate(R.layout.stock_tab_layout, null);
            TextView textView=(TextView) view.findViewById(R.id.tab_title);
            textView.setGravity(Gravity.CENTER);
            // Each indicator is one fifth of the screen wide, so five tabs fit across and any
            // further tabs need the strip to scroll. For example, a width of 1080 gives 216 px
            // tabs.
            textView.setWidth(mWidth/5);
            textView.setText(arraynames[i]);
            Bundle b=new Bundle();
    		b.putString("name", arraynames[i]);
    		// A null title becomes the tag "", and onTabChanged ignores empty tags.
    		mtabhost.addTab(mtabhost.newTabSpec(arraynames[i]==null?"":arraynames[i]).setIndicator(view),
    				        obj[i],b);
        }
        TabWidget tw = (TabWidget) view.findViewById(android.R.id.tabs);
        LinearLayout ll = (LinearLayout) tw.getParent();
        
        FrameLayout outerlayout=new FrameLayout(view.getContext());  
        outerlayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        
        hs=new HorizontalScrollView(view.getContext());  
        hs.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        
		outerlayout.addView(hs,0);
		
		ll.addView(outerlayout, 0);
		
		// Inflated against outerlayout without attaching it, so getLayoutParams returns
		// FrameLayout params that can be resized before the view is added.
		oplayoutview = minflater.inflate(R.layout.stock_tab_layout, outerlayout,false);

		ViewGroup.LayoutParams opparams=oplayoutview.getLayoutParams();
		opparams.width=mWidth/5;
		opparams.height=tabheight;
		oplayoutview.setLayoutParams(opparams);
		TextView optextView=(TextView) oplayoutview.findViewById(R.id.tab_title);
		optextView.setGravity(Gravity.CENTER);
		optextView.setText(getResources().getString(R.string.home_op_text));
		outerlayout.addView(oplayoutview,1);

		// The op tab starts styled as selected, matching tab 0, which is current when setup
		// finishes.
		updateViewStyle(oplayoutview, true,getActivity());
		oplayoutview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selects tab 0, HomeOpFragment. The style is set after the switch, because the
				// change listener first clears the op styling.
				mtabhost.setCurrentTab(0);
				updateViewStyle(v,true,getActivity());
			}
		});
		
		// The widget has to leave its old parent before it can be added to the scroll view; a view
		// can have only one parent.
		ll.removeView(tw);
		hs.addView(tw);
		hs.setHorizontalScrollBarEnabled(false);
        
        StockUtils.upCurrectView(getActivity(),mtabhost,0);
        // The tab widget's divider is removed and its height and background are set directly on
        // the widget.
        mtabhost.getTabWidget().setDividerDrawable(null);
        ViewGroup.LayoutParams params=mtabhost.getTabWidget().getLayoutParams();
        params.height=tabheight;
        mtabhost.getTabWidget().setLayoutParams(params);
        mtabhost.getTabWidget().setBackgroundResource(R.drawable.tab_top_line);
        mtabhost.setOnTabChangedListener(mTabChangeListener);
	}
}
/**
 * Campaign group for the user, set in initData. It selects both the tab titles and channelId.
 */
private int usergoup=0;
/**
 * News channel sent by reqrsdata. initData replaces it for campaign groups 2 and 3.
 */
private String channelId="026002002";
/**
 * On any tab change, clears the op tab's selected look and updates the tab styling through
 * StockUtils. It then scrolls the strip: tabs 3 and above scroll to x = mWidth/5, one tab width,
 * and tabs 0 to 2 scroll back to 0. With a width of 1080, picking tab 4 scrolls to 216.
 */
TabHost.OnTabChangeListener mTabChangeListener=new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
        	if(StringUtil.isEmpty(tabId))
        		return;
        	try{
        		updateViewStyle(oplayoutview, false,getActivity());
        		StockUtils.upCurrectView(getActivity(),mtabhost,mtabhost.getCurrentTab());
        		if(mtabhost.getCurrentTab()>=3){
        			hs.smoothScrollTo(mWidth/5, 0);
        		}else if(mtabhost.getCurrentTab()<=2){
        			hs.smoothScrollTo(0, 0);
        		}
        	}catch(Exception e){
        		LogUtils.d("tab点击处理异常..");
        	}
        }
};
	/**
	 * Switches a tab view between its selected look (check colour, bold, gray background) and its
	 * plain look.
	 */
	private void updateViewStyle(View mview,boolean checked,Context context) {
		TextView text=(TextView) mview.findViewById(R.id.tab_title);
		if(checked){
			text.setTextColor(context.getResources().getColor(R.color.stock_font_check_color2));
			text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//加粗
			mview.setBackgroundColor(context.getResources().getColor(R.color.metal_common_bg_gray));
		}else{
			text.setTextColor(context.getResources().getColor(R.color.common_font_gray));
			text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			mview.setBackgroundColor(context.getResources().getColor(R.color.metal_title_bg));
		}
	}

	/**
	 * Expects a "data" list of items, each with MType, Sort and a "Data" list. Numbers are parsed
	 * through Float because Gson decodes untyped JSON numbers as Double: 2.0 becomes the string
	 * "2.0", then 2. A missing MType or Sort reaches parseFloat as "null" and throws.
	 */
	private void parseconfig(Map<String,Object> map){
		if(map.get("data")!=null){
			@SuppressWarnings("unchecked")
			ArrayList<Map<String,Object>> c=(ArrayList<Map<String, Object>>) map.get("data");

			// Fresh lists on every call, so a second parse replaces earlier groups instead of
			// adding to them.
			group0=new ArrayList<ModelEntity>();
			group1=new ArrayList<ModelEntity>();
			group2=new ArrayList<ModelEntity>();
			group3=new ArrayList<ModelEntity>();
			group4=new ArrayList<ModelEntity>();
			
			for (Map<String, Object> info : c) {
				ModelEntity mModel=new ModelEntity();
				ArrayList<DataEntity> datas=new ArrayList<DataEntity>();
				int mtype=(int) Float.parseFloat(String.valueOf(info.get("MType")));
				int msort=(int) Float.parseFloat(String.valueOf(info.get("Sort")));
				@SuppressWarnings("unchecked")
				ArrayList<Map<String, Object>> mdata=(ArrayList<Map<String, Object>>) info.get("Data");
				// Items with no entries are skipped before they are sorted into a group.
				if(mdata==null || mdata.isEmpty())continue;
				for (Map<String, Object> entity : mdata) {
					DataEntity databean=new DataEntity();
					// FTpye, IsPublic and Sort must be present and numeric or parsing throws. The
					// text fields fall back to "" when missing.
					databean.setFTpye((int) Float.parseFloat(String.valueOf(entity.get("FTpye"))));
					databean.setFunctionName(String.valueOf(entity.get("FunctionName")==null?"":entity.get("FunctionName")));
					databean.setImage(String.valueOf(entity.get("Image")==null?"":entity.get("Image")));
					databean.setLink(String.valueOf(entity.get("Link")==null?"":entity.get("Link")));
					databean.setIsPublic((int) Float.parseFloat(String.valueOf(entity.get("IsPublic"))));
					databean.setExtApi(String.valueOf(entity.get("ExtApi")==null?"":entity.get("ExtApi")));
					databean.setDescription(String.valueOf(entity.get("Description")==null?"":entity.get("Description")));
					databean.setSort((int) Float.parseFloat(String.valueOf(entity.get("Sort"))));
					// Any entry linked to "18" sets the shared hasTrade flag. Nothing here ever
					// clears it.
					if(databean.getLink().equals("18")){
						StockHelper.hasTrade=true;
					}
					// Only entries whose IsPublic is 0 are kept for display.
					if(databean.getIsPublic()==0){
						datas.add(databean);
					}
				}
				mModel.setMtype(mtype);
				mModel.setSort(msort);
				mModel.setDatalist(datas);
				if(mtype==0){
					group0.add(mModel);
				}else if(mtype==1){
					group1.add(mModel);
				}else if(mtype==2){
					group2.add(mModel);
				}else if(mtype==3){
					group3.add(mModel);
				}else if(mtype==4){
					group4.add(mModel);
				}
			}
		}
	}
	
	/**
	 * Caches screen size, which StockUtils returns as {width, height}, along with strings and
	 * colours. It then picks tab titles: for a non-visitor, groups 0 and 1 get titles3, group 2
	 * gets titles4 with its own channel, and group 3 gets titles2 with its own channel. Any other
	 * case keeps the default titles.
	 */
	private void initData() {
		int[] screenarrays=StockUtils.getScreenParam(getActivity());
		mHeight=screenarrays[1];
		mWidth=screenarrays[0];
		defaultval=getResources().getString(R.string.stock_quote_defaultval);
		icomestr=getResources().getString(R.string.track_top_title);
		risecolor=getResources().getColor(R.color.common_font_rise);
		fallcolor=getResources().getColor(R.color.common_font_fall);
		normalcolor=getResources().getColor(R.color.common_font_nomal);
		percentstr=getResources().getString(R.string.percent_text);
		newTips=getResources().getIntArray(R.array.function_ids_new_tip);
		arraynames=getResources().getStringArray(R.array.home_tab_titles);    	//默认名称
		
		User user=PersonalCenterApp.getUSER();
		usergoup=StockUtils.getUserCampaignIdGroupType();
		if(user.getIs_visitor()!=1){
			if(usergoup==0){
				arraynames=getResources().getStringArray(R.array.home_tab_titles3);
			}else if(usergoup==1){
				arraynames=getResources().getStringArray(R.array.home_tab_titles3);
			}else if(usergoup==2){
				channelId="028002002";
				arraynames=getResources().getStringArray(R.array.home_tab_titles4);
			}else if(usergoup==3){
				channelId="027002002";
				arraynames=getResources().getStringArray(R.array.home_tab_titles2);
			}
		}
	}
	/**
	 * Pages the group0 function icons, eight per page in two rows of four. A new page is inflated
	 * when count%8 == 0, and (count/4)%2 picks the row. For example, count 5 goes on page 1, row
	 * 2, and count 9 on page 2, row 1. Each icon is mWidth/4 wide.
	 */
	private void initGroup0(int index) {
		ArrayList<View> views=new ArrayList<View>();
        TableRow row1 = null;
        TableRow row2 = null;
        TableRow row = null;
        
        StockMainActivity mactivity=(StockMainActivity)getActivity();
		for (int i = 0; i < group0.size(); i++) {
			ArrayList<DataEntity> datalist = group0.get(i).getDatalist();
			int count=0;
			for (int j = 0; j < datalist.size(); j++) {
				DataEntity entity = datalist.get(j);
				if(entity.getIsPublic()==1)continue;
				boolean flag = true;
				String mlink=entity.getLink();
				int ftype=entity.getFTpye();
				// Type-1 entries are always shown. Other entries need a numeric link that is in
				// idsarray; a non-numeric link makes parseInt throw.
				if(ftype!=1){
					if (mlink == null)	continue;
					for (int link : idsarray) {
						if (Integer.parseInt(mlink) == link) {
							flag = false;
							break;
						}
					}
				}else{
					flag=false;
				}
				if(flag)continue;
				
				// If the activity goes away mid-loop, the method returns before building the pager
				// and before clearing the activity's showtip flag.
				if(getActivity()!=null){
					if (count%8 == 0) {
						LinearLayout tableview=(LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.main_icon_table_layout, null);
						row1 = (TableRow) tableview.findViewById(R.id.main_icon_table_row1);
						row2 = (TableRow) tableview.findViewById(R.id.main_icon_table_row2);
						views.add(tableview);
						}
					if (count%4 == 0) {
						if((count/4)%2==0){
							row = row1;
						}else{
							row = row2;
						}
					}
					int link=ftype==1?0:Integer.parseInt(entity.getLink()); 
					boolean showtip=false;
					// The badge shows when the link is in newTips and either the stored value for
					// that link is not -1 or the activity asks for tips. Tapping an icon stores
					// -1, which hides its badge on the next build.
					for (int k = 0; ftype!=1 && k < newTips.length; k++) {
						if(link==newTips[k]){
							if(spu.getIntValue(entity.getLink())!=-1||mactivity.showtip){
								showtip=true;
							}
						}
					}
					
					entity.setShowtip(showtip);
					
					LinearLayout itemview=(LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.main_table_row_layout, row,false);
					ViewGroup.LayoutParams tableparams=itemview.getLayoutParams();
					tableparams.width=mWidth/4;
					itemview.setLayoutParams(tableparams);
					
					TextView rowname=(TextView) itemview.findViewById(R.id.main_table_row_name);
					ImageView img=(ImageView) itemview.findViewById(R.id.main_table_row_icon);
					//新功能图标上的tip
					ImageView tipImg=(ImageView) itemview.findViewById(R.id.main_table_row_icon_tip);
					if(showtip){
						tipImg.setVisibility(View.VISIBLE);
					}else{
						tipImg.setVisibility(View.GONE);
					}
					String imgname=entity.getImage();
					if(localconfig){
						// With a local config, the image name must contain ".png": if it does not,
						// indexOf returns -1 and substring throws. An unknown name gives resource
						// id 0.
						int resID = getResources().getIdentifier(imgname.substring(0, imgname.indexOf(".png")), "drawable", getActivity().getPackageName());  
						img.setBackgroundResource(resID);
					}else{
						if(imgname==null || "".equals(imgname)){
							img.setBackgroundResource(R.drawable.icon_defalut);
						}else{
							try{
								fbm.display(img, imgname,bitmap,bitmap);
							}catch(Exception e){
								Log.d("StockMainFragment", "GOUP0锟斤拷示锟届常...");
							}
						}
					}

					rowname.setText(entity.getFunctionName());
					itemview.setTag(entity);
					itemview.setOnClickListener(mOnClickListener);
					row.addView(itemview);
					count++;
				}else{
					return;
				}
			}
		}
		
		
		// Cleared once the grid is built, so the activity-wide badge request shows badges for one
		// build only.
		mactivity.showtip=false;
		LinearLayout layout=(LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.home_group0_layout, maingroup,false);
		mViewPager=(ViewPager)layout.findViewById(R.id.main_top_pager);
		indicator=(PageIndicator)layout.findViewById(R.id.circle_indicator);
		
		ViewGroup.LayoutParams pagerparams=mViewPager.getLayoutParams();
		// The pager is a fixed fraction of screen height: 1920 / 3.5 gives 548 px.
		pagerparams.height=(int) (mHeight/3.5);
		mViewPager.setLayoutParams(pagerparams);
		
		IconsViewAdapter mPagerAdapter=new IconsViewAdapter(views);
		
		mViewPager.setAdapter(mPagerAdapter);
		indicator.setViewPager(mViewPager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				try{
					indicator.setCurrentItem(position);
					// An analytics event fires when the second page is selected.
					if(position==1){
						UMengUtil.onEvent(getActivity(), "9997");
					}
				}catch(Exception e){
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		maingroup.addView(layout);
	}
	
	/**
	 * Shared by icons, section arrows and earnings items, and dispatched on the exact class of the
	 * tag. Type-0 entries store -1 for their link, which clears the badge, and pass the numeric
	 * link to btnClick. Type-1 entries pass -2 with the link string. An EarningEntity passes -1
	 * with the bean. A view with no tag throws here, because obj.getClass() is called on null.
	 */
	View.OnClickListener mOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object obj=v.getTag();
			if(obj.getClass()==DataEntity.class){
				DataEntity entity=(DataEntity) obj;
				if(entity.getFTpye()==0){
					int link=Integer.parseInt(entity.getLink()); 
					refeshView=entity.isShowtip();
					spu.setIntValue(entity.getLink(), -1);
					StockUtils.btnClick(link, getActivity());
				}else if(entity.getFTpye()==1){
					try{
						StockUtils.btnClick(-2, getActivity(),entity.getLink());
						UMengUtil.onEvent(getActivity(), "0154");
					}catch(Exception e){}
				}
			}else if(obj.getClass()==EarningEntity.class){
				StockUtils.btnClick(-1, getActivity(),obj);
			}
		}
	};
	
	/**
	 * One section per group1 model. The first entry gives the title and the arrow's tag, and three
	 * placeholder items use drawables group_01 to group_03 with the default text. group1Tab ends
	 * up pointing at the last section built, and only that one is filled by handler case 1.
	 */
	private void initGroup1(int index) {
		String[] itemnames={"group_01","group_02","group_03"};
		for (int i = 0; i < group1.size(); i++) {
			ModelEntity bean=group1.get(i);
			LinearLayout layout=(LinearLayout) minflater.inflate(R.layout.home_group1_layout, maingroup,false);
			
			View arrowslayout=layout.findViewById(R.id.group_arrows_layout);
			arrowslayout.setOnClickListener(mOnClickListener);
			ArrayList<DataEntity> datalist=bean.getDatalist();
    		
			if(datalist!=null && !datalist.isEmpty()){
	    		DataEntity model=datalist.get(0);
	    		arrowslayout.setTag(model);
	    		model.getExtApi();
	    		TextView grouptitle=(TextView) layout.findViewById(R.id.group_title);
				grouptitle.setText(model.getFunctionName());

				sublayout=(LinearLayout) layout.findViewById(R.id.group1_sub_group);
				group1Tab=(TabWidget) layout.findViewById(R.id.group1_tab);
				
				for (int j = 0; j < itemnames.length; j++) {
					LinearLayout itemlayout=(LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.home_group1_sub_item, sublayout,false);
					ImageView itemimg=(ImageView) itemlayout.findViewById(R.id.group1_sub_img);
					int resid=getResources().getIdentifier(itemnames[j], "drawable", getActivity().getPackageName());
					itemimg.setBackgroundResource(resid);
					TextView text1=(TextView) itemlayout.findViewById(R.id.group1_sub_text1);
					TextView text2=(TextView) itemlayout.findViewById(R.id.group1_sub_text2);
					text1.setText(defaultval);
					text2.setText(defaultval);
					group1Tab.addView(itemlayout);
				}
			}
			// A failed addView is logged and the loop moves on to the next model.
			try{
				maingroup.addView(layout);
			}catch(Exception e){
				Log.d("StockMainFragment", "maingroup.addView锟届常...");
			 }
		}
		// Sent even when group1 is empty; handler case 1 then skips because group1Tab stays null.
		reqdata();
	}

	/**
	 * Requests the earnings ranking with tracetag 0 and type 1. On success the body goes to
	 * handler case 1; on failure only the refresh spinner stops.
	 */
	private void reqdata() {
		RequestParams params=new RequestParams();
		params.addBodyParameter("tracetag", String.valueOf(0));
		params.addBodyParameter("type", String.valueOf(1));
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.fundquotes.example/uprest/mobliecontest/getqrtotaldatalist",params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				try{
					view.onRefreshComplete();
				}catch(Exception e){}
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				if(info!=null && info.result!=null){
					Message msg=mHandler.obtainMessage();
    				msg.what=1;
    				msg.obj=info.result;
    				// handleMessage is called directly, so the message is processed inside the
    				// callback instead of being queued on the handler.
    				mHandler.handleMessage(msg);
				}
			}
		});
	}
	/**
	 * Builds the auto-scrolling banner from the first group4 model and inserts it at index 0,
	 * above every other section. The frame keeps a 1242:388 ratio: a width of 1080 gives a height
	 * of 337. The caller must make sure group4 is not empty, because get(0) runs before any check.
	 */
	private void initGroup4() {
		View layout=getActivity().getLayoutInflater().inflate(R.layout.home_group4_layout, maingroup,false);
		ModelEntity bean=group4.get(0);
		ArrayList<DataEntity> datalist=bean.getDatalist();
		if(datalist==null || datalist.isEmpty())return;
		//设置轮播的比例
	    int width=UIUtils.getScreenWidth(getActivity());	
		LinearLayout.LayoutParams lparams=new LinearLayout.LayoutParams(width, width*388/1242);
		FrameLayout framelayout=(FrameLayout) layout.findViewById(R.id.framelayout);
		framelayout.setLayoutParams(lparams);
		viewFlow=(ViewFlow) layout.findViewById(R.id.viewflow);
		viewFlow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down, the scroll view is told not to intercept touches, so
                // horizontal swipes reach the banner. ACTION_UP hands vertical scrolling back to
                // the scroll view.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.getRefreshableView().requestDisallowInterceptTouchEvent(false);
                } else {
                    view.getRefreshableView().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
		viewFlow.setLayoutParams(viewFlow.getLayoutParams());
		viewFlow.setAdapter(new BannerAdapter(getActivity(), datalist));
		viewFlow.setmSideBuffer(datalist.size());
		CircleFlowIndicator indic = (CircleFlowIndicator) layout.findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		indic.setLayoutParams(indic.getLayoutParams());
		// Auto-advance interval in milliseconds.
		viewFlow.setTimeSpan(3000); 
		viewFlow.setSelection(3000); // 设置初始位置
		viewFlow.startAutoFlowTimer(); // 启动自动播放
		maingroup.addView(layout,0);
	}

	/**
	 * One section per group2 model, with the title and icon taken from the first entry. It follows
	 * the same rule as group0: a local drawable name when localconfig is set, otherwise a remote
	 * URL or the default icon.
	 */
	private void initGroup2(int index) {
		for (int i = 0; i < group2.size(); i++) {
			ModelEntity bean=group2.get(i);
			LinearLayout layout=(LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.home_group2_layout, maingroup,false);
			
			View arrowslayout=layout.findViewById(R.id.group_arrows_layout);
			arrowslayout.setOnClickListener(mOnClickListener);
			ArrayList<DataEntity> datalist=bean.getDatalist();
    		
			if(datalist!=null && !datalist.isEmpty()){
	    		DataEntity model=datalist.get(0);
	    		arrowslayout.setTag(model);
	    		
	    		TextView grouptitle=(TextView) layout.findViewById(R.id.group_title);
	    		ImageView img=(ImageView) layout.findViewById(R.id.group_title_icon);
	    		String imgname=model.getImage();
	    		if(localconfig){
	    			int resID = getResources().getIdentifier(imgname.substring(0, imgname.indexOf(".png")), "drawable", getActivity().getPackageName());  
	    			img.setBackgroundResource(resID);
	    		}else{
	    			if(imgname==null || "".equals(imgname)){
	    				img.setBackgroundResource(R.drawable.icon_defalut);
	    			}else{
	    				fbm.display(img, imgname,bitmap,bitmap);
	    			}
	    		}
				grouptitle.setText(model.getFunctionName());
			}
			maingroup.addView(layout);
		}

	}

	/**
	 * Each group3 section gets its own list and adapter. Both are also written to the shared
	 * fields, so later pull refreshes, onResume reloads and broadcast reloads act on the last
	 * section built.
	 */
	private void initGroup3(int index) {
		for (int i = 0; i < group3.size(); i++) {
			ModelEntity bean=group3.get(i);
			LinearLayout layout=(LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.home_group3_layout, maingroup,false);
			View arrowslayout=layout.findViewById(R.id.group_arrows_layout);
			arrowslayout.setOnClickListener(mOnClickListener);
			listview=(ListView) layout.findViewById(R.id.group_listview);
			ArrayList<DataEntity> datalist=bean.getDatalist();
			if(datalist!=null && !datalist.isEmpty()){
	    		DataEntity model=datalist.get(0);
	    		arrowslayout.setTag(model);
	    		TextView grouptitle=(TextView) layout.findViewById(R.id.group_title);
				grouptitle.setText(model.getFunctionName());
			}
			adapter=new RsHomeListAdapter(new ArrayList<RsBean>(), getActivity());
			listview.setOnItemClickListener(mOnItemClickListener);
			listview.setAdapter(adapter);
			maingroup.addView(layout);
			reqrsdata(adapter, listview);
		}
	}
	
	/**
	 * Requests news for channelId starting at row 0 with selectNumber 2. The adapter and list
	 * travel inside the message, so each response fills the list that asked for it, even if the
	 * fields have changed since.
	 */
	private void reqrsdata(final RsHomeListAdapter adapter,final ListView listview){
		RequestParams params=new RequestParams();
		params.addBodyParameter("channelID", channelId);
		params.addBodyParameter("rowIndex", "0");
		params.addBodyParameter("selectNumber", "2");
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://app.fundquotes.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxFRInews/GetNewsListForMobileByReleaseTime.cspx",params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				try{
					view.onRefreshComplete();
				}catch(Exception e){}
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				if(info!=null && info.result!=null){
					Message msg=mHandler.obtainMessage();
		  			 msg.what=2;
		  			 // obj holds the body, the adapter and the list, in the order handler case 2
		  			 // reads them.
		  			 msg.obj=new Object[]{info.result, adapter, listview};
	    			 mHandler.handleMessage(msg);
				}
			}
		});
	}
	/**
	 * Codes: 0 parses the app config, 1 fills earnings items, 2 fills a news list, and 3 rebuilds
	 * sections from the local config. Each message gets a new Gson.
	 */
	Handler mHandler=new Handler(){
		@SuppressWarnings({ "unchecked"})
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Gson gson = new Gson();
			// For code 2 obj is an array, so this string is not the body; that branch reads
			// objs[0] itself.
			String jsonstr=String.valueOf(msg.obj);
			switch (msg.what) {
			case 0: //获取配置文件
				view.onRefreshComplete();
				Map<String,Object> m=null;
				try{
					m= gson.fromJson(jsonstr, new TypeToken<Map<String,Object>>(){}.getType());
				}catch(Exception e){
					Log.d("StockMainFragment", "reqIconData json锟届常...");
				}
				// The server config is used only if it parses and has a "data" entry; it is then
				// stored under HOME_CONFIG_STR. Otherwise the local config from ParseConfig is
				// parsed and image names are treated as drawables.
				if(m!=null && m.get("data")!=null){
					spu.setStringValue("HOME_CONFIG_STR", jsonstr);
					localconfig=false;
					parseconfig(m);
				}else{//加载本地配置文件
					localconfig=true;
					ParseConfig config=new ParseConfig(getActivity());
					Map<String , Object> map=config.getHomeConfig();
					if(map!=null && map.get("data")!=null){
						parseconfig(map);
					}
				}
				try{
					if(group4!=null){
						group4.isEmpty();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case 1:
				view.onRefreshComplete();
				try{
					ArrayList<EarningEntity> elist=(ArrayList<EarningEntity>) gson.fromJson(jsonstr, new TypeToken<ArrayList<EarningEntity>>(){}.getType());
					if(elist!=null && !elist.isEmpty() && group1Tab!=null){
						// Walks the placeholder items and reads elist.get(i) for each. If the list
						// has fewer entries than there are items, the exception is caught and the
						// remaining placeholders keep their default text.
						for (int i = 0; i < group1Tab.getChildCount(); i++) {
							EarningEntity bean=elist.get(i);
							LinearLayout layout=(LinearLayout) group1Tab.getChildAt(i);
							TextView text1=(TextView) layout.findViewById(R.id.group1_sub_text1);
							TextView text2=(TextView) layout.findViewById(R.id.group1_sub_text2);
							text1.setText(bean.getUserName());
							float profit=bean.getTotalProfit();			//累计收益
							int pcolor=normalcolor;
							if(profit>0){
								pcolor=risecolor;
							}else if(profit<0){
								pcolor=fallcolor;
							}
							StringBuffer buffer=new StringBuffer();
							// Profit is formatted by DataUtils with 2 and -1 as its arguments,
							// followed by the percent string.
							buffer.append(DataUtils.rahToStr(profit, 2, (short)-1)+percentstr);
							text2.setTextColor(pcolor);
							text2.setText(buffer.toString());
							// Tagging the item with its EarningEntity makes a tap go to btnClick
							// with -1.
							layout.setTag(bean);
							layout.setOnClickListener(mOnClickListener);
						}
					}
				}catch(Exception e){
					Log.d("StockMainFragment", "reqdata onsuccess json 锟斤拷锟斤拷锟届常...");
				}
				break;
			case 2:
				if(view!=null)view.onRefreshComplete();
				try{
					Object[] objs=(Object[]) msg.obj;
					RsHomeListAdapter radapter=(RsHomeListAdapter) objs[1];
					ListView rlistview=(ListView) objs[2];
					ArrayList<RsBean> rslist=(ArrayList<RsBean>) gson.fromJson(String.valueOf(objs[0]), new TypeToken<ArrayList<RsBean>>(){}.getType());
					if(rslist!=null && radapter!=null){
						radapter.setDatalist(rslist);
						radapter.notifyDataSetChanged();
						StockUtils.setListViewHeight(radapter, rlistview);
					}
				}catch(Exception e){
					Log.d("StockMainFragment", "reqrsdata onsuccess json exception...", e);
				}
				break;
			case 3:
				view.onRefreshComplete();
				// Drops every section and rebuilds groups 0 to 3 from the local config. The banner
				// from group4 is not rebuilt here.
				maingroup.removeAllViews();
				localconfig=true;
				ParseConfig config=new ParseConfig(getActivity());
				Map<String , Object> map=config.getHomeConfig();
				if(map!=null && map.get("data")!=null){
					//加载本地配置文件
					try{
						parseconfig(map);
						initGroup0(0);
						initGroup1(1);
						initGroup2(2);
						initGroup3(3);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Refetches earnings and news only when more than two hours have passed since HIS_TIME, then
	 * moves the stamp forward. With a stamp at 10:00, resuming at 11:59 fetches nothing and
	 * resuming at 12:01 fetches both. Both gates reopen on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Date nowtime=new Date();
		long histime=spu.getLongValue("HIS_TIME");
		if((nowtime.getTime()-histime)>ONEDAY_TILE){
			reqdata();
			reqrsdata(adapter, listview);
			spu.setLongValue("HIS_TIME", nowtime.getTime());
		}
		clickflag=true;
		pflag=true;
	}
	
	/**
	 * Hides the progress bar straight away and asks for the app config with type, system and app
	 * version. The raw body is stored on the application object before handler case 0 parses it. A
	 * failure leaves localconfig true and the group lists unset.
	 */
	private void reqIconData(){
		mProgressBar.setVisibility(View.GONE);
		RequestParams params=new RequestParams();
		params.addBodyParameter("type", String.valueOf(1));
		params.addBodyParameter("system", "Android");
		params.addBodyParameter("appVersion", AppConfigRequest.getAppVersion(getActivity()));
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://loginapi.fundquotes.example/uprest-gjs/MobileApp/GetAppConfig",params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				if(info!=null && info.result!=null){
					//保存配置信息的json字符串
					try{
						((UpApplication)getActivity().getApplication()).configInfo = info.result;
					}catch(Exception e){
						e.printStackTrace();
					}
					Message msg=mHandler.obtainMessage();
		  			 msg.what=0;
		  			 msg.obj=info.result;
	    			 mHandler.handleMessage(msg);
				}
			}
		});
	}
	
	@SuppressWarnings("unused")
	private void configView(String jsonstr){
		
		Gson gson = new Gson();
		Map<String,Object> m=null;
		try{
			m= gson.fromJson(jsonstr, new TypeToken<Map<String,Object>>(){}.getType());
		}catch(Exception e){
			Log.d("StockMainFragment", "reqIconData json");
		}
		if(m!=null && m.get("data")!=null){
			spu.setStringValue("HOME_CONFIG_STR", jsonstr);
			localconfig=false;
			parseconfig(m);
		}else{
			localconfig=true;
			ParseConfig config=new ParseConfig(getActivity());
			Map<String , Object> map=config.getHomeConfig();
			if(map!=null && map.get("data")!=null){
				parseconfig(map);
			}
		}
		try{
			if(group4 != null && !group4.isEmpty()){
				initGroup4();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try{
			// onStop has usually unregistered this receiver already. Unregistering it again throws
			// IllegalArgumentException, which is caught and logged.
			getActivity().unregisterReceiver(mReceiver);
		}catch(Exception e){
			Log.d("StockMainFragment", "receiver 未注锟斤拷...");
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// When SocClient.timeflag is set and this is not a fast double start, the shared runnable
		// runs once with tag 57 and the flag is cleared.
		if(SocClient.timeflag){
			if(!CommonUtil.isFastDoubleClick()){
				StockHelper.mRunnable.setReqtag(57);
				new Thread(StockHelper.mRunnable).start();
				SocClient.timeflag=false;
			}
		}
		// A new receiver is made on each start and unregistered in onStop. It reloads news on the
		// refresh broadcast only while pflag is set.
		mReceiver=new RefeshReceiver(new Reqable.ReqListener() {
			@Override
			public void listenerreqdata() {
				if(pflag){
					reqrsdata(adapter, listview);
				}
			}
		});
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("REFESH_VIEW_BROCAST_ACTION");
		CommonUtils.registerReceiver(getActivity(), mReceiver, intentFilter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops broadcast-driven news reloads while the fragment is not in the foreground.
		pflag=false;
	}

	@Override
	public void onStop() {
		super.onStop();
		try{
			getActivity().unregisterReceiver(mReceiver);
		}catch(Exception e){
			Log.d("StockMainFragment", "receiver unregister exception...");
		}
	}

	/**
	 * The given listener is not kept; refresh requests arrive through the receiver built in
	 * onStart.
	 */
	@Override
	public void setReqListener(Reqable.ReqListener reqListener) {
	
	}
}
