// Stand-in for MPAndroidChart's PieChart: a View that draws the data set's slices in proportion, in their colours, from the start angle, with the hole.
// The app turns value labels, the description, highlights and the legend off, so none is drawn.
package com.github.mikephil.charting.charts;

import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends View {

	private PieData data;
	private final Legend legend = new Legend();

	private boolean drawHole = true;
	private boolean holeTransparent = false;
	private int transparentCircleColor = Color.WHITE;
	private float holeRadiusPercent = 50f;
	private float transparentCircleRadiusPercent = 55f;
	private float rotationAngle = 270f;

	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PieChart(Context context) {
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		slicePaint.setStyle(Paint.Style.FILL);
		holePaint.setStyle(Paint.Style.FILL);
		// A see-through hole is cut out of the slices, which needs a software layer.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setUsePercentValues(boolean enabled) {
	}

	public void setDescription(String desc) {
	}

	public void setDragDecelerationFrictionCoef(float coef) {
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public void setHoleColorTransparent(boolean enabled) {
		holeTransparent = enabled;
	}

	public void setTransparentCircleColor(int color) {
		transparentCircleColor = color;
	}

	/** Hole radius in percent of the pie radius. */
	public void setHoleRadius(float percent) {
		holeRadiusPercent = percent;
	}

	/** Radius of the half-transparent circle around the hole, in percent of the pie radius. */
	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadiusPercent = percent;
	}

	public void setDrawCenterText(boolean enabled) {
	}

	/** Angle in degrees (0 = three o'clock, clockwise) where the first slice starts. */
	public void setRotationAngle(float angle) {
		rotationAngle = angle % 360f;
	}

	/**
	 * Ignored: a touch never turns this chart, while MPAndroidChart lets the user rotate a pie by
	 * dragging when rotation is enabled.
	 */
	public void setRotationEnabled(boolean enabled) {
	}

	public Legend getLegend() {
		return legend;
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public void highlightValues(Highlight[] highs) {
	}

	/**
	 * Returns at once without animating, unlike MPAndroidChart, whose animateY grows the slices
	 * over durationMillis with the easing given.
	 */
	public void animateY(int durationMillis, Easing.EasingOption easing) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null || data.getDataSet() == null) {
			return;
		}
		PieDataSet set = data.getDataSet();
		List<Entry> entries = set.getEntries();
		float sum = set.getYValueSum();
		if (entries.isEmpty() || !(sum > 0f)) {
			return;
		}
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		if (radius <= 0f) {
			return;
		}
		float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0f;

		// slices
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		float angle = rotationAngle;
		float space = set.getSliceSpace();
		for (int i = 0; i < entries.size(); i++) {
			float sweep = Math.abs(entries.get(i).getVal()) / sum * 360f;
			if (sweep > 0f) {
				slicePaint.setColor(set.getColor(i));
				float drawn = sweep - (sweep > space ? space : 0f);
				canvas.drawArc(oval, angle + (sweep - drawn) / 2f, drawn, true, slicePaint);
			}
			angle += sweep;
		}

		// half-transparent circle and the hole
		if (drawHole) {
			float transparentRadius = radius * transparentCircleRadiusPercent / 100f;
			if (transparentRadius > holeRadius) {
				holePaint.setXfermode(null);
				holePaint.setColor(transparentCircleColor);
				holePaint.setAlpha(100);
				canvas.drawCircle(cx, cy, transparentRadius, holePaint);
			}
			if (holeTransparent) {
				holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			} else {
				holePaint.setXfermode(null);
				holePaint.setColor(Color.WHITE);
			}
			canvas.drawCircle(cx, cy, holeRadius, holePaint);
			holePaint.setXfermode(null);
		}
	}
}
