/*
 * Shows a two-tab transfer screen: two tab labels sit over a two-page ViewPager, and the tabs and
 * pages stay in step in both directions. Tapping a label moves the pager to page 0 or 1, and every
 * page change in onPageSelected recolours the labels and swaps which underline is visible.
 * onCreate calls initData, findViewById, initUI and setListener in that order, but only the
 * no-argument findViewById override does work. It wires the back and help buttons, binds the tab
 * views and installs the page listener and fragment adapter. The help button opens WebViewActivity
 * on a server help page.
 */
package com.core.carp.trade;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.WebViewActivity;
import com.core.carp.config.UrlConfig;
import com.core.carp.base.BaseFragActivity;

/**
 * 转入月账户界面
 */
public class MonthZRActivity extends BaseFragActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Assigned in findViewById(); onClick and onPageSelected read them, so they must be bound
	 * before any tap or page change.
	 */
	private TextView tv_bank, tv_huoqi;
	private View line_bank, line_huoqi;
	private ViewPager my_viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_month_zr);

		// 加载数据初始化
		initData();

		// 获取组件的ID
		findViewById();

		// 设置组件的UI界面
		initUI();

		// 设置点击事件的监听
		setListener();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void findViewById() {
		// Inside this no-argument override, this.findViewById(int) is the framework's view lookup,
		// not a recursive call.
		this.findViewById(R.id.layout_back_two).setOnClickListener(this);

		this.findViewById(R.id.title_img).setOnClickListener(this);

		((TextView) this.findViewById(R.id.title_center_two)).setText("转入月账户");

		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_huoqi = (TextView) findViewById(R.id.tv_huoqi);
		tv_bank.setOnClickListener(this);
		tv_huoqi.setOnClickListener(this);

		line_bank = findViewById(R.id.line_bank);
		line_huoqi = findViewById(R.id.line_huoqi);

		// viewPager
		my_viewpager = (ViewPager) findViewById(R.id.my_viewpager);
		// The page listener is registered before the adapter is set, so page changes from the
		// start reach onPageSelected.
		my_viewpager.setOnPageChangeListener(this);
		FragmentManager fm = getSupportFragmentManager();
		MyPagerAdapter my = new MyPagerAdapter(fm);
		my_viewpager.setAdapter(my);
	}

	@Override
	protected void initUI() {

	}

	@Override
	protected void setListener() {

	}

	/**
	 * 点击监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Opens the help page in WebViewActivity, passing the page title under "title" and the
		// full URL (UrlConfig.IP plus a fixed path) under "path".
		case R.id.title_img:
			Intent intent = new Intent(MonthZRActivity.this,
					WebViewActivity.class);
			intent.putExtra("title", "月账户转入说明");
			intent.putExtra("path",
					UrlConfig.IP + "/m/set/problem_detail?id=36");

			startActivity(intent);
			break;
		case R.id.layout_back_two:
			finish();
			break;
		case R.id.tv_bank:
			// Index 0 is the bank page and index 1 the huoqi page, matching the order returned by
			// MyPagerAdapter.getItem.
			my_viewpager.setCurrentItem(0);
			break;

		case R.id.tv_huoqi:
			my_viewpager.setCurrentItem(1);
			break;

		default:
			break;
		}

	}

	// viewpager相关
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 highlights the bank tab; any other position highlights the huoqi tab. The
		// underline views use INVISIBLE rather than GONE, so the layout keeps its space.
		if (position == 0) {
			tv_bank.setTextColor(getResources().getColor(
					R.color.main_content_color));
			tv_huoqi.setTextColor(getResources().getColor(R.color.new_black));

			line_bank.setVisibility(View.VISIBLE);
			line_huoqi.setVisibility(View.INVISIBLE);

		} else {
			tv_bank.setTextColor(getResources().getColor(R.color.new_black));
			tv_huoqi.setTextColor(getResources().getColor(
					R.color.main_content_color));

			line_bank.setVisibility(View.INVISIBLE);
			line_huoqi.setVisibility(View.VISIBLE);
		}
	}

	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		// 每个页面对应的frargment
		@Override
		public Fragment getItem(int position) {
			// 返回的必须是Fragment的子类
			Fragment result = null;
			// Even positions give Frg_bankZR and odd ones Frg_HqZR; with getCount at 2 this maps 0
			// to bank and 1 to huoqi.
			if (position % 2 == 0) {
				result = new Frg_bankZR();
			} else {
				result = new Frg_HqZR();
			}
			return result;
		}

		// 页面的数量
		@Override
		public int getCount() {
			// Must match the two tabs; setCurrentItem(1) is the highest index the tabs request.
			return 2;
		}

	}

}
