/*
 * A serializable row of three String fields with getters only, so e_time and shouyi stay text and
 * nothing here parses or formats them.
 */
package model;

import java.io.Serializable;

/** One privilege-earnings row of TQlistinfo. */
public class TQInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String invite_lang;
	private String e_time;
	private String shouyi;

	public String getInvite_lang() {
		return invite_lang;
	}

	public String getE_time() {
		return e_time;
	}

	public String getShouyi() {
		return shouyi;
	}
}
