/*
 * Shows the agreement layout, and a tap on the back area finishes the activity so the previous
 * screen returns.
 */
package com.core.carp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 用户协议。
 */
public class AgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
