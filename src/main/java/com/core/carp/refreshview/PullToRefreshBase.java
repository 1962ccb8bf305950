/*
 * Lays out a header, the wrapped view and a footer, keeping header and footer off screen until a
 * pull scrolls the container. A gesture runs through onInterceptTouchEvent or onTouchEvent to
 * checkStartDrag, which picks the side from the finger's direction and the wrapped view's scroll
 * position. Each move then goes to pull, which scrolls and lets the LoadingLayout choose its
 * state, and the finger's release goes to release, which either starts a refresh or springs back.
 * The header and footer states are the shared state: while either is REFRESHING no new drag
 * starts, and the caller ends it with onPullDownRefreshComplete or onPullUpRefreshComplete.
 */
package com.core.carp.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.autolistview.Pullable;

/**
 * A vertical container around one scrollable view. Pulling down when the view is at its top shows
 * a header and, past the header's height, calls onPullDownToRefresh; pulling up at its bottom does
 * the same with a footer and onPullUpToRefresh. The pull moves the whole container with
 * scrollTo(0, value): value is negative on the header side, positive on the footer side.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The view moves half the finger's distance. */
	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = true;
	private final int mTouchSlop;
	/**
	 * Y of the down event; the slop test measures from here.
	 */
	private float mDownY;
	/**
	 * Y already applied to the scroll; each move pulls by the distance since it.
	 */
	private float mLastY;
	/**
	 * Current scroll value of the pull: 0 or below on the header side, 0 or above on the footer
	 * side.
	 */
	private float mPullOffset;
	private boolean mIsBeingDragged;
	/**
	 * true when the current drag pulls the header, false for the footer.
	 */
	private boolean mDragFromStart;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Called from this constructor, so a subclass's createRefreshableView runs before the
		// subclass's own field initializers.
		T view = createRefreshableView(context, attrs);
		if (view != null) {
			setRefreshableView(view);
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Creates the wrapped view, or returns null when it comes later from the layout XML. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected void setRefreshableView(T view) {
		mRefreshableView = view;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mRefreshListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	protected boolean isPullRefreshing() {
		return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	protected boolean isPullLoading() {
		return mFooterLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	/** Ends a pull-down refresh and hides the header; does nothing when none runs. */
	public void onPullDownRefreshComplete() {
		if (isPullRefreshing()) {
			mHeaderLayout.setState(ILoadingLayout.State.RESET);
			// The scroll is reset only when no drag is in progress and the header side is showing;
			// a drag in progress keeps its position until release.
			if (!mIsBeingDragged && getScrollY() < 0) {
				scrollTo(0, 0);
			}
		}
	}

	/** Ends a pull-up load and hides the footer; does nothing when none runs. */
	public void onPullUpRefreshComplete() {
		if (isPullLoading()) {
			mFooterLayout.setState(ILoadingLayout.State.RESET);
			if (!mIsBeingDragged && getScrollY() > 0) {
				scrollTo(0, 0);
			}
		}
	}

	/** Starts a load that did not come from a pull (e.g. scrolling to the end of a list). */
	protected void startLoading() {
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	protected boolean isReadyForPullDown() {
		if (mRefreshableView instanceof Pullable) {
			// A Pullable view decides pull-down itself; pull-up always uses the scroll check.
			return ((Pullable) mRefreshableView).canPullDown();
		}
		// Ready when the view cannot scroll any further up, that is, it shows its top.
		return mRefreshableView != null && !canScroll(-1);
	}

	protected boolean isReadyForPullUp() {
		return mRefreshableView != null && !canScroll(1);
	}

	private boolean canScroll(int direction) {
		if (mRefreshableView instanceof AbsListView) {
			// Lists are asked with canScrollList; direction -1 is toward the top, 1 toward the
			// bottom.
			return ((AbsListView) mRefreshableView).canScrollList(direction);
		}
		return mRefreshableView.canScrollVertically(direction);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == mHeaderLayout || child == mFooterLayout) {
				// Header and footer get an unspecified height so they take their natural height,
				// at least the LoadingLayout minimum.
				child.measure(exactWidth, unspecified);
			} else {
				// The wrapped view is given exactly the container's height, so it alone fills the
				// visible area.
				child.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
		}
		setMeasuredDimension(width, height);
	}

	/** The header lies just above the visible area, the footer just below it. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == mHeaderLayout) {
				// With a 60 px header it spans y -60 to 0 and is fully shown at scrollY -60.
				child.layout(0, -child.getMeasuredHeight(), width, 0);
			} else if (child == mFooterLayout) {
				child.layout(0, height, width, height + child.getMeasuredHeight());
			} else {
				child.layout(0, 0, width, height);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownY = mLastY = ev.getY();
			mIsBeingDragged = false;
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (!mIsBeingDragged) {
				checkStartDrag(ev.getY() - mDownY);
			}
		} else {
			mIsBeingDragged = false;
		}
		// Returning true once a drag starts takes the rest of the gesture from the wrapped view.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPullRefreshEnabled && !mPullLoadEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			// Consuming the down event lets the following moves reach this method when the wrapped
			// view did not take it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(ev.getY() - mDownY);
			}
			if (mIsBeingDragged) {
				// FRICTION halves the step: a 40 px finger move down pulls by 20, taking
				// mPullOffset from 0 to -20.
				pull((ev.getY() - mLastY) / FRICTION);
				mLastY = ev.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				release();
			}
			return true;
		default:
			return true;
		}
	}

	private void checkStartDrag(float dy) {
		// A drag needs movement beyond the touch slop and never starts while a refresh or load is
		// running.
		if (Math.abs(dy) <= mTouchSlop || isPullRefreshing() || isPullLoading()) {
			return;
		}
		// A downward finger pulls the header only at the top of the wrapped view; an upward one
		// pulls the footer only at its bottom and only while the footer does not show no more
		// data.
		if (dy > 0 && mPullRefreshEnabled && isReadyForPullDown()) {
			mDragFromStart = true;
		} else if (dy < 0 && mPullLoadEnabled && isReadyForPullUp()
				&& mFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA) {
			mDragFromStart = false;
		} else {
			return;
		}
		mIsBeingDragged = true;
		mPullOffset = 0;
		// Restarting from the down point counts the slop distance too: with a slop of 16 and the
		// finger 30 px below the down point, the first pull step is 15.
		mLastY = mDownY;
	}

	private void pull(float delta) {
		LoadingLayout layout = mDragFromStart ? mHeaderLayout : mFooterLayout;
		// Clamping stops at 0, so reversing the finger closes the strip instead of crossing to the
		// other side.
		mPullOffset = mDragFromStart ? Math.min(0, mPullOffset - delta) : Math.max(0, mPullOffset - delta);
		scrollTo(0, Math.round(mPullOffset));
		// Example: offset -90 with a 60 px header gives scale 1.5, so the header switches to
		// RELEASE_TO_REFRESH.
		layout.onPull(Math.abs(mPullOffset) / layout.getContentSize());
	}

	private void release() {
		LoadingLayout layout = mDragFromStart ? mHeaderLayout : mFooterLayout;
		if (layout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
			layout.setState(ILoadingLayout.State.REFRESHING);
			int size = layout.getContentSize();
			// Holds the strip at exactly its size while the listener works, until the matching
			// complete call scrolls back.
			scrollTo(0, mDragFromStart ? -size : size);
			if (mRefreshListener != null) {
				if (mDragFromStart) {
					mRefreshListener.onPullDownToRefresh(this);
				} else {
					mRefreshListener.onPullUpToRefresh(this);
				}
			}
		} else {
			layout.setState(ILoadingLayout.State.RESET);
			scrollTo(0, 0);
		}
	}

	/** Footer state, for subclasses that show "no more data" in it. */
	protected void setFooterState(ILoadingLayout.State state) {
		mFooterLayout.setState(state);
	}

	/**
	 * The header or footer strip: a spinner and the hint text (and, in the header, the last
	 * update time). Also used as the load-more row at the end of a list.
	 */
	protected static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		private final boolean mHeader;
		private final ProgressBar mProgressBar;
		private final TextView mHintView;
		private final TextView mTimeView;
		private State mState = State.NONE;

		public LoadingLayout(Context context, boolean header) {
			super(context);
			mHeader = header;
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);
			float density = getResources().getDisplayMetrics().density;
			// 60 dp rounded to pixels: at density 2 that is 120 px.
			setMinimumHeight((int) (60 * density + 0.5f));
			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgressBar.setVisibility(GONE);
			addView(mProgressBar);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER);
			texts.setPadding((int) (8 * density), 0, 0, 0);
			mHintView = new TextView(context);
			mHintView.setTextColor(Color.parseColor("#666666"));
			mHintView.setTextSize(14);
			texts.addView(mHintView);
			mTimeView = new TextView(context);
			mTimeView.setTextColor(Color.parseColor("#999999"));
			mTimeView.setTextSize(12);
			mTimeView.setVisibility(GONE);
			texts.addView(mTimeView);
			addView(texts);
			setState(State.RESET);
		}

		void setLastUpdatedLabel(CharSequence label) {
			boolean empty = label == null || label.length() == 0;
			mTimeView.setVisibility(empty ? GONE : VISIBLE);
			// The label is formatted into the pull_last_updated string; null or empty hides the
			// line.
			mTimeView.setText(empty ? "" : getResources().getString(R.string.pull_last_updated, label));
		}

		@Override
		public int getContentSize() {
			int height = getHeight();
			// Before the first layout the height is 0, so the minimum height serves as the
			// threshold.
			return height > 0 ? height : getMinimumHeight();
		}

		@Override
		public void setState(State state) {
			mState = state;
			int text;
			switch (state) {
			case RELEASE_TO_REFRESH:
				text = mHeader ? R.string.pull_header_ready : R.string.pull_footer_ready;
				break;
			case REFRESHING:
				text = mHeader ? R.string.pull_header_refreshing : R.string.pull_footer_loading;
				break;
			case NO_MORE_DATA:
				text = R.string.pull_no_more_data;
				break;
			default:
				// NONE, RESET and PULL_TO_REFRESH all show the normal text.
				text = mHeader ? R.string.pull_header_normal : R.string.pull_footer_normal;
				break;
			}
			mHintView.setText(text);
			mProgressBar.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
		}

		@Override
		public State getState() {
			return mState;
		}

		/** scale = pulled distance / content size; 1 or more means a release refreshes. */
		@Override
		public void onPull(float scale) {
			// Pulling does not overwrite REFRESHING or NO_MORE_DATA, and the state is set only
			// when it changes, so the text is not reset on every move.
			if (mState != State.REFRESHING && mState != State.NO_MORE_DATA) {
				State next = scale >= 1f ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
				if (next != mState) {
					setState(next);
				}
			}
		}
	}
}
