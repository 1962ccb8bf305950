/*
 * Holds two String totals and a list of Profit children behind private accessors, and is
 * Serializable.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class ProfitAmount implements Serializable {
	private static final long serialVersionUID = -7809007519126382680L;
	private String y_total;
	private String avg_shuju;

	private ArrayList<Profit> childs;

	/**
	 * Returns the stored list itself, so a caller's changes to it show in this object. It is null
	 * until setChilds is called.
	 */
	public ArrayList<Profit> getChilds() {
		return childs;
	}

	public void setChilds(ArrayList<Profit> childs) {
		this.childs = childs;
	}

	public String getAvg_shuju() {
		return avg_shuju;
	}

	public void setAvg_shuju(String avg_shuju) {
		this.avg_shuju = avg_shuju;
	}

	public String getY_total() {
		return y_total;
	}

	public void setY_total(String y_total) {
		this.y_total = y_total;
	}

}
