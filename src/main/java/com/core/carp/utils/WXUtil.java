package com.core.carp.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXUtil {

	/** PNG bytes of the bitmap (a WeChat thumbnail), recycling it when asked. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
