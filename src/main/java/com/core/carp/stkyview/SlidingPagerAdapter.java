package com.core.carp.stkyview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.core.carp.asset.HqFragment;
import com.core.carp.asset.TotalAssetFragment;
import com.core.carp.asset.YzhFragment;

/**
 * Pages of the asset record pager (PageAdapterTab order). The scroll holders are kept under the
 * page index, so keys 0..n-1 are all present and valueAt(page) is the page's holder; a fragment
 * that the FragmentManager restores takes the place of the new one when its page is instantiated.
 */
public class SlidingPagerAdapter extends FragmentPagerAdapter {

	private final ScrollTabHolderFragment[] mPages;
	private final SparseArrayCompat<ScrollTabHolder> mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
	private ScrollTabHolder mListener;

	public SlidingPagerAdapter(FragmentManager fm, Context context, ViewPager pager) {
		// This order must match PageAdapterTab, whose fragmentId is the index into this array.
		this(fm, new ScrollTabHolderFragment[] { new TotalAssetFragment(), new YzhFragment(), new HqFragment() });
	}

	protected SlidingPagerAdapter(FragmentManager fm, ScrollTabHolderFragment[] pages) {
		super(fm);
		mPages = pages;
		for (int i = 0; i < pages.length; i++) {
			mScrollTabHolders.put(i, pages[i]);
		}
	}

	public void setTabHolderScrollingListener(ScrollTabHolder listener) {
		mListener = listener;
		// This reaches only the holders present now. Pages instantiated later get mListener in
		// instantiateItem. The cast holds because only ScrollTabHolderFragment values are ever
		// put.
		for (int i = 0; i < mScrollTabHolders.size(); i++) {
			((ScrollTabHolderFragment) mScrollTabHolders.valueAt(i)).setScrollTabHolder(listener);
		}
	}

	public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
		return mScrollTabHolders;
	}

	@Override
	public Fragment getItem(int position) {
		return mPages[position];
	}

	@Override
	public int getCount() {
		return mPages.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ScrollTabHolderFragment fragment = (ScrollTabHolderFragment) super.instantiateItem(container, position);
		// After a restore, the FragmentManager returns its saved fragment rather than
		// mPages[position]. Replacing both entries keeps getItem and the holder map pointing at
		// the fragment on screen.
		mPages[position] = fragment;
		mScrollTabHolders.put(position, fragment);
		// A restored fragment has no holder yet, so it must get the current listener here.
		fragment.setScrollTabHolder(mListener);
		return fragment;
	}
}
