/*
 * Serializable wrapper pairing a list of Citylist entries with the banben string; both stay null
 * until set.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

public class Citydate implements Serializable {

	/**  访问城市总获取到的实体类
	 */
	private static final long serialVersionUID = 4681776115050768421L;
	private ArrayList<Citylist> list;
	private String banben;

	public ArrayList<Citylist> getList() {
		return list;
	}

	public void setList(ArrayList<Citylist> list) {
		this.list = list;
	}

	public String getBanben() {
		return banben;
	}

	public void setBanben(String banben) {
		this.banben = banben;
	}

}
