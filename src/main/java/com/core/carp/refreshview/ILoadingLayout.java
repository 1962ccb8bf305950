package com.core.carp.refreshview;

public interface ILoadingLayout {

	/**
	 * States a loading layout moves through; LOADING is deprecated, so new code should not set it.
	 */
	public enum State {
		/**
		 * 无状态
		 */
		NONE,
		/**
		 * 刷新前状态
		 */
		RESET,
		/**
		 * 下拉状态
		 */
		PULL_TO_REFRESH,
		/**
		 * 释放状态
		 */
		RELEASE_TO_REFRESH,
		/**
		 * 刷新中状态
		 */
		REFRESHING,
		/**
		 * 加载中状态
		 */
		@Deprecated
		LOADING,
		/**
		 * 没有更多数据
		 */
		NO_MORE_DATA;
	}

	public int getContentSize();

	public void setState(State state);
	
	public State getState();
	
	/**
	 * contentView的位置
	 * @param scale
	 */
	public void onPull(float scale);
}
