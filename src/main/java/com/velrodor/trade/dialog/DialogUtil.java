/*
 * Wraps the message-only AlertDialog builder chain in one static call.
 */
package com.velrodor.trade.dialog;

import android.content.Context;

/**
 * 常用的提示框。
 */
public class DialogUtil {

	/**
	 * 只有一个"确定"按钮的错误提示。
	 */
	public static void showErrorDialog(Context context, String msg) {
		new AlertDialog(context).builder().setMsg(msg).show();
	}
}
