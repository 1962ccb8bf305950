/*
 * Wraps a ListView created in createRefreshableView and adds an optional load-more row at the
 * list's end. The list's scroll callbacks go to onScrollStateChanged, which calls startLoading
 * when an idle or flinging list shows its last row. startLoading marks the row REFRESHING and
 * calls the listener's onPullUpToRefresh, and onPullUpRefreshComplete returns both footers to
 * their normal state.
 */
package com.core.carp.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. With scroll loading on, a "loading" row at the end of the
 * list starts onPullUpToRefresh when the user scrolls to the last row.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements OnScrollListener {

	/**
	 * These fields have no initializers, so the values set in createRefreshableView during the
	 * super constructor are kept.
	 */
	private ListView mListView;
	private LoadingLayout mLoadMoreFooter;
	private boolean mScrollLoadEnabled;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		mListView = new ListView(context);
		mListView.setOnScrollListener(this);
		return mListView;
	}

	public void setListViewDividerGone() {
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
	}

	public void setScrollLoadEnabled(boolean enabled) {
		mScrollLoadEnabled = enabled;
		// The row is created and added only once; later calls only show or hide it.
		if (enabled && mLoadMoreFooter == null) {
			mLoadMoreFooter = new LoadingLayout(getContext(), false);
			mListView.addFooterView(mLoadMoreFooter, null, false);
		}
		if (mLoadMoreFooter != null) {
			mLoadMoreFooter.setVisibility(enabled ? VISIBLE : GONE);
		}
	}

	/** false shows "no more data" and stops loading until the next onPullUpRefreshComplete. */
	public void setHasMoreData(boolean hasMoreData) {
		ILoadingLayout.State state = hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA;
		if (mLoadMoreFooter != null) {
			mLoadMoreFooter.setState(state);
		}
		// The container's footer gets the same state, so NO_MORE_DATA also blocks pull-up drags.
		setFooterState(state);
	}

	private boolean hasMoreData() {
		return mLoadMoreFooter == null || mLoadMoreFooter.getState() != ILoadingLayout.State.NO_MORE_DATA;
	}

	@Override
	protected void startLoading() {
		mLoadMoreFooter.setState(ILoadingLayout.State.REFRESHING);
		super.startLoading();
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		// This resets both footers to RESET, so a setHasMoreData(false) made before this call is
		// undone.
		setHasMoreData(true);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: 10 data rows plus the load-more row give a count of 11, so loading starts once
		// position 10 is visible.
		if (mScrollLoadEnabled && hasMoreData() && !isPullRefreshing()
				&& mLoadMoreFooter.getState() != ILoadingLayout.State.REFRESHING
				&& (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& view.getCount() > mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
				&& view.getLastVisiblePosition() >= view.getCount() - 1) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
