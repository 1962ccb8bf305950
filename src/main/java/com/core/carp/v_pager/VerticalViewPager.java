package com.core.carp.v_pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A pager whose pages are stacked vertically and swiped up and down. The pages come from a
 * PagerAdapter; the current page and its two neighbours are kept. onPageSelected is called
 * whenever the current page changes, by a swipe or by setCurrentItem.
 */
public class VerticalViewPager extends ViewGroup {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_DRAGGING = 1;
	private static final int SCROLL_STATE_SETTLING = 2;
	private static final int SETTLE_DURATION = 300;

	private static class ItemInfo {
		Object object;
		int position;
	}

	private PagerAdapter mAdapter;
	private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private int mCurItem;
	private OnPageChangeListener mListener;
	private int mScrollState = SCROLL_STATE_IDLE;
	private ValueAnimator mSettleAnimator;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	private boolean mIsBeingDragged;

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PagerAdapter adapter) {
		stopSettling();
		if (mAdapter != null) {
			mAdapter.startUpdate(this);
			for (ItemInfo ii : mItems) {
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
			mAdapter.finishUpdate(this);
			mItems.clear();
			removeAllViews();
		}
		mAdapter = adapter;
		mCurItem = 0;
		scrollTo(0, 0);
		setScrollState(SCROLL_STATE_IDLE);
		if (mAdapter != null) {
			populate();
		}
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setCurrentItem(int item) {
		setCurrentItemInternal(item, true);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}

	private void setCurrentItemInternal(int item, boolean smooth) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		// a jump over more than one page snaps, since the pages in between are not kept
		boolean near = Math.abs(item * getHeight() - getScrollY()) <= getHeight();
		boolean changed = item != mCurItem;
		mCurItem = item;
		populate();
		if (changed && mListener != null) {
			mListener.onPageSelected(item);
		}
		if (smooth && near && getHeight() > 0) {
			smoothScrollTo(item * getHeight());
		} else {
			stopSettling();
			scrollTo(0, item * getHeight());
			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	/** Keeps the pages mCurItem-1..mCurItem+1 and drops the others. */
	private void populate() {
		int count = mAdapter.getCount();
		mAdapter.startUpdate(this);
		for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext();) {
			ItemInfo ii = it.next();
			if (Math.abs(ii.position - mCurItem) > 1 || ii.position >= count) {
				mAdapter.destroyItem(this, ii.position, ii.object);
				it.remove();
			}
		}
		for (int pos = Math.max(0, mCurItem - 1); pos <= Math.min(count - 1, mCurItem + 1); pos++) {
			if (infoForPosition(pos) == null) {
				ItemInfo ii = new ItemInfo();
				ii.position = pos;
				ii.object = mAdapter.instantiateItem(this, pos);
				mItems.add(ii);
			}
		}
		ItemInfo current = infoForPosition(mCurItem);
		mAdapter.setPrimaryItem(this, mCurItem, current == null ? null : current.object);
		mAdapter.finishUpdate(this);
		requestLayout();
	}

	private ItemInfo infoForPosition(int position) {
		for (ItemInfo ii : mItems) {
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	private ItemInfo infoForChild(View child) {
		for (ItemInfo ii : mItems) {
			if (mAdapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		if (heightMode != MeasureSpec.EXACTLY) {
			// wrap_content: as tall as the tallest page
			int max = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(exactWidth, heightMode == MeasureSpec.AT_MOST ? heightMeasureSpec
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				max = Math.max(max, child.getMeasuredHeight());
			}
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(max, height) : max;
		}
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(exactWidth, exactHeight);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo ii = infoForChild(child);
			if (ii != null) {
				child.layout(0, ii.position * height, width, (ii.position + 1) * height);
			}
		}
		if (mScrollState == SCROLL_STATE_IDLE) {
			scrollTo(0, mCurItem * height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
			mIsBeingDragged = false;
			if (mScrollState == SCROLL_STATE_SETTLING) {
				startDrag();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(ev);
			}
			break;
		default:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(ev);
			}
			if (mIsBeingDragged) {
				int max = (mAdapter.getCount() - 1) * getHeight();
				int y = Math.max(0, Math.min(max, Math.round(getScrollY() - (ev.getY() - mLastY))));
				mLastY = ev.getY();
				scrollTo(0, y);
				dispatchScrolled(y);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				settleAfterDrag(ev.getY() < mDownY);
			}
			return true;
		default:
			return true;
		}
	}

	private void checkStartDrag(MotionEvent ev) {
		float dy = Math.abs(ev.getY() - mDownY);
		if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)) {
			startDrag();
			mLastY = ev.getY();
		}
	}

	private void startDrag() {
		stopSettling();
		mIsBeingDragged = true;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		setScrollState(SCROLL_STATE_DRAGGING);
	}

	/** A page is turned once the drag covered a fifth of it. */
	private void settleAfterDrag(boolean towardsNext) {
		int height = getHeight();
		if (height == 0) {
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		int base = getScrollY() / height;
		float fraction = (getScrollY() - base * height) / (float) height;
		int target = towardsNext ? (fraction > 0.2f ? base + 1 : base) : (fraction < 0.8f ? base : base + 1);
		setCurrentItemInternal(target, true);
	}

	private void smoothScrollTo(int y) {
		stopSettling();
		if (getScrollY() == y) {
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		mSettleAnimator = ValueAnimator.ofInt(getScrollY(), y);
		mSettleAnimator.setDuration(SETTLE_DURATION);
		mSettleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				scrollTo(0, value);
				dispatchScrolled(value);
			}
		});
		mSettleAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean mCancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!mCancelled) {
					mSettleAnimator = null;
					setScrollState(SCROLL_STATE_IDLE);
				}
			}
		});
		mSettleAnimator.start();
	}

	private void stopSettling() {
		if (mSettleAnimator != null) {
			ValueAnimator animator = mSettleAnimator;
			mSettleAnimator = null;
			animator.cancel();
		}
	}

	private void dispatchScrolled(int scrollY) {
		int height = getHeight();
		if (mListener != null && height > 0) {
			int position = scrollY / height;
			int offset = scrollY - position * height;
			mListener.onPageScrolled(position, offset / (float) height, offset);
		}
	}

	private void setScrollState(int state) {
		if (mScrollState != state) {
			mScrollState = state;
			if (mListener != null) {
				mListener.onPageScrollStateChanged(state);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopSettling();
		mScrollState = SCROLL_STATE_IDLE;
		super.onDetachedFromWindow();
	}
}
