/*
 * Pairs a time text with a rate text, both private Strings behind getters and setters, and is
 * Serializable with a fixed serialVersionUID.
 */
package model;

import java.io.Serializable;

public class MainList implements Serializable{

	private static final long serialVersionUID = 3869930783812192479L;
	private String c_time;//时间
	private String shouyulv;//同期收益率

	public String getShouyulv() {
		return shouyulv;
	}
	public void setShouyulv(String shouyulv) {
		this.shouyulv = shouyulv;
	}
	public String getC_time() {
		return c_time;
	}
	public void setC_time(String c_time) {
		this.c_time = c_time;
	}


}
