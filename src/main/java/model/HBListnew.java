/*
 * Serializable record that can be built only through its seven-argument constructor, since no
 * no-arg constructor exists; its public fields can still be reassigned afterwards. status is an
 * int and the rest are strings.
 */
package model;

import java.io.Serializable;

public class HBListnew implements Serializable {

	/**  红包列表实体类
	 */
	private static final long serialVersionUID = 1L;
	
	public String u_id;
	public String hb_desc;
	public String hb_source;
	public String e_time; 
	public String hb_type;
	public String hb_money;
	public int status;
	
	
	public HBListnew(String u_id, String hb_desc, String hb_source,
			String e_time, String hb_type, String hb_money, int status) {
		super();
		this.u_id = u_id;
		this.hb_desc = hb_desc;
		this.hb_source = hb_source;
		this.e_time = e_time;
		this.hb_type = hb_type;
		this.hb_money = hb_money;
		this.status = status;
	}

}
