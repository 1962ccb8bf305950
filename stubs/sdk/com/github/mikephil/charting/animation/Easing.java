// Stand-in for MPAndroidChart's Easing: the easing curve that PieChart.animateY uses.
package com.github.mikephil.charting.animation;

public class Easing {

	public enum EasingOption {
		EaseInOutQuad
	}

	/** Eased progress for t in 0..1. */
	public static float ease(EasingOption option, float t) {
		switch (option) {
		case EaseInOutQuad:
		default:
			return t < 0.5f ? 2f * t * t : 1f - 2f * (1f - t) * (1f - t);
		}
	}
}
