/*
 * Serializable summary with count, hb_sum_money and hb_sum_sy strings and a list of HbDetail
 * entries; getList returns the stored list itself, and every field is null until set.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

public class HBInfo implements Serializable{

	/** 我的红包信息
	 */
	private static final long serialVersionUID = -6856105902999981489L;
	private String count;
	private String hb_sum_money;
	private String hb_sum_sy;
	private ArrayList<HbDetail> list;
	
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getHb_sum_money() {
		return hb_sum_money;
	}
	public void setHb_sum_money(String hb_sum_money) {
		this.hb_sum_money = hb_sum_money;
	}
	public String getHb_sum_sy() {
		return hb_sum_sy;
	}
	public void setHb_sum_sy(String hb_sum_sy) {
		this.hb_sum_sy = hb_sum_sy;
	}
	public ArrayList<HbDetail> getList() {
		return list;
	}
	public void setList(ArrayList<HbDetail> list) {
		this.list = list;
	}

}
