package com.core.carp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.core.carp.MainActivity;

/**
 * Screen on/off observer: when the screen goes off, the time is stored as "quit_time", which
 * MainActivity.isLockTime compares against the gesture-lock delay.
 */
public class ScreenObserver {

	public static BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				PreferencesUtils.putValueToSPMap(context, "quit_time",
						String.valueOf(MainActivity.getNowTime()));
			}
		}
	};
}
