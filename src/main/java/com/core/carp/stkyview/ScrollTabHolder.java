package com.core.carp.stkyview;

import android.widget.AbsListView;

/**
 * Links the lists of a sticky-header pager with the screen that moves the shared header.
 * pagePosition is the page (fragment id) that reports.
 */
public interface ScrollTabHolder {

	/** Scrolls a list so that its first row sits scrollHeight px below the top. */
	void adjustScroll(int scrollHeight);

	/**
	 * This is passed on from the list's own scroll callback, with the reporting page added so that
	 * the holder can tell the pages apart.
	 */
	void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int pagePosition);

	/** value is the pull offset of the list (negative while pulled down, 0 at rest). */
	void onHeaderScroll(boolean isRefreashing, int value, int pagePosition);
}
