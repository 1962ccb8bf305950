/*
 * Draws a chart frame, then hands the plot area to the subclass. onDraw asks the subclass for the
 * X and Y bounds and spreads the label values evenly between them with steps. Each label passes
 * through formatLabel. The plot rectangle is sized from the text size, the title and the label
 * widths. Grid lines and labels are drawn, and drawSeries runs clipped to that rectangle. Style
 * changes go through the shared object that getGraphViewStyle returns.
 */
package com.core.carp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Base of the line charts: draws the title, the grid and the axis labels (through the
 * CustomLabelFormatter, falling back to plain numbers when it returns null) and leaves the
 * series to the subclass.
 */
public abstract class GraphView extends View {

	/** One point of a series. */
	public static class GraphViewData implements GraphViewDataInterface {
		/**
		 * Both coordinates are final, so a point cannot change after it is built.
		 */
		private final double valueX;
		private final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}

		@Override
		public double getX() {
			return valueX;
		}

		@Override
		public double getY() {
			return valueY;
		}
	}

	/** Colours, label counts and text size of the grid and labels. */
	public static class GraphViewStyle {
		/**
		 * Defaults draw 5 labels per axis at 24 px text, with Y labels left-aligned in a column
		 * sized to fit.
		 */
		private int gridColor = Color.LTGRAY;
		private int horizontalLabelsColor = Color.DKGRAY;
		private int verticalLabelsColor = Color.DKGRAY;
		private int numHorizontalLabels = 5;
		private int numVerticalLabels = 5;
		private float textSize = 24f;
		private Paint.Align verticalLabelsAlign = Paint.Align.LEFT;
		private int verticalLabelsWidth = 0;

		public void setGridColor(int color) {
			gridColor = color;
		}

		public void setHorizontalLabelsColor(int color) {
			horizontalLabelsColor = color;
		}

		public void setVerticalLabelsColor(int color) {
			verticalLabelsColor = color;
		}

		public void setNumHorizontalLabels(int num) {
			numHorizontalLabels = num;
		}

		public void setNumVerticalLabels(int num) {
			numVerticalLabels = num;
		}

		/** Label text size in px. */
		public void setTextSize(float size) {
			textSize = size;
		}

		public void setVerticalLabelsAlign(Paint.Align align) {
			verticalLabelsAlign = align;
		}

		/** Width in px kept on the left for the Y labels; 0 = as wide as the widest label. */
		public void setVerticalLabelsWidth(int width) {
			verticalLabelsWidth = width;
		}
	}

	private final String title;
	private final GraphViewStyle style = new GraphViewStyle();
	private CustomLabelFormatter customLabelFormatter;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat numberFormat = new DecimalFormat("#0.##");

	public GraphView(Context context, String title) {
		super(context);
		// A null title becomes empty, so onDraw's length check skips the title row instead of
		// failing.
		this.title = title == null ? "" : title;
	}

	public GraphViewStyle getGraphViewStyle() {
		return style;
	}

	public void setCustomLabelFormatter(CustomLabelFormatter formatter) {
		customLabelFormatter = formatter;
		// Redraws so the labels pick up the new formatter.
		invalidate();
	}

	protected abstract double getMinX();

	protected abstract double getMaxX();

	protected abstract double getMinY();

	protected abstract double getMaxY();

	/** Draws the series into the plot area (left, top, width, height) with the given bounds. */
	protected abstract void drawSeries(Canvas canvas, float left, float top, float width, float height,
			double minX, double maxX, double minY, double maxY);

	private String formatLabel(double value, boolean isValueX) {
		String label = null;
		if (customLabelFormatter != null) {
			label = customLabelFormatter.formatLabel(value, isValueX);
		}
		// The fallback keeps at most two decimals, so 3.14159 shows as "3.14" and 2.0 as "2".
		return label != null ? label : numberFormat.format(value);
	}

	/** Evenly spaced label values from min to max (count of at least 2). */
	private static double[] steps(double min, double max, int count) {
		// Forcing at least 2 keeps n - 1, and the matching divisions in onDraw, from being zero.
		// For example, min 0, max 100 and count 5 give 0, 25, 50, 75 and 100.
		int n = Math.max(2, count);
		double[] values = new double[n];
		for (int i = 0; i < n; i++) {
			values[i] = min + (max - min) * i / (n - 1);
		}
		return values;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no height constraint from the parent the view is 200 dp tall; otherwise it takes
		// the size it is given.
		int defaultHeight = (int) (200 * getResources().getDisplayMetrics().density);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? defaultHeight : MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		double minX = getMinX(), maxX = getMaxX(), minY = getMinY(), maxY = getMaxY();
		float textSize = style.textSize;
		float border = textSize;
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);

		double[] xValues = steps(minX, maxX, style.numHorizontalLabels);
		double[] yValues = steps(minY, maxY, style.numVerticalLabels);
		String[] xLabels = new String[xValues.length];
		// Only the last X label's width is kept, because that label is centred on the right edge
		// and needs half its width as margin.
		float lastXLabelWidth = 0f;
		for (int i = 0; i < xValues.length; i++) {
			xLabels[i] = formatLabel(xValues[i], true);
			lastXLabelWidth = paint.measureText(xLabels[i]);
		}
		String[] yLabels = new String[yValues.length];
		float labelsWidth = style.verticalLabelsWidth;
		for (int i = 0; i < yValues.length; i++) {
			yLabels[i] = formatLabel(yValues[i], false);
			// A nonzero verticalLabelsWidth is used as is. Otherwise the width is the widest label
			// plus half the text size: a 60 px label at 24 px text gives 72.
			if (style.verticalLabelsWidth == 0) {
				labelsWidth = Math.max(labelsWidth, paint.measureText(yLabels[i]) + textSize / 2f);
			}
		}

		float top = border;
		if (title.length() > 0) {
			// The title takes 1.5 text heights above the plot, with its baseline at 1.2 text
			// heights.
			top += textSize * 1.5f;
			paint.setColor(style.verticalLabelsColor);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(title, getWidth() / 2f, textSize * 1.2f, paint);
		}
		float left = labelsWidth + textSize / 2f;
		// The right margin is the larger of one text size and half the last X label plus 2 px. A
		// 500 px view with a 40 px label at 24 px text gives max(24, 22) = 24, so right is 476.
		float right = getWidth() - Math.max(border, lastXLabelWidth / 2f + 2f);
		// Two text heights stay free below the plot for the X labels, which sit at bottom + 1.4
		// text sizes.
		float bottom = getHeight() - textSize * 2f;
		float width = right - left;
		float height = bottom - top;
		// A view too small for a plot area draws only the title, with no grid, labels or series.
		if (width <= 0 || height <= 0) {
			return;
		}

		// grid and Y labels
		paint.setTextAlign(style.verticalLabelsAlign);
		// The anchor follows the alignment: RIGHT ends labels at the column edge, CENTER centres
		// them in it, and LEFT starts them at x 0.
		float labelX = style.verticalLabelsAlign == Paint.Align.RIGHT ? labelsWidth
				: style.verticalLabelsAlign == Paint.Align.CENTER ? labelsWidth / 2f : 0f;
		for (int i = 0; i < yValues.length; i++) {
			// Index 0 (minY) lies on the bottom line and the last index on the top line.
			float y = bottom - height * i / (yValues.length - 1);
			paint.setColor(style.gridColor);
			canvas.drawLine(left, y, right, y, paint);
			paint.setColor(style.verticalLabelsColor);
			// Shifting the baseline down a third of the text size roughly centres each label on
			// its grid line.
			canvas.drawText(yLabels[i], labelX, y + textSize / 3f, paint);
		}
		// grid and X labels
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < xValues.length; i++) {
			float x = left + width * i / (xValues.length - 1);
			paint.setColor(style.gridColor);
			canvas.drawLine(x, top, x, bottom, paint);
			paint.setColor(style.horizontalLabelsColor);
			canvas.drawText(xLabels[i], x, bottom + textSize * 1.4f, paint);
		}

		canvas.save();
		// The clip reaches 1 px past top and bottom so lines along those edges stay visible. save
		// and restore keep the clip from affecting later drawing.
		canvas.clipRect(left, top - 1, right, bottom + 1);
		drawSeries(canvas, left, top, width, height, minX, maxX, minY, maxY);
		canvas.restore();
	}
}
