/*
 * Dialog with a title, content and two buttons. Their views are looked up from trade_dialog_layout
 * in the constructor, so the setters work right after construction. Both buttons go to onClick,
 * which hands the clicked view to the registered listener. The listener tells the buttons apart by
 * view id and must dismiss the dialog itself.
 */
package com.velrodor.trade.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velrodor.metal.R;

/**
 * 带标题、内容以及确定/取消两个按钮的对话框。按钮 id 为 R.id.dialog_button_ok 与
 * R.id.dialog_button_cancel, 点击时交给 TradeDialogListener 处理(由监听者决定是否关闭)。
 */
public class TradeDialog extends Dialog implements View.OnClickListener {

	public interface TradeDialogListener {
		void onClick(View view);
	}

	private TextView titleView;
	private TextView contentView;
	private TextView okButton;
	private TextView cancelButton;
	private TradeDialogListener listener;

	public TradeDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.trade_dialog_layout);
		titleView = (TextView) findViewById(R.id.dialog_title);
		contentView = (TextView) findViewById(R.id.dialog_content);
		okButton = (TextView) findViewById(R.id.dialog_button_ok);
		cancelButton = (TextView) findViewById(R.id.dialog_button_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void setTitle(String title) {
		titleView.setText(title);
		// A null or empty title hides the title view; for example, setTitle("") sets it to GONE so
		// it takes no space.
		titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Sends the framework's CharSequence setter through the String version, so the hide rule
		// holds for both.
		setTitle(title == null ? null : title.toString());
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	public void setOKBtnText(String text) {
		okButton.setText(text);
	}

	public void setCancelBtnText(String text) {
		cancelButton.setText(text);
	}

	public void setDialogListener(TradeDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		} else {
			// With no listener set, either button simply closes the dialog.
			dismiss();
		}
	}
}
