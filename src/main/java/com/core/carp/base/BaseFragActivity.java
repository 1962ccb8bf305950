package com.core.carp.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.core.carp.config.AppManager;

/**
 * Base of the activities that host support fragments. Subclasses set their content and call
 * the four hooks themselves in onCreate.
 */
public abstract class BaseFragActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so that AppManager can finish it; removed again in onDestroy, before super.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	protected abstract void initData();

	protected abstract void findViewById();

	protected abstract void initUI();

	protected abstract void setListener();
}
