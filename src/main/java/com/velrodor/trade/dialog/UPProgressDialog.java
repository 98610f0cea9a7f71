/*
 * Dialog showing trade_progress_dialog_layout that does not close on an outside touch;
 * ProgressDialogUtil creates and shows it.
 */
package com.velrodor.trade.dialog;

import android.app.Dialog;
import android.content.Context;

import com.velrodor.metal.R;

/**
 * 请求进行中显示的等待框(转圈与"请稍候"), 点外部不会关闭。
 */
public class UPProgressDialog extends Dialog {
	public UPProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.trade_progress_dialog_layout);
		setCanceledOnTouchOutside(false);
	}
}
