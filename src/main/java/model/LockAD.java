/*
 * Describes one ad entry. Its only constructor takes the image and type and fixes id, l_hb and
 * r_hb to "0", leaving every other String field null until it is assigned directly.
 */
package model;

import java.io.Serializable;

public class LockAD implements Serializable {

	private static final long serialVersionUID = -3078626805165749524L;
	public String id;
	public String mark;
	public String url;
	public String type;//广告的类型
	public String img;
	public String l_hb;
	public String r_hb;
	public String app_name;
	public String lang_name;
	public String lang_url;
	public String c_ad_id;

	public LockAD(String img,String type) {
		this.id="0";
		this.img = img;
		this.l_hb="0";
		this.r_hb="0";
		this.type=type;
	}
}
