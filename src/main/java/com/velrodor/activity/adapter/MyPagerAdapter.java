/*
 * Serves ready-made page views from a list supplied by the caller. The list order is the page
 * order, and inserting shifts the later pages. getItemPosition reports each view's new index, so
 * after notifyDataSetChanged the pager moves pages it already shows instead of rebuilding them.
 */
package com.velrodor.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 个股左右翻页的适配器：每页是一个已创建好的View（StockActivity的窗口）。
 * 可在两端追加页面，追加后调用 notifyDataSetChanged 刷新。
 */
public class MyPagerAdapter extends PagerAdapter {
	private final List<View> views;

	public MyPagerAdapter(List<View> views) {
		// The list is stored, not copied, so changes the caller makes to it also change the pages.
		this.views = views;
	}

	/**
	 * 追加到最后
	 */
	public void addView(View view) {
		views.add(view);
	}

	/**
	 * 插入到index处（0为最前）
	 */
	public void addView(View view, int index) {
		views.add(index, view);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem is the view itself, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view still attached to an earlier container cannot be added again, because addView
		// throws for a child that has a parent, so it is detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 页面插入后位置会变化：返回View当前的位置，不在列表中时返回POSITION_NONE
	 */
	@Override
	public int getItemPosition(Object object) {
		int index = views.indexOf(object);
		return index < 0 ? POSITION_NONE : index;
	}
}
