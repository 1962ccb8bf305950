package com.core.carp.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class PopupWindowUtil {

	/**
	 * A focusable popup that fills the screen with the given content (its root catches taps
	 * beside the panel); callers place it with showAtLocation.
	 */
	public static PopupWindow getPopupWindow(Context context, View content) {
		PopupWindow popup = new PopupWindow(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0x80000000));
		popup.setOutsideTouchable(true);
		return popup;
	}
}
