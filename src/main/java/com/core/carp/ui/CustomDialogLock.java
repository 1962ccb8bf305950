package com.core.carp.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.core.carp.R;

/**
 * Two-button confirm dialog (log out). The caller sets the labels and actions of both buttons;
 * until then each one closes the dialog.
 */
public class CustomDialogLock extends Dialog {

	public Button btn_custom_dialog_ok;
	public Button btn_custom_dialog_cancel;

	public CustomDialogLock(Context context, String message) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_custom_lock);
		((TextView) findViewById(R.id.tv_lock_message)).setText(message);
		btn_custom_dialog_ok = (Button) findViewById(R.id.btn_custom_dialog_ok);
		btn_custom_dialog_cancel = (Button) findViewById(R.id.btn_custom_dialog_cancel);
		// This is the default action of both buttons. A caller's setOnClickListener replaces it,
		// and that listener must then close the dialog itself.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		};
		btn_custom_dialog_ok.setOnClickListener(close);
		btn_custom_dialog_cancel.setOnClickListener(close);
	}

	public void close() {
		dismiss();
	}
}
