/*
 * Shows profit details and asset details as two pages of a ViewPager, and the "MARK" intent extra
 * decides which page comes first. A mark of 1 puts the assets page first; any other value,
 * including a missing extra, puts the profit page first. The title text follows the visible page
 * through titleMark, which records which order was chosen. setNext is public and switches the
 * pager to the other page.
 */
package com.core.carp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.carp.asset.AssetsDetailsFragment;
import com.core.carp.asset.ProfitDetailsFragment;
import com.core.carp.base.BaseFragActivity;

public class DetailInComeActivity extends BaseFragActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private ViewPager my_viewpager;
	/**
	 * Both arrays hold the same two fragments in opposite order: this one has profit first, and
	 * fragment has assets first.
	 */
	private Fragment[] fragments;
	private Fragment[] fragment;
	private ProfitDetailsFragment pdFragment ;
	private int mark;
	private int titleMark;
	private TextView title_center_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_in_come);
		pdFragment = new ProfitDetailsFragment();
		// A missing extra reads as 0, which gives the profit-first order.
		mark = getIntent().getIntExtra("MARK", 0);
		initData();
		initUI();
	}

	@Override
	protected void initData() {
		LinearLayout layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		title_center_text = (TextView) findViewById(R.id.title_center_text);
		// titleMark 0 means page 0 is the assets page, and titleMark 1 means page 0 is the profit
		// page; setTab relies on this.
		if (mark == 1) {
			titleMark = 0;
			title_center_text.setText("资产明细");
		} else {
			titleMark = 1;
			title_center_text.setText("收益明细");
		}
		AssetsDetailsFragment adFragment = new AssetsDetailsFragment();
		fragments = new Fragment[] { pdFragment, adFragment };
		fragment = new Fragment[] { adFragment, pdFragment };

		// Each fragment is told whether it sits at position 0 or position 1, which matches the
		// array that getItem will use.
		if (mark == 1) {
			adFragment.setIsFirst(true);
			pdFragment.setSecond(true);
		} else {
			pdFragment.setIsFirst(true);
			adFragment.setSecond(true);
		}
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initUI() {
		FragmentManager manager=getSupportFragmentManager();
		my_viewpager = (ViewPager) findViewById(R.id.my_viewpager);
		my_viewpager.setOnPageChangeListener(this);

		my_viewpager.setAdapter(new FragmentPagerAdapter(manager) {
			@Override
			public int getCount() {
				// Both arrays have length 2, so using fragments here gives the right count in
				// either order.
				return fragments.length;
			}

			@Override
			public Fragment getItem(int position) {
				// For example, with mark 1, position 0 returns the assets fragment from
				// fragment[0].
				return mark==1?fragment[position]:fragments[position];
			}
		});
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setTab(position);
	}

	/**
	 * The title is chosen from the page and the order: with titleMark 1 (profit first), page 1
	 * shows "资产明细".
	 */
	private void setTab(int position) {
		switch (position) {
		case 0:
			if (titleMark == 0) {
				title_center_text.setText("资产明细");
			} else {
				title_center_text.setText("收益明细");
			}
			break;
		case 1:
			if (titleMark == 0) {
				title_center_text.setText("收益明细");
			} else {
				title_center_text.setText("资产明细");
			}
			break;
		}
	}
	public void setNext(){
		int position=my_viewpager.getCurrentItem();
		// Toggles between the two pages: page 1 goes to 0, and any other page goes to 1.
		if(position==1){
			my_viewpager.setCurrentItem(0);
		}else{
			my_viewpager.setCurrentItem(1);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		}
	}
}
