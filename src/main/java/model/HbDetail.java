/*
 * Holds one record as seven String fields with plain getters and setters. It implements
 * Serializable with a fixed serialVersionUID, so instances can pass through Java serialization.
 * Amounts and times are kept as text, so a caller doing arithmetic or date handling must parse
 * them first.
 */
package model;

import java.io.Serializable;

public class HbDetail implements Serializable{

	/**
	 * A fixed value lets instances serialized earlier still load after compatible field changes;
	 * changing it stops those copies from being read back.
	 */
	private static final long serialVersionUID = -6657488921820240434L;
	private String u_id;
	private String hb_desc;//理财标题
	private String hb_source;//来源
	private String e_time;//时间
	private String hb_type;//类型
	private String hb_money;//红包金额
	private String status;// 是否可用的状态 

	public String getU_id() {
		return u_id;
	}
	public void setU_id(String u_id) {
		this.u_id = u_id;
	}
	public String getHb_desc() {
		return hb_desc;
	}
	public void setHb_desc(String hb_desc) {
		this.hb_desc = hb_desc;
	}
	public String getHb_source() {
		return hb_source;
	}
	public void setHb_source(String hb_source) {
		this.hb_source = hb_source;
	}
	public String getE_time() {
		return e_time;
	}
	public void setE_time(String e_time) {
		this.e_time = e_time;
	}
	
	public String getHb_type() {
		return hb_type;
	}
	public void setHb_type(String hb_type) {
		this.hb_type = hb_type;
	}
	public String getHb_money() {
		return hb_money;
	}
	public void setHb_money(String hb_money) {
		this.hb_money = hb_money;
	}
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Prints every field in declaration order, with a null field shown as the text "null".
	 */
	@Override
	public String toString() {
		return "HbDetail [u_id=" + u_id + ", hb_desc=" + hb_desc + ", hb_source=" + hb_source + ", e_time=" + e_time
				+ ", hb_type=" + hb_type + ", hb_money=" + hb_money + ", status=" + status + "]";
	}

}
