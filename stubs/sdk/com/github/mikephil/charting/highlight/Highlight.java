// Stand-in for MPAndroidChart's Highlight: the type of a selected slice; the app only clears the selection (null).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
