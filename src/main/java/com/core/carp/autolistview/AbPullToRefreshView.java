package com.core.carp.autolistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.core.carp.refreshview.PullToRefreshBase;

/**
 * Pull-down refresh and pull-up load around the one child given in the layout XML (a list, a
 * ScrollView, or a view that implements Pullable). A view that cannot scroll counts as being at
 * its top and bottom. Each indicator stays until the matching finish call.
 */
public class AbPullToRefreshView extends PullToRefreshBase<View> {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private OnHeaderRefreshListener mHeaderRefreshListener;
	private OnFooterLoadListener mFooterLoadListener;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both pull directions go to one base listener. Each forwards only when its own listener
		// is set.
		setOnRefreshListener(new OnRefreshListener<View>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
				if (mHeaderRefreshListener != null) {
					mHeaderRefreshListener.onHeaderRefresh(AbPullToRefreshView.this);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
				if (mFooterLoadListener != null) {
					mFooterLoadListener.onFooterLoad(AbPullToRefreshView.this);
				}
			}
		});
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		// Returns null because the content comes from the layout in onFinishInflate, not from
		// code.
		return null;
	}

	/** The content is the child that the layout added after the header (index 0) and footer (1). */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// With two or fewer children, no content view is set.
		if (getChildCount() > 2) {
			setRefreshableView(getChildAt(2));
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mFooterLoadListener = listener;
	}

	/**
	 * Pairs with onHeaderRefresh: call it when that work ends to hide the header indicator.
	 */
	public void onHeaderRefreshFinish() {
		onPullDownRefreshComplete();
	}

	/**
	 * Pairs with onFooterLoad: call it when loading ends to hide the footer indicator.
	 */
	public void onFooterLoadFinish() {
		onPullUpRefreshComplete();
	}
}
