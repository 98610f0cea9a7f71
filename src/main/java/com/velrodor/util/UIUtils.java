/*
 * Holds small UI helpers: screen width, dp conversion, an installed-package check, and a confirm
 * dialog whose download button passes the URL on to UpdateManager.
 */
package com.velrodor.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;

import com.velrodor.metal.R;
import com.velrodor.metal.util.DataTools;
import com.velrodor.trade.dialog.AlertDialog;

/**
 * 界面相关的小工具。
 */
public class UIUtils {

	/**
	 * 屏幕宽度(像素)。
	 */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills the metrics from the activity's default display, so the width follows the current
		// orientation.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * dp 转像素(同 DataTools.dip2px)。
	 */
	public static int dip2px(Context context, float dipValue) {
		return DataTools.dip2px(context, dipValue);
	}

	/**
	 * 是否装有包名为 packageName 的应用。
	 */
	public static boolean isInstalled(Context context, String packageName) {
		try {
			// Looking the package up with flags 0 is enough; a NameNotFoundException is the only
			// signal that it is absent.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 提示 msg, 用户选"下载"后由 UpdateManager 下载 url 上的安装包。
	 */
	public static void showDownloadDialog(final Context context, String msg, final String url) {
		// The context is captured by the click listener and used later to build the UpdateManager,
		// so it must stay valid while the dialog is shown.
		new AlertDialog(context).builder().setMsg(msg)
				.setPositiveButton(context.getString(R.string.update_download), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each click creates a new UpdateManager, which shows its own progress
						// dialog and starts a download thread.
						new UpdateManager(context, url).showDownloadDialog();
					}
				}).setNegativeButton(context.getString(R.string.trade_dialog_cancel), new View.OnClickListener() {
					// The cancel listener does nothing of its own; closing is left to the dialog.
					@Override
					public void onClick(View v) {
					}
				}).show();
	}
}
