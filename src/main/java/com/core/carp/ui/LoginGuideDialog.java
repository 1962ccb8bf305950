/*
 * Shows dialog_login_guide full screen; its button dismisses it, and Back still closes it because
 * cancelable is left at the Dialog default.
 */
package com.core.carp.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.core.carp.R;

/**
 * Full-screen first-run guide on the home screen; "我知道了" closes it.
 */
public class LoginGuideDialog extends Dialog {

	public LoginGuideDialog(Context context) {
		super(context, R.style.FullScreenDialog);
		// The transparent window lets the screen behind show wherever the layout draws nothing.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_login_guide);
		findViewById(R.id.btn_login_guide_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
