/*
 * Holds count, sum, current and mon amounts as private Strings plus a list of TradDataInfo. It is
 * not Serializable.
 */
package model;

import java.util.ArrayList;

public class TradeData {
	private String count;
	private String sum_money;
	private String cur_money;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCur_money() {
		return cur_money;
	}

	public void setCur_money(String cur_money) {
		this.cur_money = cur_money;
	}

	public String getMon_money() {
		return mon_money;
	}

	public void setMon_money(String mon_money) {
		this.mon_money = mon_money;
	}

	public String getSum_money() {
		return sum_money;
	}

	public void setSum_money(String sum_money) {
		this.sum_money = sum_money;
	}

	public ArrayList<TradDataInfo> getList() {
		return list;
	}

	public void setList(ArrayList<TradDataInfo> list) {
		this.list = list;
	}

	/**
	 * Declared after the accessors that use it; Java allows this, so the order has no effect.
	 */
	private String mon_money;
	/**
	 * Has package access, so other classes in model can read or replace the list without setList.
	 */
	ArrayList<TradDataInfo> list;

}
