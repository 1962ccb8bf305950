package com.core.carp.stkyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The list of a sticky-header page. The list gets one header of its own, an empty frame 0 px
 * high, so the page's placeholder header is position 1 and the first row position 2. Every change
 * of the pull offset is reported to the OnHeaderScrollListener.
 */
public class PullToRefreshListView2 extends PullToRefreshBase2<ListView> {

	public interface OnHeaderScrollListener {
		/** isTop: the header side moves; value: the offset as in scrollTo(0, value), 0 at rest. */
		void onHeaderScroll(boolean isRefreshing, boolean isTop, int value);
	}

	private OnHeaderScrollListener mHeaderScrollListener;

	public PullToRefreshListView2(Context context) {
		super(context);
	}

	public PullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		FrameLayout refreshFrame = new FrameLayout(context);
		// The 0 px height keeps the frame out of sight, but it still takes list position 0.
		refreshFrame.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// The frame is not selectable, so it never produces item clicks.
		listView.addHeaderView(refreshFrame, null, false);
		return listView;
	}

	/**
	 * The own 0 px header is not laid out again once scrolled past, so the list is at its start when
	 * position 0 or 1 is first and sits at the top.
	 */
	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshableView();
		View first = list.getChildAt(0);
		// No child yet (an empty list or one not laid out) counts as ready. Otherwise the first
		// child must not sit above the top padding: with padding 0, a top of 0 is ready and a top
		// of -5 is not.
		return first == null || list.getFirstVisiblePosition() <= 1 && first.getTop() >= list.getPaddingTop();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
		mHeaderScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mHeaderScrollListener != null) {
			// A t of 0 after a negative oldt is the pull-down offset coming back to rest, so that
			// final 0 is still reported as the top side. A positive t is the pull-up side.
			boolean top = t < 0 || (t == 0 && oldt < 0);
			// The refreshing flag is taken from the side that moved.
			mHeaderScrollListener.onHeaderScroll(top ? isPullRefreshing() : isPullLoading(), top, t);
		}
	}
}
