/*
 * Contract for turning a double into label text, flagged by isValueX.
 */
package com.core.carp.ui;

public interface CustomLabelFormatter {
	String formatLabel(double value, boolean isValueX);
}
