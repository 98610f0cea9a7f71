/*
 * Shows one investor's profile header and a paged list of their articles, and lets the user follow
 * or unfollow them. onCreate reads the investor id and follow state from the intent, then postSth
 * loads the profile and reqArticle asks HttpTransportClient for page 1. reqArticleDone parses an
 * article response and appends it to datas, the list the adapter shows. Follow state is shared
 * between ifFollow, changeFollow and the application-wide updata.followList. It is returned to the
 * caller in onBackPressed and refreshed from FamousArticleDetailActivity in onActivityResult.
 */
package com.velrodor.FamousInvestor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrodor.FamousHttpUtils.MasterHttpUtil;
import com.velrodor.FamousInvestorAdapter.FamousArticleAdapter;
import com.velrodor.FamousInvestorBean.FamouseManBean;
import com.velrodor.FamousInvestorBean.FamouseManMsg;
import com.velrodor.FamousInvestorBean.MsgEntity;
import com.velrodor.UpApplication;
import com.velrodor.activity.BaseFragmentActivity;
import com.velrodor.butler.urlimageviewhelper.UrlImageViewHelper;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.trade.util.CommonUtil;
import com.velrodor.trade.util.StringUtils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/** Profile and article list of a single famous investor, with follow/unfollow. */
public class FamousArticleActivity extends BaseFragmentActivity {
	@ViewInject(id = R.id.pulltorefresh_listview)
	private PullToRefreshListView mListView;
	private FamousArticleAdapter adapter;
	private UpApplication updata;
	private List<MsgEntity> datas;
	TextView subtitle;
	final String postUrl = "http://api.example/api/MJMaster/GetAllMJMasterByUserColl";
	/**
	 * Whether the user currently follows this investor; it picks the button style and the optype
	 * of the next follow request.
	 */
	Boolean ifFollow = false;
	/**
	 * Flipped on every successful follow or unfollow, so it is true only after an odd number of
	 * changes made in this screen.
	 */
	Boolean changeFollow=false;

	List<MsgEntity> mList;
	int man_id;
	ImageView imageButton;
	String s_id;
	Bitmap img;
	TextView textView1;
	TextView followButton;
	TextView name;
	TextView intro;
	
	DateAndStringFactory factory=new DateAndStringFactory();
	List<FamouseManMsg> manMsg;
	private String getMJArticle = "GetMJArticle";
	private Gson gson=new Gson();
	/**
	 * One-based page number. Pulling down resets it to 1, and pulling up stops increasing it after
	 * 6.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.famouse_his_article_activity);
		FinalActivity.initInjectedView(this);

		updata = (UpApplication) getApplication();
		setTitle(R.string.famous_oneshome_title);
		getBundle();

		name = (TextView) findViewById(R.id.man_name);
		textView1 = (TextView) findViewById(R.id.textView1);

		subtitle = (TextView) findViewById(R.id.man_subtitle);
		intro = (TextView) findViewById(R.id.introText);
		imageButton = (ImageView) findViewById(R.id.manIcon);
		followButton = (TextView) findViewById(R.id.followButton);
		// Grey button with the "followed" text when following; blue button with the follow text
		// otherwise.
		if (ifFollow) {
			followButton.setBackgroundResource(R.drawable.btn_empty_gray_bg);
			followButton.setText(R.string.interact_analyst_att2);
			followButton.setTextColor(-6645094);
		} else {
			followButton.setBackgroundResource(R.drawable.btn_blue_bg);
			followButton.setText(R.string.butler_analyst_att);
			followButton.setTextColor(-1);
		}
		followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A size above 4 means five or more investors are followed. At that point only
				// following is blocked; unfollowing still goes through.
				if (updata.followList.size() > 4 && !ifFollow) {

					showToast("您最多只能关注5个名家哦~");
				} else {
					reloadFollowButton();
				}
			}
		});

		setListView();		
		postSth();
		reqArticle(pageIndex, 0);
	}

	

	/**
	 * Result code 0 carries changeFollow, the current follow state and the investor id as a
	 * string, so the caller can update its own list.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("changeFollow", changeFollow);
		intent.putExtra("result", ifFollow);
		intent.putExtra("Master", s_id);
		setResult(0, intent);
		finish();
	}

	/**
	 * Both branches read the same two extras. The detail screen is started with request code 1 and
	 * hands back its follow state, which replaces ifFollow and restyles the button.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 0) {
			ifFollow = data.getExtras().getBoolean("result");
			changeFollow=data.getBooleanExtra("changeFollow", changeFollow);
		} else {
			changeFollow=data.getBooleanExtra("changeFollow", changeFollow);
			ifFollow = data.getExtras().getBoolean("result");
		}
		if (ifFollow) {
			followButton.setBackgroundResource(R.drawable.btn_empty_gray_bg);
			followButton.setText(R.string.interact_analyst_att2);
			followButton.setTextColor(-6645094);
		} else {
			followButton.setBackgroundResource(R.drawable.btn_blue_bg);
			followButton.setText(R.string.butler_analyst_att);
			followButton.setTextColor(-1);
		}
	}

	/**
	 * The request type follows the current state. The UI and ifFollow change only later, in
	 * ArticleFollow.onSuc.
	 */
	protected void reloadFollowButton() {
		ArticleFollow callback = new ArticleFollow();

		// "2" unfollows, "1" follows
		if (ifFollow) {
			MasterHttpUtil.followAMaster(man_id, "2", callback);
		} else {
			MasterHttpUtil.followAMaster(man_id, "1", callback);
		}
	}

	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		// s_id is the string form of this id. It is sent as "Liststr" for the profile and as the
		// article filter.
		man_id = bundle.getInt("FAMOUSE_MAN");
		ifFollow = bundle.getBoolean("ifFollow");
		img = (Bitmap) bundle.getParcelable("bitmap");
		s_id=String.valueOf(man_id);
	}
	
	/**
	 * Asks for a single entry (page 1, size 1) of the user's followed-master listing, filtered to
	 * this investor. A null bean or empty Msg shows the no-data view; otherwise initializTest
	 * fills the header.
	 */
	public void postSth(){
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
        params.addBodyParameter("username",PersonalCenterApp.getUSER().getUid());
        params.addBodyParameter("Liststr", s_id);
        params.addBodyParameter("pageIndex", "1");
        params.addBodyParameter("pageSize", "1");
        http.send(HttpRequest.HttpMethod.POST, postUrl,params,new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                	showToast(R.string.req_data_error);
                }  
                
                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                	String string = arg0.result;
                	Gson gson=new Gson();
                	FamouseManBean fmb=gson.fromJson(string, FamouseManBean.class);
                	manMsg=fmb==null?null:fmb.getMsg();
                	if(manMsg==null||manMsg.isEmpty()){		   
						mListView
						.setEmptyView(buildDefaultEmptyView(getResources().getString(R.string.track_list_nodata)));
                	}else{
                	initializTest();
                	}
                }
        });	
	}
	
	public void initializTest(){
		// Only the first entry is used, which is why postSth calls this only when manMsg is
		// non-empty.
		intro.setText(manMsg.get(0).getPersonalProfile());
		name.setText(manMsg.get(0).getMasterName());
		// Both a null and the literal "null" head picture fall back to the unlogin placeholder,
		// loaded with a blank URL.
		if (manMsg.get(0).getHeadPic()!=null&&!"null".equals(manMsg.get(0).getHeadPic())) {
			UrlImageViewHelper.setUrlDrawable(imageButton, manMsg.get(0).getHeadPic(), R.drawable.unlogin);
		} else {
			UrlImageViewHelper.setUrlDrawable(imageButton, "", R.drawable.unlogin);
		}
		subtitle.setText(" ");
	}
	
	private TextView buildDefaultEmptyView(String noItemsText) {
		TextView emptyView = new TextView(this);
		emptyView.setText(noItemsText);
		emptyView
				.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.MATCH_PARENT));
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(getResources().getColor(
				R.color.track_superior_list_title_color));
		return emptyView;
	}
	
	/**
	 * The list starts with pull-up paging only. The first pull-down turns on both directions.
	 */
	private void setListView() {
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.getRefreshableView().setSelector(getResources().getDrawable(android.R.color.transparent));
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getText(R.string.up_pull));
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				// A refresh clears datas before page 1 is requested, so the reply replaces the
				// list instead of adding to it.
				if (!s_id.isEmpty()) {
					pageIndex = 1;
					datas.clear();
					reqArticle(1, 1);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-ups load pages 2 through 6. After that, the mode drops to pull-down only
				// and paging ends.
				if(pageIndex < 6){
					pageIndex ++;
					reqArticle(pageIndex, 2);
				}else{
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		});
		datas = new ArrayList<MsgEntity>();
		// The adapter starts empty; reqArticleDone hands it datas through setDataList.
		adapter = new FamousArticleAdapter(new ArrayList<MsgEntity>(),
				this);
		mListView.setAdapter(adapter);

		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						if (!CommonUtil.isFastDoubleClick()) {
							Intent intent = new Intent(FamousArticleActivity.this,
									FamousArticleDetailActivity.class);
							Bundle bundle = new Bundle();
							// position is offset by the pull-to-refresh header
							MsgEntity sEntity = (MsgEntity) datas
									.get(position - 1);
							bundle.putSerializable("READ_DETAIL", sEntity);
							bundle.putBoolean("isFollow", ifFollow);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);
						}
					}
				});

	}

	/**
	 * Sends the page number and pageSize as strings for investor s_id. opType is not passed on.
	 */
	public void reqArticle(int pageIndex, int opType) {
		HttpTransportClient.getMJArticle(FamousArticleActivity.this,
				getMJArticle, s_id, pageIndex + "", pageSize + "");
	}

	/**
	 * Parses "Msg" into a MsgEntity list and appends it to datas. A page shorter than pageSize - 1
	 * (19) turns off pull-up. For example, 12 items end paging, while 19 or 20 keep it on. A null
	 * list shows the empty view only if nothing was loaded before. An empty response also turns
	 * off pull-up.
	 */
	public void reqArticleDone(String response) {
		try {
			mListView.onRefreshComplete();
			if (StringUtils.isNotEmpty(response)) {
				JSONObject obj = new JSONObject(response);
				mList = new ArrayList<MsgEntity>();
				mList = gson.fromJson(obj.getString("Msg"),
						new TypeToken<List<MsgEntity>>() {
						}.getType());
				if (mList != null) {
					if (mList.size() < (pageSize - 1)) {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					datas.addAll(mList);
					adapter.setDataList(datas);
					adapter.notifyDataSetChanged();
				} else {
					if (datas == null || datas.isEmpty()) {	
						mListView.setEmptyView(buildDefaultEmptyView("暂时没有发布文章"));
						mListView
						.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					mListView.onRefreshComplete();
					mProgressBar.setVisibility(View.GONE);
				}
			} else {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Answers follow and unfollow requests. A "Msg" of "1" means the server applied the change;
	 * any other value leaves state and UI untouched.
	 */
	class ArticleFollow implements MasterHttpUtil.onFollowHttpCallback {

		@Override
		public void onFail() {
			showToast("网络异常！");
		}

		@Override
		public void onSuc(String result, String opType, int article_id,
				Object obj) {
			if ("1".equals(result)) {
				ifFollow = !ifFollow;
				// Toggles changeFollow, so a follow followed by an unfollow leaves it false again.
				changeFollow=!changeFollow?true:false;
				if ("1".equals(opType)) {
					showToast("关注成功");
					followButton.setBackgroundResource(R.drawable.btn_empty_gray_bg);
					followButton.setText(R.string.interact_analyst_att2);
					followButton.setTextColor(-6645094);
					// The app-wide followList grows here, and the click handler's five-investor
					// limit is checked against it.
					updata.followList.add(man_id);
				} else {
					showToast("取消关注成功");
					followButton.setBackgroundResource(R.drawable.btn_blue_bg);
					followButton.setText(R.string.interact_analyst_att1);
					followButton.setTextColor(-1);
					// Integer.valueOf makes this remove(Object), which drops the id by value; a
					// bare int would be taken as a list index.
					updata.followList.remove(Integer.valueOf(man_id));
				}
			}
		}

		@Override
		public void onPre() {
		}

	}
	

}
