/*
 * Adds nothing to MyPagerAdapter; the constructor passes the list of prebuilt page views straight
 * to it.
 */
package com.velrodor.butler.adapter;

import android.view.View;

import com.velrodor.activity.adapter.MyPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面适配器，每页是一个已经建好的 View（与 MyPagerAdapter 相同）
 */
public class PageItemAdapter extends MyPagerAdapter {

	public PageItemAdapter(List<View> viewList) {
		super(viewList);
	}
}
