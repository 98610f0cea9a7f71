/*
 * Lets the user edit a watch list of quotes. The upper DragGrid holds the chosen items, and the
 * lower grid shows the candidates of the tab selected in a horizontal strip; tapping an item in
 * either grid animates it across and moves it to the other list. On start a logged-in user's list
 * comes from the server (the sort order first, then the list) and otherwise from the local
 * database; the five candidate groups then come from the local quote dictionary or, when any group
 * is empty, from a quote request repeated on a background thread. Each group keeps an untouched
 * original list and a working list with the chosen items removed, and dataMap and dataOriginalMap
 * tie both to tab titles in tab order. Leaving the screen saves the list and its order locally;
 * for a logged-in user with changes it first sends added and removed items, then the full order,
 * to the server.
 */
package com.velrodor.metal.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrodor.activity.BaseActivity;
import com.velrodor.activity.StockHelper;
import com.velrodor.data.req.MultiReq;
import com.velrodor.db.DBHelper;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.metal.adapter.DragAdapter;
import com.velrodor.metal.adapter.OtherAdapter;
import com.velrodor.metal.util.BaseTools;
import com.velrodor.metal.util.DataTools;
import com.velrodor.metal.util.HttpUtil;
import com.velrodor.metal.view.DragGrid;
import com.velrodor.metal.view.OtherGridView;
import com.velrodor.optional.fragment.OptionalFragment;
import com.velrodor.optional.module.Optional;
import com.velrodor.optional.module.OptionalSort;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.trade.db.DBManager;
import com.velrodor.trade.util.Base64Util;
import com.velrodor.trade.util.MD5;
import com.velrodor.trade.util.StringUtil;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.DataUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetalChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	public static String TAG = MetalChooseActivity.class.getSimpleName();
	private DragGrid userGridView;
	private OtherGridView otherGridView;
	
	OtherAdapter otherAdapter;
	DragAdapter userAdapter;
	
	/**
	 * Backing list of the lower grid's adapter; its contents are replaced with the working list of
	 * whichever tab is selected.
	 */
	ArrayList<Optional>         otherOptionalList = new ArrayList<Optional>();
	/**
	 * Backing list of the upper DragGrid's adapter, filled either with the three default items or
	 * by removeChoosedOptional as each group arrives.
	 */
	ArrayList<Optional>         userOptionalList = new ArrayList<Optional>();
	/**
	 * Chosen items whose market ID lies between 8 and 12, from the server or from the database;
	 * updateOptionalList diffs the edited list against it to find additions and removals.
	 */
	ArrayList<Optional>         userOriginalOptionalList = new ArrayList<Optional>();	//样式分组原始数据
	/**
	 * Deduplicated server list including every market ID; updateSortList rewrites it into the full
	 * order that is uploaded.
	 */
	ArrayList<Optional>         userAllOriginalOptionalList = new ArrayList<Optional>();	//全部原始数据
	/**
	 * Codes without market prefix, in the wanted order; sortOptionalList(List) uses it, and an
	 * empty list leaves the order untouched.
	 */
	private ArrayList<String>   sortList = new ArrayList<String>();//排序数据	
	
	/**
	 * isMove is true while a fly-across animation runs; isClick is true from a tap until its
	 * delayed runnable finishes. Either flag makes onItemClick ignore further taps.
	 */
	boolean isMove = false;//是否正在移动
	boolean isClick = false; //是否可以响应点击操作
	/**
	 * Group type from StockUtils; it picks the tab order in initData and the key string in
	 * reqdata.
	 */
	private int usergoup = 0;//样式分组方式
	
	/**
	 * Polling thread from reqdata. threadflag is volatile because the UI thread clears it while
	 * the loop reads it. lockObj is the monitor the loop waits on, and pflag gates whether each
	 * pass sends a request.
	 */
	public Thread mthread;
	public volatile boolean threadflag = true;
	private final Object lockObj = new Object();
	public boolean pflag = true;
	
	private SharePerfenceUtil spu;
	
	RelativeLayout rl_column;
	public ImageView shade_left;
	public ImageView shade_right;
	
	/**
	 * Both maps use tab titles as keys and are filled in the same order as titleArray, so a key's
	 * position in iteration equals its tab index.
	 */
	public  LinkedHashMap<String, ArrayList<Optional>> dataMap;
	public  LinkedHashMap<String, ArrayList<Optional>> dataOriginalMap;	//原始数据
	
	private ArrayList<Optional> tjOriginalList = new ArrayList<Optional>();//推荐
	private ArrayList<Optional> gjOriginalList = new ArrayList<Optional>();//国际
	private ArrayList<Optional> shOriginalList = new ArrayList<Optional>();//上海
	private ArrayList<Optional> dyOriginalList = new ArrayList<Optional>();//迪岳
	private ArrayList<Optional> gdOriginalList = new ArrayList<Optional>();//广东
	
	/**
	 * These are the same list objects stored in dataMap, so clearing and refilling them in the
	 * setters updates the map without another put.
	 */
	private ArrayList<Optional> tjList = new ArrayList<Optional>();//推荐
	private ArrayList<Optional> gjList = new ArrayList<Optional>();//国际
	private ArrayList<Optional> shList = new ArrayList<Optional>();//上海
	private ArrayList<Optional> dyList = new ArrayList<Optional>();//迪岳
	private ArrayList<Optional> gdList = new ArrayList<Optional>();//广东
	
	ArrayList<String> titleArray = new ArrayList<String>(); //排序后的tab数据
	String[] titles = null;
	
	/**
	 * mItemWidth is the fixed tab width; columnSelectIndex is the tab whose list the lower grid
	 * currently shows.
	 */
	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	private int columnSelectIndex = 0;
	
	/**
	 * True when the three default items were created; it makes setTJList and setGJList drop those
	 * codes from the candidates and makes onBackPressed sync with the server.
	 */
	private boolean isInit = false;//是否初始化
	private boolean isLogin = false;
	private String userID;
    /**
     * Builds the tab order and views first, because both startup paths fill lists that the
     * adapters and tabs already reference. A logged-in user is one whose uid differs from the
     * login-prompt string; when that user has a network connection, data flows getSortInfo →
     * getOptionalList → reqdata. Otherwise the list comes from the database.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.metal_selfchoose_fragment);
        
        getWindow().getDecorView().setBackgroundColor(0xff111216);
        
        initData();
        initView();
        // userID keys every server request and the local sort preference.
        userID = PersonalCenterApp.getUSER().getUid();
        // A logged-in user with no network loads nothing here, and isLogin stays false.
        if(PersonalCenterApp.getUSER() != null && !getResources().getString(R.string.person_login_prompt).equals(PersonalCenterApp.getUSER().getUid())){
        	if(StockUtils.isNetWorkConnected(MetalChooseActivity.this)){
        		getSortInfo();
        		isLogin = true;
        	}
        }else{//未登录
        	// The order matters: the database list must be loaded before setOptionalSort can
        	// derive sortList from it, and reqdata's group setters sort against that sortList.
        	setUserOriginalData();
        	setOptionalSort();
        	reqdata();
        	isLogin = false;
        }
    }
    
    @Override
    protected void onDestroy() {
        // Clearing the flag ends the polling loop; the interrupt wakes a pending wait so the
        // thread sees the flag without sleeping a full interval.
        threadflag = false;
        if (mthread != null) {
            mthread.interrupt();
        }
        super.onDestroy();
    }
    
   //未登录状态获取数据库里的自选
    private void setUserOriginalData() {
    	// With an empty database, three defaults go straight into userOptionalList instead of the
    	// original list. Their sortList is "5120", "5121", "Ag", so sorting places Ag last even
    	// though it was added second.
    	userOriginalOptionalList.clear();
		List<Optional> list = DBHelper.getInstance(MetalChooseActivity.this).queryAll();
		if(list !=null && !list.isEmpty()){
			userOriginalOptionalList.addAll(list);
		}else{
			isInit = true;
			sortList.clear();
			Optional optional = new Optional();
			optional.setIMarketID(9);
			optional.setSzLable("5120");
			userOptionalList.add(optional);
			Optional optional0 = new Optional();
			optional0.setIMarketID(10);
			optional0.setSzLable("Ag");
			userOptionalList.add(optional0);
			Optional optional1 = new Optional();
			optional1.setIMarketID(9);
			optional1.setSzLable("5121");
			userOptionalList.add(optional1);
			sortList.add("5120");
			sortList.add("5121");
			sortList.add("Ag");
		}
	}
    
    //未登录情况下自选排序数据取原始数据的排序
    private void setOptionalSort(){
    	// Only replaces sortList when the database returned items; with the defaults, the order
    	// set in setUserOriginalData stays.
    	int length = userOriginalOptionalList.size();
    	if(length>0){
    		sortList = new ArrayList<String>();
    		for (int i = 0; i < length; i++) {
        		sortList.add(userOriginalOptionalList.get(i).getSzLable());
        	}
    	}
    }
    
    /**
     * Reads the shared preferences helper and tab titles, then lays out dataMap, dataOriginalMap
     * and titleArray in the same order for the current group type. The titles array must hold at
     * least five entries.
     */
    private void initData(){
    	spu = SharePerfenceUtil.getInstance(MetalChooseActivity.this);
    	titles = getResources().getStringArray(R.array.metal_optional_title);
    	usergoup = StockUtils.getUserCampaignIdGroupType();//获取分组方式
    	dataMap = new LinkedHashMap<String, ArrayList<Optional>>();
    	dataOriginalMap = new LinkedHashMap<String, ArrayList<Optional>>();
    	// Each case moves one group's tab to the front; for example, type 1 orders titles 0, 3, 4,
    	// 1, 2. Any value outside 0–3 takes the same order as type 0.
    	switch (usergoup) {
    		case 0:
    			dataMap.put(titles[0], tjList);
    			dataMap.put(titles[1], gdList);
                dataMap.put(titles[2], dyList);
                dataMap.put(titles[3], shList);
                dataMap.put(titles[4], gjList);
                
                dataOriginalMap.put(titles[0], tjOriginalList);
                dataOriginalMap.put(titles[1], gdOriginalList);
                dataOriginalMap.put(titles[2], dyOriginalList);
                dataOriginalMap.put(titles[3], shOriginalList);
                dataOriginalMap.put(titles[4], gjOriginalList);
                
                titleArray.clear();
                titleArray.add(titles[0]);
                titleArray.add(titles[1]);
                titleArray.add(titles[2]);
                titleArray.add(titles[3]);
                titleArray.add(titles[4]);
    			break;
        	case 1:
        		dataMap.put(titles[0], tjList);
                dataMap.put(titles[3], shList);
                dataMap.put(titles[4], gjList);
                dataMap.put(titles[1], gdList);
                dataMap.put(titles[2], dyList);
                
                dataOriginalMap.put(titles[0], tjOriginalList);
                dataOriginalMap.put(titles[3], shOriginalList);
                dataOriginalMap.put(titles[4], gjOriginalList);
                dataOriginalMap.put(titles[1], gdOriginalList);
                dataOriginalMap.put(titles[2], dyOriginalList);
                
                titleArray.clear();
                titleArray.add(titles[0]);
                titleArray.add(titles[3]);
                titleArray.add(titles[4]);
                titleArray.add(titles[1]);
                titleArray.add(titles[2]);
                break;
        	case 2:
        		dataMap.put(titles[1], gdList);
                dataMap.put(titles[3], shList);
                dataMap.put(titles[4], gjList);
                dataMap.put(titles[0], tjList);
                dataMap.put(titles[2], dyList);
                
                dataOriginalMap.put(titles[1], gdOriginalList);
                dataOriginalMap.put(titles[3], shOriginalList);
                dataOriginalMap.put(titles[4], gjOriginalList);
                dataOriginalMap.put(titles[0], tjOriginalList);
                dataOriginalMap.put(titles[2], dyOriginalList);
                
                titleArray.clear();
                titleArray.add(titles[1]);
                titleArray.add(titles[3]);
                titleArray.add(titles[4]);
                titleArray.add(titles[0]);
                titleArray.add(titles[2]);
        		break;
        	case 3:
        		dataMap.put(titles[2], dyList);
                dataMap.put(titles[3], shList);
                dataMap.put(titles[4], gjList);
                dataMap.put(titles[0], tjList);
                dataMap.put(titles[1], gdList);
                
                dataOriginalMap.put(titles[2], dyOriginalList);
                dataOriginalMap.put(titles[3], shOriginalList);
                dataOriginalMap.put(titles[4], gjOriginalList);
                dataOriginalMap.put(titles[0], tjOriginalList);
                dataOriginalMap.put(titles[1], gdOriginalList);
                
                titleArray.clear();
                titleArray.add(titles[2]);
                titleArray.add(titles[3]);
                titleArray.add(titles[4]);
                titleArray.add(titles[0]);
                titleArray.add(titles[1]);
        		break;
            default:
            	dataMap.put(titles[0], tjList);
            	dataMap.put(titles[1], gdList);
                dataMap.put(titles[2], dyList);
                dataMap.put(titles[3], shList);
                dataMap.put(titles[4], gjList);
                
                dataOriginalMap.put(titles[0], tjOriginalList);
                dataOriginalMap.put(titles[1], gdOriginalList);
                dataOriginalMap.put(titles[2], dyOriginalList);
                dataOriginalMap.put(titles[3], shOriginalList);
                dataOriginalMap.put(titles[4], gjOriginalList);
                
                titleArray.clear();
                titleArray.add(titles[0]);
                titleArray.add(titles[1]);
                titleArray.add(titles[2]);
                titleArray.add(titles[3]);
                titleArray.add(titles[4]);
                break;
		}
    }
    
    /**
     * Wires both grids to their adapters and to onItemClick, then builds the tab strip.
     */
    private void initView() {
    	this.setTitle(R.string.optional_manager);
        userGridView = (DragGrid) findViewById(R.id.userGridView);
        otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
        
        // Registers this activity with the handler shared through StockHelper.
        StockHelper.mHandler.setMetalSelfChoosefragment(this);
        
        userAdapter = new DragAdapter(MetalChooseActivity.this, userOptionalList);
        userGridView.setAdapter(userAdapter);
        otherAdapter = new OtherAdapter(MetalChooseActivity.this, otherOptionalList);
        otherGridView.setAdapter(otherAdapter);
        //设置GRIDVIEW的ITEM的点击监听
        otherGridView.setOnItemClickListener(this);
        userGridView.setOnItemClickListener(this);
        
        mScreenWidth = BaseTools.getWindowsWidth(this);
        // Each tab gets a fixed width of the screen width divided by 4.2; for example, 1080 px
        // gives 257 px, so about four tabs show at once.
        mItemWidth = (int) (mScreenWidth / 4.2);
        
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        mColumnHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar_loading);
        initTabColumn();
    }

	/**
     * 点击GRIDVIEW调用的方法
     * */
    @Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
    	// Taps are dropped while an animation or an earlier tap is pending. A tapped item is added
    	// to the target grid hidden at once, so its slot exists, then flown there after 50 ms; the
    	// source adapter finishes the removal when the animation ends.
    	if (isMove||isClick) {
			return;
		}
    	// The bitmap snapshot is taken before either adapter changes, so it shows the item as
    	// tapped.
    	final ImageView moveImageView = getView(view);
		switch (parent.getId()) {
		case R.id.userGridView:
			isClick = true;
			userGridView.setOnItemClickFinished();
			// Removal is refused when only one item is left in the upper grid.
			if(position == 0&&userAdapter.getCount() == 1){
				showToast("至少保留一个");
				isClick = false;
			}else{
				if (moveImageView != null){
					final Optional optional = ((DragAdapter) parent.getAdapter()).getItem(position);
					// An index equal to the tab count means no group contains the item, so no tab
					// is switched.
					int index = getOptionalBelongTo(optional);
					if (index < titleArray.size()) {
						selectTab(index);
					}
					TextView newTextView = (TextView)view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
					// The item is added hidden to the lower grid and also put back into its
					// group's working list, so that tab shows it again later.
					otherAdapter.setVisible(false);
					otherAdapter.addItem(optional);
					addOptional(optional);
					// The delay lets the grid lay out the appended item before the destination is
					// read from its last visible child; any failure, such as a missing child, only
					// clears isClick.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try {
								int[] endLocation = new int[2];
								otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
								MoveAnim(moveImageView, startLocation , endLocation, optional, userGridView);
								// Marks the source position; userAdapter.remove() completes the
								// removal when the animation ends.
								userAdapter.setRemove(position);
								isClick = false;
							} catch (Exception localException) {
								isClick = false;
							}
						}
					}, 50L);
				}
			}
			
			break;
		// Mirror of the upper-grid path. Here the item also leaves its group's working list, after
		// the animation starts.
		case R.id.otherGridView:
			isClick = true;
			if (moveImageView != null){
				TextView newTextView = (TextView)view.findViewById(R.id.text_item);
				final int[] startLocation = new int[2];
                newTextView.getLocationInWindow(startLocation);
                final Optional channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
				userAdapter.setVisible(false);
				userAdapter.addItem(channel);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							int[] endLocation = new int[2];
							userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
							MoveAnim(moveImageView, startLocation, endLocation, channel,otherGridView);
							otherAdapter.setRemove(position);
							removeOptional(channel);
							isClick = false;
						} catch (Exception localException) {
							isClick = false;
						}
					}
				}, 50L);
			}
			break;
		default:
			break;
		}
    }
    
    /**
     * 点击ITEM移动动画
     * @param moveView
     * @param startLocation
     * @param endLocation
     * @param moveChannel
     * @param clickGridView
     */
    private void MoveAnim(View moveView, int[] startLocation,int[] endLocation, Optional moveChannel,final GridView clickGridView) {
		// The snapshot is placed in a full-screen overlay added to the window's decor view and
		// translated between the window positions of the tapped text and of the destination child
		// over 300 ms.
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		// 创建移动动画
		TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1],endLocation[1]);
		moveAnimation.setDuration(300L);//动画时间
		// 动画配置
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);//动画效果执行完毕后，View对象不保留在终止的位置
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removes the overlay, then reveals the hidden item in the target adapter and
				// removes the marked item from the source adapter, choosing the direction by the
				// type of the grid that was tapped.
				moveViewGroup.removeView(mMoveView);
				((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
				// instanceof 方法判断2边实例是不是一样，判断点击的是DragGrid还是OtherGridView
				if (clickGridView instanceof DragGrid) {
					otherAdapter.setVisible(true);
					otherAdapter.notifyDataSetChanged();
					userAdapter.remove();
				} else {
					userAdapter.setVisible(true);
					userAdapter.notifyDataSetChanged();
					otherAdapter.remove();
				}
				isMove = false;
			}
		});
	}
    
    /**
     * 将移动的VIEW放入容器，并定位到初始坐标
     * @param viewGroup
     * @param view
     * @param initLocation
     * @return
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		// Margins on a wrap-content LinearLayout child place the view at the given window
		// coordinates inside the full-screen overlay.
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}
    
    /**
     * 创建移动的ITEM容器
     * @return 
     */
   private ViewGroup getMoveViewGroup() {
		// The new LinearLayout is added to the decor view and fills it, so its margins match
		// window coordinates; the animation end removes it again.
		ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout= new LinearLayout(this);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}
    

	/**
     * 获取点击的ITEM的对应View，
     * @param view
     * @return
     */
	private ImageView getView(View view) {
		// Rebuilding the drawing cache and copying it with createBitmap gives a bitmap that
		// outlives turning the cache off.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return iv;
	}
	
	@Override
    public void onBackPressed() {
    	// Reads as (unchanged and not defaults) or not logged in. A logged-out user therefore
    	// saves locally and leaves every time; a logged-in user with edits or defaults gets the
    	// pop window and the server sync, which finishes the activity when it completes.
    	if(!userAdapter.isListChanged()&&!isInit||!isLogin){//自选列表未改变且非初始化，或未登录
    		List<Optional> current = userAdapter.getOptionalLst();
    		if (current != null && !current.isEmpty()) {
    			// An empty upper list writes nothing locally.
    			saveLocalData();
    			saveLocalSort();
    		}
    		super.onBackPressed();
    	} else {
    		showPopWindow();
    		updateOptionalList(userAdapter.getOptionalLst());
    	}
	}
	
	/**
	 * 保存到本地数据库
	 */
	private void saveLocalData() {
		// Replaces the whole table with the adapter's current list, so the database order matches
		// the grid.
		DBHelper.getInstance(MetalChooseActivity.this).deleteAll();
		DBHelper.getInstance(MetalChooseActivity.this).save(userAdapter.getOptionalLst());
	}
	
	/**
	 * 保存排序到本地配置
	 */
	@SuppressWarnings("unchecked")
	private void saveLocalSort() {
		// Joins DataUtils.intToChar(market ID) and the label for each item with commas, trims the
		// final comma and wraps the result as GPS in a one-element OptionalSort JSON array with
		// plate "0". An empty list stores an empty string under userID + "OptionalSort".
		String sortParams = "";
		StringBuffer reqParams = new StringBuffer();
		List<Optional> optionalList = userAdapter.getOptionalLst();
		List<OptionalSort> reqSortList = new ArrayList<OptionalSort>();
	    OptionalSort reqSort = new OptionalSort();
	    Gson gson = new Gson();
		if (optionalList != null && !optionalList.isEmpty()){
			for (Optional optional : optionalList) {
				int setcode = optional.getIMarketID();
				String code = DataUtils.intToChar(setcode);
				reqParams.append(code+""+optional.getSzLable());
				reqParams.append(",");
			}
			reqSort.setGPS(reqParams.toString().substring(0, reqParams.length() - 1));
			reqSort.setPlateID("0");
			reqSortList.add(reqSort);
			sortParams = gson.toJson(reqSortList);
		}
		spu.setStringValue(userID + "OptionalSort", sortParams);
	}
	
	/**
	 * Uses the local dictionary when it has quotes for all of set codes 10, 11, 8, 12 and 9. These
	 * locals hold Quote lists and hide the Optional fields of the same names.
	 */
	private void reqdata(){
		//获取分组数据
    	DBManager db = DBManager.getDBManager(this);
    	ArrayList<Quote> tjList = db.queryDictionaryBySetCode(10);
    	ArrayList<Quote> dyList = db.queryDictionaryBySetCode(11);
    	ArrayList<Quote> shList = db.queryDictionaryBySetCode(8);
    	ArrayList<Quote> gdList = db.queryDictionaryBySetCode(12);
    	ArrayList<Quote> gjList = db.queryDictionaryBySetCode(9);
    	// If any one group is empty, no group is filled here; the data is requested through
    	// StockHelper.mRunnable instead.
    	if(CommonUtils.isArrayEmpty(tjList)||CommonUtils.isArrayEmpty(dyList)||CommonUtils.isArrayEmpty(shList)
    			||CommonUtils.isArrayEmpty(gdList)||CommonUtils.isArrayEmpty(gjList)){
    		final MultiReq req = new MultiReq();
    		// Asks for up to 200 rows from position 0, with sort type 2 and the column from
    		// StockUtils.getSortNum(0).
    		req.setColtype(StockUtils.getSortNum(0));//默认行情从自选分组里取值
    		req.setStartxh((short) 0);// 起始位置
    		req.setWantnum((short) 200);// 请求个数
    		req.setSorttype((short) 2);
    		// Each group type passes its own fixed key string to the shared runnable unchanged.
    		switch (usergoup) {
			case 0:
				StockHelper.mRunnable.setKeyStr("10Ag    12GDAG  11Ag10  ");
				break;
			case 1:
				StockHelper.mRunnable.setKeyStr("10Ag    095121  08AgT+D  ");
				break;
			case 2:
				StockHelper.mRunnable.setKeyStr("12GDAG  095121  08AgT+D  ");
				break;
			case 3:
				StockHelper.mRunnable.setKeyStr("11Ag10  095121  08AgT+D  ");
				break;
			default:
				StockHelper.mRunnable.setKeyStr("10Ag    12GDAG  11Ag10  ");
				break;
    		}
    		StockHelper.mRunnable.setUsergroup(usergoup);
    		// Nothing is requested unless there is a network and StockHelper reports a live
    		// connection.
    		if(StockUtils.isNetWorkConnected(MetalChooseActivity.this)&&StockHelper.CONNECT_RESULT){//加判断是否已连接上远程服务
    			// While a polling thread is running, a single extra request is sent instead of a
    			// second loop being started.
    			if(mthread != null&&mthread.isAlive()){
    				StockHelper.mRunnable.setMultireq(req);
    				StockHelper.mRunnable.setReqtag(47);
    				new Thread(StockHelper.mRunnable).start();
    			}else{
    				// Sends request tag 47 on a fresh thread each pass, then waits the refresh
    				// interval. Clearing threadflag, as every group setter and onDestroy do, ends
    				// the loop at its next check.
    				mthread = new Thread(new Runnable() {
    					public void run() {
    						Log.e("threadflag",String.valueOf(threadflag));
    						while(threadflag){
    							synchronized (lockObj) {
    								if(pflag){
		    							StockHelper.mRunnable.setMultireq(req);
		    							StockHelper.mRunnable.setReqtag(47);
		    							new Thread(StockHelper.mRunnable).start();
    								}
    								try {
    									int timeinterval = StockUtils.getRefreshInterval(MetalChooseActivity.this);
    									// An interval of 0 stops the loop after the first request.
    									if(timeinterval == 0){
    										break;
    									}
    									// The interval is in seconds; for example, 5 waits 5000
    									// ms, unless a notify or interrupt comes first.
    									lockObj.wait(timeinterval*1000);
    								} catch (InterruptedException e) {
    									e.printStackTrace();
    								}
    								Log.e(".........------->", "what's fuck!!!!"); 
    							}
    						}
    					}
    				});
    				mthread.start();
    			}
    		}
    	}else{
    		// Each setter moves chosen items into the upper grid and keeps the rest as candidates.
    		setTJList(tjList);
        	setGJList(gjList);
        	setSHList(shList);
        	setGDList(gdList);
        	setDYList(dyList);
    	}
	}
    
	
	/**
	 * 设置推荐数据
	 * @param list
	 */
   public void setTJList(ArrayList<Quote> list) {
	   // Keeps the full converted list as the original, moves the chosen items out of it into the
	   // upper grid, then keeps the rest as this group's working list. It also shows that working
	   // list in the lower grid, whichever tab is selected, and stops the polling loop.
	   if(list != null && !list.isEmpty()){
		   ArrayList<Optional> olist = quoteToOptional(list);
		   tjOriginalList.clear();
		   tjOriginalList.addAll(olist);
		   removeChoosedOptional(olist);
		   tjList.clear();
		   tjList.addAll(olist);
		   // With the defaults in use, Ag is already chosen, so it is dropped from the candidates
		   // and its name is copied onto the default item.
		   if(isInit){
			   delByCode(tjList,"Ag");
		   }
		   otherOptionalList.clear();
		   otherOptionalList.addAll(tjList);
		   otherAdapter.notifyDataSetChanged();
		   threadflag = false;
	   }
	}
   /**
    * 删除指定代码数据
    */
   private void delByCode(ArrayList<Optional> list,String code){
	   // Removes only the first item with the code, after copying its name onto the matching
	   // upper-grid item, which the defaults create without a name.
	   if(list != null && !list.isEmpty()){
		   int size = list.size();
		   for (int i = 0; i < size; i++) {
			   Optional optional = list.get(i);
			   if(optional.getSzLable().equals(code)){
				   setNameByCode(userOptionalList,code,optional.getSzName());
				   list.remove(i);
				   break;
			   }
		   }
	   }
   }
   /**
    * 根据代码设置名字
    * @param list
    * @param code
    * @param name
    */
   private void setNameByCode(ArrayList<Optional> list,String code,String name){
	   // Sets the name on the first item whose label equals the code; other matches are left as
	   // they are.
	   if(list != null && !list.isEmpty()){
		   int size = list.size();
		   for (int i = 0; i < size; i++) {
			   Optional optional= list.get(i);
			   if(optional.getSzLable().equals(code)){
				   optional.setSzName(name);
				   break;
			   }
		   }
	   }
   }
   
	/**
	 * Same steps as setTJList without touching the lower grid; with the defaults in use, it drops
	 * 5121 and 5120 from the candidates and names the default items.
	 */
	public  void setGJList(ArrayList<Quote> list) {
		if(list != null && !list.isEmpty()){
			ArrayList<Optional> olist = quoteToOptional(list);
			gjOriginalList.clear();
			gjOriginalList.addAll(olist);
			removeChoosedOptional(olist);
			gjList.clear();
			gjList.addAll(olist);
			if(isInit){
				delByCode(gjList,"5121");
				delByCode(gjList,"5120");
			}
			threadflag = false;
		}
	}

	/**
	 * Same steps as setGJList, with no default codes to drop.
	 */
	public  void setDYList(ArrayList<Quote> list) {
		if(list != null && !list.isEmpty()){
			ArrayList<Optional> olist = quoteToOptional(list);
			dyOriginalList.clear();
			dyOriginalList.addAll(olist);
			removeChoosedOptional(olist);
			dyList.clear();
			dyList.addAll(olist);
			threadflag = false;
		}
	}

	/**
	 * Same steps as setDYList, for the shList group.
	 */
	public  void setSHList(ArrayList<Quote> list) {
		if(list != null && !list.isEmpty()){
			ArrayList<Optional> olist = quoteToOptional(list);
			shOriginalList.clear();
			shOriginalList.addAll(olist);
			removeChoosedOptional(olist);
			shList.clear();
			shList.addAll(olist);
			threadflag = false;
		}
	}

	/**
	 * Same steps as setDYList, for the gdList group.
	 */
	public  void setGDList(ArrayList<Quote> list) {
		if(list != null && !list.isEmpty()){
			ArrayList<Optional> olist = quoteToOptional(list);
			gdOriginalList.clear();
			gdOriginalList.addAll(olist);
			removeChoosedOptional(olist);
			gdList.clear();
			gdList.addAll(olist);
			threadflag = false;
		}
	}
	
	/***
	 * 将Quote对象转为Optional对象
	 * @param list
	 * @return
	 */
	private ArrayList<Optional> quoteToOptional(ArrayList<Quote> list){
		// Copies set code, code and name from each quote into a new Optional, keeping the input
		// order.
		ArrayList<Optional> tempList = new ArrayList<Optional>();
    	for (int i = 0; i < list.size(); i++) {
    		Optional op = new Optional();
    		op.setIMarketID(list.get(i).getSetcode());
            op.setSzLable(list.get(i).getCode());
            op.setSzName(list.get(i).getName());
            tempList.add(op);
		}
    	return tempList;
	}
	
	/**
	 * 剔除已选数据，并加入自选列表
	 * @param list
	 */
	private void removeChoosedOptional(ArrayList<Optional> list){
		// Moves every candidate whose label appears among the chosen originals to the end of
		// userOptionalList, carrying over the original tCtime. After a removal, i and length step
		// back so the item that shifted into slot i is checked next. Example: with [A, B, C] and B
		// chosen, B is removed at i = 1, i returns to 1 on the next pass, and C is checked.
		if(list != null && !list.isEmpty() && !userOriginalOptionalList.isEmpty()){
			int length = list.size();
			int size = userOriginalOptionalList.size();
			for (int i = 0; i < length; i++) {
				Optional optional = list.get(i);
				for (int m = 0; m < size; m++) {
					if(optional.getSzLable().equals(userOriginalOptionalList.get(m).getSzLable())){
						list.remove(optional);
						optional.setTCtime(userOriginalOptionalList.get(m).getTCtime());
						userOptionalList.add(optional);
						i--;
						length--;
						break;
					}else{
						continue;
					}
					
				}
			}
		}
		// Runs even when nothing moved, so the upper list, which grows group by group, is
		// re-sorted each time.
		sortOptionalList(userOptionalList);
		userAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Tab strip container and its scroller, set in initView.
	 */
	HorizontalScrollView mColumnHorizontalScrollView;
    LinearLayout mRadioGroup_content;
   
    /** 
     * 初始化TAB基本信息
     */
    private void initTabColumn() {
        // Adds one fixed-width text tab per title, tagged with its index, plus a 0.5 dp divider
        // between tabs. The dividers have no tag, so findViewWithTag(i) finds only tabs.
        mRadioGroup_content.removeAllViews();
        int count = titleArray.size();
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            		mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            TextView columnTextView = new TextView(this);
            columnTextView.setTextAppearance(this,R.style.top_category_scroll_view_item_text);
            columnTextView.setBackgroundColor(0xff24262f);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setTag(i);
            columnTextView.setText(titleArray.get(i));
            columnTextView.setTextColor(getResources().getColorStateList(R.color.optional_title_clolr));
            columnTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            if (columnSelectIndex == i) {
            	columnTextView.setSelected(true);
            	columnTextView.setBackgroundColor(0xff1d1f26);
            }
            // Ignored during an animation. It highlights the tapped tab, loads that tab's working
            // list into the lower grid and scrolls to centre the tab.
            columnTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	if(!isMove){
                		for (int i = 0; i < titles.length; i++) {
                			View localView = mRadioGroup_content.findViewWithTag(i);
                    		if (localView != v){
                    			localView.setSelected(false);
                    			localView.setBackgroundColor(0xff24262f);
                    		}else{
                    			columnSelectIndex = i;
                    			localView.setSelected(true);
                    			localView.setBackgroundColor(0xff1d1f26);
                    			otherOptionalList.clear();
                               	otherOptionalList.addAll(dataMap.get(titleArray.get(i)));
                               	otherAdapter.notifyDataSetChanged();
                        	}
                		}
                    	View checkView = mRadioGroup_content.findViewWithTag(columnSelectIndex);
                        int width = checkView.getMeasuredWidth();
                        int left = checkView.getLeft();
                        // Centres the tab: width 257, left 514 and screen 1080 give 128 + 514 −
                        // 540 = 102.
                        int scrollX = width/2 + left - mScreenWidth / 2;
                        mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
                	}
                }
            });
            mRadioGroup_content.addView(columnTextView, params);
            if(i < count-1){
            	View view = new View(this);
            	view.setBackgroundColor(0xff111216);
            	LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(
            			DataTools.dip2px(this, 0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
            	mRadioGroup_content.addView(view, lineparams);
            }
        }
    }
    
    /**
	 * 获取该自选所属的tab下标
	 * 
	 * @param optional
	 * @return
	 */
	private int getOptionalBelongTo(Optional optional) {
		// Walks dataOriginalMap in tab order and returns the position of the first group holding
		// the label. Original lists are used because chosen items are missing from the working
		// lists. No match returns the group count.
		Set<String> keys = dataOriginalMap.keySet();
		Iterator<String> iter = keys.iterator();
		int index = 0;
		while (iter.hasNext()) {
			String key = iter.next();
			ArrayList<Optional> temp = dataOriginalMap.get(key);
			int length = temp.size();
			for (int i = 0; i < length; i++) {
				if (temp.get(i).getSzLable().equals(optional.getSzLable())) {
					return index;
				}
			}
			index++;
		}
		return index;

	}
	/**
	 * 删除
	 * @param optional
	 */
	private void removeOptional(Optional optional){
		// Finds the first working list containing the label and removes the given object from it.
		Set<String> keys = dataMap.keySet();
		Iterator<String> iter = keys.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			ArrayList<Optional> temp = dataMap.get(key);
			int length = temp.size();
			for (int i = 0; i < length; i++) {
				if (temp.get(i).getSzLable().equals(optional.getSzLable())) {
					temp.remove(optional);
					return;
				}
			}
		}
	}
	
	/**
	 * 添加
	 * @param optional
	 */
	private void addOptional(Optional optional){
		// Looks the label up in the original lists to find the item's home group, then appends the
		// item to that group's working list.
		Set<String> keys = dataOriginalMap.keySet();
		Iterator<String> iter = keys.iterator();
		try {
			while (iter.hasNext()) {
				String key = iter.next();
				ArrayList<Optional> temp = dataOriginalMap.get(key);
				int length = temp.size();
				for (int i = 0; i < length; i++) {
					if (temp.get(i).getSzLable().equals(optional.getSzLable())) {
						dataMap.get(key).add(optional);
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does by code what a tab tap does: highlights tab tab_postion, centres it with the same
	 * scroll formula and shows its working list in the lower grid.
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		View checkView = mRadioGroup_content.findViewWithTag(tab_postion);
		int width = checkView.getMeasuredWidth();
		int left = checkView.getLeft();
		int scrollX = width / 2 + left - mScreenWidth / 2;
		mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		for (int j = 0; j < titles.length; j++) {
			checkView = mRadioGroup_content.findViewWithTag(j);
			boolean ischeck;
			if (Integer.parseInt(checkView.getTag().toString()) == tab_postion) {
				ischeck = true;
				checkView.setBackgroundColor(0xff1d1f26);
			} else {
				ischeck = false;
				checkView.setBackgroundColor(0xff24262f);
			}
            checkView.setSelected(ischeck);
		}
		otherOptionalList.clear();
		otherOptionalList.addAll(dataMap.get(titleArray.get(tab_postion)));
		otherAdapter.notifyDataSetChanged();
	};
	
	/**
	 * 获取自选数据
	 */
	private void getOptionalList() {
	    // Asks for the user's full list with time and count set to 0. The reply is expected as
	    // "result=2&key=value", with the value URL-encoded, then Base64, then JSON. In every
	    // success case reqdata follows; a failure only hides the progress bar.
	    RequestParams params = new RequestParams();
	    params.addBodyParameter("USER_ID", userID);
	    params.addBodyParameter("OP_TIME", "0");
	    params.addBodyParameter("SEL_NUM", "0");
	    params.addBodyParameter("containsGroup", "0");
	    HttpUtils http = HttpUtil.getDefaultHttpUtils();
	    http.send(HttpRequest.HttpMethod.POST, "http://api.example/uprest/optionalstock/getoptionalstock", params,
	            new RequestCallBack<String>() {

	                @Override
	                public void onFailure(HttpException exception, String message) {
	                	mProgressBar.setVisibility(View.GONE);
	                }

	                @Override
	                public void onSuccess(ResponseInfo<String> response) {
	                	mProgressBar.setVisibility(View.GONE);
	                	String[] results = response.result.split("&");
	                	// Any other first field, or a reply without "result=2" first, falls to the
	                	// defaults below.
	                	if("result=2".equals(results[0])) {
	                		String result = results[1].split("=")[1];

	                        String decodeStr = "";
	                        try {
	                            decodeStr = URLDecoder.decode(result, "UTF-8");
	                        } catch (UnsupportedEncodingException e) {
	                            e.printStackTrace();
	                        }
	                        String jsonStr = Base64Util.decoderBASE64(decodeStr);

	                        Log.e("GetOpResult", jsonStr);

	                        if (!StringUtils.isEmpty(jsonStr)) {
	                            Gson gson = new Gson();
	                            List<Optional> optionalList = gson.fromJson(
	                                    jsonStr,
	                                    new TypeToken<List<Optional>>() {
	                                    }.getType());
	                            userOriginalOptionalList.clear();
	                              userAllOriginalOptionalList.clear();
	                            // Keeps the first occurrence of each label in the full list and
	                            // only market IDs 8–12 in the chosen list. When none of those
	                            // remain, the defaults are used. A decoded list that is empty
	                            // clears both lists without creating defaults.
	                            if (optionalList != null && optionalList.size() > 0) {
	                                List<Optional> tempList = fitlerDubData(optionalList);
	                                userAllOriginalOptionalList.addAll(tempList);
	                                List<Optional> temp2List = fitlerMetalData(tempList);
	                                userOriginalOptionalList.addAll(temp2List);

	                               //已登录但后台没有贵金属自选数据时，添加默认自选
		 		            		if(userOriginalOptionalList.isEmpty()){
		 		            			isInit = true;
		 		            			sortList.clear();
		 		            			Optional optional = new Optional();
		 					    		optional.setIMarketID(9);
		 					    		optional.setSzLable("5120");
		 					    		userOptionalList.add(optional);
		 					    		Optional optional0 = new Optional();
		 					    		optional0.setIMarketID(10);
		 					    		optional0.setSzLable("Ag");
		 					    		userOptionalList.add(optional0);
		 					    		Optional optional1 = new Optional();
		 					    		optional1.setIMarketID(9);
		 					    		optional1.setSzLable("5121");
		 					    		userOptionalList.add(optional1);
		 					    		
		 					    		sortList.add("5120");
		 					    		sortList.add("5121");
		 					    		sortList.add("Ag");
		 		            		}
	                            }
	                        }
	                	}else {
	                		// Same three defaults and sortList as in setUserOriginalData.
	                		isInit = true;
                			sortList.clear();
        		    		Optional optional = new Optional();
        		    		optional.setIMarketID(9);
        		    		optional.setSzLable("5120");
        		    		userOptionalList.add(optional);
        		    		Optional optional0 = new Optional();
        		    		optional0.setIMarketID(10);
        		    		optional0.setSzLable("Ag");
        		    		userOptionalList.add(optional0);
        		    		Optional optional1 = new Optional();
        		    		optional1.setIMarketID(9);
        		    		optional1.setSzLable("5121");
        		    		userOptionalList.add(optional1);
        		    		
        		    		sortList.add("5120");
        		    		sortList.add("5121");
        		    		sortList.add("Ag");
	                	}
	                	reqdata();
	                }
	            });
	}
	
	/**
	 * Keeps items whose market ID is between 8 and 12 inclusive, in order.
	 */
	private List<Optional> fitlerMetalData(List<Optional> optionalList) {
        List<Optional> tempList = new ArrayList<Optional>();
        for (int i = 0; i < optionalList.size(); i++) {
            Optional op = optionalList.get(i);
            if ((op.getIMarketID() > 7 && op.getIMarketID() < 13)) {
                tempList.add(op);
            }
        }
        return tempList;
    }
    
    /**
     * Keeps the first item for each label, in order. It needs a non-empty list, since it seeds the
     * result with item 0, and item 0 then matches itself and is skipped.
     */
    private List<Optional> fitlerDubData(List<Optional> optionalList) {
        List<Optional> tempList = new ArrayList<Optional>();
        tempList.add(optionalList.get(0));
        for (int i = 0; i < optionalList.size(); i++) {
            Optional op = optionalList.get(i);
            boolean flag = true;
            int length = tempList.size();
            for (int m = 0; m < length; m++) {
                if (op.getSzLable().equals(tempList.get(m).getSzLable())) {
                    flag = false;
                }
            }
            if (flag) {
                tempList.add(op);
            }
        }
        return tempList;
    }
    
    /**
     * 按排序数据对自选列表进行排序
     * @param optionalList
     */
    private synchronized void sortOptionalList(List<Optional> optionalList) {
        // For each code in sortList, moves the first matching item at or after index to index;
        // items not in sortList stay behind, in their old relative order. Example: sortList [C, A]
        // on [A, B, C] gives [C, A, B] then [C, A, B], so the result is C, A, B.
        int size = sortList.size();
        if (size > 0) {
            int index = 0;
            int m = 0;
            int length = 0;
            for (m = 0; m < size; m++) {
                length = optionalList.size();
                for (int i = index; i < length; i++) {
                    Optional op = optionalList.get(i);
                    if (op.getSzLable().equals(sortList.get(m))) {
                       optionalList.remove(op);
                       optionalList.add(index, op);
                       index++;
                       break;
                   }
                }
           }
        }
    }
	
	/**
	     * 更新自选到服务器
	     */
	    private void updateOptionalList(List<Optional> optionalList) {
	        // Builds status 1 records for edited items absent from the chosen originals, keeping
	        // an item's tCtime or using the current time in seconds. It builds status 0 records,
	        // stamped now, for originals no longer present. If the originals are empty, every
	        // edited item counts as added.
	        Gson gson = new Gson();
	        ArrayList<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
	        if (optionalList != null && !optionalList.isEmpty()) {
	            for (Optional optional : optionalList) {
	                if (userOriginalOptionalList != null
	                        && !userOriginalOptionalList.isEmpty()) {
	                	boolean addflag = true;
	                	for (int i = 0; i < userOriginalOptionalList.size(); i++) {
	                		Optional temp = userOriginalOptionalList.get(i);
	                		if(temp.getSzLable().equals(optional.getSzLable())){
                				addflag = false;
	                		}
	                	}
	                	if(addflag){
	                		Map<String, Object> map = new HashMap<String, Object>();
			                map.put("user_id", userID);
			                map.put("iMarketID", optional.getIMarketID());
			                map.put("szLable", optional.getSzLable());
			                map.put(
			                        "tCtime",
			                        optional.getTCtime() == 0 ? new Date().getTime() / 1000
			                                : optional.getTCtime());
			                map.put("platform", "mobile");
			                map.put("status", 1);
			                mapList.add(map);
	                	}
	                } else {
	                    Map<String, Object> map = new HashMap<String, Object>();
	                    map.put("user_id", userID);
	                    map.put("iMarketID", optional.getIMarketID());
	                    map.put("szLable", optional.getSzLable());
	                    map.put(
	                            "tCtime",
	                            optional.getTCtime() == 0 ? new Date().getTime() / 1000
	                                    : optional.getTCtime());
	                    map.put("platform", "mobile");
	                    map.put("status", 1);

	                    mapList.add(map);
	                }
	            }
	        }

	        if(userOriginalOptionalList != null && !userOriginalOptionalList.isEmpty()) {
	            for (int i = 0; i < userOriginalOptionalList.size(); i++) {
	            	Optional temp = userOriginalOptionalList.get(i);
	                boolean delflag = true;
	                for (Optional optional : optionalList) {
	                    if (temp.getSzLable().equals(optional.getSzLable())) {
	                        delflag = false;
	                    }
	                }
	                if (delflag) {
	                    Map<String, Object> map = new HashMap<String, Object>();
	                    map.put("user_id", userID);
	                    map.put("iMarketID", temp.getIMarketID());
	                    map.put("szLable", temp.getSzLable());
	                    map.put(
	                            "tCtime",
	                            new Date().getTime() / 1000);
	                    map.put("platform", "mobile");
	                    map.put("status", 0);

	                    mapList.add(map);
	                }
	            }
	        }
	        
	        
	        // With no additions or removals, a reorder alone goes to updateSortList; otherwise the
	        // activity saves locally and closes.
	        if (mapList.isEmpty()) {
	            if(userAdapter.isListChanged()){
	            	updateSortList();
	            }else{
	            	saveLocalData();
	        		saveLocalSort();
	            	closePopWindow();
	            	finish();
	            }
	        } else {
	            // The records travel as JSON, then Base64, then URL-encoded, in the "param" field.
	            String paramstr = gson.toJson(mapList);
	            try {
	                paramstr = URLEncoder.encode(Base64Util.encoderBASE64(paramstr), "utf-8");
	            } catch (UnsupportedEncodingException e) {
	                e.printStackTrace();
	            }
	            // Stores now plus OptionalFragment.SERVER_TIME_INTERVAL seconds, in ms, under
	            // OPTIONA_OPTIME.
	            SharePerfenceUtil.getInstance(MetalChooseActivity.this).setLongValue("OPTIONA_OPTIME", new Date().getTime()+ OptionalFragment.SERVER_TIME_INTERVAL * 1000L);
	            RequestParams params = new RequestParams();
	            params.addBodyParameter("param", paramstr);
	            HttpUtils http = HttpUtil.getDefaultHttpUtils();
	            http.send(HttpRequest.HttpMethod.POST, "http://api.example/uprest/optionalstock/updataoptionalstock",
	                    params, new RequestCallBack<String>() {

	                        @Override
	                        public void onFailure(HttpException exception,
	                                String message) {
	                        	// On failure the edits are still saved locally before the activity
	                        	// closes.
	                        	closePopWindow();
	                        	saveLocalData();
	                        	saveLocalSort();
	                        	finish();
	                        }

	                        @Override
	                        public void onSuccess(ResponseInfo<String> response) {
	                            Log.e("Result", response.result);
	                            String[] results = response.result.split("&");
	                            if (results.length > 0) {
	                                // The reply's first field value must be "1" for the order
	                                // upload to follow; any other value leaves the pop window
	                                // open.
	                                String result = results[0].split("=")[1];
	                                if ("1".equals(result)) {
	                                	updateSortList();
	                                }
	                            }
	                        }
	                    });
	        }
	    }
	    
	    /**
		 * 更新排序到服务器
		 */
	    @SuppressWarnings("unchecked")
		private void updateSortList(){
		    // Rebuilds the full server order: it sorts the full list by sortList, drops market
		    // 8–12 items the user removed, puts the remaining chosen items into those slots in
		    // their new order, and inserts new items. It then uploads the result or, when that is
		    // empty, saves locally and closes.
		    String sortParams = null;
			StringBuffer reqParams = new StringBuffer();
			OptionalSort reqSort = new OptionalSort();
			List<OptionalSort> reqSortList = new ArrayList<OptionalSort>();
			sortOptionalList(userAllOriginalOptionalList);
			List<Optional> optionalList = userAdapter.getOptionalLst();
			//删除多余数据(以optionalList为准)
			for (int i = 0; i < userAllOriginalOptionalList.size(); i++) {
				Optional temp = userAllOriginalOptionalList.get(i);
				boolean delflag = true;
				for (Optional optional : optionalList) {
					if(temp.getSzLable().equals(optional.getSzLable())){
						delflag = false; 
					}
				}
				// Only items with market IDs 8–12 are removed; other markets stay in place.
				if(delflag&&temp.getIMarketID()>7&&temp.getIMarketID()<13){
					userAllOriginalOptionalList.remove(i);
					i--;
				}
			}

			//自选列表在末尾新增数据位置变换的处理
			int index = -1;
			// Each edited item that was already chosen takes the next market 8–12 slot after
			// index, so other markets keep their positions. Example: [X, A, B] edited to [B, A]
			// becomes [X, B, A].
			for (int i = 0; i < optionalList.size(); i++) {
				Optional opt = optionalList.get(i);
				int length = userAllOriginalOptionalList.size();
				for (int k = 0; k < length; k++) {
					Optional op = userAllOriginalOptionalList.get(k);
					if(op.getIMarketID()>7&&op.getIMarketID()<13){
						if(k>index){
							if(contains(userOriginalOptionalList,opt)){
								userAllOriginalOptionalList.add(k, opt);
								userAllOriginalOptionalList.remove(k+1);
								index = k;
								break;
							}
						}
					}
				}
			}
		
			// An edited item missing from the full list is inserted right after the previous
			// edited item found. Example: [X, B, A] with edits [B, A, N] puts N at 3, giving [X,
			// B, A, N].
			int position = -1;
			//统一处理其他类型新添加的数据
			for (int i = 0; i < optionalList.size(); i++) {
				Optional opt = optionalList.get(i);
				int tempPosition = userAllOriginalOptionalList.indexOf(opt);
				if(tempPosition >= 0){
					position = tempPosition;
				}else{
					userAllOriginalOptionalList.add(position+1, opt);
					position++;
				}
			}
			
			// Same comma-joined market-prefix and label format as saveLocalSort.
			for (Optional optional : userAllOriginalOptionalList) {
				int setcode = optional.getIMarketID();
				String code = DataUtils.intToChar(setcode);
				reqParams.append(code+""+optional.getSzLable());
				reqParams.append(",");
			}
			if(!StringUtil.isEmpty(reqParams.toString())){
			    Gson gson = new Gson();
				reqSort.setGPS(reqParams.toString().substring(0, reqParams.length() - 1));
		        reqSort.setPlateID("0");
				reqSortList.add(reqSort);
				sortParams = gson.toJson(reqSortList);
			}
			if(StringUtils.isEmpty(sortParams)){
				saveLocalData();
        		saveLocalSort();
				closePopWindow();
				finish();
			}else{
				sortOptionalList(sortParams);
			}
	    }
	    
	 //上传自选排序至服务器
	    @SuppressWarnings("unchecked")
		public static void uploadSortList(List<Optional> optionalList){
	    	// Sends the given list's order in the saveLocalSort format, signed with the MD5 of
	    	// today's date (yyyy-MM-dd), the uid and a fixed suffix. The reply is only logged, and
	    	// an empty list sends a null param.
	    	String sortParams = null;
			StringBuffer reqParams = new StringBuffer();
			OptionalSort reqSort = new OptionalSort();
			List<OptionalSort> reqSortList = new ArrayList<OptionalSort>();

			for (Optional optional : optionalList) {
				int setcode = optional.getIMarketID();
				String code = DataUtils.intToChar(setcode);
				reqParams.append(code+""+optional.getSzLable());
				reqParams.append(",");
			}
			if(!StringUtil.isEmpty(reqParams.toString())){
			    Gson gson = new Gson();
				reqSort.setGPS(reqParams.toString().substring(0, reqParams.length() - 1));
		        reqSort.setPlateID("0");
				reqSortList.add(reqSort);
				sortParams = gson.toJson(reqSortList);
			}
	     	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String sign = MD5.MD5Encoder(sdf.format(new Date())
					+ PersonalCenterApp.getUSER().getUid() + "SIGN_SALT_PLACEHOLDER");
			RequestParams params = new RequestParams();
			params.addBodyParameter("param", sortParams);
			params.addBodyParameter("userId", PersonalCenterApp.getUSER().getUid());
			params.addBodyParameter("sign", sign);
			HttpUtils http = HttpUtil.getDefaultHttpUtils();
			http.send(HttpRequest.HttpMethod.POST,"http://api.example/uprest/optionalstock/updataoptionalstockorder",params,new RequestCallBack<String>(){

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					Log.e("SortResult",response.result);
					boolean sorted = "1".equals(response.result);
				}});
	    }
	    
	    //上传自选数据至服务器，成功后上传排序
	    public static void uploadOptionalList(final List<Optional> optionalList) {
	    	// Sends every given item as a status 1 record, with no diff against earlier data, for
	    	// the current user; a first reply field of "1" triggers uploadSortList with the same
	    	// list.
	    	Gson gson = new Gson();
	        ArrayList<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
	        if (optionalList != null && !optionalList.isEmpty()) {
	            for (Optional optional : optionalList) {
	            	Map<String, Object> map = new HashMap<String, Object>();
	                map.put("user_id", PersonalCenterApp.getUSER().getUid() );
	                map.put("iMarketID", optional.getIMarketID());
	                map.put("szLable", optional.getSzLable());
	                map.put("tCtime", optional.getTCtime() == 0 ? new Date().getTime() / 1000 : optional.getTCtime());
	                map.put("platform", "mobile");
	                map.put("status", 1);
	                mapList.add(map);
	            }
	        }
	        String paramstr = gson.toJson(mapList);
            try {
                paramstr = URLEncoder.encode(Base64Util.encoderBASE64(paramstr), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            RequestParams params = new RequestParams();
            params.addBodyParameter("param", paramstr);
            HttpUtils http = HttpUtil.getDefaultHttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "http://api.example/uprest/optionalstock/updataoptionalstock",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException exception,
                                String message) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            Log.e("Result", response.result);
                            String[] results = response.result.split("&");
                            if (results.length > 0) {
                                String result = results[0].split("=")[1];
                                if ("1".equals(result)) {
                                	uploadSortList(optionalList);
                                }
                            }
                        }
                    });
	    }
	    
	    /**
		 * 更新排序到服务器
		 */
	    private void sortOptionalList(String sortParams){
	    	// Signs and sends the prepared order. Only a reply of exactly "1" saves locally and
	    	// closes the activity; failure or any other reply leaves the pop window open.
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String sign = MD5.MD5Encoder(sdf.format(new Date())
					+ userID + "SIGN_SALT_PLACEHOLDER");
			RequestParams params = new RequestParams();
			params.addBodyParameter("param", sortParams);
			params.addBodyParameter("userId", userID);
			params.addBodyParameter("sign", sign);
			HttpUtils http = HttpUtil.getDefaultHttpUtils();
			http.send(HttpRequest.HttpMethod.POST,"http://api.example/uprest/optionalstock/updataoptionalstockorder",params,new RequestCallBack<String>(){

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					Log.e("SortResult",response.result);
					boolean sorted = "1".equals(response.result);
					if(sorted){
						closePopWindow();
						saveLocalData();
						saveLocalSort();
						finish();
					}
				}});
		}
	    
	    /**
		 * 获取排序数据
		 */
	    private void getSortInfo() {
	        // Shows progress while the saved order is fetched. Only success continues to
	        // getOptionalList, even with an empty body, so a failure loads no list.
	        RequestParams params = new RequestParams();
	        params.addBodyParameter("userId", userID);
	        mProgressBar.setVisibility(View.VISIBLE);
	        HttpUtils http = HttpUtil.getDefaultHttpUtils();
	        http.send(HttpRequest.HttpMethod.GET, "http://api.example/uprest/optionalstock/getoptionalstockorder",params, new RequestCallBack<String>() {

	                    @Override
	                    public void onFailure(HttpException exception,
	                            String message) {
	                    	mProgressBar.setVisibility(View.GONE);
	                    }

	                    @Override
	                    public void onSuccess(ResponseInfo<String> response) {
	                        if (response != null
	                                && !StringUtils.isEmpty(response.result)) {
	                        	getSortList(response.result);
	                        }
	                        getOptionalList();
	                    }
	                });
	    }
	    
	    private void getSortList(String result){
	    	// Resets sortList, then fills it from the first element's GPS. A parse error or an
	    	// empty reply leaves it empty.
	    	Gson gson = new Gson();
	    	List<OptionalSort> reqSortList = null;
			try {
				reqSortList = gson.fromJson(result, new TypeToken<List<OptionalSort>>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			sortList = new ArrayList<String>();
			if(reqSortList == null || reqSortList.isEmpty()){
				return;
			}
			String gps = reqSortList.get(0).getGPS();
			// A GPS without a comma, meaning a single entry, adds nothing.
			if(StringUtils.isNotEmpty(gps) && gps.contains(",")){
				String[] sortArr = gps.split(",");
				for (int i = 0; i < sortArr.length; i++) {
					if(sortArr[i].length() > 0){
						// Drops the first character, the one-character market prefix written by
						// intToChar, to leave the label.
						String code = sortArr[i].substring(1);
						sortList.add(code);
					}
				}
			}
	    }
	    
	    /**
	     * Matches by label rather than by object, so separately built copies of an item count as
	     * present.
	     */
	    private boolean contains(ArrayList<Optional> list,Optional op){
	    	boolean flag = false;
	    	for (int i = 0; i < list.size(); i++) {
	    		if(op.getSzLable().equals(list.get(i).getSzLable())){
	    			flag = true;
	    			break;
	    		}
			}
	    	return flag;
	    }
}
