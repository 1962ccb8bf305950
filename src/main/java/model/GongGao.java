/*
 * A serializable notice of three string fields that only getters read; no code here sets them, so
 * their values come from outside the class.
 */
package model;

import java.io.Serializable;

/** A notice (公告) of the GONGGAO list. */
public class GongGao implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String u_time;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getU_time() {
		return u_time;
	}

	public String getUrl() {
		return url;
	}
}
