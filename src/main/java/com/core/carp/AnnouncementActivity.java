/*
 * Shows two tabbed pages, an HdFragment and a GongGaoFragment, in a ViewPager, with two text tabs
 * whose selected state follows the current page. Tapping a tab selects its page, and swiping to a
 * page selects its tab, so both paths call the same setFirstView and setSecondView helpers.
 * onCreate must call initData before findViewById, because the pager adapter created in initData
 * is attached there. setListener comes last because it uses the tab views found in findViewById.
 */
package com.core.carp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.core.carp.base.BaseFragActivity;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementActivity extends BaseFragActivity implements
		View.OnClickListener {

	private ViewPager viewPager;
	private List<Fragment> lists;
	private HdFragment hdFragment;
	private GongGaoFragment gongGaoFragment;
	private FragmentAdapter fa;
	private TextView hdTv, gonggaoTv;
	/**
	 * Holds the most recently created instance so that other code can reach it statically; it is
	 * assigned in onCreate.
	 */
	public static Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement);
		mActivity = this;
		initData();
		findViewById();
		setListener();
	}

	@Override
	protected void initData() {
		lists = new ArrayList<Fragment>();
		hdFragment = new HdFragment();
		gongGaoFragment = new GongGaoFragment();
		lists.add(hdFragment);
		lists.add(gongGaoFragment);
		fa = new FragmentAdapter(getSupportFragmentManager());
	}

	@Override
	protected void findViewById() {
		viewPager = (ViewPager) findViewById(R.id.activtiy_announcement_viewpager);
		viewPager.setAdapter(fa);
		hdTv = (TextView) findViewById(R.id.tv_hd);
		gonggaoTv = (TextView) findViewById(R.id.tv_gonggao);
		// The pager starts on page 0, so the first tab is marked selected before any page change
		// is reported.
		setFirstView();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions 0 and 1 match the order in which initData adds the two fragments, so
				// only these two cases exist.
				switch (position) {
				case 0:
					setFirstView();
					break;
				case 1:
					setSecondView();
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void initUI() {

	}

	@Override
	protected void setListener() {
		hdTv.setOnClickListener(this);
		gonggaoTv.setOnClickListener(this);
		findViewById(R.id.two_left_img).setOnClickListener(this);
	}

	private void setFirstView() {
		hdTv.setSelected(true);
		gonggaoTv.setSelected(false);
	}

	private void setSecondView() {
		hdTv.setSelected(false);
		gonggaoTv.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.two_left_img:
			finish();
			break;
		case R.id.tv_hd:
			setFirstView();
			// Moving the pager also fires onPageSelected, which sets the same tab state again.
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_gonggao:
			setSecondView();
			viewPager.setCurrentItem(1);
			break;
		}
	}

	class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The adapter serves the fragment instances built once in initData instead of creating
			// new ones per position.
			return lists.get(position);
		}

		@Override
		public int getCount() {
			return lists.size();
		}
	}
}
