/*
 * Shows one analyst's home page, using the analyst id passed in the intent extra "item". Three
 * tabs, strategy, jiepan and intro, each map to a fragment that is built on first selection and
 * reused after that. The strategy tab is selected at startup, and a POST then loads the analyst's
 * profile to fill the sign label, name, avatar and intro text. The follow button posts the analyst
 * id and the current user's ids while a popup is shown. rbList, deviderList and the indexes passed
 * to operate all use the same order: 0 is strategy, 1 is jiepan, 2 is intro.
 */
package com.velrodor.interact.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrodor.activity.BaseFragmentActivity;
import com.velrodor.butler.urlimageviewhelper.UrlImageViewHelper;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.interact.fragment.AnalystInteractCelueFragment;
import com.velrodor.interact.fragment.AnalystInteractLiveFragment;
import com.velrodor.interact.fragment.AnasyltIntroFragment;
import com.velrodor.interact.module.Analyst;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class AnalystActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Falls back to 0 when the intent has no "item" extra, and is sent as a string in both
	 * requests.
	 */
	private int analystId;

	@ViewInject(id = R.id.icon_head)
	private ImageView icon_head;

	@ViewInject(id = R.id.btn_att)
	private Button btn_att;

	@ViewInject(id = R.id.tv_intro)
	private TextView tv_intro;
	@ViewInject(id = R.id.devider_intro)
	private View devider_intro;

	@ViewInject(id = R.id.tv_jiepan)
	private TextView tv_jiepan;
	@ViewInject(id = R.id.devider_jiepan)
	private View devider_jiepan;

	@ViewInject(id = R.id.tv_strategy)
	private TextView tv_strategy;
	@ViewInject(id = R.id.devider_strategy)
	private View devider_strategy;

	/**
	 * Looked up by id in initview, not injected, and hidden when the profile request either fails
	 * or succeeds.
	 */
	public ProgressBar mProgressBar;
	@ViewInject(id = R.id.tv_label)
	private TextView tv_label;
	@ViewInject(id = R.id.tv_name)
	private TextView tv_name;

	/**
	 * Both lists must hold exactly three entries in tab order, because changeImage loops over
	 * indexes 0 to 2 on each of them.
	 */
	private ArrayList<TextView> rbList;
	private ArrayList<View> deviderList;

	/**
	 * currentFragment, which this class does not declare, records which of these is showing, and
	 * reqdata reads it.
	 */
	private Fragment introFragment, liveFragment, jiepanFragment;
	/**
	 * Starts empty, so an intro fragment built before the profile arrives is given "".
	 */
	private String intro = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analyst_homepage);
		// Runs after setContentView so the annotated ids can be found, and before initview, which
		// uses the injected views.
		FinalActivity.initInjectedView(this);
		initdata();
		initview();

		// The request is asynchronous, so the strategy tab's fragment is already added before the
		// profile callback runs.
		reqdata();
	}

	private void initdata() {
		analystId = getIntent().getIntExtra("item", 0);
	}

	private void initview() {
		setTitle(R.string.famous_oneshome_title);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar_loading);
		// The 3 is only an initial capacity; the three add calls below fill the list.
		rbList = new ArrayList<TextView>(3);
		tv_strategy.setOnClickListener(this);
		tv_jiepan.setOnClickListener(this);
		tv_intro.setOnClickListener(this);
		btn_att.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attenttionAnalyst();
			}
		});

		rbList.add(tv_strategy);
		rbList.add(tv_jiepan);
		rbList.add(tv_intro);

		deviderList = new ArrayList<View>(3);
		deviderList.add(devider_strategy);
		deviderList.add(devider_jiepan);
		deviderList.add(devider_intro);

		// performClick calls onClick at once, which resets all tabs and then shows index 0. It
		// needs both lists already filled, so it must stay last.
		tv_strategy.performClick();
	}

	private void attenttionAnalyst() {
		showPopWindow();
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		// The body sends the analyst id, the user's getCid value as customerId and the user's
		// getUid value as customerName. The popup is closed in both callbacks.
		params.addBodyParameter("analystId", String.valueOf(analystId));
		params.addBodyParameter("customerId", PersonalCenterApp.getUSER()
				.getCid());
		params.addBodyParameter("customerName", PersonalCenterApp.getUSER()
				.getUid());
		http.send(HttpRequest.HttpMethod.POST, "http://live-api.example/api/live/getallanalystinfobymarket",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception,
							String message) {
						closePopWindow();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						closePopWindow();
						StringUtils.isEmpty(response.result);
					}
				});

	}

	/**
	 * Used for index 0, the strategy tab, and builds an AnalystInteractCelueFragment.
	 */
	private void showLiveFragment() {
		if (liveFragment == null) {
			liveFragment = new AnalystInteractCelueFragment(analystId);
			addFragment(liveFragment);
		} else {
			showFragment(liveFragment);
		}
		currentFragment = liveFragment;

	}

	/**
	 * Used for index 1, the jiepan tab, and builds an AnalystInteractLiveFragment.
	 */
	private void showJiepanFragment() {
		if (jiepanFragment == null) {
			jiepanFragment = new AnalystInteractLiveFragment(analystId);
			addFragment(jiepanFragment);
		} else {
			showFragment(jiepanFragment);
		}
		currentFragment = jiepanFragment;
	}

	private void showIntroFragment() {
		if (introFragment == null) {
			// intro is copied in only when this fragment is built. If the tab is opened
			// before reqdata succeeds, reqdata rebuilds the fragment with the new text.
			introFragment = new AnasyltIntroFragment(intro);
			addFragment(introFragment);
		} else {
			showFragment(introFragment);
		}
		// Set after the show so that reqdata can tell whether the intro tab is the one on screen.
		currentFragment = introFragment;
	}

	@Override
	public void onClick(View v) {
		// Puts every tab back to grey with its divider hidden, then the switch highlights only the
		// clicked one. For example, tapping tv_jiepan colours it 0xff368BFF, shows devider_jiepan
		// and calls operate(1).
		changeImage();
		switch (v.getId()) {
		case R.id.tv_intro:
			tv_intro.setTextColor(0xff368BFF);
			devider_intro.setVisibility(View.VISIBLE);
			operate(2);
			break;
		case R.id.tv_strategy:
			tv_strategy.setTextColor(0xff368BFF);
			devider_strategy.setVisibility(View.VISIBLE);
			operate(0);
			break;
		case R.id.tv_jiepan:
			tv_jiepan.setTextColor(0xff368BFF);
			devider_jiepan.setVisibility(View.VISIBLE);
			operate(1);
			break;
		}
	}

	private void changeImage() {
		for (int i = 0; i < 3; i++) {
			rbList.get(i).setTextColor(0xff515151);
			deviderList.get(i).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Maps 0, 1 and 2 to the strategy, jiepan and intro fragments, and ignores any other value.
	 */
	protected void operate(int checkedId) {
		switch (checkedId) {
		case 0:
			showLiveFragment();
			break;
		case 1:
			showJiepanFragment();
			break;
		case 2:
			showIntroFragment();
			break;
		}
	}

	private void reqdata() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("analystId", String.valueOf(analystId));
		http.send(HttpRequest.HttpMethod.POST, "http://live-api.example/api/live/getanalystinfobyid",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception,
							String message) {
						mProgressBar.setVisibility(View.GONE);
						// The error toast appears only while the network is connected, so a
						// failure while offline stays silent.
						if (StockUtils.isNetWorkConnected(self())) {
							showToast(R.string.req_data_error);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						mProgressBar.setVisibility(View.GONE);
						if (response != null && response.result != null) {
							try {
								JSONObject json = new JSONObject(response.result);
								// "Msg" holds the analyst as a JSON string that Gson parses a
								// second time. A missing key throws a JSONException, which the
								// catch below handles.
								String Msg = json.getString("Msg");
								Gson gson = new Gson();
								Analyst analyst = gson.fromJson(Msg,
										Analyst.class);

								tv_label.setText(analyst.getSign());
								// Updates the field. An intro fragment that was already built
								// is removed and rebuilt so it shows the new text.
								intro = analyst.getDescription();
								if (introFragment != null) {
									// Read before the fragment is removed, because
									// showIntroFragment resets currentFragment.
									// commitAllowingStateLoss keeps the removal from throwing if
									// the activity state has already been saved.
									boolean introShown = currentFragment == introFragment;
									getSupportFragmentManager().beginTransaction()
											.remove(introFragment).commitAllowingStateLoss();
									introFragment = null;
									if (introShown) {
										showIntroFragment();
									}
								}
								// The unlogin drawable is shown while the image loads.
								UrlImageViewHelper.setUrlDrawable(
										icon_head,
										DataUtils.getImgPath(analyst.getImg()),
										R.drawable.unlogin);
								tv_name.setText(analyst.getAname());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
