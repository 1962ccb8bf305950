package model;

/** A supported bank of Bankdate.list: a NewBankObj (bank_name, bank_id, img, bank_type, bank_limit). */
public class Banklist extends NewBankObj {

	/**
	 * Adds no fields. It only names the element type of the list.
	 */
	private static final long serialVersionUID = 1L;
}
