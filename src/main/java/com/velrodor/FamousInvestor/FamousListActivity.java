/*
 * Shows a two-tab screen of investor-master articles, one tab for all posts and one for posts from
 * followed masters, and a publish entry point that checks whether the current user is a master.
 * Each tab is a FamousTabFragment that is created on first use, told by pageType which list it
 * holds, and later shown again rather than rebuilt. Tapping publish first asks the server for the
 * user's master record and caches it in man; publishArticle then opens the editor, shows a status
 * toast, or offers the join wizard. When the all-masters screen returns, onActivityResult reloads
 * the follow tab from the application's followList.
 */
package com.velrodor.FamousInvestor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.FamousInvestorAdapter.SuperInvestorAdapter;
import com.velrodor.FamousInvestorBean.FamouseArticleBean;
import com.velrodor.FamousInvestorBean.FamouseManMsg;
import com.velrodor.FamousInvestorBean.MsgEntity;
import com.velrodor.FamousInvestorFragment.FamousTabFragment;
import com.velrodor.UpApplication;
import com.velrodor.activity.BaseFragmentActivity;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.trade.dialog.AlertDialog;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FamousListActivity extends BaseFragmentActivity{
	/** 全部动态标签栏 */
	TextView allnewsTab;
	/** 我的关注标签栏 */
	TextView myfollow_Tab;
	Fragment allnewsFragment;
	Fragment myfollowFragment;

	/**
	 * True while the all-news tab is selected and false while the follow tab is; each tab's click
	 * handler sets it.
	 */
	Boolean listType = true;

	/**
	 * 全部名家
	 */
	ImageButton allFamousButton;

	/**
	 * 发表文章
	 */
	private View btn_publish;

	/**
	 * 返回
	 */
	ImageButton backButton;
	
	/**
	 * Starts at -1 and is forwarded as the MASTERSIZE extra when the all-masters screen opens.
	 */
	int myMasterSize = -1;
	String requestUrl = "http://api.example/api/MJMaster/GetAllMJMasterByUserColl";

	/**
	 * Null until a lookup returns a non-empty Msg. Once it is set, publish taps skip the network
	 * call and go straight to publishArticle.
	 */
	private FamouseManMsg man;
	/**
	 * Declared as an ArrayList so the cast to ArrayList<Integer> in the all-masters click handler
	 * succeeds.
	 */
	List<Integer> intMsgList = new ArrayList<>();
	List<MsgEntity> message;
	FamouseArticleBean fa = new FamouseArticleBean();
	private UpApplication updata;
	Bundle data = new Bundle();
	String result;
	SuperInvestorAdapter adapter;
	private FragmentManager fManager = getSupportFragmentManager();

	TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires a window feature to be requested before setContentView; requesting it
		// later throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.famouse_activity);
		// Kept so onActivityResult can read the application-wide followList.
		updata = (UpApplication) getApplication();
		intialView();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request and result code, including a cancelled return. It looks up the
		// follow fragment by the "myFollowFrag" tag given in showMyfollowFragment, rebuilds its id
		// list, clears its messages, marks the next request as a first request and reloads page 1.
		Fragment f = getSupportFragmentManager().findFragmentByTag("myFollowFrag");
		((FamousTabFragment)f).intMsgList.clear();
		// If followList is null, the fragment's id list is left empty instead of failing.
		if(updata.followList != null)
		((FamousTabFragment)f).intMsgList.addAll(updata.followList);
		((FamousTabFragment)f).isfirstReq = true;
		((FamousTabFragment)f).message.clear();
		((FamousTabFragment)f).allArticleGet(1);
	}

	public void intialView() {
		allnewsTab = (TextView) findViewById(R.id.allnewsTab);
		myfollow_Tab = (TextView) findViewById(R.id.myfollow_Tab);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		allFamousButton = (ImageButton) findViewById(R.id.all_famous);
		myfollow_Tab.setClickable(false);
		allnewsTab.setClickable(true);
		allnewsTab.setBackgroundResource(R.drawable.tab_famous_blue_left);
		data.putBoolean("TYPE", true);
		btn_publish = findViewById(R.id.btn_publish);
		btn_publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Taps that CommonUtils reports as a too-quick repeat are ignored, which keeps
				// rapid taps from starting repeated lookups.
				if(!CommonUtils.isFastDoubleClick()){
					// On the first tap man is still null, so the lookup runs and its success
					// callback calls publishArticle itself.
					if(man == null) {
						getMJMasterByUserName();
					}else {
						publishArticle();
					}
				}
			}
		});
		allFamousButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FamousListActivity.this,FamousArtisticListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putIntegerArrayList("MSG_ID", (ArrayList<Integer>) intMsgList);
				bundle.putInt("MASTERSIZE", myMasterSize);
				intent.putExtras(bundle);
				// Request code 1. The result is handled by onActivityResult whatever the code.
				startActivityForResult(intent,1);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FamousListActivity.this.onBackPressed();
			}
		});

		// 全部动态Tab的点击事件
		allnewsTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The selected tab is made unclickable so tapping it again does nothing; the other
				// tab becomes clickable.
				listType = true;
				allnewsTab.setClickable(false);
				myfollow_Tab.setClickable(true);
				allnewsTab
						.setBackgroundResource(R.drawable.tab_famous_blue_left);
				myfollow_Tab
						.setBackgroundResource(R.drawable.tab_famous_boder_right);
				allnewsTab.setTextColor(Color.WHITE);
				myfollow_Tab.setTextColor(0xff999999);
				showAllnewsFragment();
			}
		});
		// 我的关注的click事件
		myfollow_Tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (intMsgList != null)
					intMsgList.isEmpty();		
				listType = false;
				myfollow_Tab.setClickable(false);
				allnewsTab.setClickable(true);
				myfollow_Tab
						.setBackgroundResource(R.drawable.tab_famous_blue_right);
				allnewsTab
						.setBackgroundResource(R.drawable.tab_famous_boder_left);
				allnewsTab.setTextColor(0xff999999);
				myfollow_Tab.setTextColor(Color.WHITE);
				showMyfollowFragment();
			}
		});
		// 初始化两个标签页，默认显示全部动态
		showMyfollowFragment();
		showAllnewsFragment();
	}

	private void showAllnewsFragment() {
		// The first call creates and adds the fragment under its tag. Later calls only re-show the
		// existing instance through showFragmentAnima.
		if (allnewsFragment == null) {
			allnewsFragment = new FamousTabFragment();
			((FamousTabFragment) allnewsFragment).pageType = true;
			addFragment(allnewsFragment, "showNewsFrag");
		} else {
			showFragmentAnima(allnewsFragment);
		}
		currentFragment = allnewsFragment;
	}

	private void showMyfollowFragment() {
		if (myfollowFragment == null) {
			myfollowFragment = new FamousTabFragment();
			((FamousTabFragment) myfollowFragment).pageType = false;
			addFragment(myfollowFragment, "myFollowFrag");
		} else {
			showFragmentAnima(myfollowFragment);
		}
		currentFragment = myfollowFragment;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts analytics timing for this screen. onPause ends it, so the two calls stay paired
		// with the activity lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.setDebugMode( true );
		MobclickAgent.onPause(this);
	}

	/**
	 * Deserializes the whole response into FamouseArticleBean, stores its Msg list in the message
	 * field and also returns it.
	 */
	public List<MsgEntity> parseUserFromJson(String jsonData) {
		Gson gson = new Gson();
		FamouseArticleBean bean = gson.fromJson(jsonData,
				FamouseArticleBean.class);
		message = bean.getMsg();
		return message;
	}
	
	public void getMJMasterByUserName() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		// The server field userName is filled with the logged-in user's Uid.
		params.addBodyParameter("userName",PersonalCenterApp.getUSER().getUid());
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/api/MJMaster/GetMJMasterByUserName",params,
				new RequestCallBack<String>() {
					/**
					 * 请求成功解析名家信息
					 */
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						
						Gson gson = new Gson();
						try
						{
							// The response must be a JSON object with a "Msg" key. If the key is
							// missing, getString throws, the error is printed and publishArticle
							// is not called.
							JSONObject jobj = new JSONObject(arg0.result);
							String msg = jobj.getString("Msg");
							
							// An empty Msg leaves man null, so publishArticle shows the join
							// dialog.
							if(!StringUtils.isEmpty(msg)) {
								man = gson.fromJson(msg, FamouseManMsg.class);
							}
							publishArticle();
						}catch(Exception e)
						{
							e.printStackTrace();
						}
					}

					/**
					 * 请求失败
					 */
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// man is left unchanged, so the next publish tap retries the lookup.
						showToast(R.string.req_data_error);
					}
				});
	}

	private void publishArticle() {
		if(man != null) {
			// State 1 opens the editor with the master record serialized under "man". State 0
			// toasts "not reviewed", 2 "review rejected" and 3 "blocked"; any other value toasts
			// an empty string.
			if(man.getState() == 1) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("man",man);
				goActivity(PublishArticlesActivity.class, bundle);
			} else {
				String tip = "";
				switch(man.getState()) {
				case 0:
					tip = "未审核";
					break;
				case 2:
					tip = "审核不通过";
					break;
				case 3:
					tip = "屏蔽";
					break;
				default:
					break;
				}
				showToast(tip);
			}
		} else {
			// The dialog says publishing needs master membership. The button labelled with
			// R.string.ok opens the join wizard, and the one labelled cancel has an empty handler.
			new AlertDialog(this).builder().setMsg("加入名家后，即可发表文章，现在申请加入名家")
			   .setMsgPadding().setNegativeButton(getResources().getString(R.string.ok), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goActivity(JoinFamouseArticleActivity.class);
				}
			}).setPositiveButton(getResources().getString(R.string.cancel), new View.OnClickListener(){

				@Override
				public void onClick(View v) {}
			}).show();
		}
		
	}
}
