/*
 * Checks each drawn pattern with LockPatternUtils.checkPattern. A match sets MainActivity.isLock
 * and closes the page; each miss lowers attemptsLeft, shows the pattern in red and, while attempts
 * remain, clears it a second later. When none remain, or the forget link is tapped, LoginActivity
 * opens for a result, and onResume also closes the page once no pattern is saved any more.
 */
package com.core.carp.security.lockpanttern.pattern;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.core.carp.MainActivity;
import com.core.carp.R;
import com.core.carp.login.LockPatternUtils;
import com.core.carp.login.LoginActivity;
import com.core.carp.security.lockpanttern.view.LockPatternView;
import com.core.carp.security.lockpanttern.view.LockPatternView.Cell;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.TextAdjustUtil;
import com.core.carp.utils.ToastUtil;

import java.util.List;

/**
 * 手势密码解锁：图案正确则关闭本页；错误时提示剩余次数，次数用完或点“忘记手势密码”则重新登录。
 * 不加入 AppManager：按 Home 键时 MainActivity 关闭 AppManager 中的页面，解锁页须留在最上面。
 */
public class UnlockGesturePasswordActivity extends Activity implements
		View.OnClickListener, LockPatternView.OnPatternListener {
	private static final int MAX_ATTEMPTS = 5;
	private static final int REQUEST_FORGET = 1;
	private LockPatternUtils lockp = new LockPatternUtils(this);
	private LockPatternView lockPatternView;
	private TextView tv_hint;
	/**
	 * Counted per instance of this page, starting again from 5 when it is created anew.
	 */
	private int attemptsLeft = MAX_ATTEMPTS;

	private final Runnable clearPatternRunnable = new Runnable() {
		public void run() {
			lockPatternView.clearPattern();
			lockPatternView.setInputEnabled(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_unlock);
		findViewById();
		initUI();
		setListener();
	}

	private void findViewById() {
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
		tv_hint = (TextView) findViewById(R.id.tv_gesture_hint);
	}

	private void initUI() {
		String tel = PreferencesUtils.getValueFromSPMap(this, "tel");
		((TextView) findViewById(R.id.tv_unlock_phone)).setText(TextAdjustUtil.getInstance().mobileAdjust(tel));
	}

	private void setListener() {
		lockPatternView.setOnPatternListener(this);
		findViewById(R.id.tv_forget_gesture).setOnClickListener(this);
	}

	@Override
	public void onPatternStart() {
		lockPatternView.removeCallbacks(clearPatternRunnable);
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		if (lockp.checkPattern(pattern)) {
			MainActivity.isLock = true;
			finish();
			return;
		}
		// Example: the first miss leaves 4 and the hint says 4; the fifth leaves 0 and sends the
		// user to log in.
		attemptsLeft--;
		lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		lockPatternView.setInputEnabled(false);
		if (attemptsLeft > 0) {
			tv_hint.setText("密码错误，还可以再输入" + attemptsLeft + "次");
			tv_hint.setTextColor(Color.parseColor("#E53935"));
			lockPatternView.postDelayed(clearPatternRunnable, 1000);
		} else {
			// No delayed clear is posted on this path, so the red pattern stays and input stays
			// off while LoginActivity opens.
			ToastUtil.show(this, "手势密码错误次数过多，请重新登录");
			forgetGesture();
		}
	}

	/** 重新登录：登录成功后 LoginActivity 删除手势密码并返回 return=T */
	private void forgetGesture() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("unlock_forget", "unlock_forget");
		startActivityForResult(intent, REQUEST_FORGET);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result carrying return=T closes the page; other results leave it showing.
		if (requestCode == REQUEST_FORGET && resultCode == RESULT_OK && data != null
				&& "T".equals(data.getStringExtra("return"))) {
			finish();
		}
	}

	/**
	 * Also runs on first display and after LoginActivity returns, so a pattern deleted elsewhere
	 * closes the page either way.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 重新登录（包括找回登录密码后的登录）已删除手势密码时，无需再解锁
		if (!lockp.savedLockPatternExists()) {
			MainActivity.isLock = true;
			finish();
		}
	}

	/**
	 * moveTaskToBack(true) puts the whole task in the background, so this page is still on top
	 * when the app comes back.
	 */
	@Override
	public void onBackPressed() {
		// 未解锁时返回键不回到应用内容
		moveTaskToBack(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_forget_gesture) {
			forgetGesture();
		}
	}
}
