/*
 * Runs a two-step set-up: firstPattern holds the first drawing, and onPatternDetected compares the
 * second against it. A match saves the pattern through LockPatternUtils, switches the lock on for
 * the uid read with PreferencesUtils and closes the page. A short first drawing or a mismatch
 * shows the pattern in red, blocks input and posts clearPatternRunnable to clear it a second
 * later, and the reset button returns to step one at once.
 */
package com.core.carp.security.lockpanttern.pattern;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.base.Base2Activity;
import com.core.carp.login.LockPatternUtils;
import com.core.carp.security.lockpanttern.view.LockPatternView;
import com.core.carp.security.lockpanttern.view.LockPatternView.Cell;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.ToastUtil;

import java.util.List;

/**
 * 设置/修改手势密码：绘制两次且一致才保存，保存后为当前用户开启手势锁。
 */
public class CreateGesturePasswordActivity extends Base2Activity implements
		View.OnClickListener, LockPatternView.OnPatternListener {
	private LockPatternUtils lockp = new LockPatternUtils(this);
	private LockPatternView lockPatternView;
	private TextView tv_hint;
	private boolean isChange;
	/** 第一次绘制的图案，null 表示还在第一步 */
	private List<Cell> firstPattern;

	/**
	 * Undoes showWrong: clears the drawing and re-enables input.
	 */
	private final Runnable clearPatternRunnable = new Runnable() {
		public void run() {
			lockPatternView.clearPattern();
			lockPatternView.setInputEnabled(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_create);
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
		isChange = getIntent().getBooleanExtra("isChange", false);
	}

	@Override
	protected void findViewById() {
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
		tv_hint = (TextView) findViewById(R.id.tv_gesture_hint);
	}

	@Override
	protected void initUI() {
		((TextView) findViewById(R.id.title_center_text)).setText(isChange ? "修改手势密码" : "设置手势密码");
		showHint("绘制解锁图案，至少连接" + LockPatternUtils.MIN_LOCK_PATTERN_SIZE + "个点", false);
	}

	@Override
	protected void setListener() {
		lockPatternView.setOnPatternListener(this);
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.btn_reset_gesture).setOnClickListener(this);
	}

	private void showHint(String text, boolean error) {
		tv_hint.setText(text);
		tv_hint.setTextColor(error ? Color.parseColor("#E53935") : getResources().getColor(R.color.new_black));
	}

	/** 显示错误图案，1 秒后清除 */
	private void showWrong() {
		lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		lockPatternView.setInputEnabled(false);
		// Removing first keeps at most one delayed clear pending.
		lockPatternView.removeCallbacks(clearPatternRunnable);
		lockPatternView.postDelayed(clearPatternRunnable, 1000);
	}

	@Override
	public void onPatternStart() {
		// Cancels a pending delayed clear so it cannot erase the drawing just started.
		lockPatternView.removeCallbacks(clearPatternRunnable);
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		if (firstPattern == null) {
			// The minimum size is checked only here; a shorter second drawing simply fails the
			// equality test.
			if (pattern.size() < LockPatternUtils.MIN_LOCK_PATTERN_SIZE) {
				showHint("至少连接" + LockPatternUtils.MIN_LOCK_PATTERN_SIZE + "个点，请重新绘制", true);
				showWrong();
				return;
			}
			// The view hands over its own copy of the list, so clearing the view below leaves this
			// list intact.
			firstPattern = pattern;
			lockPatternView.clearPattern();
			showHint("请再次绘制解锁图案", false);
		} else if (firstPattern.equals(pattern)) {
			lockp.saveLockPattern(pattern);
			// The pattern is saved before the switch is turned on for this uid.
			lockp.lockPattern_on(PreferencesUtils.getValueFromSPMap(this, "uid"));
			ToastUtil.show(this, "手势密码设置成功");
			finish();
		} else {
			firstPattern = null;
			showHint("与上次绘制不一致，请重新绘制", true);
			showWrong();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_reset_gesture:
			firstPattern = null;
			lockPatternView.removeCallbacks(clearPatternRunnable);
			clearPatternRunnable.run();
			showHint("绘制解锁图案，至少连接" + LockPatternUtils.MIN_LOCK_PATTERN_SIZE + "个点", false);
			break;
		default:
			break;
		}
	}
}
