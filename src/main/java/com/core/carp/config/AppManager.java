package com.core.carp.config;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Stack of the live activities; the last one added is the current one.
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	/**
	 * Lazy singleton; synchronized so that two threads cannot each create one.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Null and duplicate entries are skipped, so each activity appears at most once.
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public Activity currentActivity() {
		// null when no activity is registered.
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removed first, so a later removeActivity call from onDestroy finds nothing and does
			// no harm.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		// Terminates because finishActivity removes each activity it is given.
		while (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	/** Leaves the app by finishing every activity; the process is left to the system. */
	public void AppExit(Context context) {
		finishAllActivity();
	}
}
