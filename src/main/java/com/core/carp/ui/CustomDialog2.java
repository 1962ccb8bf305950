package com.core.carp.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.carp.R;

/**
 * Message dialog with one "确定" button that closes it.
 */
public class CustomDialog2 extends Dialog {

	public CustomDialog2(Context context, String message) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_custom2);
		((TextView) findViewById(R.id.tv_dialog2_message)).setText(message);
		findViewById(R.id.btn_dialog2_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
