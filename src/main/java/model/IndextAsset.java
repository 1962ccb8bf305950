/*
 * Holds asset and income figures as public String fields with getters and setters. Fields and
 * accessors are interleaved, and that order has no effect on behavior.
 */
package model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and older serialized copies then fail to load.
 */
public class IndextAsset implements Serializable {
	public String avail_money;//可用余额（理财投资的总金额）
	public String sum_money;//累计活期购买金额
	public String cur_shouyi;//当期收益
	public String mon_shouyi;//月收益
	public String hb_shouyi;//红包收益
	public String lj_shouyi;//累计收益
	public String getLj_shouyi() {
		return lj_shouyi;
	}
	public void setLj_shouyi(String lj_shouyi) {
		this.lj_shouyi = lj_shouyi;
	}
	public String pre_money;
	/**
	 * A String, unlike the int field of the same name in HuoqiIndex and MonthIndex.
	 */
	public String hb_sum_money;
	public String getPre_money() {
		return pre_money;
	}
	public void setPre_money(String pre_money) {
		this.pre_money = pre_money;
	}
	public String getHb_sum_money() {
		return hb_sum_money;
	}
	public void setHb_sum_money(String hb_sum_money) {
		this.hb_sum_money = hb_sum_money;
	}
	public String getAvail_money() {
		return avail_money;
	}
	public void setAvail_money(String avail_money) {
		this.avail_money = avail_money;
	}
	public String getSum_money() {
		return sum_money;
	}
	public void setSum_money(String sum_money) {
		this.sum_money = sum_money;
	}
	public String getCur_shouyi() {
		return cur_shouyi;
	}
	public void setCur_shouyi(String cur_shouyi) {
		this.cur_shouyi = cur_shouyi;
	}
	public String getMon_shouyi() {
		return mon_shouyi;
	}
	public void setMon_shouyi(String mon_shouyi) {
		this.mon_shouyi = mon_shouyi;
	}
	public String getHb_shouyi() {
		return hb_shouyi;
	}
	public void setHb_shouyi(String hb_shouyi) {
		this.hb_shouyi = hb_shouyi;
	}
	public String tq_syl;

	public String getTq_syl() {
		return tq_syl;
	}
	public void setTq_syl(String tq_syl) {
		this.tq_syl = tq_syl;
	}
}
