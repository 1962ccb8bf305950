/*
 * Hosts the two ways of moving money out of the month account as swipeable pages. Page 0 is
 * Frg_ZCtoBank and page 1 is Frg_ZCtoHq, both supplied by the inner MyPagerAdapter. Clicking a tab
 * label moves the ViewPager to its page. Every page change, by click or by swipe, then comes back
 * through onPageSelected, which recolours the labels and swaps which underline is visible. The
 * title icon opens an explanatory web page.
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
import com.core.carp.base.BaseFragActivity;
import com.core.carp.config.UrlConfig;

/**
 * 【月账户转出主界面】
 */
public class MonthZCActivity extends BaseFragActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

	private TextView tv_bank;
	private TextView tv_huoqi;
	private View line_bank,line_huoqi;
	private ViewPager my_viewpager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_turn_out);
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {}

	@Override
	protected void findViewById() {
		findViewById(R.id.layout_back_two).setOnClickListener(this);
		findViewById(R.id.title_img).setOnClickListener(this);
		((TextView)findViewById(R.id.title_center_two)).setText("月账户转出");
		tv_bank=(TextView) findViewById(R.id.tv_bank);
		tv_huoqi=(TextView) findViewById(R.id.tv_huoqi);
		tv_bank.setOnClickListener(this);
		tv_huoqi.setOnClickListener(this);
		
		line_bank=findViewById(R.id.line_bank);
		line_huoqi=findViewById(R.id.line_huoqi);
		
		my_viewpager=(ViewPager) findViewById(R.id.my_viewpager);
		// Registered before the adapter is set. From here on, onPageSelected drives the tab
		// styling for each page change, including changes started by tab clicks.
		my_viewpager.setOnPageChangeListener(this);
		//实例化Fragment管理者
		FragmentManager fm = getSupportFragmentManager();
		//实例化我们的FragmentPagerAdapter适配器
		MyPagerAdapter my = new MyPagerAdapter(fm);
		//将适配器加载ViewPager中
		my_viewpager.setAdapter(my);
	}

	@Override
	protected void initUI() {}

	@Override
	protected void setListener() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_two:
			finish();
			break;
		case R.id.tv_bank:
			my_viewpager.setCurrentItem(0);
			break;
			
		case R.id.tv_huoqi:
			my_viewpager.setCurrentItem(1);
			break;
		case R.id.title_img:
			Intent intent=new Intent(this,WebViewActivity.class);
			intent.putExtra("title", "月账户转出说明");
			// Uses the same help path as the demand-to-bank screen, but with type=4.
			intent.putExtra("path", UrlConfig.IP+"/m/set/comproblem?type=4&device=app");
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	//根据数据动态显示fragment界面
	class MyPagerAdapter extends FragmentPagerAdapter{
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 yields Frg_ZCtoHq, and getCount limits positions to 0 and
			// 1. FragmentPagerAdapter keeps the fragments it creates, so getItem runs only when a
			// page has no fragment yet.
			if(position==0)
				return new Frg_ZCtoBank();
			else
				return new Frg_ZCtoHq();
		}
		@Override
		public int getCount() {
			return 2;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// Page 0 highlights the bank tab in the main content colour and shows its underline; page
		// 1 does the reverse. INVISIBLE, rather than GONE, keeps the hidden underline's space in
		// the layout.
		if(position==0){
			tv_bank.setTextColor(getResources().getColor(R.color.main_content_color));
			tv_huoqi.setTextColor(getResources().getColor(R.color.new_black));
			line_bank.setVisibility(View.VISIBLE);
			line_huoqi.setVisibility(View.INVISIBLE);
		}else{
			tv_bank.setTextColor(getResources().getColor(R.color.new_black));
			tv_huoqi.setTextColor(getResources().getColor(R.color.main_content_color));
			line_bank.setVisibility(View.INVISIBLE);
			line_huoqi.setVisibility(View.VISIBLE);
		}
		
	}

}
