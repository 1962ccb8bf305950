// Stand-in for MPAndroidChart's Entry: one value of a chart (its x index is not used by the stand-in).
package com.github.mikephil.charting.data;

public class Entry {

	private final float val;

	public Entry(float val, int xIndex) {
		this.val = val;
	}

	public float getVal() {
		return val;
	}
}
