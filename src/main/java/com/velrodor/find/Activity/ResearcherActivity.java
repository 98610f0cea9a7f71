/*
 * Lists three researchers from a server response, picks the first one the user has rights to as
 * the main researcher, and shows that researcher's articles in a pull-to-refresh list. onCreate
 * sends the researcher request, and respAllResearcher fills the three heads and, when a right
 * matched, calls reqArticle. respTicle handles that first page by replacing the list, while
 * pulling up calls reqMoreAticle with the last article id and respMoreTicle appends the next page.
 * Tapping a head opens PrivilegeOpenActivity with that head's activity id, except head 1 once a
 * right has matched. Tapping an article opens ResearcherArticleActivity. The request and response
 * methods share marketId, researcherId and articlelist.
 */
package com.velrodor.find.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.velrodor.activity.PrivilegeOpenActivity;
import com.velrodor.find.Adapter.ResearcherArticleAdapter;
import com.velrodor.find.module.ArticleBean;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.personal.module.User;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CircularImage;
import com.velrodor.util.LoadingUtil;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResearcherActivity extends PrivilegeOpenActivity {
	public String TAG = "ResearcherActivity";
	/**
	 * Request names passed to HttpTransportClient for the researcher list, the first article page
	 * and the following pages.
	 */
	private String allResearcher = "getallresearchersinfo";
	private String ticle = "getresearcherarticle";
	private String moreTicle = "getmoreresearcherarticle";
	@ViewInject(id = R.id.progressbar_loading)
	ProgressBar mProgressBar;
	@ViewInject(id = R.id.no_data)
	TextView nodata;
	@ViewInject(id = R.id.name1)
	TextView name1;
	@ViewInject(id = R.id.name2)
	TextView name2;
	@ViewInject(id = R.id.name3)
	TextView name3;
	@ViewInject(id = R.id.researcher_des)
	TextView des;

	@ViewInject(id = R.id.head1_img)
	CircularImage head1;
	@ViewInject(id = R.id.head2_img)
	CircularImage head2;
	@ViewInject(id = R.id.head3_img)
	CircularImage head3;
	@ViewInject(id = R.id.head1_shape)
	CircularImage shape;
	@ViewInject(id = R.id.head1_lock)
	ImageView lock;

	@ViewInject(click = "btnclick", id = R.id.head1_layout)
	RelativeLayout headLayout1;
	@ViewInject(click = "btnclick", id = R.id.head2_layout)
	RelativeLayout headLayout2;
	@ViewInject(click = "btnclick", id = R.id.head3_layout)
	RelativeLayout headLayout3;
	/** 下拉刷新 */
	@ViewInject(id = R.id.pulltorefresh_listview)
	private PullToRefreshListView mListView;

	Context mContext;
	ArrayList<ArticleBean> articlelist = null;
	private ResearcherArticleAdapter adapter;
	private Gson gson = new Gson();

	private String space = "";
	private String headImg;
	private String name;
	private String intro;
	private String marketId = "";
	private String articleId = "";
	private String researcherId = "";
	/**
	 * Indexes into the Msg array: one is the main researcher shown in head 1, two and three fill
	 * heads 2 and 3.
	 */
	private int one = 0;
	private int two = 1;
	private int three = 2;
	/**
	 * Activity ids from getActivityId for heads 1 to 3, sent as the "classid" extra by btnclick.
	 */
	private String activeId1 = "";
	private String activeId2 = "";
	private String activeId3 = "";

	/**
	 * Set true once any researcher's aid is among the user's rights; it switches btnclick's
	 * behaviour and allows the article request.
	 */
	private boolean isPromission = false;
	/**
	 * Block a second launch from heads 2 and 3 until onResume clears them.
	 */
	private boolean isClick2 = false;
	private boolean isClick3 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_researcher);
		// Injection must run before LoadingUtil and initview, which use the injected views and
		// mListView.
		FinalActivity.initInjectedView(this);
		LoadingUtil.init(this, getWindow().getDecorView());
		LoadingUtil.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {
			@Override
			public void onLoadFailRefreash() {
				reqAllResearcher();
			}
		});
		initview();
		// space and marketId are set before the first request, because respAllResearcher pads
		// names with space and the article requests send marketId.
		space = getString(R.string.space);
		marketId = String.valueOf(getUserGoup());
		reqAllResearcher();
	}

	private void initview() {
		setTitle(R.string.researcher_title);
		// articlelist is still null when onCreate calls this, so the list starts with pulling
		// disabled until respTicle receives articles.
		if (articlelist == null || articlelist.size() == 0) {
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		mListView.getRefreshableView().setSelector(
				getResources().getDrawable(android.R.color.transparent));
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getResources().getText(R.string.up_pull));
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
                // With no main researcher chosen yet, pulling down retries the researcher list
                // instead of the articles.
                if (researcherId.isEmpty()) {
                	reqAllResearcher();
                	
				}else {
					reqArticle(researcherId);
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (articlelist == null || articlelist.isEmpty()) {
					return;
				}
				// The id of the last loaded article is the cursor for the next page; with an empty
				// list pulling up does nothing.
				ArticleBean bean = articlelist.get(articlelist.size() - 1);
				articleId = bean.getArticleId();
				reqMoreAticle(researcherId, articleId);

			}
		});
		adapter = new ResearcherArticleAdapter(new ArrayList<ArticleBean>(),this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(mOnItemClickListener);

	}
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(android.widget.AdapterView<?> parent,
				View view, int position, long id) {
			ArticleBean bean = (ArticleBean) adapter.getItem(position);
			Intent intent = new Intent(ResearcherActivity.this,
					ResearcherArticleActivity.class);
			// Title, time and content come from the tapped item; image, name and intro belong to
			// the main researcher and were set in respAllResearcher.
			intent.putExtra("title", bean.getTitle());
			intent.putExtra("time", bean.getCtime());
			intent.putExtra("img", headImg);
			intent.putExtra("name", name);
			intent.putExtra("intro", intro);
			intent.putExtra("article", bean.getContent());
			startActivity(intent);
		};
	};

	public void btnclick(View view) {
		// Without rights, every head opens the privilege screen with its own id, e.g. a tap on
		// head 2 sends activeId2. With rights, head 1 does nothing and heads 2 and 3 each open it
		// once until the next onResume.
		if (!isPromission) {
			String activeId = "";
			if (view == headLayout1) {
				activeId = activeId1;
			}
			if (view == headLayout2) {
				activeId = activeId2;
			}
			if (view == headLayout3) {
				activeId = activeId3;
			}
			Intent intent = new Intent();
			intent.putExtra("classid", activeId);
			Log.e("classid", activeId);
			intent.putExtra("type", "type_researcher");
			intent.setClass(ResearcherActivity.this,
					PrivilegeOpenActivity.class);
			startActivity(intent);
		} else {
			if (view == headLayout2 && !isClick2) {
				isClick2 = true;
				Intent intent = new Intent();
				intent.putExtra("classid", activeId2);
				Log.e("classid", activeId2);
				intent.putExtra("type", "type_researcher");
				intent.setClass(ResearcherActivity.this,
						PrivilegeOpenActivity.class);
				startActivity(intent);
			}
			if (view == headLayout3 && !isClick3) {
				isClick3 = true;
				Intent intent = new Intent();
				intent.putExtra("classid", activeId3);
				Log.e("classid", activeId3);
				intent.putExtra("type", "type_researcher");
				intent.setClass(ResearcherActivity.this,
						PrivilegeOpenActivity.class);
				startActivity(intent);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back to this screen lets heads 2 and 3 open the privilege screen again.
		if (isClick2) {
			isClick2 = false;
		}
		if (isClick3) {
			isClick3 = false;
		}
	}

	private void reqAllResearcher() {
		HttpTransportClient.getAllResearcher(this, allResearcher);
	}

	private void reqArticle(String researcherId) {
		mProgressBar.setVisibility(View.VISIBLE);
		HttpTransportClient.getTicle(this, ticle, researcherId, marketId);
	}

	private void reqMoreAticle(String researcherId, String articleId) {
		mProgressBar.setVisibility(View.VISIBLE);
		HttpTransportClient.getMoreTicle(this, moreTicle, researcherId,
				articleId, marketId);
	}

	public void respAllResearcher(String response) {
		try {
			if (StringUtils.isNotEmpty(response)) {
				LoadingUtil.hideLoadFailView();
				JSONObject obj = new JSONObject(response);
				JSONArray array = obj.getJSONArray("Msg");
				// Stops at the first entry whose aid the user has rights to and makes it the main
				// researcher. If none match, one, two and three keep their values (0, 1 and 2 on
				// the first call) and no articles are requested.
				for (int i = 0; i < array.length(); i++) {
					if (false == User.containRights(array.getJSONObject(i).getString("aid"))) {
						continue;
					}
					isPromission = true;
					shape.setVisibility(View.INVISIBLE);
					lock.setVisibility(View.INVISIBLE);
					nodata.setVisibility(View.GONE);
					one = i;
					// The other two heads take the lowest indexes not equal to one: a match at 0
					// gives 1 and 2, at 1 gives 0 and 2, at 2 or 3 gives 0 and 1.
					switch (one) {
					case 0:
						two = 1;
						three = 2;
						break;
					case 1:
						two = 0;
						three = 2;
						break;
					case 2:
					case 3:
						two = 0;
						three = 1;
						break;
					}
					break;
				}

				// Entries 0 to 2 must exist. Otherwise getJSONObject throws, and the catch below
				// shows the fail view.
				activeId1 = getActivityId((String) array.getJSONObject(one)
						.getString("aid"));
				activeId2 = getActivityId((String) array.getJSONObject(two)
						.getString("aid"));
				activeId3 = getActivityId((String) array.getJSONObject(three)
						.getString("aid"));

				BitmapUtils bitmaputils = new BitmapUtils(this);
				bitmaputils.configDefaultLoadFailedImage(R.drawable.unlogin);
				bitmaputils.configDefaultLoadingImage(R.drawable.unlogin);
				// Each head's URL is the fixed image host followed by the entry's "himg" value;
				// the unlogin drawable shows while loading and on failure.
				bitmaputils.display(head1, "http://img.marketinfo.example"
						+ array.getJSONObject(one).getString("himg"));
				bitmaputils.display(head2, "http://img.marketinfo.example"
						+ array.getJSONObject(two).getString("himg"));
				bitmaputils.display(head3, "http://img.marketinfo.example"
						+ array.getJSONObject(three).getString("himg"));
				String nstr1 = array.getJSONObject(one).getString("name");
				String nstr2 = array.getJSONObject(two).getString("name");
				String nstr3 = array.getJSONObject(three).getString("name");
				// Names shorter than three characters get the space string on both sides, so a
				// two-character name becomes space + name + space.
				if (nstr1.length() < 3) {
					nstr1 = space + nstr1 + space;
				}
				if (nstr2.length() < 3) {
					nstr2 = space + nstr2 + space;
				}
				if (nstr3.length() < 3) {
					nstr3 = space + nstr3 + space;
				}
				name1.setText(nstr1);
				name2.setText(nstr2);
				name3.setText(nstr3);

				String introStr = array.getJSONObject(one).getString("intro");
				des.setText((space + space + space + introStr).trim());

				// These values feed the article screen opened from the list and every article
				// request.
				researcherId = array.getJSONObject(one).getString("id");
				name = nstr1;
				headImg = "http://img.marketinfo.example"
						+ array.getJSONObject(one).getString("himg");
				intro = introStr;
				if (isPromission) {
					reqArticle(researcherId);
				}
			} else {
				LoadingUtil.showLoadFailView();
			}
		} catch (Exception e) {
			LoadingUtil.showLoadFailView();
			e.printStackTrace();
		}

	}

	/**
	 * 第一次拉取研究员报告
	 * @param response
	 */
	public void respTicle(String response) {
		try {
			// Ends the pull animation before parsing, so it stops even when the response is empty
			// or malformed.
			mListView.onRefreshComplete();
			if (StringUtils.isNotEmpty(response)) {
				JSONObject obj = new JSONObject(response);

				articlelist = new ArrayList<ArticleBean>();

				// The parsed list replaces the previous articles; the pull mode and adapter change
				// only when it holds at least one article.
				articlelist = gson.fromJson(obj.getString("Msg"),new TypeToken<List<ArticleBean>>() {}.getType());
				if (articlelist != null && articlelist.size() > 0) {
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
					adapter.setDatalist(articlelist);
					adapter.notifyDataSetChanged();
				}
			}else {
				// An empty response shows the fail view only when no articles are loaded yet.
				if (articlelist == null || articlelist.isEmpty()) {
					LoadingUtil.showLoadFailView();
				}else {
					LoadingUtil.hideLoadFailView();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs on every path, including exceptions, so the spinner shown by reqArticle always
			// goes away.
			mProgressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * 解析上拉加载更多的数据
	 * @param response
	 */
	public void respMoreTicle(String response) {
		try {
			List<ArticleBean> mList;
			mListView.onRefreshComplete();
			if (StringUtils.isNotEmpty(response)) {
				JSONObject obj = new JSONObject(response);
				mList = new ArrayList<ArticleBean>();
				mList = gson.fromJson(obj.getString("Msg"),
						new TypeToken<List<ArticleBean>>() {
				}.getType());
				// A non-empty page is appended after the existing articles. An empty page, or one
				// arriving before any first page, switches to pull-down only, so pulling up stops
				// sending requests.
				if (articlelist != null && mList != null && mList.size() > 0) {
					articlelist.addAll(mList);
					adapter.setDatalist(articlelist);
					adapter.notifyDataSetChanged();
				}else{
					//没有更多数据时只允许下拉刷新
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mProgressBar.setVisibility(View.GONE);			
		}

	}

	/**
	 * Maps the four known aid values to activity ids; any other aid yields an empty string.
	 */
	private String getActivityId(String aid) {
		String activityId = "";
		if (aid.equalsIgnoreCase("821")) {
			activityId = "cr_a_151110";
		} else if (aid.equalsIgnoreCase("822")) {
			activityId = "cr_b_151110";
		} else if (aid.equalsIgnoreCase("823")) {
			activityId = "cr_c_151110";
		} else if (aid.equalsIgnoreCase("824")) {
			activityId = "cr_d_151110";
		}
		return activityId;
	}
	
	/**
	 * Converts the campaign group type to the market id sent with article requests: 1 gives 1, 2
	 * gives 3, 3 gives 2, and any other value gives 0.
	 */
	private int getUserGoup(){
		int usergoup = StockUtils.getUserCampaignIdGroupType();
		int marketID = 0;
		switch(usergoup){
		case 1:
			marketID = 1;
			break;
		case 2:
			marketID = 3;
	 	    break;
		case 3:
			marketID = 2;
		    break;
		}
		return marketID;
	}
}
