/*
 * Shows a confirmation dialog that quotes the contact number from the string resources. Only the
 * positive button starts a call to that number; the negative button just closes the dialog.
 */
package com.core.carp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.core.carp.R;

/**
 * @类 名：CallPhoneUtil.java
 * @包 名：com.core.carp.utils
 * @功 能：拨打电话
 */
public class CallPhoneUtil {
	
	/**
	 * 弹出确认对话框拨打电话
	 * @param context
	 */
	public static void showCall(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("拨打电话 " + context.getString(R.string.contact_us_tel).trim() + " ？");
		DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL dials without opening the dialer, so the app needs call permission.
				// The number is read and trimmed again here rather than reused from the message.
				Intent intent = new Intent(
						Intent.ACTION_CALL,Uri.parse("tel:" + context.getString(R.string.contact_us_tel).trim()));
				context.startActivity(intent);
			}
		};
		builder.setPositiveButton("确定", okClick);
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
}
