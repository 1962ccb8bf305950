package com.core.carp.stkyview;

/** Pages of the earnings pager (SlidingPagerAdapter2); fragmentId is the page index. */
public enum PageAdapterTab2 {
	/**
	 * There are four values, one per page of SlidingPagerAdapter2, in the same order.
	 */
	PAGE_TAB1(0), PAGE_TAB2(1), PAGE_TAB3(2), PAGE_TAB4(3);

	public final int fragmentId;

	private PageAdapterTab2(int fragmentId) {
		this.fragmentId = fragmentId;
	}
}
