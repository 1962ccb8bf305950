package com.core.carp.utils;

/**
 * @类 名：PasswordType.java
 * @包 名：com.core.carp.utils
 * @描 述：<p>输入框密码样式</p>
 */
public enum PasswordType {

	/**
	 * 显示数字类型
	 */
	NUMBER,
	/**
	 * 显示文字
	 */
	TEXT,
	/**
	 * 显示可见文字
	 */
	TEXTVISIBLE,
	/**
	 * 显示网页密码
	 */
	TEXTWEB
}
