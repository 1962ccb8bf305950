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
	 * These two values have no doc comment; check their use in GridPasswordView before changing
	 * their order.
	 */
	TEXTVISIBLE,
	TEXTWEB
}
