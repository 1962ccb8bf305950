/*
 * Gathers the figures for one summary view into a single Serializable object: rates, amounts and
 * prompt texts as Strings, and the two flags pwd and bank_status as ints. Every field is public
 * and also has a getter and setter, so the object can be filled field by field or through
 * accessors, and both read the same storage.
 */
package model;

import java.io.Serializable;

/**
 * The annotation only silences the serial warning; the explicit serialVersionUID below still
 * decides whether serialized forms stay compatible.
 */
@SuppressWarnings("serial")
public class Index implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mon_syl;
	public String mon_add;
	public String day_top_syl;
	public String pre_money;
	public String mon_now_syl;
	public String mon_top_syl;
	public String mon_tishi;
	public String sum_money;//总投资金额
	public String day_now_syl;
	public String total_money;//总资产
	public String hq_money;//活期金额
	/**
	 * monmoney and mon_money are separate fields with separate accessors, so writing one leaves
	 * the other unchanged; check which one the data source fills.
	 */
	public String monmoney;//月累计
	public String bank_id;//银行
	/**
	 * This is an int, not a String, so a missing value reads as 0; 1 means no transaction password
	 * has been set, and the app takes any other value, 0 too, as set.
	 */
	public int pwd;//是否有交易密码
	/**
	 * A String here, while HuoqiIndex and MonthIndex hold an int field of the same name, so
	 * copying between them needs parsing and fails on non-numeric text.
	 */
	public String hb_sum_money;//红包总额度
	public String hb_shouyi;//红包收益
	public String day_syl;//日收益
	public String mon_money;
	public String cur_shouyi;//当前收益
	public String mon_shouyi;//月收益
	public String zq_tishi;
	public String cur_tishi;//当期提示
	/**
	 * An int like pwd, so an unset value reads 0 instead of null; the shown code gives its values
	 * no further meaning.
	 */
	public int bank_status;//银行卡状态
	public String tel;
	/**
	 * The class does no formatting, rounding or validation on any String field, so an empty or
	 * null value passes through the accessors unchanged.
	 */
	public String tq_syl;

	public String getMon_money() {
		return mon_money;
	}
	public void setMon_money(String mon_money) {
		this.mon_money = mon_money;
	}
	public String getDay_syl() {
		return day_syl;
	}
	public void setDay_syl(String day_syl) {
		this.day_syl = day_syl;
	}
	public String getTq_syl() {
		return tq_syl;
	}
	public void setTq_syl(String tq_syl) {
		this.tq_syl = tq_syl;
	}
	public String getDay_top_syl() {
		return day_top_syl;
	}
	public void setDay_top_syl(String day_top_syl) {
		this.day_top_syl = day_top_syl;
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
	public String getMon_top_syl() {
		return mon_top_syl;
	}
	public void setMon_top_syl(String mon_top_syl) {
		this.mon_top_syl = mon_top_syl;
	}
	public String getMon_tishi() {
		return mon_tishi;
	}
	public void setMon_tishi(String mon_tishi) {
		this.mon_tishi = mon_tishi;
	}
	public String getTotal_money() {
		return total_money;
	}
	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}
	public String getHq_money() {
		return hq_money;
	}
	public void setHq_money(String hq_money) {
		this.hq_money = hq_money;
	}
	public String getMonmoney() {
		return monmoney;
	}
	public void setMonmoney(String monmoney) {
		this.monmoney = monmoney;
	}

	public String getBank_id() {
		return bank_id;
	}
	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}
	public int getPwd() {
		return pwd;
	}
	public void setPwd(int pwd) {
		this.pwd = pwd;
	}
	public int getBank_status() {
		return bank_status;
	}
	public void setBank_status(int bank_status) {
		this.bank_status = bank_status;
	}
	public String getCur_tishi() {
		return cur_tishi;
	}
	public void setCur_tishi(String cur_tishi) {
		this.cur_tishi = cur_tishi;
	}

	public String getPre_money() {
		return pre_money;
	}
	public void setPre_money(String pre_money) {
		this.pre_money = pre_money;
	}
	public String getSum_money() {
		return sum_money;
	}
	public void setSum_money(String sum_money) {
		this.sum_money = sum_money;
	}

	public String getHb_sum_money() {
		return hb_sum_money;
	}
	public void setHb_sum_money(String hb_sum_money) {
		this.hb_sum_money = hb_sum_money;
	}
	public String getHb_shouyi() {
		return hb_shouyi;
	}
	public void setHb_shouyi(String hb_shouyi) {
		this.hb_shouyi = hb_shouyi;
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

	public String getDay_now_syl() {
		return day_now_syl;
	}
	public void setDay_now_syl(String day_now_syl) {
		this.day_now_syl = day_now_syl;
	}
	public String getMon_now_syl() {
		return mon_now_syl;
	}
	public void setMon_now_syl(String mon_now_syl) {
		this.mon_now_syl = mon_now_syl;
	}
	public String getZq_tishi() {
		return zq_tishi;
	}
	public void setZq_tishi(String zq_tishi) {
		this.zq_tishi = zq_tishi;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}

}
