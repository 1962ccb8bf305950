package com.core.carp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.core.carp.R;

/**
 * Ring progress: a grey ring with an arc for progress/max, starting at twelve o'clock and
 * running clockwise.
 */
public class RoundProgressBar extends View {

	private double max = 100;
	private double progress = 0;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float ringWidth = 6 * getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(ringWidth);
		ringPaint.setColor(Color.parseColor("#EEEEEE"));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(ringWidth);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(getResources().getColor(R.color.main_progress_color));
	}

	public synchronized void setMax(double max) {
		this.max = max;
		postInvalidate();
	}

	/** Sets the progress, kept within 0..max, and redraws. */
	public synchronized void setProgress(double progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = ringPaint.getStrokeWidth() / 2f;
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float radius = size / 2f - half;
		if (radius <= 0) {
			return;
		}
		canvas.drawCircle(cx, cy, radius, ringPaint);
		if (max > 0 && progress > 0) {
			oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			canvas.drawArc(oval, -90f, (float) (360 * progress / max), false, progressPaint);
		}
	}
}
