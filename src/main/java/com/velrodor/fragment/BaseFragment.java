/*
 * Base fragment that caches its inflated root view and offers shared helpers: view lookup in that
 * root, one reusable toast, activity launches from the host activity, and one lazily built
 * full-screen popup. Subclasses must assign rootView in onCreateView before calling findViewById
 * or showPopWindow, since both look up views through it.
 */
package com.velrodor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velrodor.activity.BaseFragmentActivity;
import com.velrodor.metal.R;

/**
 * fragment基类
 * 
 */
public class BaseFragment extends Fragment
{
	protected View rootView;// 缓存Fragment view
	/**
	 * Kept so a new message replaces the text of the toast already created instead of building
	 * another one each time.
	 */
	Toast mToast = null;
	private PopupWindow pWindow;

	public View findViewById(int id)
	{
		return rootView.findViewById(id);
	}


	public void showToast(String msg)
	{
		// The cached toast is reused only while the host activity is not finishing; otherwise a
		// new one is built on the current activity and cached in its place.
		if (mToast != null && !getActivity().isFinishing())
		{
			mToast.setText(msg);
			mToast.show();
		}
		else
		{
			mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	public void showToast(int resId)
	{
		String msg = getString(resId);
		if (mToast != null && !getActivity().isFinishing())
		{
			mToast.setText(msg);
			mToast.show();
		}
		else
		{
			mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	/**
	 * 跳转没有参数的Activity
	 * 
	 * @param activity
	 */
	public void goActivity(Class<?> activity)
	{
		Intent intent = new Intent();
		intent.setClass(getActivity(), activity);
		startActivity(intent);
	}

	/**
	 * 跳转带参数的Activity
	 * 
	 * @param activity
	 * @param bundle
	 */
	public void goActivity(Class<?> activity, Bundle bundle)
	{
		Intent intent = new Intent();
		intent.setClass(getActivity(), activity);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 跳转带参数的Activity
	 * 
	 * @param activity
	 * @param bundle
	 */
	public void goActivity(Class<?> activity, Bundle bundle, int requestCode)
	{
		Intent intent = new Intent();
		intent.setClass(getActivity(), activity);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Casts the host activity, so it throws ClassCastException if the host is not a
	 * BaseFragmentActivity.
	 */
	public BaseFragmentActivity getBaseActivity()
	{
		return (BaseFragmentActivity) getActivity();
	}
	/**显示PopWindow*/
	public void showPopWindow(int layoutId){
		if(pWindow == null){
			// The popup content is always R.layout.popup_window; layoutId only names the view
			// inside rootView that serves as the anchor.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window, null);
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			 // Built once at full-screen size, focusable, with outside touches disabled, then
			 // reused by later calls.
			 pWindow = new PopupWindow(view,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
			 pWindow.setOutsideTouchable(false);
			pWindow.setFocusable(true);
			pWindow.showAtLocation(findViewById(layoutId), Gravity.CENTER, 0, 0);	
		}else {
			pWindow.showAtLocation(findViewById(layoutId), Gravity.CENTER, 0, 0);
			
		}
	}
	/**关闭PopWindow*/
	public void closePopWindow(){
		// Dismisses only a popup that is showing and keeps the instance for the next
		// showPopWindow.
		if(pWindow != null && pWindow.isShowing()){
			pWindow.dismiss();		
		}
	}
}
