/*
 * Lays out a text view above a right-aligned toggle label, caps text longer than three lines, and
 * animates between the collapsed and full heights. setText loads the collapsed state for a list
 * position and flags a relayout. The next onMeasure counts the lines, applies the line limit,
 * shows the toggle and records the collapsed height. onClick flips the state, writes it back into
 * the caller's array and starts the animation, whose end handler sets the final line limit and
 * notifies the listener.
 */
package com.velrodor.butler.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开/收起的文本：超过 3 行时先只显示 3 行，点击“展开”显示全部，点击“收起”恢复 3 行。
 * 列表中使用时，各行的收起状态保存在调用方传入的 SparseBooleanArray 里(按 position)。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	private static final int MAX_COLLAPSED_LINES = 3;
	private static final int ANIMATION_DURATION = 300;

	public interface OnExpandStateChangeListener {
		void onExpandStateChanged(TextView textView, boolean isExpanded);
	}

	private TextView mTv;
	private TextView mButton;
	/**
	 * True means at most three lines are shown; the view starts collapsed, and each setText
	 * reloads the value from the status array.
	 */
	private boolean mCollapsed = true;
	/**
	 * Set by applyText, so only the first measure after new text does the line counting.
	 */
	private boolean mRelayout;
	private boolean mAnimating;
	/**
	 * The height of three lines, passed to the animation as its collapsed target.
	 */
	private int mCollapsedHeight;
	private int mTextLines;
	private SparseBooleanArray mCollapsedStatus;
	private int mPosition;
	private OnExpandStateChangeListener mListener;

	public ExpandableTextView(Context context) {
		super(context);
		init();
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mTv = new TextView(getContext());
		mTv.setTextColor(Color.parseColor("#333333"));
		mTv.setTextSize(15);
		mTv.setLineSpacing(0, 1.1f);
		addView(mTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mButton = new TextView(getContext());
		mButton.setTextColor(Color.parseColor("#2b7fd8"));
		mButton.setTextSize(14);
		mButton.setPadding(0, 6, 0, 6);
		mButton.setGravity(Gravity.RIGHT);
		mButton.setText("展开");
		mButton.setVisibility(View.GONE);
		mButton.setOnClickListener(this);
		addView(mButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
		mListener = listener;
	}

	private void applyText(CharSequence text) {
		mRelayout = true;
		mTv.setText(text);
		// Null or empty text hides the whole view, and onMeasure then skips line counting.
		setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
		requestLayout();
	}

	/** 列表用：收起状态取自 collapsedStatus 中 position 的值(默认收起) */
	public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
		mCollapsedStatus = collapsedStatus;
		mPosition = position;
		// collapsedStatus must not be null; a position that was never toggled reads as collapsed.
		mCollapsed = collapsedStatus.get(position, true);
		// A reused row may still be animating for its old position; stopping that animation and
		// resetting the params keeps it from resizing the new text.
		clearAnimation();
		mAnimating = false;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTv.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.bottomMargin = 0;
		mButton.setText(mCollapsed ? "展开" : "收起");
		applyText(text);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// While the animation runs it controls the size, so only the normal measure runs.
		if (!mRelayout || getVisibility() == View.GONE || mAnimating) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		mRelayout = false;
		mButton.setVisibility(View.GONE);
		// Measuring with no line limit gives the true line count; with three lines or fewer the
		// toggle stays hidden and the text stays uncapped.
		mTv.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mTextLines = mTv.getLineCount();
		if (mTextLines <= MAX_COLLAPSED_LINES) {
			return;
		}
		if (mCollapsed) {
			mTv.setMaxLines(MAX_COLLAPSED_LINES);
		}
		mButton.setVisibility(View.VISIBLE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mCollapsed) {
			mCollapsedHeight = mTv.getMeasuredHeight();
		} else {
			// When the text is expanded, the three-line height can't be measured, so it is
			// computed: a line height of 40 with top and bottom paddings of 4 gives 3*40+8 = 128.
			mCollapsedHeight = MAX_COLLAPSED_LINES * mTv.getLineHeight() + mTv.getCompoundPaddingTop()
					+ mTv.getCompoundPaddingBottom();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored during an animation or when the text never needed a toggle.
		if (mAnimating || mTextLines <= MAX_COLLAPSED_LINES)
			return;
		mCollapsed = !mCollapsed;
		mButton.setText(mCollapsed ? "展开" : "收起");
		if (mCollapsedStatus != null) {
			mCollapsedStatus.put(mPosition, mCollapsed);
		}
		final boolean collapse = mCollapsed;
		if (!collapse) {
			// Expanding lifts the line limit first so the full text is laid out while the height
			// grows; collapsing keeps every line until the end handler applies the three-line
			// limit.
			mTv.setMaxLines(Integer.MAX_VALUE);
		}
		ExpandCollapseAnimation animation = new ExpandCollapseAnimation(mTv,
				collapse ? ExpandCollapseAnimation.COLLAPSE : ExpandCollapseAnimation.EXPAND, mTextLines,
				mCollapsedHeight);
		animation.setDuration(ANIMATION_DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mAnimating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mAnimating = false;
				// Returns the text view to wrap-content sizing, so its final height follows only
				// the max-lines setting.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTv.getLayoutParams();
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.bottomMargin = 0;
				mTv.setMaxLines(collapse ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
				mTv.requestLayout();
				if (mListener != null) {
					mListener.onExpandStateChanged(mTv, !collapse);
				}
			}
		});
		clearAnimation();
		startAnimation(animation);
	}
}
