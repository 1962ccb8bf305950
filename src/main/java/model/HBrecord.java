/*
 * Public-field record of strings plus an int hb_status; it is not Serializable.
 */
package model;

public class HBrecord {
   
	/**  红包使用记录列表实体类
	 */
	public String event_key;
    public String hb_money;
    public String hb_desc;
    public String e_time;
    public String hb_source;
    public int hb_status;
}
