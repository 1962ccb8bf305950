package com.core.carp.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.core.carp.R;

/**
 * Prompt with a title, a second line and one action button whose label and action the caller
 * sets. Back closes it.
 */
public class CustomIMGDialog extends Dialog {

	public Button btn_custom_dialog_sure;

	public CustomIMGDialog(Context context, String title, String subTitle) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_custom_img);
		((TextView) findViewById(R.id.tv_img_title)).setText(title);
		((TextView) findViewById(R.id.tv_img_subtitle)).setText(subTitle);
		// No listener is set here, so until the caller sets one, tapping the button does nothing.
		btn_custom_dialog_sure = (Button) findViewById(R.id.btn_custom_dialog_sure);
	}
}
