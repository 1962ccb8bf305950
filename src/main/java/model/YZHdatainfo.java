package model;

/** One month-account statement row of YZHdetail.list: a trade record of that account. */
public class YZHdatainfo extends TradDataInfo {

	/**
	 * Adds nothing. It inherits title and the ClassExpenses fields from TradDataInfo.
	 */
	private static final long serialVersionUID = 1L;
}
