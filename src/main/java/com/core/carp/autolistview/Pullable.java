package com.core.carp.autolistview;

/**
 * Implemented by views that take part in pull-to-refresh; return false to disable pulling down.
 */
public interface Pullable {
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接return false
	 * @return true如果可以下拉否则返回false
	 */
	boolean canPullDown();
}
