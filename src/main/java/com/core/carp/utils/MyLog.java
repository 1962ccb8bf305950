package com.core.carp.utils;

import android.util.Log;

import com.core.carp.BuildConfig;

public class MyLog {

	private static final String TAG = "carp";

	public static void i(String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
