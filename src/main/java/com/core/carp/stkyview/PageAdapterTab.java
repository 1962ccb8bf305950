package com.core.carp.stkyview;

/** Pages of the asset record pager (SlidingPagerAdapter); fragmentId is the page index. */
public enum PageAdapterTab {
	/**
	 * The order of the values must match the page order in SlidingPagerAdapter.
	 */
	PAGE_TAB1(0), PAGE_TAB2(1), PAGE_TAB3(2);

	public final int fragmentId;

	private PageAdapterTab(int fragmentId) {
		this.fragmentId = fragmentId;
	}
}
