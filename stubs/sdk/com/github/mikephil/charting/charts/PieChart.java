// Stand-in for MPAndroidChart's PieChart: a View that draws the data set's slices in proportion, in their colours, from the start angle, with the hole.
package com.github.mikephil.charting.charts;

import java.util.List;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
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
	private Highlight[] highlights;

	private boolean usePercentValues = false;
	private String description = "";
	private float dragDecelerationFrictionCoef = 0.9f;
	private boolean drawHole = true;
	private boolean holeTransparent = false;
	private int holeColor = Color.WHITE;
	private int transparentCircleColor = Color.WHITE;
	private float holeRadiusPercent = 50f;
	private float transparentCircleRadiusPercent = 55f;
	private boolean drawCenterText = true;
	private float rotationAngle = 270f;
	private boolean rotationEnabled = true;

	/** Animation phase 0..1 that scales the drawn angles. */
	private float phaseY = 1f;
	private ValueAnimator animator;

	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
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
		textPaint.setTextAlign(Paint.Align.CENTER);
		// A see-through hole is cut out of the slices, which needs a software layer.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public void setDescription(String desc) {
		description = desc == null ? "" : desc;
	}

	public void setDragDecelerationFrictionCoef(float coef) {
		dragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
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
		drawCenterText = enabled;
	}

	/** Angle in degrees (0 = three o'clock, clockwise) where the first slice starts. */
	public void setRotationAngle(float angle) {
		rotationAngle = angle % 360f;
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	/** Marks the given slices as selected; null clears every selection. */
	public void highlightValues(Highlight[] highs) {
		highlights = highs;
		invalidate();
	}

	/** Grows the slices from nothing to their full angles over the duration. */
	public void animateY(int durationMillis, final Easing.EasingOption easing) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.setInterpolator(new TimeInterpolator() {
			@Override
			public float getInterpolation(float input) {
				return Easing.ease(easing, input);
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phaseY = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		phaseY = 0f;
		animator.start();
	}

	private boolean isHighlighted(int xIndex) {
		if (highlights == null) {
			return false;
		}
		for (Highlight h : highlights) {
			if (h != null && h.getXIndex() == xIndex) {
				return true;
			}
		}
		return false;
	}

	private float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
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
		float shift = dp(set.getSelectionShift());
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - shift;
		if (radius <= 0f) {
			return;
		}
		float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0f;

		// slices
		float angle = rotationAngle;
		float space = set.getSliceSpace();
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float sweep = Math.abs(e.getVal()) / sum * 360f * phaseY;
			if (sweep > 0f) {
				float mid = (float) Math.toRadians(angle + sweep / 2f);
				float dx = 0f, dy = 0f;
				if (isHighlighted(e.getXIndex())) {
					dx = (float) Math.cos(mid) * shift;
					dy = (float) Math.sin(mid) * shift;
				}
				oval.set(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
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
				holePaint.setColor(holeColor);
			}
			canvas.drawCircle(cx, cy, holeRadius, holePaint);
			holePaint.setXfermode(null);
		}

		// values in the middle of their slices
		if (data.isDrawValuesEnabled() && data.getValueTextSize() > 0f
				&& Color.alpha(data.getValueTextColor()) > 0) {
			textPaint.setColor(data.getValueTextColor());
			textPaint.setTextSize(dp(data.getValueTextSize()));
			float textRadius = drawHole ? (radius + holeRadius) / 2f : radius * 0.6f;
			angle = rotationAngle;
			for (Entry e : entries) {
				float sweep = Math.abs(e.getVal()) / sum * 360f * phaseY;
				double mid = Math.toRadians(angle + sweep / 2f);
				float value = usePercentValues ? Math.abs(e.getVal()) / sum * 100f : e.getVal();
				String text = data.getValueFormatter() != null
						? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
				canvas.drawText(text, cx + (float) Math.cos(mid) * textRadius,
						cy + (float) Math.sin(mid) * textRadius + textPaint.getTextSize() / 3f, textPaint);
				angle += sweep;
			}
		}

		if (description.length() > 0) {
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(dp(9f));
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - getPaddingRight() - dp(5f),
					getHeight() - getPaddingBottom() - dp(5f), textPaint);
			textPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animator != null) {
			animator.cancel();
			phaseY = 1f;
		}
		super.onDetachedFromWindow();
	}
}
