package com.core.carp.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StringDealUtil {

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Thousands separators with a fixed number of decimals, e.g. ("1234567.5", 2) gives
	 * "1,234,567.50". Text that is not a number comes back as it is.
	 */
	public static String insertComma(String amount, int decimals) {
		if (isEmpty(amount)) {
			return amount;
		}
		StringBuilder pattern = new StringBuilder("#,##0");
		if (decimals > 0) {
			pattern.append('.');
			for (int i = 0; i < decimals; i++) {
				pattern.append('0');
			}
		}
		try {
			DecimalFormat df = new DecimalFormat(pattern.toString(), new DecimalFormatSymbols(Locale.US));
			df.setRoundingMode(java.math.RoundingMode.HALF_UP);
			return df.format(new BigDecimal(amount.trim()));
		} catch (NumberFormatException e) {
			return amount;
		}
	}
}
