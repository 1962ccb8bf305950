package model;

/**
 * One trade record of TradeData.list: a ClassExpenses row (jy_time, money, count, yu_money)
 * with the title of the trade (e.g. 转入活期).
 */
public class TradDataInfo extends ClassExpenses {

	private static final long serialVersionUID = 1L;
	/**
	 * Names the trade. The amounts and time come from ClassExpenses.
	 */
	private String title;

	public String getTitle() {
		return title;
	}
}
