/*
 * Keeps one shared holder of a UPProgressDialog bound to the Context last passed to getInstance.
 * Callers show or dismiss their waiting dialog by calling getInstance again.
 */
package com.velrodor.trade.dialog;

import android.content.Context;

import com.velrodor.metal.R;

/**
 * 每个界面(Context)一个等待框: getInstance(context).showDialog() / dismissDialog()。
 */
public class ProgressDialogUtil {
	private static ProgressDialogUtil INSTANCE;
	private final Context context;
	private UPProgressDialog dialog;

	private ProgressDialogUtil(Context context) {
		this.context = context;
	}

	/**
	 * 换了界面就换新的实例, 等待框总是挂在调用者自己的窗口上。
	 */
	public static synchronized ProgressDialogUtil getInstance(Context context) {
		// Contexts are compared by reference, so only the same object reuses the holder and its
		// dialog.
		if (INSTANCE == null || INSTANCE.context != context) {
			if (INSTANCE != null) {
				// The replaced holder's dialog is dismissed so it is not left showing on the
				// previous screen.
				INSTANCE.dismissDialog();
			}
			INSTANCE = new ProgressDialogUtil(context);
		}
		return INSTANCE;
	}

	public void showDialog() {
		// The dialog is created on the first show and reused after that; a show while it is
		// already visible does nothing.
		if (dialog == null) {
			dialog = new UPProgressDialog(context, R.style.ProgressDialogStyle);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
