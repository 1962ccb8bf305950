package com.core.carp.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.core.carp.R;

/**
 * Full-screen guide shown once after registration, pointing at the asset figures; "我知道了"
 * closes it.
 */
public class AssetGuideDialog extends Dialog {

	/** cancelable: whether Back also closes the guide. */
	public AssetGuideDialog(Context context, boolean cancelable) {
		super(context, R.style.FullScreenDialog);
		// With a transparent window background, only the layout draws, and the screen below shows
		// through elsewhere.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_asset_guide);
		// This affects only Back; the OK button closes the guide either way.
		setCancelable(cancelable);
		findViewById(R.id.btn_asset_guide_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
