/*
 * Draws an EditText's contents as a row of boxed characters. The width is split into equal cells,
 * one per character, and each cell gets a white rounded rectangle with that character in orange.
 * super.onDraw runs afterwards, so the normal EditText rendering is painted on top.
 */
package com.core.carp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEdiText extends EditText {
	private Paint contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomEdiText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		float height = getHeight();
		float width = getWidth();
		borderPaint.setColor(Color.WHITE);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.FILL);
		contentPaint.setStyle(Paint.Style.FILL);
		contentPaint.setColor(Color.parseColor("#F35D20"));
		contentPaint.setTextSize(25);
		contentPaint.setAntiAlias(true);
		String content = getText().toString();
		float len = content.length();
		// For width 300 and 3 characters each cell is 100 wide; i=1 gives x=0, z=100, a box from 5
		// to 95 and text at cx = 5 + 90/4 = 27.5. Empty text makes len 0, so the loop never runs.
		for (int i = 1; i < 1 + len; i++) {
			float x = i * width / len - width / len;
			float z = (i + 1) * width / len - width / len;
			// Each box is a fixed 80 px tall, centred vertically, whatever the view's height.
			RectF rect = new RectF(5 + x, height / 2 - 40, z - 5, height / 2 + 40);
			canvas.drawRoundRect(rect, 5, 5, borderPaint);
			float cx = 5 + x + ((z - 5) - (5 + x)) / 4;
			float cy = height / 2;
			String subtext = content.substring(i - 1, i);
			canvas.drawText(subtext, cx, cy, contentPaint);

		}
		super.onDraw(canvas);
	}
}
