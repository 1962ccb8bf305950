/*
 * Holds the series and feeds their ranges to the base chart. X spans from the smallest first point
 * to the largest last point. The Y bounds are copied from Overall at construction and again on
 * each addSeries. drawSeries passes every series in turn to the per-series overload.
 */
package com.core.carp.ui;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * Graph of GraphViewSeries2: the X range spans all points, the Y range is
 * Overall.Graph_Min1..Graph_Max1 as they stand when a series is added.
 */
public abstract class GraphView2 extends GraphView {

	private final List<GraphViewSeries2> series = new ArrayList<GraphViewSeries2>();
	/**
	 * Later changes to Overall are not seen until the next addSeries.
	 */
	private double minY = Overall.Graph_Min1, maxY = Overall.Graph_Max1;

	public GraphView2(Context context, String title) {
		super(context, title);
	}

	public void addSeries(GraphViewSeries2 s) {
		series.add(s);
		minY = Overall.Graph_Min1;
		maxY = Overall.Graph_Max1;
		invalidate();
	}

	@Override
	protected double getMinX() {
		double min = Double.MAX_VALUE;
		for (GraphViewSeries2 s : series) {
			if (s.values.length > 0) {
				// Points are sorted by X in GraphViewSeries2, so index 0 holds the smallest X.
				min = Math.min(min, s.values[0].getX());
			}
		}
		// With no points at all, both X bounds are 0.
		return min == Double.MAX_VALUE ? 0 : min;
	}

	@Override
	protected double getMaxX() {
		double max = -Double.MAX_VALUE;
		for (GraphViewSeries2 s : series) {
			if (s.values.length > 0) {
				max = Math.max(max, s.values[s.values.length - 1].getX());
			}
		}
		return max == -Double.MAX_VALUE ? 0 : max;
	}

	@Override
	protected double getMinY() {
		return minY;
	}

	@Override
	protected double getMaxY() {
		return maxY;
	}

	@Override
	protected void drawSeries(Canvas canvas, float left, float top, float width, float height,
			double minX, double maxX, double minY, double maxY) {
		for (GraphViewSeries2 s : series) {
			drawSeries(canvas, s.values, s.style, left, top, width, height, minX, maxX, minY, maxY);
		}
	}

	/** Draws one series; values are sorted by X. */
	protected abstract void drawSeries(Canvas canvas, GraphViewDataInterface[] values,
			GraphViewSeries2.GraphViewSeriesStyle2 style, float left, float top, float width, float height,
			double minX, double maxX, double minY, double maxY);
}
