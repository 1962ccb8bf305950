package com.core.carp.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.core.carp.R;

/**
 * Call dialog: a title, the content (the number) and two buttons. The caller sets the labels and
 * the sure action; cancel closes the dialog until the caller sets its own action.
 */
public class Custom_call_Dialog extends Dialog {

	public Button btn_custom_dialog_sure;
	public Button btn_custom_dialog_cancel;

	public Custom_call_Dialog(Context context, String title, String content) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_custom_call);
		((TextView) findViewById(R.id.tv_call_title)).setText(title);
		((TextView) findViewById(R.id.tv_call_content)).setText(content);
		// The sure button has no default action; it does nothing until the caller sets one.
		btn_custom_dialog_sure = (Button) findViewById(R.id.btn_custom_dialog_sure);
		btn_custom_dialog_cancel = (Button) findViewById(R.id.btn_custom_dialog_cancel);
		// This default is replaced if the caller sets its own listener on cancel.
		btn_custom_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
