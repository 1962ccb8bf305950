package com.core.carp.utils;

/**
 * @类 名：PasswordView.java
 * @包 名：com.core.carp.utils
 * @描 述：<p>密码框的父View</p>
 */
interface PasswordView {

	/**
	 * 清空密码
	 */
	void clearPassword();

	/**
	 * 设置密码
	 *
	 * @param password
	 */
	void setPassword(String password);

	/**
	 * 密码输入类型
	 *
	 * @param passwordType
	 */
	void setPasswordType(PasswordType passwordType);

	/**
	 * 密码是否可见
	 *
	 * @param visible
	 */
	void setPasswordVisibility(boolean visible);

	/**
	 * 切换密码可见模式
	 */
	void togglePasswordVisibility();

	/**
	 * 密码改变的回调
	 *
	 * @param onPasswordChangedListener
	 */
	void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

	/**
	 * 获取密码
	 */
	String getPassWord();
}
