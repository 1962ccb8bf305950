// Stand-in for MPAndroidChart's PieData: the one data set of a PieChart; the app hides the value texts, so their settings are not kept.
package com.github.mikephil.charting.data;

import java.util.List;

import com.github.mikephil.charting.utils.ValueFormatter;

public class PieData {

	private final PieDataSet dataSet;

	/**
	 * The slice labels in xVals are dropped here; MPAndroidChart keeps them with the data.
	 */
	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.dataSet = dataSet;
	}

	public void setValueFormatter(ValueFormatter formatter) {
	}

	public void setValueTextSize(float size) {
	}

	public void setDrawValues(boolean enabled) {
	}

	public void setValueTextColor(int color) {
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}
}
