package com.core.carp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-box password field. It is an EditText (its text is the password), drawn as a row of
 * boxes with a dot, or the character when visible, in each filled box.
 */
public class GridPasswordView extends EditText implements PasswordView {

	private static final int PASSWORD_LENGTH = 6;

	/** Told of every change, and once more when all six characters are in. */
	public interface OnPasswordChangedListener {
		void onChanged(String psw);

		void onMaxLength(String psw);
	}

	private OnPasswordChangedListener listener;
	private boolean passwordVisible = false;
	private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GridPasswordView(Context context) {
		super(context);
		init();
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GridPasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(Math.max(1f, density));
		gridPaint.setColor(Color.parseColor("#CCCCCC"));
		contentPaint.setColor(Color.parseColor("#333333"));
		contentPaint.setTextAlign(Paint.Align.CENTER);
		setBackgroundColor(Color.WHITE);
		setCursorVisible(false);
		setLongClickable(false);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		setPasswordType(PasswordType.NUMBER);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (listener == null) {
					return;
				}
				String psw = s.toString();
				listener.onChanged(psw);
				if (psw.length() == PASSWORD_LENGTH) {
					listener.onMaxLength(psw);
				}
			}
		});
	}

	@Override
	public void clearPassword() {
		setText("");
	}

	@Override
	public void setPassword(String password) {
		setText(password == null ? "" : password);
	}

	@Override
	public void setPasswordType(PasswordType passwordType) {
		int type;
		switch (passwordType) {
		case TEXT:
			type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		case TEXTVISIBLE:
			type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
			break;
		case TEXTWEB:
			type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
			break;
		case NUMBER:
		default:
			type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
			break;
		}
		setInputType(type);
	}

	@Override
	public void setPasswordVisibility(boolean visible) {
		passwordVisible = visible;
		invalidate();
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!passwordVisible);
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
		listener = onPasswordChangedListener;
	}

	@Override
	public String getPassWord() {
		return getText().toString();
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		// The caret always stays after the last character.
		int len = length();
		if (selStart != len || selEnd != len) {
			setSelection(len);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = getMeasuredWidth() / PASSWORD_LENGTH;
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), Math.max(height, getMeasuredHeight()));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = gridPaint.getStrokeWidth() / 2f;
		float left = half, top = half;
		float right = getWidth() - half, bottom = getHeight() - half;
		float cell = (right - left) / PASSWORD_LENGTH;
		canvas.drawRect(left, top, right, bottom, gridPaint);
		for (int i = 1; i < PASSWORD_LENGTH; i++) {
			canvas.drawLine(left + cell * i, top, left + cell * i, bottom, gridPaint);
		}
		String psw = getText().toString();
		float cy = (top + bottom) / 2f;
		contentPaint.setTextSize(getTextSize());
		for (int i = 0; i < psw.length() && i < PASSWORD_LENGTH; i++) {
			float cx = left + cell * i + cell / 2f;
			if (passwordVisible) {
				canvas.drawText(psw.substring(i, i + 1), cx, cy - (contentPaint.descent() + contentPaint.ascent()) / 2f,
						contentPaint);
			} else {
				canvas.drawCircle(cx, cy, Math.min(cell, bottom - top) / 8f, contentPaint);
			}
		}
	}
}
