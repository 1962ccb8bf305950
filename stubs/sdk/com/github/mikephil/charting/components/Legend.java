// Stand-in for MPAndroidChart's Legend: the app sets every legend size to 0, so none is drawn and the settings are not kept.
package com.github.mikephil.charting.components;

public class Legend {

	public enum LegendPosition {
		RIGHT_OF_CHART_CENTER
	}

	public void setPosition(LegendPosition position) {
	}

	public void setFormSize(float size) {
	}

	public void setXEntrySpace(float space) {
	}

	public void setYEntrySpace(float space) {
	}

	public void setTextSize(float size) {
	}

	public void setYOffset(float offset) {
	}
}
