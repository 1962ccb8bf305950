package com.core.carp.homepage;

/**
 * 债权合同 page of HtAndAnquanActivity.
 */
public class Frg_ZQHeTong extends WebPageFragment {

	private static Frg_ZQHeTong instance;

	/**
	 * The pager takes this page from getInstance; one that the FragmentManager restores is made
	 * with new, so the newest instance is the one getInstance hands to the back handling.
	 */
	public Frg_ZQHeTong() {
		instance = this;
	}

	/**
	 * Creates one only when none exists yet; a later new replaces the instance returned here.
	 */
	public static synchronized Frg_ZQHeTong getInstance() {
		if (instance == null) {
			instance = new Frg_ZQHeTong();
		}
		return instance;
	}

	@Override
	protected String path() {
		return "/m/set/zq_hetong";
	}
}
