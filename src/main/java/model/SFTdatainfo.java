package model;

import java.io.Serializable;

/** Dates returned when a Shengpay payment is confirmed. */
public class SFTdatainfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Both dates are kept as strings, and nothing here parses them.
	 */
	private String start_date;
	private String income_date;

	public String getStart_date() {
		return start_date;
	}

	public String getIncome_date() {
		return income_date;
	}
}
