/*
 * builder inflates the layout, hides every part and creates the Dialog; the setters only fill in
 * text and listeners and raise show flags. show runs setLayout, which makes visible exactly what
 * was set, adds a default OK button when neither button was set, and shows the divider only
 * between two buttons. builder has to be called before any setter or show, since they all use the
 * views and Dialog it creates.
 */
package com.velrodor.trade.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.metal.R;

/**
 * 提示对话框, 用法: new AlertDialog(context).builder().setTitle(..).setMsg(..)
 * .setPositiveButton(text, listener).setNegativeButton(text, listener).show()。
 * 点击任一按钮先关闭对话框再调用其监听; 两个按钮都没设置时显示一个"确定"按钮。
 */
public class AlertDialog {
	private final Context context;
	private Dialog dialog;
	private LinearLayout layout;
	private TextView txtTitle;
	private TextView txtMsg;
	private EditText editText;
	private Button btnNeg;
	private Button btnPos;
	private View divider;
	/**
	 * Flags raised by the setters and applied only in setLayout, so setter order does not matter.
	 */
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showEdit = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.trade_alert_dialog_layout, null);
		layout = (LinearLayout) view.findViewById(R.id.alert_dialog_layout);
		txtTitle = (TextView) view.findViewById(R.id.alert_dialog_title);
		txtTitle.setVisibility(View.GONE);
		txtMsg = (TextView) view.findViewById(R.id.alert_dialog_msg);
		txtMsg.setVisibility(View.GONE);
		editText = (EditText) view.findViewById(R.id.alert_dialog_edit);
		editText.setVisibility(View.GONE);
		btnNeg = (Button) view.findViewById(R.id.alert_dialog_btn_neg);
		btnNeg.setVisibility(View.GONE);
		btnPos = (Button) view.findViewById(R.id.alert_dialog_btn_pos);
		btnPos.setVisibility(View.GONE);
		divider = view.findViewById(R.id.alert_dialog_btn_divider);
		divider.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialog setTitle(String title) {
		showTitle = true;
		// A null title is shown as an empty string rather than passed to the view.
		txtTitle.setText(title == null ? "" : title);
		return this;
	}

	public AlertDialog setMsg(CharSequence msg) {
		showMsg = true;
		txtMsg.setText(msg == null ? "" : msg);
		return this;
	}

	/**
	 * 内容文字四周留白 10dp。
	 */
	public AlertDialog setMsgPadding() {
		return setMsgPadding(10);
	}

	/**
	 * 内容文字四周的留白(dp)。
	 */
	public AlertDialog setMsgPadding(int padding) {
		// Converts dp to pixels rounded to the nearest whole pixel: 10 dp at density 3.0 gives
		// (int)(30 + 0.5) = 30 px.
		int px = (int) (padding * context.getResources().getDisplayMetrics().density + 0.5f);
		txtMsg.setPadding(px, px, px, px);
		return this;
	}

	/**
	 * 显示一个输入框, 用 getEditTextValue 取得输入。
	 */
	public AlertDialog setEditTxt() {
		// Only raises the flag; the edit box becomes visible in show, and its text is read back
		// with getEditTextValue.
		showEdit = true;
		return this;
	}

	public String getEditTextValue() {
		return editText.getText().toString();
	}

	public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		btnPos.setText(text);
		btnPos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, and a null listener just
				// closes the dialog.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		btnNeg.setText(text);
		btnNeg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return this;
	}

	private void setLayout() {
		txtTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		txtMsg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
		editText.setVisibility(showEdit ? View.VISIBLE : View.GONE);
		// With no button set, the positive button becomes an OK that only closes the dialog.
		if (!showPosBtn && !showNegBtn) {
			btnPos.setText(context.getResources().getString(R.string.alert_dialog_ok));
			btnPos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			showPosBtn = true;
		}
		btnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
		btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
		// The divider appears only when both buttons are visible.
		divider.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
	}

	public void show() {
		setLayout();
		dialog.show();
	}

	public boolean isShowing() {
		// The null check lets isShowing be called before builder without failing.
		return dialog != null && dialog.isShowing();
	}
}
