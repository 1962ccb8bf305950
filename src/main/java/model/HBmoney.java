/*
 * Plain public-field holder for the id, l_hb and r_hb strings; it is not Serializable.
 */
package model;

public class HBmoney {
 
	/** 领取红包的实体类（有两个红包）
	 */
    public String id;
    public String l_hb;
    public String r_hb;
}
