/*
 * Wraps a list of TQInfo with the two String values tq and tq_limit, and is Serializable.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

public class TQlistinfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public ArrayList<TQInfo> list;
	public String tq;
	public String tq_limit;
	/**
	 * Returns the stored list itself, not a copy, and it is null until setList is called. Java
	 * serialization of this object needs each TQInfo element to be Serializable.
	 */
	public ArrayList<TQInfo> getList() {
		return list;
	}
	public void setList(ArrayList<TQInfo> list) {
		this.list = list;
	}
	public String getTq() {
		return tq;
	}
	public void setTq(String tq) {
		this.tq = tq;
	}
	public String getTq_limit() {
		return tq_limit;
	}
	public void setTq_limit(String tq_limit) {
		this.tq_limit = tq_limit;
	}


}
