/*
 * Holds one snapshot of rates, amounts and account flags as private fields with getters and
 * setters. Most fields come in day_ and mon_ pairs, with pre_money as a shared field beside them.
 * The class does no calculation: every value is stored and returned exactly as given, so making
 * pre_money match the day or mon figure is up to the code that fills it.
 */
package model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it and stops older serialized copies from loading.
 */
public class SaveDataObj implements Serializable {

	/**
	 * Rate and amount fields are Strings, so an empty or null value passes through unchanged, and
	 * callers must parse before comparing or summing.
	 */
	private String day_syl;//活期日收益率
	private String day_top_syl;//活期上浮利息
	private String mon_syl;//月投资收益率
	private String mon_add;//月投资上浮利息
	private String mon_top_syl;//月投资封顶收益率
	private String sys_invite_code;//邀请码
	private String tq_syl;//提前收益率
	private String day_now_syl;//当期收益
	private String mon_now_syl;//当期收益
	private String day_wf_money;//活期未发放收益
	private String mon_wf_money;//活期未发放收益
	private String mon_now_wf_money;//月投当期未发放收益
	private String name;//银行卡名称
	private String day_pre_money;//活期昨日的收益
	private String mon_pre_money;//月投昨日的收益
	/**
	 * Nothing here keeps pre_money in step with day_pre_money or mon_pre_money. Each has its own
	 * setter, so every one a reader needs must be set explicitly.
	 */
	private String pre_money;//通用的昨日收益【如果是活期，就是活期的，如果是月投，就是月投的】
	private String lj_day_money;//活期累计收益
	private String lj_mon_money;//月投累计收益
	private String day_money;//活期当期收益
	private String mon_money;//月投当期收益
	/**
	 * sum_money and monmoney do not depend on the per-product fields, and no accessor recomputes
	 * them from the day_ or mon_ values.
	 */
	private String sum_money;//当前的总收益【所有的收益】
	private String  monmoney;//累计月收益
	private String mon_desc;//月投的投资说明
	/**
	 * mon_status, pwd and bank_status are ints, so an unset value reads 0, which under the
	 * comments on pwd and bank_status means not set.
	 */
	private int mon_status;//是否并3天投资
	private String hq_money;//是否有零钱罐理财的金额
	private int pwd;//是否设置交易密码  0没有设置，非0 已设置
	private int bank_status; //0没有设置银行卡，非0银行卡已设置
	/**
	 * A String that may stay null when no value is supplied.
	 */
	private String bank_id;//开户行电话，可以为空

	public String getDay_syl() {
		return day_syl;
	}
	public void setDay_syl(String day_syl) {
		this.day_syl = day_syl;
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
	public String getSys_invite_code() {
		return sys_invite_code;
	}
	public void setSys_invite_code(String sys_invite_code) {
		this.sys_invite_code = sys_invite_code;
	}
	public String getTq_syl() {
		return tq_syl;
	}
	public void setTq_syl(String tq_syl) {
		this.tq_syl = tq_syl;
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
	public String getDay_wf_money() {
		return day_wf_money;
	}
	public void setDay_wf_money(String day_wf_money) {
		this.day_wf_money = day_wf_money;
	}
	public String getMon_wf_money() {
		return mon_wf_money;
	}
	public void setMon_wf_money(String mon_wf_money) {
		this.mon_wf_money = mon_wf_money;
	}
	public String getMon_now_wf_money() {
		return mon_now_wf_money;
	}
	public void setMon_now_wf_money(String mon_now_wf_money) {
		this.mon_now_wf_money = mon_now_wf_money;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDay_pre_money() {
		return day_pre_money;
	}
	public void setDay_pre_money(String day_pre_money) {
		this.day_pre_money = day_pre_money;
	}
	public String getMon_pre_money() {
		return mon_pre_money;
	}
	public void setMon_pre_money(String mon_pre_money) {
		this.mon_pre_money = mon_pre_money;
	}
	public String getPre_money() {
		return pre_money;
	}
	public void setPre_money(String pre_money) {
		this.pre_money = pre_money;
	}
	public String getLj_day_money() {
		return lj_day_money;
	}
	public void setLj_day_money(String lj_day_money) {
		this.lj_day_money = lj_day_money;
	}
	public String getLj_mon_money() {
		return lj_mon_money;
	}
	public void setLj_mon_money(String lj_mon_money) {
		this.lj_mon_money = lj_mon_money;
	}
	public String getDay_money() {
		return day_money;
	}
	public void setDay_money(String day_money) {
		this.day_money = day_money;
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
	public String getMonmoney() {
		return monmoney;
	}
	public void setMonmoney(String monmoney) {
		this.monmoney = monmoney;
	}
	public String getMon_desc() {
		return mon_desc;
	}
	public void setMon_desc(String mon_desc) {
		this.mon_desc = mon_desc;
	}
	public int getMon_status() {
		return mon_status;
	}
	public void setMon_status(int mon_status) {
		this.mon_status = mon_status;
	}
	public String getHq_money() {
		return hq_money;
	}
	public void setHq_money(String hq_money) {
		this.hq_money = hq_money;
	}
	/**
	 * Returns the raw int. Per the field's rule, test for nonzero rather than for one particular
	 * value.
	 */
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
	public String getBank_id() {
		return bank_id;
	}
	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

}
