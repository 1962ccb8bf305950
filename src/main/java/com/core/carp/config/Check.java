package com.core.carp.config;

import android.content.Context;

import com.core.carp.utils.PreferencesUtils;

public class Check {

	/** Logged in: the is_login flag is set and a uid is stored. */
	public static boolean is_login(Context context) {
		// Both conditions are needed: a set flag with an empty uid counts as logged out.
		return PreferencesUtils.getBooleanFromSPMap(context, "is_login")
				&& !"".equals(PreferencesUtils.getValueFromSPMap(context, "uid"));
	}
}
