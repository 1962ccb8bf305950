/*
 * Serializable pair of strings for one chart point, readable both through the public fields and
 * through the getters and setters.
 */
package model;

import java.io.Serializable;

public class ChartData implements Serializable {
	/**
	 * 用户资产详情
	 */
	private static final long serialVersionUID = 1L;
	public String sy; // 折线图中的y轴数值
	public String time; // 折线图中x坐标名称

	public String getSy() {
		return sy;
	}

	public void setSy(String sy) {
		this.sy = sy;
	}

	public String getTime() { 
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
