/*
 * Draws a 3×3 grid sized to a square and turns a finger stroke into an ordered list of Cells.
 * onTouchEvent feeds each touch point to touchAt, which uses hit to find the dot under the finger
 * and addCell to append it, also adding a skipped middle dot. pattern keeps the order and drawn
 * marks which dots are taken. On finger up the listener gets a copy of the list, onDraw paints
 * lines and dots from the same state (in red while mode is Wrong), and the host controls input
 * with setInputEnabled and resets with clearPattern.
 */
package com.core.carp.security.lockpanttern.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格：手指依次划过的点连成图案，抬起时交给 OnPatternListener。
 */
public class LockPatternView extends View {

	/** 九宫格中的一个点，index = row * 3 + column */
	public static class Cell {
		/**
		 * Nine shared instances, so Cell.of always returns the same object for a position and
		 * lists of cells compare by identity.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 3; c++) {
					CELLS[r][c] = new Cell(r, c);
				}
			}
		}
		public final int row;
		public final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		public int getIndex() {
			// Example: row 2, column 1 gives 7.
			return row * 3 + column;
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
	private static final int COLOR_SELECTED = Color.parseColor("#F27A2C");
	private static final int COLOR_WRONG = Color.parseColor("#E53935");

	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	/**
	 * Mirrors the cells in pattern so a repeat check needs no list search.
	 */
	private final boolean[][] drawn = new boolean[3][3];
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private DisplayMode mode = DisplayMode.Correct;
	private boolean inputEnabled = true;
	private boolean inProgress;
	private float fingerX, fingerY;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		this.mode = mode;
		invalidate();
	}

	public void setInputEnabled(boolean enabled) {
		inputEnabled = enabled;
	}

	public void clearPattern() {
		pattern.clear();
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				drawn[r][c] = false;
			}
		}
		// Also drops the red Wrong display.
		mode = DisplayMode.Correct;
		inProgress = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// Always square: when the height is unspecified the width is used, otherwise the smaller
		// of the two.
		int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int column) {
		return (column + 0.5f) * cellSize();
	}

	private float centerY(int row) {
		return (row + 0.5f) * cellSize();
	}

	/** 触点落在某个点的感应半径内时返回该点，否则 null */
	private Cell hit(float x, float y) {
		float size = cellSize();
		if (size <= 0) {
			return null;
		}
		// Example: cell size 100 and a touch at (250, 160) give column 2, row 1, centre (250,
		// 150); the distance 10 is inside the radius 35, so the cell is hit.
		int column = (int) (x / size);
		int row = (int) (y / size);
		if (row < 0 || row > 2 || column < 0 || column > 2) {
			return null;
		}
		float dx = x - centerX(column);
		float dy = y - centerY(row);
		float radius = size * 0.35f;
		return dx * dx + dy * dy <= radius * radius ? Cell.of(row, column) : null;
	}

	private void addCell(Cell cell) {
		if (!pattern.isEmpty()) {
			// 直线跨过中间的点时，中间点一并连上
			Cell last = pattern.get(pattern.size() - 1);
			int dr = cell.row - last.row;
			int dc = cell.column - last.column;
			// Both steps must be 0 or 2 in size: (0,0) to (2,2) adds (1,1), (0,0) to (0,2) adds
			// (0,1), and (0,0) to (1,2) adds nothing.
			if ((Math.abs(dr) == 2 || dr == 0) && (Math.abs(dc) == 2 || dc == 0)) {
				int mr = last.row + dr / 2;
				int mc = last.column + dc / 2;
				if (!drawn[mr][mc]) {
					drawn[mr][mc] = true;
					pattern.add(Cell.of(mr, mc));
				}
			}
		}
		drawn[cell.row][cell.column] = true;
		pattern.add(cell);
	}

	private void touchAt(float x, float y) {
		Cell cell = hit(x, y);
		// Dots already taken are skipped, so a pattern holds each cell at most once and at most 9
		// cells.
		if (cell != null && !drawn[cell.row][cell.column]) {
			// Start is reported on the first dot reached, not on touch down.
			if (pattern.isEmpty() && listener != null) {
				listener.onPatternStart();
			}
			addCell(cell);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			inProgress = true;
			touchAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Historical points keep a fast stroke from jumping over dots between two events.
			for (int i = 0; i < event.getHistorySize(); i++) {
				touchAt(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			touchAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			touchAt(event.getX(), event.getY());
			inProgress = false;
			if (!pattern.isEmpty() && listener != null) {
				// A copy is handed over, so later clearPattern calls do not change the listener's
				// list; a stroke that reached no dot is not reported.
				listener.onPatternDetected(new ArrayList<Cell>(pattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			break;
		default:
			return false;
		}
		fingerX = event.getX();
		fingerY = event.getY();
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = cellSize();
		int active = mode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_SELECTED;
		linePaint.setStrokeWidth(size / 14f);
		linePaint.setColor(active);
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1);
			Cell b = pattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
		}
		// While the finger is down, a line follows it from the last dot.
		if (inProgress && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), fingerX, fingerY, linePaint);
		}
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				if (drawn[r][c]) {
					// Taken dots get an outer ring as well as the filled centre.
					dotPaint.setStyle(Paint.Style.STROKE);
					dotPaint.setStrokeWidth(size / 30f);
					dotPaint.setColor(active);
					canvas.drawCircle(centerX(c), centerY(r), size * 0.3f, dotPaint);
				}
				dotPaint.setStyle(Paint.Style.FILL);
				dotPaint.setColor(drawn[r][c] ? active : COLOR_NORMAL);
				canvas.drawCircle(centerX(c), centerY(r), size / 9f, dotPaint);
			}
		}
	}
}
