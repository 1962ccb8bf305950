/*
 * A plain Serializable holder of five public String fields, with no accessors and no constructor
 * logic.
 */
package model;

import java.io.Serializable;

public class NewBankObj implements Serializable {

	private static final long serialVersionUID = 1L;

	public String bank_name;
	public String bank_id;
	public String img;
	public String bank_type;
	public String bank_limit;

}
