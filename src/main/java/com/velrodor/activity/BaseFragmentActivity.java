/*
 * Gives the same base behaviour as the plain base activity: no title bar, crash reporting, hidden
 * keyboard, Umeng page tracking, cached title bar views, a reused toast, launch shortcuts, screen
 * size and a loading overlay. It adds helpers that switch fragments inside the content_frame
 * container. Each fragment helper hides whatever currentFragment refers to and adds or shows the
 * new fragment in one transaction. None of them updates currentFragment, so it keeps whatever
 * value it was given elsewhere. Commits allow state loss, so a switch made after state is saved is
 * applied but may be lost if the activity is recreated.
 */
package com.velrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.metal.R;

import io.fabric.sdk.android.Fabric;

public class BaseFragmentActivity extends FragmentActivity {

	public ProgressBar mProgressBar;
	
	protected TextView txtTitle;
	protected ImageButton title_btn_back;
	protected ImageButton title_btn_next;
	protected Button right_btn;
	
	@Override
	protected void onCreate(Bundle instanceState) {
		// Window features must be requested before content is added, so this comes ahead of
		// super.onCreate and any setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(instanceState);
		Fabric.with(this, new Crashlytics());
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * A lookup gives null when the layout lacks that id; showBtnBack, setRightBtn and setRightBtn2
	 * then throw NullPointerException, while setTitle checks for null.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		txtTitle = (TextView) findViewById(R.id.title);
		title_btn_back = (ImageButton) findViewById(R.id.back);
		title_btn_next = (ImageButton) findViewById(R.id.right_text);
		right_btn = (Button)findViewById(R.id.right_btn);
	}
	
	public void showBtnBack() {
		title_btn_back.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A single toast is reused and its text replaced, so quick repeated calls update it instead of
	 * queueing new toasts; a new one is made when none exists or the activity is finishing.
	 */
	Toast mToast = null;
	public void showToast(String str) {
		if (mToast == null || super.isFinishing()) {
			mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
			mToast.show();
		} else {
			mToast.setText(str);
			mToast.show();
		}
	}

	protected void showToast(int strId) {
		String str = getString(strId);
		if (mToast == null || super.isFinishing()) {
			mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
			mToast.show();
		} else {
			mToast.setText(str);
			mToast.show();
		}
	}
	
	public void goActivity(Class<?> cls) {
		Intent it = new Intent();
		it.setClass(self(), cls);
		startActivity(it);
	}

	public void goActivity(Class<?> cls, Bundle bundle) {
		Intent it = new Intent();
		it.setClass(self(), cls);
		it.putExtras(bundle);
		startActivity(it);
	}

	/**
	 * Same effect as goActivityForResult because self() returns this; the result arrives in
	 * onActivityResult with this requestCode.
	 */
	public void goActivity(Class<?> cls, Bundle bundle, int requestCode) {
		Intent it = new Intent();
		it.setClass(self(), cls);
		it.putExtras(bundle);
		startActivityForResult(it, requestCode);
	}

	public void goActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
		Intent it = new Intent();
		it.setClass(self(), cls);
		it.putExtras(bundle);
		self().startActivityForResult(it, requestCode);
	}
	
	/**
	 * 获取手机的宽度
	 */
	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	
	/**
	 * 获取手机的高度
	 */
	public int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
	public BaseFragmentActivity self() {
		return this;
	}
	
	/**
	 * The cached title view is updated only if present, and the framework title is always set too.
	 */
	@Override
	public void setTitle(int titleId) {
		if (txtTitle != null) {
			txtTitle.setText(titleId);
		}
		super.setTitle(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		if (txtTitle != null) {
			txtTitle.setText(title);
		}
		super.setTitle(title);
	}

    public void setRightBtn(){
        title_btn_next.setVisibility(View.VISIBLE);
    }

	public void setRightBtn(android.view.View.OnClickListener v, int resId) {
        setRightBtn();
		title_btn_next.setOnClickListener(v);
		title_btn_next.setImageResource(resId);
	}

	public void doBack(View view) {
		this.onBackPressed();
	}
	
	/**
	 * The Umeng resume call pairs with the pause call in onPause to bracket when the page is
	 * visible.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		/**友盟统计页面跳转开始*/
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		/**友盟统计页面跳转结束*/
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Fragment the helpers below hide before showing or adding another one; while it is null,
	 * nothing is hidden.
	 */
	protected Fragment currentFragment;

	/**
	 * Only changes visibility, so f must already be added to this activity; no animation is set,
	 * unlike showFragmentAnima.
	 */
	public void showFragment(Fragment f) {
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		
		if(currentFragment!=null) {
			ft.hide(currentFragment);
		}
		ft.show(f);
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * Adds f into content_frame with no tag and no animation, so the caller has to keep the
	 * reference to reach it later.
	 */
	public void addFragment(Fragment f) {
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		
		if(currentFragment!=null) {
			ft.hide(currentFragment);
		}
		ft.add(R.id.content_frame, f);
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * The tag lets the fragment be found later with findFragmentByTag; animations are set before
	 * add so they apply to this transaction.
	 */
	public void addFragment(Fragment f, String tag) {
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
		if(currentFragment!=null) {
			ft.hide(currentFragment);
		}
		ft.add(R.id.content_frame, f, tag);
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * push_left_in plays on f as it appears and push_right_out on the fragment being hidden; f
	 * must already be added.
	 */
	public void showFragmentAnima(Fragment f) {
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
		if(currentFragment!=null) {
			ft.hide(currentFragment);
		}
		ft.show(f);
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * Loading overlay, built on the first call to showPopWindow and reused afterwards.
	 */
	private PopupWindow pWindow;

	/**
	 * 显示加载遮罩层
	 */
	public void showPopWindow() {
		// Full-window, focusable and not closed by outside touches, the popup covers the screen
		// while shown; it is anchored through title_bar, which the layout must contain.
		if (pWindow == null) {
			View mPopupView = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
			mPopupView.setFocusable(true); // 这个很重要
			mPopupView.setFocusableInTouchMode(true);
			pWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			pWindow.setOutsideTouchable(false);
			pWindow.setFocusable(true);
			pWindow.showAtLocation((View) findViewById(R.id.title_bar), Gravity.CENTER, 0, 0);
		} else {
			pWindow.showAtLocation((View) findViewById(R.id.title_bar), Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * A no-op when the overlay was never built or is already hidden.
	 */
	public void closePopWindow() {
		if (pWindow != null && pWindow.isShowing())
			pWindow.dismiss();
	}

	public void setRightBtn2(){
		right_btn.setVisibility(View.VISIBLE);
	}

	/**
	 * Makes the text button visible, then sets its listener and label.
	 */
	public void setRightBtn2(android.view.View.OnClickListener v, String str) {
		setRightBtn2();
		right_btn.setOnClickListener(v);
		right_btn.setText(str);
	}
	
}
