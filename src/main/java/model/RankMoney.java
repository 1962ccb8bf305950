/*
 * One ranking entry made of public Strings; allStr builds its display line.
 */
package model;

import java.io.Serializable;

public class RankMoney implements Serializable{
	private static final long serialVersionUID = -260694701103855568L;
	public String money;
	public String type;
	public String first;
	public String last;
	public String time;
	/**
	 * Joins first, money and last with no separator, then a fixed run of spaces and time. For
	 * example, first "x", money "5" and last "y" give "x5y" before the spaces, and a null field
	 * prints as "null".
	 */
	public String allStr(){
		return first+money+last+"      "+time;
	}
}
