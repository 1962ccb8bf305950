package com.core.carp.base;

import android.app.Activity;
import android.os.Bundle;

import com.core.carp.config.AppManager;
import com.core.carp.utils.LoadingDialog;

/**
 * Base of the plain activities. Subclasses set their content and call the four hooks
 * themselves in onCreate.
 */
public abstract class Base2Activity extends Activity {

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with AppManager so that AppExit can finish it; removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the activity goes away, so the dialog window does not outlive it.
		dismissDialog();
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	protected abstract void initData();

	protected abstract void findViewById();

	protected abstract void initUI();

	protected abstract void setListener();

	/** Shows the loading spinner. */
	public void showDialog() {
		// A finishing activity gets no dialog; otherwise one dialog is created on first use and
		// reused.
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
	}

	/** Hides the loading spinner; safe when it is not showing. */
	public void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
