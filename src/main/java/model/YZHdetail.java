/*
 * Holds a count, a mon amount and a list of YZHdatainfo, and is Serializable with serialVersionUID
 * 1.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

public class YZHdetail implements Serializable{
	private static final long serialVersionUID = 1L;
	private String count;
	private String mon_money;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getMon_money() {
		return mon_money;
	}

	public void setMon_money(String mon_money) {
		this.mon_money = mon_money;
	}

	public ArrayList<YZHdatainfo> getList() {
		return list;
	}

	public void setList(ArrayList<YZHdatainfo> list) {
		this.list = list;
	}

	/**
	 * Has package access, so model classes can bypass setList. Java serialization of this object
	 * also requires every list element to be Serializable.
	 */
	ArrayList<YZHdatainfo> list;


}
