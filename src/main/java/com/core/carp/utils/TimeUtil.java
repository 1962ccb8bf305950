package com.core.carp.utils;

/** The request timestamp (TMS). */
public class TimeUtil {

	/** Seconds since the epoch. */
	public String getNowTime() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
