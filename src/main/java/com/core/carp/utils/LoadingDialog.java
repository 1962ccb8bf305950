package com.core.carp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.carp.R;

/** A modal spinner shown while a request runs. */
public class LoadingDialog extends Dialog {

	private final Context owner;

	public LoadingDialog(Context context) {
		super(context, R.style.MyDialog);
		owner = context;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int pad = DensityUtil.dip2px(context, 16);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setTextColor(0xFFFFFFFF);
		layout.addView(text);
		setContentView(layout);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		if (owner instanceof Activity && ((Activity) owner).isFinishing()) {
			return;
		}
		super.show();
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			try {
				super.dismiss();
			} catch (IllegalArgumentException e) {
				// the window is already gone with its activity
			}
		}
	}

	public boolean isshow() {
		return isShowing();
	}
}
