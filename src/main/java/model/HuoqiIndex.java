/*
 * Carries a set of balance and rate figures, mostly as Strings, in public fields with matching
 * getters and setters, so callers can use either path on the same storage. It is Serializable with
 * serialVersionUID fixed at 1.
 */
package model;

import java.io.Serializable;

public class HuoqiIndex implements Serializable{
	private static final long serialVersionUID = 1L;
	public String hq_money;//活期余额
	public String day_syl;//日收益率
	public String tq_syl;//提前收益率
	/**
	 * The only int field here, so an unset value reads 0 rather than null. Index and IndextAsset
	 * hold a field of the same name as a String, so copying from them needs parsing.
	 */
	public int hb_sum_money;//当前间隔可转云账户总金额
	public String day_wf_money;//当前间隔未发放日收益
	public String day_pre_money;//昨日收益
	public String lj_day_money;//累计日收益
	/**
	 * Like the other amount fields it is text, so callers must parse it before summing or
	 * comparing.
	 */
	public String day_money;//日收益
	public String getHq_money() {
		return hq_money;
	}
	public void setHq_money(String hq_money) {
		this.hq_money = hq_money;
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
	public String getDay_syl() {
		return day_syl;
	}
	public void setDay_syl(String day_syl) {
		this.day_syl = day_syl;
	}
	public String getDay_wf_money() {
		return day_wf_money;
	}
	public void setDay_wf_money(String day_wf_money) {
		this.day_wf_money = day_wf_money;
	}
	public String getDay_pre_money() {
		return day_pre_money;
	}
	public void setDay_pre_money(String day_pre_money) {
		this.day_pre_money = day_pre_money;
	}
	public String getLj_day_money() {
		return lj_day_money;
	}
	public void setLj_day_money(String lj_day_money) {
		this.lj_day_money = lj_day_money;
	}
	public String getDay_money() {
		return day_money;
	}
	public void setDay_money(String day_money) {
		this.day_money = day_money;
	}

}
