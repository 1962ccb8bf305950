package model;

/**
 * One income row of Detail_syobj.list: a ChartData point (time = date, sy = income amount) with
 * the title of its kind (e.g. 活期收益).
 */
public class SYDetailInfo extends ChartData {

	private static final long serialVersionUID = 1L;
	/**
	 * Names the kind of income. The date and amount come from ChartData.
	 */
	private String title;

	public String getTitle() {
		return title;
	}
}
