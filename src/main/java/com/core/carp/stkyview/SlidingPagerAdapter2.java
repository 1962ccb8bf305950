package com.core.carp.stkyview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.core.carp.asset.AllSyFragment;
import com.core.carp.asset.HqSyFragment;
import com.core.carp.asset.RedSyFragment;
import com.core.carp.asset.YzhSyFragment;

/** Pages of the earnings pager (PageAdapterTab2 order): all, month account, current, red packets. */
public class SlidingPagerAdapter2 extends SlidingPagerAdapter {

	public SlidingPagerAdapter2(FragmentManager fm, Context context, ViewPager pager) {
		// This order must match PageAdapterTab2, whose fragmentId is the index into this array.
		super(fm, new ScrollTabHolderFragment[] { new AllSyFragment(), new YzhSyFragment(), new HqSyFragment(),
				new RedSyFragment() });
	}
}
