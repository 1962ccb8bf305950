/*
 * Serializable record for one city entry, holding its name, id, letter, EN and is_hot values as
 * strings.
 */
package model;

import java.io.Serializable;

public class Citylist implements Serializable {

	/**  城市列表数据的实体类
	 */
	private static final long serialVersionUID = -184214684829428717L;
	private String zone_name;
	private String zone_id;
	private String letter; // 城市首字母大写
	private String EN;
	private String is_hot;

	/**
	 * zone_id is read and written only through getZonge_id and setZonge_id, so code that looks
	 * properties up by accessor name finds it as zonge_id.
	 */
	public String getZonge_id() {
		return zone_id;
	}

	public void setZonge_id(String zone_id) {
		this.zone_id = zone_id;
	}

	public String getZone_name() {
		return zone_name;
	}

	public void setZone_name(String zone_name) {
		this.zone_name = zone_name;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getEN() {
		return EN;
	}

	public void setEN(String eN) {
		EN = eN;
	}

	public String getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}

}
