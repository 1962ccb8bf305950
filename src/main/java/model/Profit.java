package model;

/** One point of ProfitAmount.childs: a ChartData point (time, sy). */
public class Profit extends ChartData {

	/**
	 * Adds nothing to ChartData. It names the element type of ProfitAmount.childs.
	 */
	private static final long serialVersionUID = 1L;
}
