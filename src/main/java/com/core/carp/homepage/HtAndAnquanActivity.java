/*
 * Hosts two web-view pages in a ViewPager, switched by swiping or by tapping the two tab labels,
 * with type tracking which page is current. Both the on-screen back layout and the hardware back
 * key first walk the current page's web-view history. The activity finishes only when there is no
 * history to go back through. The web views are reached through the getInstance singletons of
 * Frg_AnQuanBZ and Frg_ZQHeTong.
 */
package com.core.carp.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.base.BaseFragActivity;

public class HtAndAnquanActivity extends BaseFragActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private TextView tv_anquan, tv_zhaiquan;
	/**
	 * 0 while the first page is shown and 1 for the second; set in onPageSelected and read by both
	 * back paths.
	 */
	private int type = 0;
	private ViewPager my_viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ht_and_anquan);
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void findViewById() {
		my_viewpager = (ViewPager) findViewById(R.id.my_viewpager);
		my_viewpager.setOnPageChangeListener(this);
		FragmentManager fm = getSupportFragmentManager();
		MyPagerAdapter myadapter = new MyPagerAdapter(fm);
		my_viewpager.setAdapter(myadapter);
		
		findViewById(R.id.layout_back_two).setOnClickListener(this);
		tv_anquan = (TextView) findViewById(R.id.tv_anquan);
		tv_anquan.setOnClickListener(this);
		tv_zhaiquan = (TextView) findViewById(R.id.tv_zhaiquan);
		tv_zhaiquan.setOnClickListener(this);
		// The first tab starts selected to match the pager's initial page 0.
		tv_anquan.setSelected(true);
		tv_zhaiquan.setSelected(false);
	}

	@Override
	protected void initUI() {
				
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_two:// 返回键
			if (type == 0) {
				if (Frg_AnQuanBZ.getInstance().my_web != null) {
					if (Frg_AnQuanBZ.getInstance().my_web.canGoBack())
						Frg_AnQuanBZ.getInstance().my_web.goBack();
					else
						finish();
				} else {
					finish();
				}
			} else {
				// On the second page, a null web view makes the tap do nothing; finish runs only
				// when a web view exists and has no history.
				if (Frg_ZQHeTong.getInstance().my_web != null) {
					if (Frg_ZQHeTong.getInstance().my_web.canGoBack())
						Frg_ZQHeTong.getInstance().my_web.goBack();
					else
						finish();
				}
			}
			break;
		case R.id.tv_anquan:
			my_viewpager.setCurrentItem(0);
			break;
		case R.id.tv_zhaiquan:
			my_viewpager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type == 0) {
				if (Frg_AnQuanBZ.getInstance().my_web != null) {
					if (Frg_AnQuanBZ.getInstance().my_web.canGoBack()) {
						Frg_AnQuanBZ.getInstance().my_web.goBack();
						return true;
					} else
						finish();
				} else {
					finish();
				}
			} else {
				if (Frg_ZQHeTong.getInstance().my_web != null) {
					if (Frg_ZQHeTong.getInstance().my_web.canGoBack()) {
						Frg_ZQHeTong.getInstance().my_web.goBack();
						return true;
					} else
						finish();
				}
			}
		}
		// A goBack consumes the key above, so no default back handling follows it.
		return false;
	}

	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Page 0 gets a fresh Frg_AnQuanBZ on each call, while page 1 reuses the Frg_ZQHeTong
			// singleton. FragmentPagerAdapter calls getItem only when that page's fragment is not
			// already in the manager.
			return position == 0 ? new Frg_AnQuanBZ() : Frg_ZQHeTong.getInstance();
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// With two pages, even positions map to the first page and odd ones to the second; the tab
		// selected states follow the pager.
		if (position % 2 == 0) {
			type = 0;
			tv_anquan.setSelected(true);
			tv_zhaiquan.setSelected(false);
		} else {
			type = 1;
			tv_anquan.setSelected(false);
			tv_zhaiquan.setSelected(true);
		}

	}
}
