package com.core.carp.utils;

public class PhoneTools {

	/** An 11-digit mainland mobile number starting with 1 and a digit 3-9. */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
