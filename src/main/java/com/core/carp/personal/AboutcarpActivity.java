/*
 * Shows the title and the app's versionName read from the PackageManager; the back area closes the
 * page.
 */
package com.core.carp.personal;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.base.Base2Activity;

/**
 * 关于小鲤鱼
 */
public class AboutcarpActivity extends Base2Activity implements View.OnClickListener {
	private String version = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutcarp);
		// initData must run before initUI, which prints the version it stores.
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, version stays empty and the label reads just "版本 ".
			e.printStackTrace();
		}
	}

	/**
	 * This no-argument hook from Base2Activity only sets the title; the int overload inside it
	 * does the view lookup.
	 */
	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.title_center_text)).setText("关于小鲤鱼");
	}

	@Override
	protected void initUI() {
		((TextView) findViewById(R.id.tv_version)).setText("版本 " + version);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_back) {
			finish();
		}
	}
}
