/*
 * Round image view that only forwards each of its three constructors to CircleImageView and adds
 * no behaviour of its own.
 */
package com.velrodor.util;

import android.content.Context;
import android.util.AttributeSet;

import com.velrodor.view.CircleImageView;

/**
 * 圆形头像（研究员头像），与 view.CircleImageView 是同一种控件。
 */
public class CircularImage extends CircleImageView {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
