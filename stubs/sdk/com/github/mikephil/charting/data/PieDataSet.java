// Stand-in for MPAndroidChart's PieDataSet: the slice values of a pie with their colours and spacing.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

	private final List<Entry> entries;
	private List<Integer> colors = new ArrayList<Integer>();
	private float sliceSpace = 0f;

	public PieDataSet(List<Entry> yVals, String label) {
		this.entries = yVals == null ? new ArrayList<Entry>() : yVals;
		colors.add(0xFF8CEAFF);
	}

	/** Space between slices, in degrees. */
	public void setSliceSpace(float degrees) {
		sliceSpace = Math.max(0f, Math.min(degrees, 45f));
	}

	/** How far a highlighted slice moves out; the stand-in draws no highlight. */
	public void setSelectionShift(float shift) {
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public List<Entry> getEntries() {
		return entries;
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	/** Colour of the i-th slice; the list repeats when it is shorter than the entries. */
	public int getColor(int index) {
		if (colors == null || colors.isEmpty()) {
			return 0xFF8CEAFF;
		}
		return colors.get(index % colors.size());
	}

	/** Sum of the absolute values, the whole of the pie. */
	public float getYValueSum() {
		float sum = 0f;
		for (Entry e : entries) {
			sum += Math.abs(e.getVal());
		}
		return sum;
	}
}
