package com.core.carp.ui;

import java.util.Arrays;
import java.util.Comparator;

/**
 * One data series of a GraphView2 with its line style. The points are kept sorted by X, so they
 * may be handed in any order.
 */
public class GraphViewSeries2 {

	/** Line colour and thickness (px) of a series. */
	public static class GraphViewSeriesStyle2 {
		public int color;
		public int thickness;

		public GraphViewSeriesStyle2(int color, int thickness) {
			this.color = color;
			this.thickness = thickness;
		}
	}

	final String description;
	final GraphViewSeriesStyle2 style;
	final GraphViewDataInterface[] values;

	public GraphViewSeries2(String description, GraphViewSeriesStyle2 style, GraphViewDataInterface[] values) {
		this.description = description;
		// A null style gets a default colour and a 3 px line.
		this.style = style != null ? style : new GraphViewSeriesStyle2(0xFF0077CC, 3);
		// The array is copied, so sorting leaves the caller's order unchanged. Null becomes an
		// empty array, which LineGraphView2 skips.
		this.values = values != null ? values.clone() : new GraphViewDataInterface[0];
		// Sorting lets GraphView2 take min and max X from the first and last points.
		Arrays.sort(this.values, new Comparator<GraphViewDataInterface>() {
			@Override
			public int compare(GraphViewDataInterface a, GraphViewDataInterface b) {
				return Double.compare(a.getX(), b.getX());
			}
		});
	}
}
