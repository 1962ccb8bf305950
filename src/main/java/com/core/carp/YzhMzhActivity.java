/*
 * Hosts two detail fragments in a swipeable pager and opens on the page the caller picks. initData
 * must run before findViewById, because the adapter it builds is set on the pager there. The
 * adapter serves fragments straight from the lists field: position 0 is the yzh detail and
 * position 1 is the hq detail.
 */
package com.core.carp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.core.carp.base.BaseFragActivity;
import com.core.carp.homepage.Detail_hqFragment;
import com.core.carp.homepage.Detail_yzhFragment;

import java.util.ArrayList;
import java.util.List;

public class YzhMzhActivity extends BaseFragActivity {
	private ViewPager viewPager;
	private List<Fragment> lists;
	private FragmentAdapter fa;
	private Detail_yzhFragment detail_yzhFragment;
	private Detail_hqFragment detail_hqFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yzh_mzh);

		initData();
		findViewById();
	}

	@Override
	protected void initData() {
		lists=new ArrayList<Fragment>();
		detail_yzhFragment=new Detail_yzhFragment();
		detail_hqFragment=new Detail_hqFragment();
		lists.add(detail_yzhFragment);
		lists.add(detail_hqFragment);
		fa=new FragmentAdapter(getSupportFragmentManager());
	}

	@Override
	protected void findViewById() {
		viewPager = (ViewPager) findViewById(R.id.activtiy_yzhhqzh_viewpager);
		viewPager.setAdapter(fa);
		// Defaults to 0. For example, viewposition 1 opens the hq detail.
		int position=getIntent().getIntExtra("viewposition", 0);
		viewPager.setCurrentItem(position);
	}

	@Override
	protected void initUI() {
		
	}

	@Override
	protected void setListener() {
		
	}
	class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
			
		}

		@Override
		public int getCount() {
			// Always 2, because initData adds exactly two fragments.
			return lists.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same instances each time. FragmentPagerAdapter calls this only when the
			// fragment is not already held by the manager.
			return lists.get(position);
		}
	}
}
