// Stand-in for MPAndroidChart's Easing: the easing option that PieChart.animateY takes (the stand-in does not animate).
package com.github.mikephil.charting.animation;

public class Easing {

	public enum EasingOption {
		EaseInOutQuad
	}
}
