/*
 * Builds a bottom action sheet as a headless Fragment. onCreateView attaches a hand-built overlay
 * straight onto the activity's decor view, and onDestroyView removes it and reports to the
 * listener. show and dismiss add and pop a back-stack transaction, guarded by mDismissed, which is
 * kept across recreation. Button ids encode the option index, and onClick decodes them. Builder
 * packs the titles and the outside-touch flag into arguments before the fragment is added.
 */
package com.velrodor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 从屏幕底部弹出的操作菜单：若干选项按钮加一个取消按钮，盖在当前界面上。
 */
public class ActionSheet extends Fragment implements View.OnClickListener {
	private static final String ARG_CANCEL_TITLE = "cancel_title";
	private static final String ARG_OTHER_TITLES = "other_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
	private static final String TAG = "actionSheet";
	private static final String EXTRA_DISMISSED = "extra_dismissed";
	/**
	 * Option buttons get ids above CANCEL_BUTTON_ID: option i has id 101 + i. The background and
	 * cancel button use these two fixed ids.
	 */
	private static final int BG_VIEW_ID = 10;
	private static final int CANCEL_BUTTON_ID = 100;

	private ActionSheetListener mListener;
	/**
	 * Starts as true so the first show() passes its guard. show() and dismiss() each flip it, so
	 * repeated calls do nothing.
	 */
	private boolean mDismissed = true;
	/**
	 * Stays true unless an option button is clicked, so closing through cancel, the background or
	 * the back stack reports a cancel.
	 */
	private boolean isCancel = true;
	private ViewGroup mGroup;
	private View mView;

	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancle);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	public void show(FragmentManager manager, String tag) {
		if (!mDismissed) {
			return;
		}
		mDismissed = false;
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		// Putting the add on the back stack lets the Back key pop the sheet, which runs
		// onDestroyView and the listener.
		ft.addToBackStack(null);
		ft.commit();
	}

	public void dismiss() {
		if (mDismissed) {
			return;
		}
		mDismissed = true;
		// The back-stack pop undoes the add from show(). The explicit remove follows in a separate
		// transaction.
		getFragmentManager().popBackStack();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(this);
		ft.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the flag, so a sheet that was showing before recreation is still treated as
		// shown and dismiss() works.
		if (savedInstanceState != null) {
			mDismissed = savedInstanceState.getBoolean(EXTRA_DISMISSED);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(EXTRA_DISMISSED, mDismissed);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The overlay goes into the decor view instead of the fragment container, so it covers the
		// whole window. The inherited onCreateView result is returned unchanged.
		mView = createView();
		mGroup = (ViewGroup) getActivity().getWindow().getDecorView();
		mGroup.addView(mView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Removing the overlay here ties its lifetime to the fragment's view, whichever way the
		// fragment was taken down.
		if (mGroup != null && mView != null) {
			mGroup.removeView(mView);
		}
		super.onDestroyView();
		if (mListener != null) {
			mListener.onDismiss(this, isCancel);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private View createView() {
		FrameLayout parent = new FrameLayout(getActivity());
		parent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		View bg = new View(getActivity());
		bg.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Alpha 136 of 255 gives a semi-transparent black scrim over the screen.
		bg.setBackgroundColor(Color.argb(136, 0, 0, 0));
		bg.setId(BG_VIEW_ID);
		bg.setOnClickListener(this);

		LinearLayout panel = new LinearLayout(getActivity());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Bottom gravity inside the full-screen FrameLayout pins the panel to the bottom edge,
		// with its height wrapping its buttons.
		params.gravity = Gravity.BOTTOM;
		panel.setLayoutParams(params);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(dp(10), dp(10), dp(10), dp(10));

		String[] titles = getArguments().getStringArray(ARG_OTHER_TITLES);
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				Button bt = createButton(titles[i], Color.WHITE, Color.BLACK);
				// For example, the third title (i = 2) gets id 103, which onClick maps back to
				// index 2.
				bt.setId(CANCEL_BUTTON_ID + i + 1);
				bt.setOnClickListener(this);
				panel.addView(bt);
			}
		}
		Button cancel = createButton(getArguments().getString(ARG_CANCEL_TITLE), Color.LTGRAY, Color.BLACK);
		cancel.setId(CANCEL_BUTTON_ID);
		cancel.setOnClickListener(this);
		// The cast holds because createButton always sets LinearLayout.LayoutParams; this replaces
		// the 1 dp top margin with 10 dp to set cancel apart.
		LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) cancel.getLayoutParams();
		cancelParams.topMargin = dp(10);
		panel.addView(cancel);

		// The scrim is added first so the panel draws above it and receives its own clicks.
		parent.addView(bg);
		parent.addView(panel);
		return parent;
	}

	private Button createButton(String text, int bgColor, int textColor) {
		Button bt = new Button(getActivity());
		bt.setText(text);
		bt.setTextColor(textColor);
		bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		bt.setBackgroundDrawable(new ColorDrawable(bgColor));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
		lp.topMargin = dp(1);
		bt.setLayoutParams(lp);
		return bt;
	}

	@Override
	public void onClick(View v) {
		// Background taps are ignored unless cancel-on-touch-outside was set in the arguments.
		if (v.getId() == BG_VIEW_ID && !getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE)) {
			return;
		}
		// Any id other than the cancel button or the background is an option. Its index is id -
		// 101; for example, id 102 gives 1.
		if (v.getId() != CANCEL_BUTTON_ID && v.getId() != BG_VIEW_ID) {
			isCancel = false;
			if (mListener != null) {
				mListener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
			}
		}
		// Every click that gets this far closes the sheet; the listener's onDismiss then follows
		// from onDestroyView.
		dismiss();
	}

	public void setActionSheetListener(ActionSheetListener listener) {
		mListener = listener;
	}

	/**
	 * Collects settings and then creates, configures and shows an ActionSheet in one call to
	 * show().
	 */
	public static class Builder {
		private final Context mContext;
		private final FragmentManager mFragmentManager;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles;
		/**
		 * Every sheet uses the same default tag.
		 */
		private String mTag = TAG;
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		public Builder(Context context, FragmentManager fragmentManager) {
			mContext = context;
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mCancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.mListener = listener;
			return this;
		}

		public ActionSheet show() {
			Bundle bundle = new Bundle();
			bundle.putString(ARG_CANCEL_TITLE, mCancelButtonTitle);
			bundle.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
			bundle.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
			// Settings go in through the arguments Bundle, so the fragment can read them again
			// after recreation.
			ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(mContext, ActionSheet.class.getName(), bundle);
			actionSheet.setActionSheetListener(mListener);
			actionSheet.show(mFragmentManager, mTag);
			return actionSheet;
		}
	}
}
