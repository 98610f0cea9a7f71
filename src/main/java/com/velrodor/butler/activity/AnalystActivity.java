/*
 * Shows an analyst's detail screen with a follow toggle and two tabs, a live feed and an
 * introduction. The analyst comes either as a serialized intent extra or, when that is absent, is
 * fetched by analystID, after which initview runs a second time with the result. The from extra
 * picks the layout. With 0, rank, fan count and the follow button are filled, and in the fetch
 * path the user's followed ids are requested to set att; 1 enlarges the header. att drives
 * setAttView, and the follow and cancel requests flip it on success and redraw the button.
 */
package com.velrodor.butler.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velrodor.activity.BaseFragmentActivity;
import com.velrodor.butler.fragment.AnalystLiveFragment;
import com.velrodor.butler.fragment.IntroFragment;
import com.velrodor.butler.module.Analyst;
import com.velrodor.butler.urlimageviewhelper.UrlImageViewHelper;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.metal.util.DataTools;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class AnalystActivity extends BaseFragmentActivity implements OnClickListener {

	@ViewInject(id = R.id.tv_sort)
	private TextView tv_sort;
	@ViewInject(id = R.id.tv_name)
	private TextView tv_name;
	@ViewInject(id = R.id.tv_funsnum)
	private TextView tv_funsnum;
	@ViewInject(id = R.id.tv_att)
	private TextView tv_att; 
	@ViewInject(id = R.id.tv_live)
	private TextView tv_live; 
	@ViewInject(id = R.id.tv_intro)
	private TextView tv_intro; 
	
	@ViewInject(id = R.id.icon_head)
	private ImageView icon_head; 
	
	@ViewInject(id = R.id.line_att)
	private LinearLayout line_att; 
	@ViewInject(id = R.id.image_att)
	private View image_att; 
	
	private  Analyst analyst;
	/**
	 * Used to fetch the analyst and to look it up in the followed list; it is -1 when the extra is
	 * missing.
	 */
	private int analystID;
	/**
	 * Rank from the intent; -1 means none and is shown as a dash.
	 */
	private int sort;
	/**
	 * Whether the user follows this analyst; setAttView reads it to choose the label, icon and
	 * click action.
	 */
	private boolean att;
	public ProgressBar mProgressBar;
	private Fragment liveFragment;
	private Fragment introFragment;
	/**
	 * Display mode from the intent, 0 by default: 1 enlarges the header, and only 0 fills the
	 * rank, fans and follow views.
	 */
	private int from;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analyst_detail);
		// Binds the @ViewInject fields from the layout set just above, so it must follow
		// setContentView and precede initview, which uses those fields.
		FinalActivity.initInjectedView(this);
		initdata();
		initview();
	}

	private void initdata(){
		att = getIntent().getBooleanExtra("att", false);
		sort = getIntent().getIntExtra("sort", -1);
		// Null when no item extra was sent, which sends initview down the fetch path.
		analyst = (Analyst) getIntent().getSerializableExtra("item");
		analystID = getIntent().getIntExtra("analystID", -1);
		from = getIntent().getIntExtra("from", 0);
	}
	
	/**
	 * Runs from onCreate, and again from reqdata once the analyst arrives; on that second run it
	 * takes the analyst branch.
	 */
	private void initview(){
		
		setTitle(R.string.butler_analyst_liveroom);
		
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar_loading);
		
		if(from == 1){
			LinearLayout line_head = (LinearLayout) findViewById(R.id.line_head);
			// The header's params are cast to RelativeLayout.LayoutParams, so line_head's parent
			// must be a RelativeLayout.
			LayoutParams  layoutParams = (LayoutParams) line_head.getLayoutParams();
			layoutParams.height = DataTools.dip2px(this, 98.0F);
			line_head.setLayoutParams(layoutParams);
		}else{
			findViewById(R.id.line_layout).setVisibility(View.VISIBLE);
		}
		
		if(analyst != null){
			
			if(from == 0){
				setAttView();
				if(sort == -1){
					tv_sort.setText("—");
				}else{
					tv_sort.setText(String.valueOf(sort));
				}
				tv_funsnum.setText(String.valueOf(analyst.getFansNum()));
			}
			tv_name.setText(analyst.getNickName());
			UrlImageViewHelper.setUrlDrawable(icon_head, DataUtils.getImgPath(analyst.getImgUrl()));
			
			// The tags are set, but onClick dispatches on the view id, not on the tag.
			tv_live.setTag(0);
			tv_intro.setTag(1);
			
			tv_live.setOnClickListener(this);
			tv_intro.setOnClickListener(this);
			
			// Selecting the live tab through performClick runs onClick, which resets both tabs,
			// highlights this one and shows the live fragment.
			tv_live.performClick();
		}else{
			// Without an analyst only the progress bar is shown; reqdata fills in the analyst and
			// re-runs initview.
			mProgressBar.setVisibility(View.VISIBLE);
			reqdata();
			if(from == 0){
				reqAttenttionAnalystListData();
			}
			
		}
	}
	
	 /**
	  * Each call replaces line_att's click listener, so the one button alternates between follow
	  * and cancel. Example: with att true the cancel label is shown and a click runs
	  * cancelAttenttionAnalyst; if that returns 1, att becomes false and the button offers follow
	  * again.
	  */
	 private void setAttView(){
		if(att){
			tv_att.setText(R.string.butler_analyst_cancel_att);
			image_att.setBackgroundResource(R.drawable.icon_anasylt_cancel_att);
			line_att.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancelAttenttionAnalyst();
				}
			});
		}else{
			tv_att.setText(R.string.butler_analyst_att2);
			image_att.setBackgroundResource(R.drawable.icon_anasylt_att);
			line_att.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					attenttionAnalyst();
				}
			});
		}
	}
	 
	/**
	 * Posts the analyst's id and the current user's ids, and any non-empty response body counts as
	 * success. The popup is closed on both outcomes, and a failure leaves att unchanged.
	 */
	private void attenttionAnalyst(){
		
		showPopWindow();
		
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("analystId", String.valueOf(analyst.getAnalystId()));
		params.addBodyParameter("customerId", PersonalCenterApp.getUSER().getCid());
		params.addBodyParameter("customerName", PersonalCenterApp.getUSER().getUid());
		
		http.send(HttpMethod.POST, "http://app.analystlive.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/addAnalystAttention.aspx", params,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				closePopWindow();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				closePopWindow();
				if(!StringUtils.isEmpty(arg0.result)){
					att = true;
					setAttView();
				}
			}
		});
		
	}
	
	/**
	 * Success needs a body that parses as an integer above 0, such as "1"; "0" leaves the user
	 * still shown as following.
	 */
	private void cancelAttenttionAnalyst(){
		showPopWindow();
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("analystId", String.valueOf(analyst.getAnalystId()));
		params.addBodyParameter("customerName", PersonalCenterApp.getUSER().getUid());
		http.send(HttpMethod.POST, "http://app.analystlive.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/deleteanalyst.aspx", params,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				closePopWindow();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				closePopWindow();
				if(!StringUtils.isEmpty(arg0.result)){
					int num = Integer.parseInt(arg0.result);
					if(num>0){
						att = false;
						setAttView();
					}
				}
			}
		});
	}
	
	/**
	 * The fragment is created once with the analyst this screen was opened for. Later calls reuse
	 * that instance, and currentFragment records it.
	 */
	private void showLiveFragment() {
		if (liveFragment == null) {
			liveFragment = new AnalystLiveFragment(analyst);
			addFragment(liveFragment);
		} else {
			showFragment(liveFragment);
		}
		currentFragment = liveFragment;
	}
	
	/**
	 * intro is used only when the fragment is first created; later calls show the existing
	 * fragment unchanged.
	 */
	private void showIntroFragment(String intro) {
		if (introFragment == null) {
			introFragment = new IntroFragment(intro);
			addFragment(introFragment);
		} else {
			showFragment(introFragment);
		}
		currentFragment = introFragment;
	}


	@Override
	public void onClick(View v) {
		changeImage();
		switch (v.getId()) {
		case R.id.tv_live:
			tv_live.setBackgroundResource(R.drawable.tab_selected_bg);
			tv_live.setTextColor(getResources().getColor(R.color.metal_blue));
			
			operate(0);
			break;
		case R.id.tv_intro:
			tv_intro.setBackgroundResource(R.drawable.tab_selected_bg);
			tv_intro.setTextColor(getResources().getColor(R.color.metal_blue));
			
			operate(1);
			break;

		default:
			break;
		}
	}
	
	private void changeImage() {
		
		tv_live.setBackgroundResource(R.drawable.tab_unselected_bg);
		tv_intro.setBackgroundResource(R.drawable.tab_unselected_bg);
		
		tv_live.setTextColor(getResources().getColor(R.color.metal_text));
		tv_intro.setTextColor(getResources().getColor(R.color.metal_text));
	}
	
	
	/**
	 * 0 shows the live fragment and 1 the intro; other ids do nothing.
	 */
	protected void operate(int checkedId) {

		switch (checkedId) {
		case 0:
			showLiveFragment();
			break;
		case 1:
			showIntroFragment(analyst.getIntro());
			break;

		default:
			break;
		}
	}
	
	/**
	 * Fetches the analyst by analystID. The progress bar is hidden on both outcomes, and a failure
	 * shows the error toast only while the network is connected, so a failure while offline shows
	 * nothing.
	 */
	private void reqdata() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("analystId", String.valueOf(analystID));
		
		
		http.send(HttpMethod.POST, "http://app.analystlive.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/GetAnalystInfo.aspx", params,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
				mProgressBar.setVisibility(View.GONE);
				if (StockUtils.isNetWorkConnected(self())) {
					showToast(R.string.req_data_error);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				
				mProgressBar.setVisibility(View.GONE);
				if(arg0 != null && arg0.result != null){
					try{
						Gson gson = new Gson();
						// A parse error lands in the catch and shows the error toast without
						// calling initview, so the analyst views stay empty.
						analyst = gson.fromJson(arg0.result, Analyst.class);
						
						initview();
					}catch (Exception e) {
						e.printStackTrace();
						showToast(R.string.req_data_error);
					}
				}
			}
		});
	}
	
	/**
	 * Asks which analysts the current user follows and sets att when analystID is among them; it
	 * never sets att back to false.
	 */
	private void reqAttenttionAnalystListData() {
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("customerName", PersonalCenterApp.getUSER().getUid());
		
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, "http://app.analystlive.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/inquiry.aspx", params,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
				if (StockUtils.isNetWorkConnected(self())) {
					showToast(R.string.req_data_error);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(arg0 != null && arg0.result != null){
					
					// comma-separated ids of the analysts the user follows
					String[] ids = arg0.result.split(",");
					
					if(ids != null && ids.length > 0){
						
						// Blank entries are skipped. Example: "12,,57" with analystID 57 sets att
						// true at the third entry and stops.
						for(int i = 0;i<ids.length;i++){
							if(!StringUtils.isEmpty(ids[i])){
								if(Integer.parseInt(ids[i]) == analystID){
									att = true;
									break;
								}
							}
						}
						
						// Runs whether or not a match was found, so the button reflects att either
						// way.
						setAttView();
					}
				}
			}
		});
	}
}
