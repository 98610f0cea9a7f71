/*
 * Shows two swipeable pages under two tabs, each page a LiveView built for the same vipType: the
 * first with Constant.getFirstPageURL(vipType), the second with an empty address. Tapping a tab
 * moves the ViewPager to the index stored in that tab's tag. A page change calls
 * changeCheckStatus, which restyles the tabs, switches the divider and asks the selected LiveView
 * for data only while its getData flag is false. currentItem records the selected page.
 */
package com.velrodor.butler.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.butler.adapter.PageItemAdapter;
import com.velrodor.butler.util.Constant;
import com.velrodor.fragment.BaseFragment;
import com.velrodor.metal.R;
import com.velrodor.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomFragment extends BaseFragment implements View.OnClickListener{
public String	tag	= LiveRoomFragment.class.getSimpleName();
	
	private PageItemAdapter adapter;

	public LiveView allFragment ;
	
	public LiveView myattFragment ;
	private ViewPager mViewPager;

	public int currentItem = 0;

	private List<View> mViewArray;

	private ArrayList<TextView> rbList;

	private TextView tv_all;
	
	private TextView tv_my_att;
	
	private View devider_all;

	private View devider_my_att;
	
	public int vipType;
	
	public LiveRoomFragment() {
	}

	public LiveRoomFragment(int vipType) {
		this.vipType = vipType;
		Bundle args = new Bundle();
		args.putInt("vipType", vipType);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		rootView = inflater.inflate(R.layout.fragment_live_room, container, false);
		if (getArguments() != null) {
			vipType = getArguments().getInt("vipType");
		}
		initView();
		return rootView;
	}

	/**
	 * The tabs, dividers and both LiveViews must exist before changeCheckStatus runs, hence this
	 * order. The direct call at the end styles the tabs and loads the first page without waiting
	 * for a page-change callback.
	 */
	private void initView(){
		initTextView();
		initPageView();
		
		mViewPager = (ViewPager)findViewById(R.id.main_viewPager);
		
		adapter = new PageItemAdapter(mViewArray);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new NewsPageChangeListener());
		mViewPager.setCurrentItem(currentItem);
		changeCheckStatus(currentItem);
		
	}

	private void initTextView(){
		rbList = new ArrayList<TextView>();
		tv_all = (TextView)findViewById(R.id.tv_all);
		// Tags 0 and 1 equal the page indices, so onClick and changeCheckStatus map between a tab
		// and its page directly.
		tv_all.setTag(0);
		tv_my_att = (TextView)findViewById(R.id.tv_my_att);
		tv_my_att.setTag(1);
		
		tv_all.setOnClickListener(this);
		tv_my_att.setOnClickListener(this);

		devider_all = findViewById(R.id.devider_all);
		devider_my_att = findViewById(R.id.devider_my_att);
		rbList.add(tv_all);
		rbList.add(tv_my_att);
	}

	private void initPageView(){
		allFragment = new LiveView(this,vipType,Constant.getFirstPageURL(vipType));
		myattFragment = new LiveView(this,vipType,"");
		mViewArray = new ArrayList<View>();
		mViewArray.add(allFragment.getMView());
		mViewArray.add(myattFragment.getMView());
	}

	private class NewsPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0){
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2){
		}

		@Override
		public void onPageSelected(int position){
			changeCheckStatus(position);
			//保存当前子页面位置
			currentItem = position;
		}
	}

	@Override
	public void onClick(View v){
		mViewPager.setCurrentItem((Integer)v.getTag());
	}

	/**
	 * Highlights the tab whose tag equals checkedId and resets the others. Any checkedId other
	 * than 0 is treated as the second page, and the page's data is requested once, while its
	 * getData flag is still false.
	 */
	public void changeCheckStatus(int checkedId){
		int length = rbList.size();
		for(int i = 0;i < length;i++){
			TextView temp = rbList.get(i);
			if((Integer)temp.getTag() == checkedId){
				temp.setBackgroundResource(R.drawable.tab_selected_bg);
				temp.setTextColor(getResources().getColor(R.color.metal_blue));
			}else{
				temp.setBackgroundResource(R.drawable.tab_unselected_bg);
				temp.setTextColor(getResources().getColor(R.color.metal_text));
			}
		}
		if(checkedId == 0){
			devider_all.setVisibility(View.VISIBLE);
			devider_my_att.setVisibility(View.GONE);
			if(!allFragment.getData){
				allFragment.getData(DateUtil.getDefaultDateTime());
			}
		}else{
			devider_all.setVisibility(View.GONE);
			devider_my_att.setVisibility(View.VISIBLE);
			if(!myattFragment.getData){
				myattFragment.getData(DateUtil.getDefaultDateTime());
			}
		}
	}
	public void reFreshData(){
		if(currentItem == 0){
			myattFragment.onResume(false);
		}else{
			myattFragment.onResume(true);
		}
	}
}
