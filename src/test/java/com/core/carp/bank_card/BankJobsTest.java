/*
 * Drives bank-card binding against the server from AppTest: the direct bind, the bind confirmed by
 * an SMS code, the branch screen that saves city and opening bank, the My bank card screen and the
 * two SMS helpers. login writes the prefs the screens read, fillCard picks a bank and types the
 * form, and pick runs a list screen opened for a result and hands its result back to the caller.
 * After each step the tests check both the server's user record and the bank_status pref, which
 * goes from 1 to 2 once a card is bound and to 3 once its branch is saved.
 */
package com.core.carp.bank_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.core.carp.AgreementActivity;
import com.core.carp.AppTest;
import com.core.carp.R;
import com.core.carp.personal.MyBankActivity;
import com.core.carp.security.SecurityActivity;
import com.core.carp.trade.HQToBankActivity;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.Send_bindcard;
import com.core.carp.utils.Send_bindcard_first;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.User;

/** Binding a bank card (both channels), its opening branch, My bank card and the SMS helpers. */
public class BankJobsTest extends AppTest {
	/**
	 * TEL is the login number and BANK_TEL the number the bank form sends codes to; the tests read
	 * codes by it.
	 */
	private static final String TEL = "13800000007", BANK_TEL = "13900000007", ID = "11010519491231002X";

	/** Logged in by the prefs that login writes and the code reads (uid, is_login, bank_status). */
	private static User login(int bankStatus) {
		// Reuses the server's user when one exists, so login can be called again; after
		// server.reset the user is created anew.
		User u = server.user(TEL) != null ? server.user(TEL) : server.addUser(TEL, "abc123");
		android.content.Context c = RuntimeEnvironment.getApplication();
		PreferencesUtils.putValueToSPMap(c, "uid", u.id);
		PreferencesUtils.putBooleanToSPMap(c, "is_login", true);
		// The tests start from 1 for a user without a card and from 3 for one whose card and
		// branch are saved.
		PreferencesUtils.putIntToSPMap(c, "bank_status", bankStatus);
		return u;
	}

	/** Picks a row of the list that the screen opens for a result (bank list or city list). */
	private static void pick(Activity from, Class<? extends Activity> list, int listId, String row) {
		// Takes the start recorded for a result and clears the queue, so the caller's later checks
		// see only activities started afterwards.
		IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).clearNextStartedActivities();
		assertEquals(list.getName(), r.intent.getComponent().getClassName());
		Activity a = start(list, r.intent);
		ListView lv = a.findViewById(listId);
		// Clicks each row whose item equals the text; if none does, the list does not finish and
		// the assertion below fails.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (row.equals(lv.getAdapter().getItem(i))) {
				lv.performItemClick(null, i, i);
			}
		}
		assertTrue(a.isFinishing());
		// Passes the list's result code and intent back to the caller through its recorded intent,
		// as returning from the list would.
		shadowOf(from).receiveResult(r.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	private static void fillCard(Activity a, String bank, String card) {
		// Lets the form's start-up work finish before the bank row is clicked.
		settle(300);
		click(a, R.id.layout_bindcard_select);
		pick(a, NewBankListActivity.class, R.id.bank_list, bank);
		type(a, R.id.edt_name, "张三");
		type(a, R.id.edt_idcard, ID);
		type(a, R.id.edit_bankno, card);
		type(a, R.id.edit_bindcard_phone, BANK_TEL);
		((CheckBox) a.findViewById(R.id.agree_carp)).setChecked(true);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void firstCardBindsAtOnceFromUserInformation() {
		login(1);
		Activity sec = start(SecurityActivity.class, null);
		click(sec, R.id.layout_bank);
		Activity bind = follow(sec);
		assertTrue(bind instanceof BindCardActivity);
		fillCard(bind, "中国工商银行", "6222020202020202");
		// The card number field shows the digits in groups of four.
		assertEquals("6222 0202 0202 0202", text(bind, R.id.edit_bankno));
		assertEquals("中国工商银行", text(bind, R.id.tv_bank));
		// This bank binds at once, without an SMS code.
		click(bind, R.id.btn_next);
		Activity branch = follow(bind);
		assertTrue(branch instanceof BindCardSelect2Activity);
		User u = server.user(TEL);
		assertEquals("6222020202020202", u.card.number);
		assertEquals("张三", u.realname);
		// Binding alone raises the status to 2; the branch is still missing.
		assertEquals(2, u.bankStatus());
		assertEquals(2, PreferencesUtils.getIntFromSPMap(bind, "bank_status"));
		assertEquals("中国工商银行", PreferencesUtils.getValueFromSPMap(bind, "bank_name"));
	}

	@Test
	public void smsChannelBindsAfterTheCodeIsConfirmed() {
		login(1);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), BindCardActivity.class);
		// The extra travels through the bind flow to the branch screen, as checked below.
		in.putExtra("isFromMainHqTurnOut", true); // as the current account's "turn out" button opens it
		Activity bind = start(BindCardActivity.class, in);
		fillCard(bind, "中国银行", "6216610200016587010");
		click(bind, R.id.btn_next);
		Activity sms = follow(bind);
		assertTrue(sms instanceof BindBankCardSec3);
		// The bank phone is shown masked, with the middle four digits hidden.
		assertEquals("139****0007", text(sms, R.id.tel_namber_tv));
		// One second in, the button shows its countdown.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(text(sms, R.id.button2).endsWith("秒后重发"));
		String first = server.lastCode(BANK_TEL);
		// Nothing is bound until the code is confirmed.
		assertEquals(null, server.user(TEL).card);

		// after the countdown the code is sent again; the first one no longer counts
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertEquals("发送验证码", text(sms, R.id.button2));
		click(sms, R.id.button2);
		waitFor(() -> !first.equals(server.lastCode(BANK_TEL)));
		waitFor(() -> text(sms, R.id.button2).endsWith("秒后重发"));
		// The code from the first send is refused once a newer one exists, and still no card is
		// bound.
		type(sms, R.id.EditText01, first);
		click(sms, R.id.bind_card_submit);
		waitToast("验证码错误");
		assertEquals(null, server.user(TEL).card);

		type(sms, R.id.EditText01, server.lastCode(BANK_TEL));
		click(sms, R.id.bind_card_submit);
		Activity branch = follow(sms);
		assertTrue(branch instanceof BindCardSelect2Activity);
		assertTrue(branch.getIntent().getBooleanExtra("isFromMainHqTurnOut", false));
		assertEquals("6216610200016587010", server.user(TEL).card.number);
		// Cards bound through the SMS step are stored with channel "2".
		assertEquals("2", server.user(TEL).card.channel);
		assertEquals(2, PreferencesUtils.getIntFromSPMap(sms, "bank_status"));
	}

	@Test
	public void branchIsSavedThenTheStartedTurnOutGoesOn() {
		login(1);
		// The trade password is set on the server and flagged in prefs so the turn-out can go on
		// after the branch is saved.
		server.setTradePassword(TEL, "123456");
		PreferencesUtils.putBooleanToSPMap(RuntimeEnvironment.getApplication(), "has_deal_passwd", true);
		// as the current account's "turn out" button opens it
		Intent in = new Intent(RuntimeEnvironment.getApplication(), BindCardActivity.class);
		in.putExtra("isFromMainHqTurnOut", true);
		in.putExtra("hq_money", "0.00");
		Activity bind = start(BindCardActivity.class, in);
		fillCard(bind, "中国工商银行", "6222020202020202");
		click(bind, R.id.btn_next);
		Activity branch = follow(bind);
		// Waits for the branch screen to load the card, shown by its tail digits.
		waitFor(() -> text(branch, R.id.tv_bankwh).equals("(尾号0202)"));
		assertEquals("中国工商银行", text(branch, R.id.tv_bankname));
		// Submit stays off until both city and branch are filled.
		assertFalse(branch.findViewById(R.id.btn_submit).isClickable());

		click(branch, R.id.layout_bindcard_selectcity);
		pick(branch, com.core.carp.bank_card.citylist.main.CityList.class, R.id.city_list, "上海");
		assertEquals("上海", text(branch, R.id.tv_city));
		type(branch, R.id.edit_banknum, "浦东支行");
		assertTrue(branch.findViewById(R.id.btn_submit).isClickable());
		click(branch, R.id.btn_submit);
		waitFor(() -> shadowOf(branch).peekNextStartedActivity() != null);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// Because the bind began from the turn-out button, saving opens the transfer screen next.
		assertEquals(HQToBankActivity.class.getName(), shadowOf(branch).getNextStartedActivity().getComponent().getClassName());
		User.Card card = server.user(TEL).card;
		// The server stores the city id the list gives for the picked city.
		assertEquals("310100", card.cityId);
		assertEquals("浦东支行", card.openBank);
		assertEquals(3, server.user(TEL).bankStatus());
		assertEquals(3, PreferencesUtils.getIntFromSPMap(branch, "bank_status"));
	}

	@Test
	public void myBankCardShowsTheCardChangesItAndCallsService() {
		login(3);
		server.bindCard(TEL, "1", "6222020202020202", "张三", ID, BANK_TEL, "110100", "西单支行");
		PreferencesUtils.putValueToSPMap(RuntimeEnvironment.getApplication(), "name", "张三");
		PreferencesUtils.putValueToSPMap(RuntimeEnvironment.getApplication(), "id_card", ID);
		Activity sec = start(SecurityActivity.class, null);
		click(sec, R.id.layout_bank);
		Activity my = follow(sec);
		assertTrue(my instanceof MyBankActivity);
		assertEquals("中国工商银行", text(my, R.id.tv_bankname));
		assertEquals("(尾号0202)", text(my, R.id.tv_bankwh));
		assertEquals("更改银行卡信息", text(my, R.id.btn_mybank_change));

		click(my, R.id.tv_tishi);
		// Confirming the dialog starts a call intent to the service number.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_custom_dialog_sure).performClick();
		Intent call = shadowOf(my).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());

		click(my, R.id.btn_mybank_change);
		Activity change = follow(my);
		assertTrue(change instanceof BindCard2Activity);
		// The change form is prefilled with the current card number and bank phone.
		assertEquals("6222020202020202", text(change, R.id.edit_bankno));
		assertEquals(BANK_TEL, text(change, R.id.edit_bindcard_phone));
		fillCard(change, "中国农业银行", "6228480402564890018");
		click(change, R.id.btn_next);
		Activity branch = follow(change);
		assertEquals("6228480402564890018", server.user(TEL).card.number);
		// The newly picked bank is stored by its bank id.
		assertEquals("2", server.user(TEL).card.bankId);
		changeEnds(my, branch, "中国农业银行");
	}

	@Test
	public void smsBankChangeEndsWhereTheDirectChangeEnds() {
		login(3);
		server.bindCard(TEL, "1", "6222020202020202", "张三", ID, BANK_TEL, "110100", "西单支行");
		Activity my = start(MyBankActivity.class, null);
		click(my, R.id.btn_mybank_change);
		Activity change = follow(my);
		fillCard(change, "中国银行", "6216610200016587010");
		click(change, R.id.btn_next);
		Activity sms = follow(change);
		assertTrue(sms instanceof BindBankCardSec3);
		type(sms, R.id.EditText01, server.lastCode(BANK_TEL));
		click(sms, R.id.bind_card_submit);
		changeEnds(my, follow(sms), "中国银行");
		assertEquals("2", server.user(TEL).card.channel);
	}

	/** A changed card ends by saving its branch, closing that screen and My bank card, and opening nothing else. */
	private static void changeEnds(Activity my, Activity branch, String bank) {
		// Both change paths must end here, whether the card was bound directly or through the SMS
		// code.
		assertTrue(branch instanceof BindCardSelect2Activity);
		waitFor(() -> bank.equals(text(branch, R.id.tv_bankname)));
		click(branch, R.id.layout_bindcard_selectcity);
		pick(branch, com.core.carp.bank_card.citylist.main.CityList.class, R.id.city_list, "上海");
		type(branch, R.id.edit_banknum, "浦东支行");
		click(branch, R.id.btn_submit);
		// Saving closes the branch screen and My bank card, and opens nothing, unlike the turn-out
		// path.
		waitFor(branch::isFinishing);
		assertTrue(my.isFinishing());
		assertEquals(null, shadowOf(branch).peekNextStartedActivity());
		assertEquals("浦东支行", server.user(TEL).card.openBank);
		assertEquals(3, PreferencesUtils.getIntFromSPMap(branch, "bank_status"));
	}

	@Test
	public void aCardOfUnknownStatusOpensTheCardForm() {
		login(3);
		Activity my = start(MyBankActivity.class, null);
		// the card record comes without is_check
		server.setAnswer("bank_info", "{\"code\":1000,\"msg\":\"成功\",\"data\":{\"bank_id\":\"1\",\"bank_type\":\"1\","
				+ "\"bankinfo_id\":\"1\",\"bank_name\":\"中国工商银行\",\"bank_num\":\"0202\"}}");
		assertEquals("更改银行卡信息", text(my, R.id.btn_mybank_change));
		click(my, R.id.btn_mybank_change);
		assertTrue(follow(my) instanceof BindCard2Activity);
	}

	@Test
	public void aBranchScreenOpenedWithoutTypeClosesAfterTheSave() {
		login(3);
		server.bindCard(TEL, "1", "6222020202020202", "张三", ID, BANK_TEL, "110100", "西单支行");
		// An empty intent carries no type extra.
		Activity branch = start(BindCardSelect2Activity.class, new Intent());
		click(branch, R.id.layout_bindcard_selectcity);
		pick(branch, com.core.carp.bank_card.citylist.main.CityList.class, R.id.city_list, "上海");
		type(branch, R.id.edit_banknum, "浦东支行");
		// A minimal success answer is enough for the screen to close after the save.
		server.setAnswer("new_savebank", "{\"code\":1000,\"msg\":\"成功\"}");
		click(branch, R.id.btn_submit);
		waitFor(branch::isFinishing);
	}

	@Test
	public void aVerifiedCardOnlyChangesItsBranch() {
		login(3);
		server.bindCard(TEL, "1", "6222020202020202", "张三", ID, BANK_TEL, "110100", "西单支行");
		// After a deposit the card shows as verified, and only its branch can be changed.
		server.deposit(TEL, "hq", "100");
		Activity sec = start(SecurityActivity.class, null);
		click(sec, R.id.layout_bank);
		Activity my = follow(sec);
		assertEquals("(已认证)", text(my, R.id.tv_ischeck));
		assertEquals("更改开户行信息", text(my, R.id.btn_mybank_change));
		click(my, R.id.btn_mybank_change);
		Activity branch = follow(my);
		assertTrue(branch instanceof BindCardSelect2Activity);
		// The saved city id and branch are shown prefilled.
		assertEquals("北京", text(branch, R.id.tv_city));
		assertEquals("西单支行", text(branch, R.id.edit_banknum));
		type(branch, R.id.edit_banknum, "王府井支行");
		click(branch, R.id.btn_submit);
		waitFor(() -> branch.isFinishing());
		assertTrue(my.isFinishing());
		assertEquals("王府井支行", server.user(TEL).card.openBank);
	}

	@Test
	public void nextStaysOffUntilFilledAndRefusalsAreShown() {
		login(1);
		Activity bind = start(BindCardActivity.class, new Intent());
		// Next stays unclickable until every field holds a valid value.
		Button next = bind.findViewById(R.id.btn_next);
		assertFalse(next.isClickable());
		fillCard(bind, "中国工商银行", "6222020202020202");
		assertTrue(next.isClickable());
		// A ten-digit bank phone turns Next off again.
		type(bind, R.id.edit_bindcard_phone, "1390000000");
		assertFalse(next.isClickable());
		type(bind, R.id.edit_bindcard_phone, BANK_TEL);
		type(bind, R.id.edt_name, "");
		assertFalse(next.isClickable());
		type(bind, R.id.edt_name, "张三");
		assertTrue(next.isClickable());

		((CheckBox) bind.findViewById(R.id.agree_carp)).setChecked(false);
		click(bind, R.id.btn_next);
		assertEquals("请先同意青木用户协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) bind.findViewById(R.id.agree_carp)).setChecked(true);

		// This number differs from ID only in its last character and is refused as malformed.
		type(bind, R.id.edt_idcard, "110105194912310021");
		click(bind, R.id.btn_next);
		waitToast("身份证号码格式不正确");
		type(bind, R.id.edt_idcard, ID);
		// An eight-digit card number is refused.
		type(bind, R.id.edit_bankno, "62220202");
		click(bind, R.id.btn_next);
		waitToast("银行卡号格式不正确");
		// After the refusals no card is stored and no screen is opened.
		assertEquals(null, server.user(TEL).card);
		assertEquals(null, shadowOf(bind).peekNextStartedActivity());
	}

	@Test
	public void smsHelpersSendTheirCodesAndCountDown() {
		User u = login(3);
		Activity a = start(AgreementActivity.class, null);
		// The buttons are not in any layout; the helpers only change their text and clickability.
		Button b1 = new Button(a), b3 = new Button(a);
		String[] got = new String[1];
		// a body the app can't parse gives the button back, as a failed request does
		for (String body : new String[] {"", "<html>error</html>"}) {
			server.setAnswer("bind_sms", body);
			// Clears earlier toasts so each pass waits for its own toast.
			ShadowToast.reset();
			Send_bindcard.getInstance().send_code(b1, a, BANK_TEL, u.id, v -> got[0] = v);
			waitToast("网络异常，请稍后再试");
			assertTrue(b1.isClickable());
		}
		// Resetting drops the set answer and all users, so login creates the user again before the
		// card is bound.
		server.reset();
		u = login(3);
		server.bindCard(TEL, "1", "6222020202020202", "张三", ID, BANK_TEL, "110100", "西单支行");
		Send_bindcard.getInstance().send_code(b1, a, BANK_TEL, u.id, v -> got[0] = v);
		// A successful send starts the countdown and reports through the callback.
		waitFor(() -> b1.getText().toString().endsWith("秒后重发"));
		assertEquals("验证码已发送", got[0]);
		assertTrue(server.lastCode(BANK_TEL) != null);

		// The first-bind helper takes no user id and starts its own countdown, which makes the
		// button unclickable.
		Send_bindcard_first.getInstance().send_code(b3, a, BANK_TEL);
		waitFor(() -> b3.getText().toString().endsWith("秒后重发"));
		assertFalse(b3.isClickable());
		assertNotEquals(got[0], null);
	}
}
