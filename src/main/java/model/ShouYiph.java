/*
 * One ranking row of three public Strings.
 */
package model;

import java.io.Serializable;

public class ShouYiph implements Serializable {
	private static final long serialVersionUID = 1L;
	public String u_id;
	public String shouyi;
	public String name;

	/**
	 * Arguments go shouyi, u_id, name, which is not the field order. All three are Strings, so a
	 * swap still compiles.
	 */
	public ShouYiph(String shouyi, String u_id, String name) {
		this.shouyi = shouyi;
		this.u_id = u_id;
		this.name = name;
	}

}
