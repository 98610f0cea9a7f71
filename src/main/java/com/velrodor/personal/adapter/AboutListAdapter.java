/*
 * Reuses CenterListAdapter unchanged, so each About row shows its title and right-hand value, and
 * the icon is hidden whenever the row names no drawable.
 */
package com.velrodor.personal.adapter;

import android.content.Context;

import com.velrodor.personal.module.CenterItem;
import com.velrodor.personal.util.CenterListAdapter;

import java.util.List;

/**
 * 关于页面列表：标题及右侧的值(如版本号)，行中没有图标
 */
public class AboutListAdapter extends CenterListAdapter {

	public AboutListAdapter(Context context, List<CenterItem> list) {
		super(context, list);
	}

}
