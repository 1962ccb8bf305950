package com.core.carp.stkyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.core.carp.refreshview.PullToRefreshBase;

/**
 * Pull-to-refresh of the sticky-header pages: pull down at the start and pull up at the end both
 * work by default; one onRefreshComplete ends either.
 */
public abstract class PullToRefreshBase2<T extends View> extends PullToRefreshBase<T> {

	/**
	 * These are the same callbacks as the base listener, but typed on PullToRefreshBase2 so that
	 * handlers get this class.
	 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase2<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase2<V> refreshView);
	}

	public PullToRefreshBase2(Context context) {
		super(context);
	}

	public PullToRefreshBase2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener2<T> listener) {
		// A null listener clears the base listener. Otherwise each call is passed on with this
		// view, not the base-typed argument.
		super.setOnRefreshListener(listener == null ? null : new OnRefreshListener<T>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
				listener.onPullDownToRefresh(PullToRefreshBase2.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
				listener.onPullUpToRefresh(PullToRefreshBase2.this);
			}
		});
	}

	/** Ends whichever refresh runs; safe to call when none does. */
	public void onRefreshComplete() {
		// Both are called because either side may be refreshing.
		onPullDownRefreshComplete();
		onPullUpRefreshComplete();
	}
}
