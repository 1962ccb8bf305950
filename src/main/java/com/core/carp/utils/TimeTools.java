package com.core.carp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeTools {

	/** The request timestamp (TMS): seconds since the epoch. */
	public static String getNowTime() {
		return new TimeUtil().getNowTime();
	}

	/**
	 * Epoch milliseconds of a "yyyy-MM-dd" date (a time after it is ignored); callers build a
	 * Date from the value. Text that is no date gives 0.
	 */
	public static long getMillisFromDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
