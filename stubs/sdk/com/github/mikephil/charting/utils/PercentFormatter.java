// Stand-in for MPAndroidChart's PercentFormatter: the formatter the app hands to PieData (value texts are not drawn).
package com.github.mikephil.charting.utils;

public class PercentFormatter implements ValueFormatter {
}
