package com.core.carp.utils;

public class TextAdjustUtil {

	private static TextAdjustUtil instance;

	private TextAdjustUtil() {
	}

	public static synchronized TextAdjustUtil getInstance() {
		if (instance == null) {
			instance = new TextAdjustUtil();
		}
		return instance;
	}

	/** Masks the middle of a mobile number: "13812345678" gives "138****5678". */
	public String mobileAdjust(String phone) {
		if (phone == null || phone.length() < 7) {
			return phone == null ? "" : phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}
}
