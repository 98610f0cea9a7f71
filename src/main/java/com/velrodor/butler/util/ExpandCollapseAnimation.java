/*
 * Animates a TextView inside a LinearLayout between a short and a full height. Expanding starts
 * with a negative bottom margin that hides the extra lines and moves it to zero. Collapsing
 * shrinks an explicit height from textHeight plus the extra height down to textHeight. Each frame
 * edits the view's own layout params and asks for a new layout.
 */
package com.velrodor.butler.util;

import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandCollapseAnimation extends Animation {
	public final static int EXPAND = 0;
	public final static int COLLAPSE = 1;

	private TextView mAnimatedView;
	private LinearLayout.LayoutParams mLayoutParams;
	private int mEndHeight;
	private int mType;
	private int textHeight;

	public ExpandCollapseAnimation(TextView view, int type, int lines, int textHeight) {
		this.mAnimatedView = view;
		// Height of the lines after the first three; 10 lines at 40px gives 280.
		this.mEndHeight = (lines - 3) * view.getLineHeight();
		// The view's parent must be a LinearLayout, or this cast throws ClassCastException.
		this.mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		this.mType = type;
		if (this.mType == EXPAND) {
			// The margin is applied in the constructor, so the extra lines are hidden before the
			// animation starts.
			this.mLayoutParams.bottomMargin = -this.mEndHeight;
			this.mLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		} else {
			this.mLayoutParams.bottomMargin = 0;
		}
		this.textHeight = textHeight;
	}

	 @Override
	 protected void applyTransformation(float interpolatedTime, Transformation t) {
		 super.applyTransformation(interpolatedTime, t);
		 if (interpolatedTime < 1.f) {
			 if (mType == EXPAND) {
				 // With mEndHeight 280 and t=0.5, the margin is -280 + 140 = -140.
				 mLayoutParams.bottomMargin = -mEndHeight + (int) (mEndHeight * interpolatedTime);
			 } else {
				 // Collapse shrinks the height from textHeight + mEndHeight to textHeight. For example,
				 // 400 to 120 gives 260 at t=0.5.
				 mLayoutParams.height = (int) (textHeight + mEndHeight - mEndHeight * interpolatedTime);
			 }
			 Log.e("interpolatedTime------>", "" + interpolatedTime);
			 Log.e("mLayoutParams.height------>", "" + mLayoutParams.height);
			 mAnimatedView.requestLayout();
		 } else {
			 // The last frame sets the exact end values, because the int casts in earlier frames
			 // can stop short of them.
			 if (mType == EXPAND) {
				 mLayoutParams.bottomMargin = 0;
				 mAnimatedView.requestLayout();
			 } else {
				 mLayoutParams.height = textHeight;
				 mAnimatedView.requestLayout();
			 }
		 }
	 }

}
