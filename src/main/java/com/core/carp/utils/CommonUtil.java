package com.core.carp.utils;

import android.os.Environment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonUtil {

	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK = "10X98765432";

	/** The server sends plain JSON, which is passed on as it is (a leading BOM is dropped). */
	public static String transResponse(String body) {
		if (body != null && body.length() > 0 && body.charAt(0) == '\uFEFF') {
			return body.substring(1);
		}
		return body;
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The app's root folder for files, ending with "/". */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}

	/**
	 * An 18-character resident ID number: 17 digits whose birth date (characters 7-14) is a real
	 * date, then the check character from the weighted sum mod 11 (X for 10).
	 */
	public static boolean isRealIdcard(String id) {
		if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		format.setLenient(false);
		try {
			format.parse(id.substring(6, 14));
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return ID_CHECK.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}
}
