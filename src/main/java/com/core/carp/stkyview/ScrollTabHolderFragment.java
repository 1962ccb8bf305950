package com.core.carp.stkyview;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

/**
 * A page of the sticky-header pager. Its fragment id is its page index, set in the subclass's
 * constructor; it reports its scrolling to scrollTabHolder.
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

	/**
	 * It stays null until setScrollTabHolder runs, and the adapter passes its listener even when
	 * that listener is null.
	 */
	protected ScrollTabHolder scrollTabHolder;
	/**
	 * It stays 0 until setFragmentId is called.
	 */
	private int fragmentId;

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	public void setFragmentId(int fragmentId) {
		this.fragmentId = fragmentId;
	}

	public int getFragmentId() {
		return fragmentId;
	}

	/**
	 * The defaults do nothing, so a page only needs to override the calls it uses.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int pagePosition) {
	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {
	}
}
