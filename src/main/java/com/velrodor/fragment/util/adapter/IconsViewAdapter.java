package com.velrodor.fragment.util.adapter;

import android.view.View;

import com.velrodor.activity.adapter.MyPagerAdapter;

import java.util.List;

/**
 * Pages of ready-made views for a ViewPager (the guide images, the home icon table): the same as MyPagerAdapter.
 */
public class IconsViewAdapter extends MyPagerAdapter {

	public IconsViewAdapter(List<View> views) {
		super(views);
	}
}
