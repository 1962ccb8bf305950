// Stand-in for MPAndroidChart's PieData: the x labels and the one data set of a PieChart, with the value-text settings.
package com.github.mikephil.charting.data;

import java.util.List;

import com.github.mikephil.charting.utils.ValueFormatter;

public class PieData {

	private final List<String> xVals;
	private final PieDataSet dataSet;
	private ValueFormatter valueFormatter;
	private float valueTextSize = 10f;
	private boolean drawValues = true;
	private int valueTextColor = 0xFF000000;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		valueFormatter = formatter;
	}

	/** Size of the value texts, in dp. */
	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	public ValueFormatter getValueFormatter() {
		return valueFormatter;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}
}
