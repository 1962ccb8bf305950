/*
 * Robolectric tests for login, two-step registration and the forgotten password, run against the
 * stub server. Each test adds users on the server and drives the screens by typing and clicking.
 * It then checks the started activities, toasts, shown dialogs, the server's users and SMS codes,
 * and what was written to preferences. next waits until the wanted activity is queued before
 * following it, since these screens move on only after a server reply; shown and gestureDialog
 * pick out dialogs that are still showing.
 */
package com.core.carp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.core.carp.AgreementActivity;
import com.core.carp.AppTest;
import com.core.carp.MainActivity;
import com.core.carp.R;
import com.core.carp.security.lockpanttern.pattern.CreateGesturePasswordActivity;
import com.core.carp.security.lockpanttern.pattern.UnlockGesturePasswordActivity;
import com.core.carp.security.lockpanttern.view.LockPatternView.Cell;
import com.core.carp.ui.AssetGuideDialog;
import com.core.carp.ui.GestureDialog;
import com.core.carp.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubserver.User;

/** Login, registration (two steps) and the forgotten login password, against the stub server. */
public class LoginJobsTest extends AppTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String sp(String key) {
		return PreferencesUtils.getValueFromSPMap(app(), key);
	}

	/** Whether the user's preferences hold a password of either kind. */
	private static boolean keepsPasswords() {
		// Reads the carp_sp_map file directly rather than through PreferencesUtils, so any entry
		// under either key counts, even an empty one.
		SharedPreferences p = app().getSharedPreferences("carp_sp_map", Context.MODE_PRIVATE);
		return p.contains("password") || p.contains("buss_pwd");
	}

	/** The last started activity, once the server has answered. */
	private static Activity next(Activity from, Class<?> type) {
		// Waits for an intent of exactly that class; if another activity is queued first, the
		// condition never becomes true.
		waitFor(() -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(type.getName());
		});
		return follow(from);
	}

	/** The showing dialog of a type, or null. */
	private static <T extends Dialog> T shown(Class<T> type) {
		// getShownDialogs can still list dismissed dialogs, so isShowing filters them out; the
		// first match is returned.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) {
				return type.cast(d);
			}
		}
		return null;
	}

	private static GestureDialog gestureDialog() {
		return shown(GestureDialog.class);
	}

	/** The first-run guide was seen before (StartTest covers it), so MainActivity shows home. */
	private static void guideSeen() {
		// commit writes synchronously, so the flag is stored before MainActivity reads it.
		app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
	}

	/**
	 * Only types and clicks; it does not wait for the server, so callers wait for a toast or
	 * dialog themselves.
	 */
	private static Activity login(Activity login, String tel, String pwd) {
		type(login, R.id.et_count, tel);
		type(login, R.id.et_pwd, pwd);
		click(login, R.id.btn_login);
		return login;
	}

	/** Step 1 of registration, from RegistActivity, up to the SMS step. */
	private static Activity toStep2(String tel, String pwd, String invite) {
		Activity regist = start(RegistActivity.class, null);
		type(regist, R.id.register_cellphone, tel);
		type(regist, R.id.regist_pass, pwd);
		type(regist, R.id.register_invite_code, invite);
		click(regist, R.id.register);
		// Returns only after the server has accepted step one and the SMS step has opened.
		return next(regist, RegisSendhbtActivity.class);
	}

	@Test
	public void loginFromHomeKeepsTheUserShowsTheBannerAndOffersAGesture() {
		String uid = server.addUser("13800000001", "secret1").id;
		guideSeen();
		MainActivity home = start(MainActivity.class, null);
		// The controller is kept so the test can pause and resume home after login, the way
		// closing the login screen would.
		ActivityController<MainActivity> c = controller(home); // home is paused and resumed when login closes
		// Lets home finish loading its guest state before the banner's login button is clicked.
		settle(1500);
		click(home, R.id.btn_banner_login);
		Activity login = follow(home);
		// The login button stays unclickable until both fields are filled, and a phone number
		// alone is not enough.
		assertFalse(login.findViewById(R.id.btn_login).isClickable());
		type(login, R.id.et_count, "13800000001");
		assertFalse(login.findViewById(R.id.btn_login).isClickable());
		login(login, "13800000001", "secret1");
		waitFor(() -> gestureDialog() != null);
		assertEquals(uid, sp("uid"));
		assertEquals("13800000001", sp("tel"));
		assertTrue(PreferencesUtils.getBooleanFromSPMap(app(), "is_login"));
		// bank_status 1 is what a user without a card gets once the follow-up reply is stored.
		waitFor(() -> PreferencesUtils.getIntFromSPMap(app(), "bank_status") == 1);
		assertEquals("您尚未设置手势密码，是否去设置？", ((TextView) gestureDialog().findViewById(R.id.tv_dialogTitle)).getText());
		gestureDialog().findViewById(R.id.dialogRightBtn).performClick();
		assertTrue(login.isFinishing());
		assertEquals(CreateGesturePasswordActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// After pause and resume, home must rebuild for the logged-in user: the banner login
		// button is gone and the figures view is present.
		c.pause().resume();
		ShadowLooper.idleMainLooper();
		assertNull(home.findViewById(R.id.btn_banner_login));
		assertNotNull(home.findViewById(R.id.tv_summoney));
	}

	@Test
	public void registerStepOneChecksThePhoneAndOpensTheSmsStep() {
		String invite = server.addUser("13800000002", "secret2").inviteCode;
		Activity login = start(LoginActivity.class, null);
		click(login, R.id.tv_title_two);
		Activity regist = follow(login);
		click(regist, R.id.tv_agreement);
		assertEquals(AgreementActivity.class.getName(),
				shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
		assertFalse(regist.findViewById(R.id.register).isClickable());
		type(regist, R.id.register_cellphone, "13900000002");
		type(regist, R.id.regist_pass, "newpass");
		type(regist, R.id.register_invite_code, invite);
		assertTrue(regist.findViewById(R.id.register).isClickable());
		click(regist, R.id.register);
		Activity step2 = next(regist, RegisSendhbtActivity.class);
		// The phone number is shown in 3-4-4 groups separated by three spaces.
		assertEquals("139   0000   0002", ((TextView) step2.findViewById(R.id.tv_phoneNum)).getText().toString());
		assertEquals(invite, step2.getIntent().getStringExtra("inviteCode"));
		// Step one sends a code but must not create the user yet.
		assertNotNull(server.lastCode("13900000002"));
		assertNull(server.user("13900000002"));
	}

	@Test
	public void registerStepTwoResendsRefusesTheOldCodeThenCreatesAndLogsIn() {
		guideSeen();
		// An empty invite code: registration must work without an invite.
		Activity step2 = toStep2("13900000003", "newpass", "");
		String first = server.lastCode("13900000003");
		TextView send = step2.findViewById(R.id.register_send_code);
		// The send button counts down: after 1 s it shows the countdown suffix, and after 60 more
		// seconds it returns to its send label and can be clicked again.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(send.getText().toString().endsWith("秒后重发"));
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("发送验证码", send.getText().toString());
		click(step2, R.id.register_send_code);
		waitToast("验证码已发送,请注意查收!");
		String second = server.lastCode("13900000003");
		assertNotEquals(first, second);
		// Asking for a voice code must not issue a new code, so lastCode stays equal to the second
		// code.
		click(step2, R.id.tv_voice_hint);
		waitFor(() -> ((TextView) step2.findViewById(R.id.tv_noSms)).getText().toString().startsWith("语音正在发送"));
		assertEquals(second, server.lastCode("13900000003"));

		// The superseded first code is refused, and no user is created.
		type(step2, R.id.register_yanzhencode, first);
		click(step2, R.id.register);
		waitToast("验证码错误");
		assertNull(server.user("13900000003"));
		type(step2, R.id.register_yanzhencode, second);
		click(step2, R.id.register);
		Activity home = next(step2, MainActivity.class);
		// On success the user is created and logged in, home opens with the asset guide dialog,
		// isRegister ends false and no password is stored.
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(server.user("13900000003").id, sp("uid"));
		assertTrue(PreferencesUtils.getBooleanFromSPMap(app(), "is_login"));
		assertNotNull(shown(AssetGuideDialog.class));
		assertFalse(PreferencesUtils.getBooleanFromSPMap(app(), "isRegister"));
		assertFalse(home.isFinishing());
		assertFalse(keepsPasswords());
	}

	@Test
	public void forgottenPasswordFromTheGestureScreenIsResetBySmsAndOnlyTheNewOneLogsIn() {
		User u = server.addUser("13800000004", "oldpass");
		// logged in with a gesture, as LoginActivity and CreateGesturePasswordActivity leave it
		PreferencesUtils.putValueToSPMap(app(), "uid", u.id);
		PreferencesUtils.putValueToSPMap(app(), "tel", u.tel);
		PreferencesUtils.putBooleanToSPMap(app(), "is_login", true);
		// Saves a four-cell pattern and switches the lock on for this uid, so
		// UnlockGesturePasswordActivity opens as it would for a gesture user.
		LockPatternUtils lock = new LockPatternUtils(app());
		lock.saveLockPattern(Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 1)));
		lock.lockPattern_on(u.id);
		Activity unlock = start(UnlockGesturePasswordActivity.class, null);
		click(unlock, R.id.tv_forget_gesture);
		Activity login = follow(unlock);
		click(login, R.id.tv_forg_pwd);
		Activity forget = follow(login);
		TextView tel = forget.findViewById(R.id.forgot_passwd_tel);
		// The reset screen's phone field starts empty and editable even though a tel is stored.
		assertTrue(tel.isEnabled());
		assertEquals("", tel.getText().toString());
		type(forget, R.id.forgot_passwd_tel, "13800000004");
		click(forget, R.id.forgot_passwd_send_code);
		waitFor(() -> server.lastCode("13800000004") != null);
		type(forget, R.id.forgot_passwd_code, server.lastCode("13800000004"));
		type(forget, R.id.forgot_passwd_passwd, "newpass");
		click(forget, R.id.forgot_passwd_submit);
		Activity again = next(forget, LoginActivity.class);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		// After the reset, the old password is refused and only the new one logs in; the saved
		// pattern is cleared, and the result is RESULT_OK with "return" set to "T".
		login(again, "13800000004", "oldpass");
		waitToast("密码错误");
		login(again, "13800000004", "newpass");
		waitFor(() -> gestureDialog() != null);
		assertEquals(u.id, sp("uid"));
		assertFalse(lock.savedPatternExists());
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertEquals("T", shadowOf(again).getResultIntent().getStringExtra("return"));
	}

	@Test
	public void loginKeepsNoPasswordButKnowsOfTheTradePassword() {
		server.addUser("13800000009", "secret9");
		server.setTradePassword("13800000009", "123456");
		login(start(LoginActivity.class, null), "13800000009", "secret9");
		waitFor(() -> gestureDialog() != null);
		// The login stores that a trade password exists, but neither password itself.
		assertTrue(PreferencesUtils.getBooleanFromSPMap(app(), "has_deal_passwd"));
		assertFalse(keepsPasswords());
	}

	@Test
	public void loginGoesOnWhenTheIndexReplyIsUnreadable() {
		server.addUser("13800000010", "secret10");
		// new_index answers with HTML instead of JSON; settle(2000) lets that later reply arrive,
		// and is_login must still be true afterwards.
		server.setAnswer("new_index", "<html>error</html>");
		login(start(LoginActivity.class, null), "13800000010", "secret10");
		waitFor(() -> gestureDialog() != null);
		settle(2000); // the index reply comes after the login's
		assertTrue(PreferencesUtils.getBooleanFromSPMap(app(), "is_login"));
	}

	@Test
	public void loginRefusesABadPhoneAShortOrWrongPassword() {
		server.addUser("13800000005", "secret5");
		Activity login = start(LoginActivity.class, null);
		// The format checks run before any request, so their toasts are read at once rather than
		// waited for.
		login(login, "1380000", "secret5");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		login(login, "13800000005", "sec");
		assertEquals("密码必须大于或等于6位数", ShadowToast.getTextOfLatestToast());
		login(login, "13800000005", "secret6");
		waitToast("密码错误");
		login(login, "13800000006", "secret5");
		waitToast("用户不存在");
		assertFalse(login.isFinishing());
		// After all these failures no uid was stored.
		assertEquals("", sp("uid"));
	}

	@Test
	public void registerRefusesABadPhoneAShortPasswordNoAgreementAndATakenPhone() {
		server.addUser("13800000007", "secret7");
		Activity regist = start(RegistActivity.class, null);
		// Ten digits is refused as a phone number.
		type(regist, R.id.register_cellphone, "1380000000");
		type(regist, R.id.regist_pass, "secret7");
		click(regist, R.id.register);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.register_cellphone, "13800000007");
		type(regist, R.id.regist_pass, "sec");
		click(regist, R.id.register);
		assertEquals("密码长度必须大于或等于6位", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.regist_pass, "secret7");
		// The first click on agree_carp withdraws the agreement, and the second gives it again.
		click(regist, R.id.agree_carp);
		click(regist, R.id.register);
		assertEquals("请同意鲤鱼用户协议", ShadowToast.getTextOfLatestToast());
		click(regist, R.id.agree_carp);
		click(regist, R.id.register);
		waitToast("该手机号已注册");
		type(regist, R.id.register_cellphone, "13800000017");
		type(regist, R.id.register_invite_code, "NOPE");
		click(regist, R.id.register);
		waitToast("邀请码不存在");
		// No step-two screen was started, and no code was sent to either number.
		assertNull(shadowOf(regist).getNextStartedActivity());
		assertNull(server.lastCode("13800000007"));
		assertNull(server.lastCode("13800000017"));
	}

	@Test
	public void forgottenPasswordRefusesAWrongCode() {
		server.addUser("13800000008", "oldpass");
		Activity forget = start(ForgetPwdActivity.class, null);
		type(forget, R.id.forgot_passwd_tel, "13800000008");
		click(forget, R.id.yuyincode);
		waitFor(() -> forget.findViewById(R.id.yuyinlayout).isShown());
		String code = server.lastCode("13800000008");
		// Chooses whichever of the two codes differs from the one the server sent, so the
		// submitted code is always wrong.
		type(forget, R.id.forgot_passwd_code, code.equals("000000") ? "111111" : "000000");
		type(forget, R.id.forgot_passwd_passwd, "newpass");
		click(forget, R.id.forgot_passwd_submit);
		waitToast("验证码错误");
		assertNull(shadowOf(forget).getNextStartedActivity());
		// The password was not changed: logging in with newpass is refused.
		Activity login = start(LoginActivity.class, null);
		login(login, "13800000008", "newpass");
		waitToast("密码错误");
	}
}
