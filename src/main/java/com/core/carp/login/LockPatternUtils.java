/*
 * Keeps the gesture-lock switch, its owner's uid and the drawn pattern as three keys in one
 * private SharedPreferences file. A pattern is never stored as cells: saveLockPattern writes the
 * lowercase hex SHA-1 of its cell indexes, and checkPattern hashes the given pattern the same way
 * and compares the strings. Each instance call goes through prefs(), which also records the
 * application context that the static clearLock needs.
 */
package com.core.carp.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.core.carp.security.lockpanttern.view.LockPatternView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 手势密码的开关（锁屏文件：所属用户 uid 与开/关）和图案（密码文件）。
 * 两者存在单独的 SharedPreferences 里，退出登录清空用户数据时不受影响。
 * 构造时 Activity 尚未 attach，所以构造函数只保存 Context，用到时才取。
 */
public class LockPatternUtils {
	public static final int MIN_LOCK_PATTERN_SIZE = 4;

	private static final String PREFS_NAME = "lock_pattern";
	private static final String KEY_UID = "lock_uid";
	private static final String KEY_ON = "lock_on";
	private static final String KEY_PATTERN = "lock_pattern";

	/** 最近一次使用过的 Context，供无参的 clearLock() 使用 */
	private static Context lastContext;
	private final Context context;

	public LockPatternUtils(Context context) {
		this.context = context;
	}

	private SharedPreferences prefs() {
		// clearLock does nothing until some instance has called prefs() and set this.
		lastContext = context.getApplicationContext();
		return lastContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 手势锁是否开启 */
	public boolean lock_off_on() {
		return prefs().getBoolean(KEY_ON, false);
	}

	public void lockPattern_on(String uid) {
		// uid and switch are written together in one commit.
		prefs().edit().putString(KEY_UID, uid).putBoolean(KEY_ON, true).commit();
	}

	public void lockPattern_off(String uid) {
		prefs().edit().putString(KEY_UID, uid).putBoolean(KEY_ON, false).commit();
	}

	/** 开关所属用户的 uid，没有时为 "" */
	public String userID() {
		return prefs().getString(KEY_UID, "");
	}

	/** 删除锁屏文件（开关与所属用户） */
	public void clear_lock_off_on() {
		prefs().edit().remove(KEY_UID).remove(KEY_ON).commit();
	}

	/** 删除密码文件（图案） */
	public static void clearLock() {
		if (lastContext != null) {
			lastContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
					.remove(KEY_PATTERN).commit();
		}
	}

	public boolean savedPatternExists() {
		return prefs().getString(KEY_PATTERN, "").length() > 0;
	}

	public boolean savedLockPatternExists() {
		return savedPatternExists();
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		prefs().edit().putString(KEY_PATTERN, patternToHash(pattern)).commit();
	}

	/** 图案与保存的一致时返回 true */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		String saved = prefs().getString(KEY_PATTERN, "");
		// An empty saved value never matches, so this is false whenever no pattern is saved.
		return saved.length() > 0 && saved.equals(patternToHash(pattern));
	}

	private static String patternToHash(List<LockPatternView.Cell> pattern) {
		byte[] bytes = new byte[pattern.size()];
		for (int i = 0; i < bytes.length; i++) {
			// One byte per cell, index 0 to 8, in drawing order, so the same cells drawn in
			// another order hash differently.
			bytes[i] = (byte) pattern.get(i).getIndex();
		}
		try {
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// & 0xff keeps each byte unsigned; a 20-byte SHA-1 digest gives 40 hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
