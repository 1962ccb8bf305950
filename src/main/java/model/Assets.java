/*
 * Serializable holder for a user's asset figures, with every amount kept as a String exactly as
 * supplied and one list of MainList entries under shouyu. Each field has only a plain getter and
 * setter; nothing is parsed, validated or computed, so callers must convert and null-check the
 * strings themselves.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

public class Assets implements Serializable{

	/**
	 * 用户资产
	 */
	private static final long serialVersionUID = -7266684649947425396L;
	private String hb_switch;
	private String hb_shouyu;
	private String hb_money;
	private String money;
	private String w_shouyu;
	private String pre_yield_money;
	private ArrayList<MainList> shouyu;
	private String yield_money;
	private String one_month;
	private String one_week;
	private String hb_yield_money;
	
	public String getHb_switch() {
		return hb_switch;
	}
	public void setHb_switch(String hb_switch) {
		this.hb_switch = hb_switch;
	}
	public String getHb_shouyu() {
		return hb_shouyu;
	}
	public void setHb_shouyu(String hb_shouyu) {
		this.hb_shouyu = hb_shouyu;
	}
	public String getHb_money() {
		return hb_money;
	}
	public void setHb_money(String hb_money) {
		this.hb_money = hb_money;
	}
	public String getMoney() {
		return money;
	}  
	public void setMoney(String money) {
		this.money = money;
	}
	public String getW_shouyu() {
		return w_shouyu;
	}
	public void setW_shouyu(String w_shouyu) {
		this.w_shouyu = w_shouyu;
	}
	public String getPre_yield_money() {
		return pre_yield_money;
	}
	public void setPre_yield_money(String pre_yield_money) {
		this.pre_yield_money = pre_yield_money;
	}
	/**
	 * Returns the stored list itself, so changes made through it show in this object; it is null
	 * until setShouyu is called.
	 */
	public ArrayList<MainList> getShouyu() {
		return shouyu;
	}
	public void setShouyu(ArrayList<MainList> shouyu) {
		this.shouyu = shouyu;
	}
	public String getYield_money() {
		return yield_money;
	}
	public void setYield_money(String yield_money) {
		this.yield_money = yield_money;
	}
	public String getOne_month() {
		return one_month;
	}
	public void setOne_month(String one_month) {
		this.one_month = one_month;
	}
	public String getOne_week() {
		return one_week;
	}
	public void setOne_week(String one_week) {
		this.one_week = one_week;
	}
	public String getHb_yield_money() {
		return hb_yield_money;
	}
	public void setHb_yield_money(String hb_yield_money) {
		this.hb_yield_money = hb_yield_money;
	}
	
	
}
