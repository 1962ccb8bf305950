/*
 * Serializable wrapper pairing a list of Banklist entries with a count string.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

public class Bankdate implements Serializable {

	/** 已支持银行列表实体类
	 */
	private static final long serialVersionUID = 5716670409175939730L;
	private String count;
	private ArrayList<Banklist> list;

	public ArrayList<Banklist> getList() {
		return list;
	}

	public void setList(ArrayList<Banklist> list) {
		this.list = list;
	}

	/**
	 * getVersion and setVersion read and write the count field; no other accessor exposes it.
	 */
	public String getVersion() {
		return count;
	}

	public void setVersion(String count) {
		this.count = count;
	}
	
	
	
}
