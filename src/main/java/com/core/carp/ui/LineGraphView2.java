package com.core.carp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Line chart: joins the points of each series, optionally fills the area under the line and
 * marks the points with dots.
 */
public class LineGraphView2 extends GraphView2 {

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean drawBackground = false;
	private float dataPointsRadius = 10f;

	public LineGraphView2(Context context, String title) {
		super(context, title);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0x4400AAFF);
	}

	/** Whether the area under the line is filled with the background colour. */
	public void setDrawBackground(boolean drawBackground) {
		this.drawBackground = drawBackground;
		invalidate();
	}

	/** Colour of the area under the line (not of the view). */
	@Override
	public void setBackgroundColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	/** Radius in px of the dots on the points; 0 draws none. */
	public void setDataPointsRadius(float radius) {
		dataPointsRadius = radius;
		invalidate();
	}

	@Override
	protected void drawSeries(Canvas canvas, GraphViewDataInterface[] values,
			GraphViewSeries2.GraphViewSeriesStyle2 style, float left, float top, float width, float height,
			double minX, double maxX, double minY, double maxY) {
		if (values.length == 0) {
			return;
		}
		double rangeX = maxX - minX;
		double rangeY = maxY - minY;
		float bottom = top + height;
		float[] xs = new float[values.length];
		float[] ys = new float[values.length];
		for (int i = 0; i < values.length; i++) {
			// A zero range (one X value only) would divide by zero, so such points go to the
			// middle instead. For example, with minX 0, maxX 10 and width 200, x = 5 lands at left
			// + 100.
			xs[i] = rangeX == 0 ? left + width / 2f : left + (float) ((values[i].getX() - minX) / rangeX * width);
			// Y grows upward, so minY lies at the bottom of the plot.
			ys[i] = rangeY == 0 ? top + height / 2f : bottom - (float) ((values[i].getY() - minY) / rangeY * height);
		}

		Path line = new Path();
		line.moveTo(xs[0], ys[0]);
		for (int i = 1; i < values.length; i++) {
			line.lineTo(xs[i], ys[i]);
		}
		if (drawBackground) {
			Path area = new Path(line);
			// The area is closed down to the plot bottom, which is minY, not zero.
			area.lineTo(xs[values.length - 1], bottom);
			area.lineTo(xs[0], bottom);
			area.close();
			canvas.drawPath(area, fillPaint);
		}
		linePaint.setColor(style.color);
		linePaint.setStrokeWidth(style.thickness);
		canvas.drawPath(line, linePaint);

		if (dataPointsRadius > 0) {
			// The dots are filled with the series colour.
			Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
			dot.setColor(style.color);
			for (int i = 0; i < values.length; i++) {
				canvas.drawCircle(xs[i], ys[i], dataPointsRadius, dot);
			}
		}
	}
}
