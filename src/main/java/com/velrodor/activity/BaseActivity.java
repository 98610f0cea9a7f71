/*
 * Base activity that gives screens a shared setup: no system title bar, crash reporting started,
 * soft keyboard hidden, and Umeng page tracking bracketed by onResume and onPause. When a subclass
 * calls setContentView, the title text, back, right image and right text buttons from its layout
 * are cached in fields. The title, button and overlay helpers then work on those cached views. It
 * also offers one reusable toast, intent launch shortcuts, screen size queries and a full-window
 * loading overlay.
 */
package com.velrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

public class BaseActivity extends FragmentActivity {

    public ProgressBar mProgressBar;

    protected TextView txtTitle;
    protected ImageButton title_btn_back;
    protected ImageButton title_btn_next;
    protected Button right_btn;

    @Override
    protected void onCreate(Bundle instanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and any setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(instanceState);
        Fabric.with(this, new Crashlytics());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Each lookup gives null when the layout has no view with that id; helpers such as showBtnBack
     * then throw NullPointerException, while setTitle checks for null first.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        txtTitle = (TextView) findViewById(R.id.title);
        title_btn_back = (ImageButton) findViewById(R.id.back);
        title_btn_next = (ImageButton) findViewById(R.id.right_text);
        right_btn = (Button) findViewById(R.id.right_btn);
    }

    public void showBtnBack() {
        title_btn_back.setVisibility(View.VISIBLE);
    }
    
    /**
     * One toast is kept and its text replaced, so repeated calls update the toast already on
     * screen instead of queueing a new one each time; a fresh toast is made only when none exists
     * yet or the activity is finishing.
     */
    Toast mToast = null;
    public void showToast(String str) {
        if(mToast == null || super.isFinishing()) {
            mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
            mToast.show();
        } else {
            mToast.setText(str);
            mToast.show();
        }
    }
    
    protected void showToast(int strId) {
        String str = getString(strId);
        if(mToast == null || super.isFinishing()) {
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
     * Behaves the same as goActivityForResult, since self() returns this; the result comes back
     * through onActivityResult with this requestCode.
     */
    public void goActivity(Class<?> cls, Bundle bundle, int requestCode) {
        Intent it = new Intent();
        it.setClass(self(), cls);
        it.putExtras(bundle);
        startActivityForResult(it, requestCode);
    }

    public void goActivityForResult(Class<?> cls, Bundle bundle, int requeskCode) {
        Intent it = new Intent();
        it.setClass(self(), cls);
        it.putExtras(bundle);
        self().startActivityForResult(it, requeskCode);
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

    public BaseActivity self() {
        return this;
    }

    /**
     * Updates the cached title view only when the layout has one, but always passes the title on
     * to the framework as well.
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

    public void setRightBtn() {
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
     * The Umeng resume call here pairs with the pause call in onPause to bracket the time the page
     * is visible, so both overrides must stay together.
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
     * Loading overlay, created on first use and reused for every later show.
     */
    private PopupWindow pWindow;

    /**
     * 显示加载遮罩层
     */
    public void showPopWindow() {
        // The popup fills the window, is focusable and ignores outside touches, so while shown it
        // covers the screen; it is anchored through the title_bar view, which the layout must
        // contain.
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
     * Does nothing when the overlay was never created or is already hidden, so it can be called
     * from both success and failure paths.
     */
    public void closePopWindow() {
        if (pWindow != null && pWindow.isShowing()) {
            pWindow.dismiss();
        }
    }

    public void setRightBtn2() {
        right_btn.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the text button, then sets its listener and label; this needs a layout with right_btn.
     */
    public void setRightBtn2(android.view.View.OnClickListener v, String str) {
        setRightBtn2();
        right_btn.setOnClickListener(v);
        right_btn.setText(str);
    }
}
