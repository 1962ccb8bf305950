package com.core.carp.homepage;

/**
 * 安全保障 page of HtAndAnquanActivity.
 */
public class Frg_AnQuanBZ extends WebPageFragment {

	private static Frg_AnQuanBZ instance;

	/**
	 * The pager creates this page with new, so the newest instance is the one getInstance hands
	 * to the activity's back handling.
	 */
	public Frg_AnQuanBZ() {
		instance = this;
	}

	/**
	 * Returns the last constructed instance and creates one only when none has been built yet.
	 */
	public static synchronized Frg_AnQuanBZ getInstance() {
		if (instance == null) {
			instance = new Frg_AnQuanBZ();
		}
		return instance;
	}

	@Override
	protected String path() {
		return "/m/set/problem_detail?id=34&device=1";
	}
}
