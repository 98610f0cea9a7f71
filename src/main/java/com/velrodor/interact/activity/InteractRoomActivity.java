/*
 * Runs a live room screen with six tabs, "all", up to four analysts and "strategy", each backed by
 * a fragment that is built on first selection and reused after that. A triangle under the selected
 * tab marks it. The analyst list comes from the intent extra "analyst", and it decides which
 * expert tabs get shown and which analyst id each expert fragment gets. When the intent's "roomid"
 * is above zero, the first page of calls is fetched, and a red dot appears if the newest call's
 * ctime is later than the time stored under "firstnews" in shared preferences. setFirstNewsTime,
 * getFirstNewsTime and hideBall are public and let callers read or move that stored time and hide
 * the dot.
 */
package com.velrodor.interact.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrodor.activity.BaseFragmentActivity;
import com.velrodor.butler.urlimageviewhelper.UrlImageViewHelper;
import com.velrodor.interact.fragment.AllInteractLiveFragment;
import com.velrodor.interact.fragment.ExpertLiveFragment;
import com.velrodor.interact.module.Analyst;
import com.velrodor.interact.module.Viewpoint;
import com.velrodor.interact.module.ViewpointList;
import com.velrodor.metal.R;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;

public class InteractRoomActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Set with findViewById in initview, not through annotations.
	 */
	private Button img_all, img_strategy;
	private ImageView img_triangle, img_expert1, img_triangle1, img_expert2,
			img_triangle2, img_expert3, img_triangle3, img_expert4,
			img_triangle4, img_triangle5;
	/**
	 * Index order: 0 is all, 1 to 4 are experts 1 to 4, and 5 is strategy. This matches the
	 * positions onClick passes to showTriangle.
	 */
	private ArrayList<ImageView> triangleList;

	/**
	 * -1 when the extra is missing, and only a value above 0 triggers reqCallData.
	 */
	private int roomid;
	private AllInteractLiveFragment allFragment;
	private ExpertLiveFragment expert1Fragment;
	private ExpertLiveFragment expert2Fragment;
	private ExpertLiveFragment expert3Fragment;
	private ExpertLiveFragment expert4Fragment;
	/**
	 * An AllInteractLiveFragment like allFragment, but given setType(1) when it is built.
	 */
	private AllInteractLiveFragment strategyFragment;
	private View redball_call;

	private LinearLayout layout_expert1, layout_expert2, layout_expert3,
			layout_expert4;

	/**
	 * Taken from the intent without a copy, and null if the extra is absent.
	 */
	private ArrayList<Analyst> anasyltList;

	private void showAllFragment() {
		if (allFragment == null) {
			allFragment = new AllInteractLiveFragment();
			addFragment(allFragment);
		} else {
			showFragment(allFragment);
		}
		currentFragment = allFragment;

	}

	private void showExpert1Fragment() {
		if (expert1Fragment == null) {
			expert1Fragment = new ExpertLiveFragment();
			// The analyst id is read from the list only when the fragment is first built, so later
			// list changes do not reach it. This needs at least one entry in the list, and
			// showAnasylt makes the first expert layout visible only in that case. The three
			// methods below follow the same pattern with indexes 1, 2 and 3.
			expert1Fragment.setAnasyltid(anasyltList.get(0).getAnalystId());
			addFragment(expert1Fragment);
		} else {
			showFragment(expert1Fragment);
		}
		currentFragment = expert1Fragment;
	}

	private void showExpert2Fragment() {
		if (expert2Fragment == null) {
			expert2Fragment = new ExpertLiveFragment();
			expert2Fragment.setAnasyltid(anasyltList.get(1).getAnalystId());
			addFragment(expert2Fragment);
		} else {
			showFragment(expert2Fragment);
		}
		currentFragment = expert2Fragment;
	}

	private void showExpert3Fragment() {
		if (expert3Fragment == null) {
			expert3Fragment = new ExpertLiveFragment();
			expert3Fragment.setAnasyltid(anasyltList.get(2).getAnalystId());
			addFragment(expert3Fragment);
		} else {
			showFragment(expert3Fragment);
		}
		currentFragment = expert3Fragment;
	}

	private void showStrategyFragment() {
		if (strategyFragment == null) {
			strategyFragment = new AllInteractLiveFragment();
			strategyFragment.setType(1);
			addFragment(strategyFragment);
		} else {
			showFragment(strategyFragment);
		}
		currentFragment = strategyFragment;
	}

	private void showExpert4Fragment() {
		if (expert4Fragment == null) {
			expert4Fragment = new ExpertLiveFragment();
			expert4Fragment.setAnasyltid(anasyltList.get(3).getAnalystId());
			addFragment(expert4Fragment);
		} else {
			showFragment(expert4Fragment);
		}
		currentFragment = expert4Fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interact_room);
		FinalActivity.initInjectedView(this);
		initdata();
		initview();
		// With no valid room id, the red dot stays in its layout default state.
		if(roomid>0){
			reqCallData();
		}
		
	}

	/**
	 * Set in initdata, so it exists before reqCallData's callback or any caller reads or writes
	 * the stored time.
	 */
	private SharePerfenceUtil sp;

	private void initdata() {
		sp = SharePerfenceUtil.getInstance(this);
		roomid = getIntent().getIntExtra("roomid", -1);
		triangleList = new ArrayList<ImageView>();
		// Unchecked cast of the serializable extra.
		anasyltList = (ArrayList<Analyst>) getIntent().getSerializableExtra(
				"analyst");
	}

	private void initview() {
		setTitle(getIntent().getStringExtra("title"));

		redball_call = findViewById(R.id.redball_call);
		// mProgressBar is not declared in this class, so this assigns an inherited member.
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar_loading);
		img_all = (Button) findViewById(R.id.img_all);
		img_all.setOnClickListener(this);
		img_triangle = (ImageView) findViewById(R.id.img_triangle);

		layout_expert1 = (LinearLayout) findViewById(R.id.layout_expert1);
		img_expert1 = (ImageView) findViewById(R.id.img_expert1);
		img_expert1.setOnClickListener(this);
		img_triangle1 = (ImageView) findViewById(R.id.img_triangle1);

		layout_expert2 = (LinearLayout) findViewById(R.id.layout_expert2);
		img_expert2 = (ImageView) findViewById(R.id.img_expert2);
		img_expert2.setOnClickListener(this);
		img_triangle2 = (ImageView) findViewById(R.id.img_triangle2);

		layout_expert3 = (LinearLayout) findViewById(R.id.layout_expert3);
		img_expert3 = (ImageView) findViewById(R.id.img_expert3);
		img_expert3.setOnClickListener(this);
		img_triangle3 = (ImageView) findViewById(R.id.img_triangle3);

		layout_expert4 = (LinearLayout) findViewById(R.id.layout_expert4);
		img_expert4 = (ImageView) findViewById(R.id.img_expert4);
		img_expert4.setOnClickListener(this);
		img_triangle4 = (ImageView) findViewById(R.id.img_triangle4);

		img_strategy = (Button) findViewById(R.id.img_strategy);
		img_strategy.setOnClickListener(this);
		img_triangle5 = (ImageView) findViewById(R.id.img_triangle5);

		// The add order sets the indexes that showTriangle uses.
		triangleList.add(img_triangle);
		triangleList.add(img_triangle1);
		triangleList.add(img_triangle2);
		triangleList.add(img_triangle3);
		triangleList.add(img_triangle4);
		triangleList.add(img_triangle5);

		// 显示第一个 全部
		showTriangle(0);

		// showAnasylt ends by showing the "all" fragment, so that tab's fragment is added at
		// startup whatever the list holds.
		showAnasylt();
	}

	private void showAnasylt() {
		// If the list is null or empty, the expert layouts keep their layout-file visibility.
		// Otherwise the first min(size, 4) layouts are shown with avatars and the rest are hidden.
		// For example, size 2 shows experts 1 and 2 and hides 3 and 4, and size 6 shows four and
		// ignores the last two.
		if (anasyltList != null && !anasyltList.isEmpty()) {
			if (anasyltList.size() == 0) {
				layout_expert1.setVisibility(View.GONE);
				layout_expert2.setVisibility(View.GONE);
				layout_expert3.setVisibility(View.GONE);
				layout_expert4.setVisibility(View.GONE);
			} else if (anasyltList.size() == 1) {
				layout_expert1.setVisibility(View.VISIBLE);
				UrlImageViewHelper.setUrlDrawable(img_expert1,
						DataUtils.getImgPath(anasyltList.get(0).getImg()),
						R.drawable.unlogin);
				layout_expert2.setVisibility(View.GONE);
				layout_expert3.setVisibility(View.GONE);
				layout_expert4.setVisibility(View.GONE);

			} else if (anasyltList.size() == 2) {
				layout_expert1.setVisibility(View.VISIBLE);
				UrlImageViewHelper.setUrlDrawable(img_expert1,
						DataUtils.getImgPath(anasyltList.get(0).getImg()),
						R.drawable.unlogin);
				layout_expert2.setVisibility(View.VISIBLE);
				UrlImageViewHelper.setUrlDrawable(img_expert2,
						DataUtils.getImgPath(anasyltList.get(1).getImg()),
						R.drawable.unlogin);
				layout_expert3.setVisibility(View.GONE);
				layout_expert4.setVisibility(View.GONE);

			} else if (anasyltList.size() == 3) {
				layout_expert1.setVisibility(View.VISIBLE);
				UrlImageViewHelper.setUrlDrawable(img_expert1,
						DataUtils.getImgPath(anasyltList.get(0).getImg()),
						R.drawable.unlogin);
				layout_expert2.setVisibility(View.VISIBLE);
				UrlImageViewHelper.setUrlDrawable(img_expert2,
						DataUtils.getImgPath(anasyltList.get(1).getImg()),
						R.drawable.unlogin);
				layout_expert3.setVisibility(View.VISIBLE);
				UrlImageViewHelper.setUrlDrawable(img_expert3,
						DataUtils.getImgPath(anasyltList.get(2).getImg()),
						R.drawable.unlogin);
				layout_expert4.setVisibility(View.GONE);

			} else if (anasyltList.size() >= 4) {
				layout_expert1.setVisibility(View.VISIBLE);
				UrlImageViewHelper.setUrlDrawable(img_expert1,
						DataUtils.getImgPath(anasyltList.get(0).getImg()),
						R.drawable.unlogin);
				layout_expert2.setVisibility(View.VISIBLE);
				UrlImageViewHelper.setUrlDrawable(img_expert2,
						DataUtils.getImgPath(anasyltList.get(1).getImg()),
						R.drawable.unlogin);
				layout_expert3.setVisibility(View.VISIBLE);
				UrlImageViewHelper.setUrlDrawable(img_expert3,
						DataUtils.getImgPath(anasyltList.get(2).getImg()),
						R.drawable.unlogin);
				layout_expert4.setVisibility(View.VISIBLE);
				UrlImageViewHelper.setUrlDrawable(img_expert4,
						DataUtils.getImgPath(anasyltList.get(3).getImg()),
						R.drawable.unlogin);
			}
		}
		showAllFragment();
	}

	/**
	 * Each case first moves the triangle and then shows the tab's fragment; ids not listed do
	 * nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_all:
			showTriangle(0);
			showAllFragment();
			break;
		case R.id.img_expert1:
			showTriangle(1);
			showExpert1Fragment();
			break;
		case R.id.img_expert2:
			showTriangle(2);
			showExpert2Fragment();
			break;
		case R.id.img_expert3:
			showTriangle(3);
			showExpert3Fragment();
			break;
		case R.id.img_expert4:
			showTriangle(4);
			showExpert4Fragment();
			break;
		case R.id.img_strategy:
			showTriangle(5);
			showStrategyFragment();
			break;

		default:
			break;
		}
	}

	/**
	 * Only the matching index becomes visible. INVISIBLE keeps each triangle's space in the
	 * layout, and a position outside 0 to 5 hides them all.
	 */
	private void showTriangle(int position) {
		for (int i = 0; i < triangleList.size(); i++) {
			if (i == position) {
				triangleList.get(i).setVisibility(View.VISIBLE);
			} else {
				triangleList.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Stored under the same "firstnews" key that reqCallData compares against.
	 */
	public void setFirstNewsTime(long time) { // 设置首条时间
		sp.setLongValue("firstnews", time);
	}

	public long getFirstNewsTime() {
		long time = sp.getLongValue("firstnews");
		return time;
	}

	/**
	 * Asks for page 1 with 20 items and uses only the first item.
	 */
	private void reqCallData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("roomId", String.valueOf(roomid));
		params.addBodyParameter("pageIndex", String.valueOf(1));
		params.addBodyParameter("pageSize", String.valueOf(20));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://live-api.example/api/live/getcallformob",
				params, new RequestCallBack<String>() {

					// A failure leaves the red dot as it was.
					@Override
					public void onFailure(HttpException exception,
							String message) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (response != null && response.result != null) {
							try {
								Gson gson = new Gson();
								ViewpointList viewList = gson.fromJson(
										response.result, ViewpointList.class);

								if (viewList != null
										&& "100000".equals(viewList.getRetCode())) {
									if(viewList.getAnalystList()!=null && !viewList.getAnalystList().isEmpty()){
									long time = ((Viewpoint) viewList.getAnalystList()
											.get(0)).getCtime();
									// Strictly greater: with a stored 1000, a ctime of 1500 shows
									// the dot and a ctime of 1000 hides it.
									if (time > getFirstNewsTime()) {
										redball_call.setVisibility(View.VISIBLE);
									}else{
										redball_call.setVisibility(View.GONE);
									}
								    }
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Hides the dot but does not update the stored time, so the next reqCallData can show it
	 * again.
	 */
	public void hideBall() {
		redball_call.setVisibility(View.GONE);
	}
}
