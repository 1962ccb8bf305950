// Stand-in for MPAndroidChart's Legend: holds the legend settings of a PieChart (the app sets them all to 0, so none is drawn).
package com.github.mikephil.charting.components;

public class Legend {

	public enum LegendPosition {
		RIGHT_OF_CHART_CENTER
	}

	private LegendPosition position = LegendPosition.RIGHT_OF_CHART_CENTER;
	private float formSize = 8f;
	private float xEntrySpace = 6f;
	private float yEntrySpace = 0f;
	private float textSize = 10f;
	private float yOffset = 5f;

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public void setFormSize(float size) {
		formSize = size;
	}

	public void setXEntrySpace(float space) {
		xEntrySpace = space;
	}

	public void setYEntrySpace(float space) {
		yEntrySpace = space;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public void setYOffset(float offset) {
		yOffset = offset;
	}
}
