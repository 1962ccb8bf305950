/*
 * Robolectric tests cover the "more" screen, user information, the avatar upload, the login and
 * trade passwords, the gesture lock and logout, against the stub server of `AppTest`. `login`
 * seeds the preferences from the server's user record, and `home` starts `MainActivity` as after
 * the first run with `MainActivity.isLock` set. `open` clicks a row and returns the activity it
 * started. `draw` turns 3×3 cell indexes into a touch gesture on the lock view. `post` asks the
 * server directly, so a test can check what the server holds. `MediaScanner` is registered under
 * the media store authority by the camera tests.
 */
package com.core.carp.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.core.carp.utils.PreferencesUtils.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.carp.AppTest;
import com.core.carp.MainActivity;
import com.core.carp.R;
import com.core.carp.config.UrlConfig;
import com.core.carp.login.LockPatternUtils;
import com.core.carp.security.lockpanttern.pattern.CreateGesturePasswordActivity;
import com.core.carp.security.lockpanttern.pattern.UnlockGesturePasswordActivity;
import com.core.carp.security.lockpanttern.view.LockPatternView.Cell;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubserver.User;

/** The "more" screen, user information, passwords, gesture lock and logout, against the stub server. */
public class SecurityJobsTest extends AppTest {
	/**
	 * All tests share one phone number, so `login` and the server calls address the same user.
	 */
	private static final String TEL = "13800001111", PWD = "abc123", ID = "11010519491231002X";

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The device's media store, which the host lacks: the system has it scan the file that an app of target 22
	 * hands to the camera (its path comes as arg). It answers with the file itself.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Answers any call with the file named by `arg`, as a `file:` URI under
			// `EXTRA_STREAM`.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returns true so the provider counts as created.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Logged in by seeding the prefs that LoginActivity's success path writes from GET_USER. */
	private static User login(String name) {
		// Reuses the user when the server already has the phone number, so a test can bind a card
		// or set a trade password first.
		User u = server.user(TEL) != null ? server.user(TEL) : server.addUser(TEL, PWD);
		putValueToSPMap(app(), "uid", u.id);
		putValueToSPMap(app(), "tel", u.tel);
		putValueToSPMap(app(), "name", name);
		// The key `59477042` is used as it stands and holds the user's invite code.
		putValueToSPMap(app(), "59477042", u.inviteCode);
		putValueToSPMap(app(), "head_img", u.headImage);
		// Trade password and bank state are read from the server's user, so logging in again after
		// `bindCard` or `setTradePassword` picks up the change.
		putBooleanToSPMap(app(), "has_deal_passwd", u.hasTradePassword());
		putIntToSPMap(app(), "bank_status", u.bankStatus());
		putBooleanToSPMap(app(), "is_login", true);
		return u;
	}

	/** Home after the first run, as the launcher leads to it. */
	private static MainActivity home() {
		app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		// Set before start; the gesture test checks that showing the unlock screen clears it.
		MainActivity.isLock = true;
		return start(MainActivity.class, null);
	}

	private static Activity open(Activity from, int row) {
		click(from, row);
		return follow(from);
	}

	/** Home, more, user information: the way the user reaches it. */
	private static Activity openSecurity() {
		// Two clicks: `img_userInfo` opens the more screen, then `layout_personinf` opens user
		// information.
		return open(open(home(), R.id.img_userInfo), R.id.layout_personinf);
	}

	private static String next(Activity a) {
		// Takes the next started intent off the queue, so each call looks at a different start.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static String screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The finger goes down on the first cell, through the others, and up on the last (cells 0..8, row by row). */
	private static void draw(Activity a, int... cells) {
		View v = a.findViewById(R.id.lock_pattern_view);
		// Each cell is a third of the smaller side. Cell n has its centre at ((n % 3 + 0.5) ×
		// size, (n / 3 + 0.5) × size), so cell 5 is at (2.5 × size, 1.5 × size).
		float size = Math.min(v.getWidth(), v.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			float x = (cells[i] % 3 + 0.5f) * size, y = (cells[i] / 3 + 0.5f) * size;
			// The first cell gets `ACTION_DOWN` and the rest `ACTION_MOVE`, one millisecond apart.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// `ACTION_UP` ends the gesture, and idling the looper runs what the view posted in
		// response.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length, MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowLooper.idleMainLooper();
	}

	private static LockPatternUtils lockWithPattern() {
		LockPatternUtils lock = new LockPatternUtils(app());
		// Saves a four-cell pattern, the top row and then one cell down, and turns the lock on for
		// this user's id.
		lock.saveLockPattern(Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 2)));
		lock.lockPattern_on(server.user(TEL).id);
		return lock;
	}

	private static void password(String pwd) {
		((TextView) dialog().findViewById(R.id.et_dialog)).setText(pwd);
		dialog().findViewById(R.id.dialogRightBtn).performClick();
	}

	/** Posts to the stub server and returns the answer's code, to see what the server holds. */
	private static int post(String endpoint, String form) throws Exception {
		// Sends the form as a UTF-8 POST body to `BASE_IP` plus the endpoint.
		HttpURLConnection c = (HttpURLConnection) new URL(UrlConfig.BASE_IP + endpoint).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(form.getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			// Returns only the `code` field of the JSON answer.
			return JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject().get("code").getAsInt();
		}
	}

	@Test
	public void moreScreenShowsTheUserAndOpensItsRows() {
		Activity more = open(home(), R.id.img_userInfo);
		// Logged out, the more screen shows the login/register text and the user-information row
		// leads to login.
		assertTrue(screen(more).contains("登录 / 注册"));
		settle(1000);
		click(more, R.id.layout_personinf);
		assertTrue(next(more).endsWith("LoginActivity"));

		login("张三丰");
		// Seeds the customer-service number that the phone dialog shows.
		putOtherValueToSPMap(app(), "service_tel", "4008001234");
		more = open(home(), R.id.img_userInfo);
		// Name and phone are shown masked, on two lines.
		assertTrue(screen(more).contains("张**\n138****1111"));
		Activity faq = open(more, R.id.layout_question);
		click(faq, R.id.common_problm_layout2);
		assertEquals("注册绑卡", shadowOf(faq).getNextStartedActivity().getStringExtra("title"));
		assertTrue(screen(open(more, R.id.layout_about_carp)).contains("关于小鲤鱼"));
		click(more, R.id.layout_gonggao);
		assertTrue(next(more).endsWith("GongGaoActivity"));
		click(more, R.id.layout_invite);
		assertTrue(next(more).endsWith("InviteFriendActivity"));
		click(more, R.id.img_person_phone);
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("4008001234"));
		// Confirming the dialog starts a dial intent for the number.
		dialog().findViewById(R.id.btn_custom_dialog_sure).performClick();
		assertEquals("tel:4008001234", shadowOf(more).getNextStartedActivity().getDataString());
	}

	@Test
	public void userInformationShowsTheAccountAndLeadsToTheCard() {
		User u = login("张三");
		Activity sec = openSecurity();
		// Masked phone, label and invite code appear in that order, one per line.
		assertTrue(screen(sec).contains("138****1111\n邀请码\n" + u.inviteCode));
		assertTrue(screen(sec).contains("设置交易密码"));
		// The change-gesture row stays hidden while no gesture lock is set.
		assertEquals(View.GONE, sec.findViewById(R.id.layout_sec_changegestures).getVisibility());
		click(sec, R.id.layout_bank);
		assertTrue(next(sec).endsWith("BindCardActivity"));

		// Binds a card and sets a trade password on the server, then logs in again so the
		// preferences carry both.
		server.bindCard(TEL, "1", "6222020200112233445", "张三", ID, TEL, "110100", "北京分行");
		server.setTradePassword(TEL, "111111");
		login("张三");
		Activity sec2 = start(SecurityActivity.class, null);
		assertTrue(screen(sec2).contains("修改交易密码"));
		click(sec2, R.id.layout_bank);
		// The bank row waits for a server answer before it starts anything; `peek` checks without
		// taking the intent.
		waitFor(() -> shadowOf(sec2).peekNextStartedActivity() != null);
		assertTrue(next(sec2).endsWith("MyBankActivity"));
		// Stores the card's last four digits: 6222020200112233445 gives "3445".
		assertEquals("3445", getValueFromSPMap(app(), "bank_card_tail_num"));
	}

	@Test
	public void avatarPickedAndCroppedIsUploadedAndShown() throws Exception {
		// Provides the media store the camera path calls into.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		login("张三");
		Activity sec = openSecurity();
		click(sec, R.id.layout_sec_head);
		dialog().findViewById(R.id.openCamera).performClick();
		IntentForResult camera = shadowOf(sec).getNextStartedActivityForResult();
		// The camera returns OK with no data; the photo is expected in the file it was given.
		shadowOf(sec).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// the camera saved its photo to temp.jpg, which goes to the crop
		assertEquals("temp.jpg", shadowOf(sec).getNextStartedActivityForResult().intent.getData().getLastPathSegment());
		click(sec, R.id.layout_sec_head);
		dialog().findViewById(R.id.openPhones).performClick();
		IntentForResult pick = shadowOf(sec).getNextStartedActivityForResult();
		shadowOf(sec).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// the crop app writes the picture to the output it was given and hands the bitmap back
		IntentForResult crop = shadowOf(sec).getNextStartedActivityForResult();
		Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF2266AA);
		// Writes the picture where the crop intent's `EXTRA_OUTPUT` points.
		File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		try (FileOutputStream f = new FileOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(sec).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		waitToast("头像上传成功！");
		// `==` checks identity: the avatar shows the very bitmap the crop handed back.
		assertTrue(((BitmapDrawable) ((ImageView) sec.findViewById(R.id.my_headpic)).getDrawable()).getBitmap() == picture);
		// Server and preferences agree on the new avatar path.
		String path = server.user(TEL).headImage;
		assertEquals(path, getValueFromSPMap(app(), "head_img"));
		ImageView head = (ImageView) start(PersonalActivity.class, null).findViewById(R.id.my_headpic);
		// A width of 150 shows that the more screen loaded the uploaded picture.
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 150);
	}

	@Test
	public void avatarCameraClosedWithoutAPhotoStartsNoCrop() {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		login("张三");
		Activity sec = openSecurity();
		click(sec, R.id.layout_sec_head);
		dialog().findViewById(R.id.openCamera).performClick();
		// A canceled camera result is reported to the screen.
		shadowOf(sec).receiveResult(shadowOf(sec).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// After the cancel, the latest request left is not a crop.
		assertNotEquals("com.android.camera.action.CROP", shadowOf(sec).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void avatarCropHandedBackAsABitmapIsTheOneUploaded() throws Exception {
		login("张三");
		Activity sec = openSecurity();
		// an earlier photo is still in temp.jpg
		File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		temp.getParentFile().mkdirs();
		try (FileOutputStream f = new FileOutputStream(temp)) {
			Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		click(sec, R.id.layout_sec_head);
		dialog().findViewById(R.id.openPhones).performClick();
		shadowOf(sec).receiveResult(shadowOf(sec).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// the crop app hands the cropped bitmap back and writes no file
		Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(sec).receiveResult(shadowOf(sec).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", picture));
		waitToast("头像上传成功！");
		// Fetches the uploaded avatar from `UrlConfig.IP` plus the stored path.
		try (InputStream in = new URL(UrlConfig.IP + server.user(TEL).headImage).openStream()) {
			assertEquals(150, BitmapFactory.decodeStream(in).getWidth());
		}
	}

	@Test
	public void loginPasswordIsChangedAndOnlyTheNewOneLogsIn() throws Exception {
		login("张三");
		Activity change = open(openSecurity(), R.id.layout_sec_chagepsw);
		type(change, R.id.register_cellphone, PWD);
		// A five-character new password is refused with the length rule before any request is
		// sent.
		type(change, R.id.log_in, "12345");
		click(change, R.id.btn_login);
		assertEquals("请输入6-16位数字、字母组合", toast());
		type(change, R.id.register_cellphone, "wrong99");
		type(change, R.id.log_in, "newpass88");
		click(change, R.id.btn_login);
		waitToast("原密码错误");
		type(change, R.id.register_cellphone, PWD);
		type(change, R.id.log_in, "newpass88");
		click(change, R.id.btn_login);
		waitFor(() -> change.isFinishing());
		assertEquals("修改密码成功", toast());
		// Asking `get_user` directly gives 1001 for the old password and 1000 for the new one.
		assertEquals(1001, post("get_user", "tel=" + TEL + "&password=" + PWD));
		assertEquals(1000, post("get_user", "tel=" + TEL + "&password=newpass88"));
	}

	@Test
	public void tradePasswordIsSetFromUserInformation() {
		login("张三");
		Activity set = open(openSecurity(), R.id.layout_sec_changetrade);
		type(set, R.id.edt_tradepsw, "123456");
		type(set, R.id.edt_confirm_tradepsw, "123457");
		click(set, R.id.btn_submit);
		assertEquals("两次输入的交易密码不一致", toast());
		type(set, R.id.edt_tradepsw, "12345");
		type(set, R.id.edt_confirm_tradepsw, "12345");
		click(set, R.id.btn_submit);
		assertEquals("请输入6位数交易密码", toast());
		type(set, R.id.edt_tradepsw, "123456");
		type(set, R.id.edt_confirm_tradepsw, "123456");
		click(set, R.id.btn_submit);
		waitFor(() -> set.isFinishing());
		assertEquals("设置交易密码成功", toast());
		assertTrue(server.user(TEL).hasTradePassword());
		assertTrue(getBooleanFromSPMap(app(), "has_deal_passwd"));
		// Set from user information, no further screen is started.
		assertEquals(null, shadowOf(set).getNextStartedActivity());
	}

	@Test
	public void tradePasswordSetOnTheWayToTurnOutGoesOnThere() {
		login("张三");
		// `isFromMainHqTurnOut` sends the user on to `HQToBankActivity` once the password is set.
		Activity set = start(SetTrapPassword.class, new Intent(app(), SetTrapPassword.class).putExtra("isFromMainHqTurnOut", true));
		type(set, R.id.edt_tradepsw, "123456");
		type(set, R.id.edt_confirm_tradepsw, "123456");
		click(set, R.id.btn_submit);
		waitFor(() -> set.isFinishing());
		assertTrue(next(set).endsWith("HQToBankActivity"));
	}

	@Test
	public void tradePasswordIsChangedThenResetWithIdAndSmsCode() throws Exception {
		// The user is added first so that `bindCard` and `setTradePassword` have someone to act
		// on. `login` then reuses that user.
		server.addUser(TEL, PWD);
		server.bindCard(TEL, "1", "6222020200112233445", "张三", ID, TEL, "110100", "北京分行");
		server.setTradePassword(TEL, "111111");
		User u = login("张三");
		Activity change = open(openSecurity(), R.id.layout_sec_changetrade);
		// both trade passwords are typed masked
		assertTrue(((TextView) change.findViewById(R.id.change_oldptrd)).getTransformationMethod() instanceof PasswordTransformationMethod);
		type(change, R.id.change_oldptrd, "111111");
		type(change, R.id.change_newtrd, "222222");
		click(change, R.id.submit_bt);
		waitFor(() -> change.isFinishing());
		assertEquals("修改交易密码成功", toast());

		Activity forgot = open(start(ChangeTrdActivity.class, null), R.id.tv_forget_passwd);
		assertTrue(screen(forgot).contains("138****1111"));
		// This ID number differs from the bound `ID` in its last two characters.
		type(forgot, R.id.edit_forgetTpwd, "110105194912310021");
		type(forgot, R.id.EditText0001, "333333");
		// "000000" is a wrong code; the real one is read from the server after sending.
		type(forgot, R.id.EditText01, "000000");
		click(forgot, R.id.button1);
		assertEquals("请输入正确的身份证号", toast());
		click(forgot, R.id.button2);
		// Sending a code records it on the server and starts the resend countdown on screen.
		waitFor(() -> server.lastCode(TEL) != null && screen(forgot).contains("秒后重发"));
		type(forgot, R.id.edit_forgetTpwd, ID);
		click(forgot, R.id.button1);
		waitToast("验证码错误");
		type(forgot, R.id.EditText01, server.lastCode(TEL));
		click(forgot, R.id.button1);
		waitFor(() -> forgot.isFinishing());
		assertEquals("设置交易密码成功", toast());
		// A change from 333333 answering 1000 shows that the reset stored 333333.
		assertEquals(1000, post("modify_trade_pwd", "u_id=" + u.id + "&old_pwd=333333&new_pwd=333333&new_pwds=333333"));
	}

	@Test
	public void gestureLockIsCreatedThenAskedForAtStart() {
		login("张三");
		SecurityActivity sec = start(SecurityActivity.class, null);
		Activity create = open(sec, R.id.img_lock);
		// Cells 0, 1, 2, 5, 8: the top row, then down the right-hand column.
		draw(create, 0, 1, 2, 5, 8);
		assertTrue(screen(create).contains("请再次绘制解锁图案"));
		// Drawing the same pattern again confirms it and closes the screen.
		draw(create, 0, 1, 2, 5, 8);
		assertTrue(create.isFinishing());
		LockPatternUtils lock = new LockPatternUtils(app());
		assertTrue(lock.lock_off_on() && lock.savedLockPatternExists());
		// The lock is saved under the server's id for this user.
		assertEquals(server.user(TEL).id, lock.userID());
		assertEquals(View.VISIBLE, start(SecurityActivity.class, null).findViewById(R.id.layout_sec_changegestures).getVisibility());

		Activity unlock = follow(home());
		assertTrue(unlock instanceof UnlockGesturePasswordActivity);
		assertFalse(MainActivity.isLock);
		// a Home press closes the app's screens, but the unlock screen stays
		app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		ShadowLooper.idleMainLooper();
		assertFalse(unlock.isFinishing());
		// A wrong four-cell pattern costs one try and leaves four.
		draw(unlock, 0, 3, 6, 7);
		assertTrue(screen(unlock).contains("密码错误，还可以再输入4次"));
		assertFalse(unlock.isFinishing());
		// Advances the clock one second so the wrong-pattern display clears before the next draw.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		draw(unlock, 0, 1, 2, 5, 8);
		assertTrue(unlock.isFinishing());
		// A correct unlock sets `isLock` again.
		assertTrue(MainActivity.isLock);

		Activity again = follow(home());
		click(again, R.id.tv_forget_gesture);
		Intent login = shadowOf(again).getNextStartedActivity();
		assertTrue(login.getComponent().getClassName().endsWith("LoginActivity"));
		// The login intent carries the `unlock_forget` extra.
		assertEquals("unlock_forget", login.getStringExtra("unlock_forget"));
	}

	@Test
	public void gesturePatternTooShortOrNotMatchingIsRefused() {
		login("张三");
		Activity create = start(CreateGesturePasswordActivity.class, null);
		// Three cells are below the four-cell minimum.
		draw(create, 0, 1, 2);
		assertTrue(screen(create).contains("至少连接4个点，请重新绘制"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		draw(create, 0, 1, 2, 5);
		// The confirmation differs in its last cell (4 instead of 5), so it is refused.
		draw(create, 0, 1, 2, 4);
		assertTrue(screen(create).contains("与上次绘制不一致，请重新绘制"));
		assertFalse(create.isFinishing());
		// Nothing is saved after a refused pattern.
		assertFalse(new LockPatternUtils(app()).savedPatternExists());
	}

	@Test
	public void gestureSwitchOffAndChangeAskForTheLoginPassword() {
		login("张三");
		LockPatternUtils lock = lockWithPattern();
		Activity sec = start(SecurityActivity.class, null);
		click(sec, R.id.img_lock);
		// A wrong login password leaves the lock on.
		password("wrong99");
		waitToast("密码错误");
		assertTrue(lock.lock_off_on());
		click(sec, R.id.img_lock);
		password(PWD);
		waitFor(() -> !lock.lock_off_on());
		assertEquals(View.GONE, sec.findViewById(R.id.layout_sec_changegestures).getVisibility());

		// Turning the lock back on asks for no password.
		click(sec, R.id.img_lock);
		assertTrue(lock.lock_off_on());
		click(sec, R.id.layout_sec_changegestures);
		password(PWD);
		waitFor(() -> shadowOf(sec).peekNextStartedActivity() != null);
		// Changing the gesture starts the create screen with `isChange` true.
		assertTrue(shadowOf(sec).getNextStartedActivity().getBooleanExtra("isChange", false));
	}

	@Test
	public void logoutForgetsTheUserAndHomeShowsTheLoginBanner() {
		login("张三");
		Activity sec = openSecurity();
		click(sec, R.id.logout_submit);
		// The logout dialog's `btn_custom_dialog_cancel` button is the one that confirms logout.
		dialog().findViewById(R.id.btn_custom_dialog_cancel).performClick();
		assertTrue(sec.isFinishing());
		assertFalse(getBooleanFromSPMap(app(), "is_login"));
		// `uid` reads as an empty string once the user is forgotten.
		assertEquals("", getValueFromSPMap(app(), "uid"));
		assertTrue(screen(home()).contains("登录后查看您的资产和收益"));
	}
}
