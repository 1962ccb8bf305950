/*
 * Carries monthly figures, mostly as Strings, through public fields with matching accessors, and
 * is Serializable with serialVersionUID 1.
 */
package model;

import java.io.Serializable;

public class MonthIndex implements Serializable {

	private static final long serialVersionUID = 1L;
	public String tq_syl;//提前收益率
	/**
	 * monmoney and mon_money are separate fields, so setting one never touches the other.
	 */
	public String monmoney;//月累计金额
	/**
	 * An int, so an unset value reads 0. In Index and IndextAsset the field of the same name is a
	 * String.
	 */
	public int hb_sum_money;//当前间隔可转云账户总金额
	public String mon_pre_money;//昨日收益
	public String mon_wf_money;//当前间隔未发放日收益
	public String lj_mon_money;//累计收益
	public String mon_money;//月收益
	/**
	 * Rates and amounts are kept as text, with no parsing or rounding done here.
	 */
	public String mon_syl;//理财收益率
	public String mon_add;//上浮利息
	public String getMonmoney() {
		return monmoney;
	}
	public void setMonmoney(String monmoney) {
		this.monmoney = monmoney;
	}
	public String getTq_syl() {
		return tq_syl;
	}
	public void setTq_syl(String tq_syl) {
		this.tq_syl = tq_syl;
	}
	public int getHb_sum_money() {
		return hb_sum_money;
	}
	public void setHb_sum_money(int hb_sum_money) {
		this.hb_sum_money = hb_sum_money;
	}
	public String getMon_pre_money() {
		return mon_pre_money;
	}
	public void setMon_pre_money(String mon_pre_money) {
		this.mon_pre_money = mon_pre_money;
	}
	public String getMon_wf_money() {
		return mon_wf_money;
	}
	public void setMon_wf_money(String mon_wf_money) {
		this.mon_wf_money = mon_wf_money;
	}
	public String getLj_mon_money() {
		return lj_mon_money;
	}
	public void setLj_mon_money(String lj_mon_money) {
		this.lj_mon_money = lj_mon_money;
	}
	public String getMon_money() {
		return mon_money;
	}
	public void setMon_money(String mon_money) {
		this.mon_money = mon_money;
	}
	public String getMon_syl() {
		return mon_syl;
	}
	public void setMon_syl(String mon_syl) {
		this.mon_syl = mon_syl;
	}
	public String getMon_add() {
		return mon_add;
	}
	public void setMon_add(String mon_add) {
		this.mon_add = mon_add;
	}


}
