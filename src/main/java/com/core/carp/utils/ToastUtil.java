package com.core.carp.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/** A short toast; nothing is shown when the context is gone (e.g. a detached fragment). */
	public static void show(Context context, String msg) {
		if (context == null) {
			return;
		}
		Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
				msg, Toast.LENGTH_SHORT).show();
	}
}
