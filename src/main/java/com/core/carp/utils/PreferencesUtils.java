package com.core.carp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's preferences map (cleared at logout) and an "other" map of cached data that
 * survives logout.
 */
public class PreferencesUtils {

	private static final String SP_MAP = "carp_sp_map";
	private static final String SP_OTHER = "carp_other_map";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SP_MAP, Context.MODE_PRIVATE);
	}

	private static SharedPreferences other(Context context) {
		return context.getSharedPreferences(SP_OTHER, Context.MODE_PRIVATE);
	}

	/** Returns "" when the key is absent. */
	public static String getValueFromSPMap(Context context, String key) {
		return sp(context).getString(key, "");
	}

	public static void putValueToSPMap(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	/** Never null: false when the key is absent. */
	public static Boolean getBooleanFromSPMap(Context context, String key) {
		return sp(context).getBoolean(key, false);
	}

	public static void putBooleanToSPMap(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	/** Returns 0 when the key is absent. */
	public static int getIntFromSPMap(Context context, String key) {
		return sp(context).getInt(key, 0);
	}

	public static void putIntToSPMap(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	/** Returns "" when the key is absent. */
	public static String getOtherValueFromSPMap(Context context, String key) {
		return other(context).getString(key, "");
	}

	public static void putOtherValueToSPMap(Context context, String key, String value) {
		other(context).edit().putString(key, value).commit();
	}

	/** Removes one key from the user's map. */
	public static void clearSpMap(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}

	/** Clears the user's map (logout); the other map stays. */
	public static void clearSPMap(Context context) {
		sp(context).edit().clear().commit();
	}
}
