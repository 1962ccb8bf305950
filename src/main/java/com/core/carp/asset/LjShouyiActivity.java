/*
 * Hosts a ProfitDetailsFragment in the layout_lysy container below a title bar reading "累计收益", and
 * finishes when the back area is tapped. onCreate calls the base-class hooks in a fixed order and
 * adds the fragment only on a first launch.
 */
package com.core.carp.asset;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.base.BaseFragActivity;

public class LjShouyiActivity extends BaseFragActivity implements View.OnClickListener{
    private ProfitDetailsFragment profit;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lj_shouyi);
		// initData must run before initUI, because initUI adds the fragment created there. After a
		// recreate the fragment manager has put the old fragment back, so none is added.
		initData();
		findViewById();
		if (savedInstanceState == null) {
			initUI();
		}
		setListener();
		
	}
	@Override
	protected void initData() {
		profit = new ProfitDetailsFragment();
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		((TextView)findViewById(R.id.title_center_text)).setText("累计收益");
	}

	@Override
	protected void initUI() {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// commit schedules the add rather than running it at once.
		transaction.add(R.id.layout_lysy, profit);
		transaction.commit();
	}
	
	@Override
	protected void setListener() {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			// Tapping the back area closes this screen.
			finish();
			break;
		}

	}
	

	
 
}
