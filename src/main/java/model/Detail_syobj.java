/*
 * Serializable holder for the yield strings hb_yield, cur_yield, sum_yield and mon_yield, a count
 * string and a list of SYDetailInfo entries, each exposed through plain accessors with no parsing
 * or checks.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

public class Detail_syobj implements Serializable {

	/**  用户资产详情
	 */
	private static final long serialVersionUID = 1L;
	private String count;
	private String hb_yield;
	private String cur_yield;
	private String sum_yield;
	private String mon_yield;
	private ArrayList<SYDetailInfo> list;

	public String getMon_yield() {
		return mon_yield;
	}

	public void setMon_yield(String mon_yield) {
		this.mon_yield = mon_yield;
	}

	public String getHb_yield() {
		return hb_yield;
	}

	public void setHb_yield(String hb_yield) {
		this.hb_yield = hb_yield;
	}

	public String getCur_yield() {
		return cur_yield;
	}

	public void setCur_yield(String cur_yield) {
		this.cur_yield = cur_yield;
	}

	public String getSum_yield() {
		return sum_yield;
	}

	public void setSum_yield(String sum_yield) {
		this.sum_yield = sum_yield;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * Returns the stored list itself, not a copy; it is null until setList is called.
	 */
	public ArrayList<SYDetailInfo> getList() {
		return list;
	}

	public void setList(ArrayList<SYDetailInfo> list) {
		this.list = list;
	}

	/**
	 * Static accessor that returns the serialVersionUID constant, 1, and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
