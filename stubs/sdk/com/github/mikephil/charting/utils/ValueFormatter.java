// Stand-in for MPAndroidChart's ValueFormatter: the type of a value-text formatter (value texts are not drawn).
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
}
