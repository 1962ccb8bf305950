/*
 * Serializable record of one transaction row with jy_time, money, count and yu_money strings, each
 * with a getter and setter.
 */
package model;

import java.io.Serializable;

public class ClassExpenses implements Serializable{

	/** 交易类型
	 */
	private static final long serialVersionUID = 1L;
	private String jy_time;
	private String money;
	private String count;
	private String yu_money;
	

    
	public String getJy_time() {
		return jy_time;
	}
	public void setJy_time(String jy_time) {
		this.jy_time = jy_time;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	 
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getYu_money() {
		return yu_money;
	}
	public void setYu_money(String yu_money) {
		this.yu_money = yu_money;
	}
	/**
	 * The output is labelled InAndOut rather than with the class name; a fresh instance prints
	 * InAndOut [jy_time=null, money=null, count=null, yu_money=null].
	 */
	@Override
	public String toString() {
		return "InAndOut [jy_time=" + jy_time + ", money=" + money + ", count="
				+ count + ", yu_money=" + yu_money + "]";
	}

	
	
}
