// Stand-in for MPAndroidChart's ValueFormatter: turns a chart value into the text drawn on its slice.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
	String getFormattedValue(float value);
}
