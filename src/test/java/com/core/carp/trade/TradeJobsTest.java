package com.core.carp.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baofoo.sdk.vip.BaofooPayActivity;
import com.core.carp.AppTest;
import com.core.carp.R;
import com.core.carp.YzhMzhActivity;
import com.core.carp.month_account.GetCashSecondActivity;
import com.core.carp.month_account.MonthZHActivity;
import com.core.carp.month_account.SFTmessageConfirm;
import com.core.carp.month_account.TradeFinishActivity;
import com.core.carp.security.Forgettradpassactivity;
import com.core.carp.utils.MobileSecurePayer;
import com.core.carp.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;

import stubserver.User;

/** Moving money between the bound card, the current account and the month account. */
public class TradeJobsTest extends AppTest {

	@After
	public void unpaid() {
		BaofooPayActivity.setPaidForTest(false);
		MobileSecurePayer.setPaidForTest(false);
	}

	/**
	 * A user with a card of the given bank (1 Baofoo, 3 Shengpay, 5 LianLian) and trade password 123456, logged in
	 * by setting the prefs that login and the home page's card query write (uid, is_login, card fields, "0").
	 */
	private static User user(String tel, String bank) {
		User u = server.addUser(tel, "abc123");
		// The bank code sits inside the card number, so every bank gives its own number: bank "1"
		// gives 6222020000000001123.
		server.bindCard(tel, bank, "622202000000000" + bank + "123", "张三", "110101199003071233", tel, null, null);
		server.setTradePassword(tel, "123456");
		Context c = RuntimeEnvironment.getApplication();
		PreferencesUtils.putValueToSPMap(c, "uid", u.id);
		PreferencesUtils.putBooleanToSPMap(c, "is_login", true);
		PreferencesUtils.putValueToSPMap(c, "bank_card_id", u.card.id);
		PreferencesUtils.putValueToSPMap(c, "bank_name", "银行");
		// This is the last four digits, "1123" for bank "1".
		PreferencesUtils.putValueToSPMap(c, "bank_card_tail_num", u.card.number.substring(u.card.number.length() - 4));
		PreferencesUtils.putValueToSPMap(c, "pic_bank_card", server.baseUrl() + "/img/bank/" + bank + ".png");
		PreferencesUtils.putValueToSPMap(c, "0", tel);
		return u;
	}

	private static String shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static void eq(String expected, BigDecimal actual) {
		// compareTo ignores scale, so "300" equals a balance of 300.00; BigDecimal.equals would
		// call them different.
		assertEquals(0, new BigDecimal(expected).compareTo(actual));
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Whether the device log holds the text. */
	private static boolean logged(String text) {
		// Some log entries carry no message, so those are skipped before contains is called.
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(text));
	}

	/** Opens a screen that the user leaves in the test, so it is not among those closed after it. */
	private static ActivityController<? extends Activity> open(Class<? extends Activity> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The user leaves the screen: the system pauses, stops and destroys it before its pending answer comes. */
	private static void leave(ActivityController<?> c) {
		c.pause().stop().destroy();
	}

	private static void waitMon(User u, String amount) {
		// Only the balance is checked. The extra settling then lets the left screen's leftover
		// work run before the next screen opens.
		waitFor(() -> new BigDecimal(amount).compareTo(server.balanceMon(u.id)) == 0);
		settle(1000);
	}

	/** Runs the Baofoo stand-in that the activity asked for and hands its answer back. */
	private static void payBaofoo(Activity from) {
		// Screens requested earlier, such as the SMS step, are dropped from the queue. The wait
		// ends only when the Baofoo request is next, so it never takes the wrong intent.
		waitFor(() -> { // past the screens it asked for earlier, such as the SMS step
			ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
			if (next != null && !next.intent.getComponent().getClassName().equals(BaofooPayActivity.class.getName())) {
				shadowOf(from).getNextStartedActivityForResult();
				return false;
			}
			return next != null;
		});
		Intent pay = shadowOf(from).getNextStartedActivityForResult().intent;
		ActivityController<BaofooPayActivity> c = Robolectric.buildActivity(BaofooPayActivity.class, pay).create();
		waitFor(() -> c.get().isFinishing());
		shadowOf(from).receiveResult(pay, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
	}

	/** The page (0 bank card, 1 current account) of a two-tab transfer screen, after its tab is tapped. */
	private static View page(Activity a, int i) {
		click(a, i == 0 ? R.id.tv_bank : R.id.tv_huoqi);
		// The pager needs time to attach the page's fragment. Without it, findFragmentByTag can
		// give null and getView throws.
		settle(300);
		// This is the tag FragmentPagerAdapter gives each page: the pager's id, then the position.
		return ((FragmentActivity) a).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.my_viewpager + ":" + i).getView();
	}

	private static void submit(View v, String money) {
		((TextView) v.findViewById(R.id.edt_money)).setText(money);
		v.findViewById(R.id.btn_mybank_change).performClick();
	}

	/** Types the trade password into the password pop-up that the screen opened. */
	private static void password(String pwd) {
		// The popup must already be open; otherwise the latest popup is an older one or null.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) pop.findViewById(R.id.password_text)).setText(pwd);
	}

	@Test
	public void cardToCurrentAccountByBaofoo() {
		User u = user("13800000001", "1");
		server.setPaymentsPaid(true);
		BaofooPayActivity.setPaidForTest(true);
		Activity a = start(BankToHQActivity.class, new Intent());
		// The limit text shows that the card query has answered. Each bank shows its own limits:
		// Baofoo 5万/20万, Shengpay 5万/10万, LianLian 2万/10万.
		waitFor(() -> shown(a).contains("充值限额为单笔5万,最高20万"));
		type(a, R.id.edt_money, "300");
		click(a, R.id.btn_mybank_change);
		payBaofoo(a);
		Activity done = follow(a);
		assertTrue(done instanceof TradeFinishActivity);
		assertTrue(shown(done).contains("成功转入300元"));
		eq("300", server.balanceHq(u.id));
	}

	@Test
	public void cardToCurrentAccountByShengpayWithSmsCode() {
		User u = user("13800000002", "3");
		server.setPaymentsPaid(true);
		Activity a = start(BankToHQActivity.class, new Intent());
		waitFor(() -> shown(a).contains("充值限额为单笔5万,最高10万"));
		type(a, R.id.edt_money, "200");
		click(a, R.id.btn_mybank_change);
		Activity sms = follow(a);
		assertTrue(sms instanceof SFTmessageConfirm);
		waitFor(() -> server.lastCode(u.tel) != null);
		String code = server.lastCode(u.tel);
		// The typed code always differs from the sent one, so the first submit fails and no money
		// moves.
		type(sms, R.id.EditText01, code.equals("111111") ? "222222" : "111111");
		click(sms, R.id.bind_card_submit);
		waitToast("验证码错误");
		eq("0", server.balanceHq(u.id));
		type(sms, R.id.EditText01, code);
		click(sms, R.id.bind_card_submit);
		Activity done = follow(sms);
		assertTrue(shown(done).contains("成功转入200元"));
		eq("200", server.balanceHq(u.id));
	}

	@Test
	public void cardToMonthAccountByLianLian() {
		User u = user("13800000003", "5");
		server.setPaymentsPaid(true);
		MobileSecurePayer.setPaidForTest(true);
		Activity a = start(MonthZRActivity.class, new Intent().putExtra("pay_way", "3"));
		settle(500);
		submit(page(a, 0), "500");
		Activity done = follow(a);
		assertTrue(done instanceof TradeFinishActivity);
		assertTrue(shown(done).contains("成功转入500元"));
		eq("500", server.balanceMon(u.id));
		assertFalse(logged(u.card.number) || logged(u.idnum));
	}

	/** The LianLian order holds the card and ID numbers; the current account's turn-in logs neither. */
	@Test
	public void cardToCurrentAccountByLianLianLogsNoCardNumber() {
		User u = user("13800000012", "5");
		// The server is not told the payment was paid, so the turn-in stops at "支付未完成". Only the
		// log is checked here.
		Activity a = start(BankToHQActivity.class, new Intent());
		waitFor(() -> shown(a).contains("充值限额为单笔2万,最高10万"));
		type(a, R.id.edt_money, "300");
		click(a, R.id.btn_mybank_change);
		waitToast("支付未完成");
		assertFalse(logged(u.card.number) || logged(u.idnum));
	}

	/** The month account's LianLian order answered with an error page: the card page says so and stays. */
	@Test
	public void cardToMonthAccountByLianLianErrorPage() {
		user("13800000013", "5");
		// An HTML page instead of the expected answer has to end in the network-error toast.
		server.setAnswer("llpay", "<html>error</html>");
		Activity a = start(MonthZRActivity.class, new Intent().putExtra("pay_way", "3"));
		settle(500);
		submit(page(a, 0), "500");
		waitToast("网络错误,请重试");
		assertFalse(a.isFinishing());
	}

	/** The user leaves each transfer page before the server answers: the app goes on, the money moved. */
	@Test
	public void leavingBeforeTheTransferAnswers() {
		// Expected balances: current account 1000 − 400 + 200 = 800; month account 800 + 300 + 400
		// − 300 − 200 = 700.
		User u = user("13800000014", "3");
		server.deposit(u.tel, "hq", "1000");
		server.deposit(u.tel, "mon", "800");
		ActivityController<?> c = open(MonthZRActivity.class, new Intent().putExtra("hq_money", "1000.00"));
		settle(500);
		submit(page(c.get(), 0), "300"); // Shengpay: the SMS step would come next
		leave(c);
		settle(1500);
		c = open(MonthZRActivity.class, new Intent().putExtra("hq_money", "1000.00"));
		submit(page(c.get(), 1), "400");
		leave(c);
		waitMon(u, "1200");
		c = open(MonthZCActivity.class, new Intent().putExtra("monmoney", "1200.00"));
		submit(page(c.get(), 0), "300");
		// The password goes in before leaving, so the withdrawal request is already sent when the
		// screen is destroyed.
		password("123456");
		leave(c);
		waitMon(u, "900");
		c = open(MonthZCActivity.class, new Intent().putExtra("monmoney", "900.00"));
		submit(page(c.get(), 1), "200");
		leave(c);
		waitMon(u, "700");
		eq("800", server.balanceHq(u.id));
	}

	/** A zero typed in front of the amount's digits empties the box, as a lone zero does. */
	@Test
	public void zeroTypedInFrontOfTheAmount() {
		user("13800000015", "1");
		Activity a = start(MonthZCActivity.class, new Intent().putExtra("monmoney", "800.00"));
		for (int i = 0; i < 2; i++) {
			EditText money = (EditText) page(a, i).findViewById(R.id.edt_money);
			money.setText("5");
			money.getText().insert(0, "0");
			assertEquals("", money.getText().toString());
		}
	}

	@Test
	public void currentAccountToMonthAccount() {
		User u = user("13800000004", "1");
		server.deposit(u.tel, "hq", "1000");
		Activity a = start(MonthZRActivity.class, new Intent().putExtra("hq_money", "1000.00"));
		View hq = page(a, 1);
		// The balance is shown with two decimals, as passed in the extra.
		assertTrue(texts(hq).contains("活期可用余额 : 1000.00元"));
		submit(hq, "400");
		Activity done = follow(a);
		// This screen shows the amount with two decimals, 400.00. The card deposit screens show
		// the amount as typed, such as 300.
		assertTrue(shown(done).contains("成功转入400.00元"));
		eq("600", server.balanceHq(u.id));
		eq("400", server.balanceMon(u.id));
	}

	@Test
	public void currentAccountToCard() {
		User u = user("13800000005", "1");
		server.deposit(u.tel, "hq", "500");
		Activity a = start(HQToBankActivity.class, new Intent().putExtra("hq_money", "500.00"));
		assertTrue(shown(a).contains("可转出金额:500.00元"));
		type(a, R.id.edt_money, "100");
		click(a, R.id.btn_mybank_change);
		password("123456");
		Activity done = follow(a);
		assertTrue(done instanceof GetCashSecondActivity);
		assertTrue(shown(done).contains("成功转出100.00元"));
		eq("400", server.balanceHq(u.id));
	}

	@Test
	public void monthAccountToCard() {
		User u = user("13800000006", "1");
		server.deposit(u.tel, "mon", "800");
		Activity a = start(MonthZCActivity.class, new Intent().putExtra("monmoney", "800.00"));
		View bank = page(a, 0);
		assertTrue(texts(bank).contains("可转出金额 : 800.00元"));
		submit(bank, "300");
		password("123456");
		assertTrue(follow(a) instanceof GetCashSecondActivity);
		eq("500", server.balanceMon(u.id));
	}

	@Test
	public void monthAccountToCurrentAccount() {
		User u = user("13800000007", "1");
		server.deposit(u.tel, "mon", "800");
		Activity a = start(MonthZCActivity.class, new Intent().putExtra("monmoney", "800.00"));
		submit(page(a, 1), "200");
		Activity done = follow(a);
		assertTrue(done instanceof GetCashThirdActivity);
		assertTrue(shown(done).contains("成功转出200元"));
		eq("600", server.balanceMon(u.id));
		eq("200", server.balanceHq(u.id));
	}

	@Test
	public void monthStatementPagesAndRefreshes() {
		User u = user("13800000008", "1");
		// The deposits are 10, 20, … 120, which total 780. The first page shows 10 rows and the
		// second page the last 2.
		for (int i = 1; i <= 12; i++) {
			server.deposit(u.tel, "mon", String.valueOf(i * 10));
		}
		MonthZHActivity a = (MonthZHActivity) start(MonthZHActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.lv_data);
		waitFor(() -> list.getAdapter() != null && rows(list) == 10);
		assertTrue(shown(a).contains("780.00"));
		// The failed footer load must leave the 10 rows in place. The next load then brings the
		// count to 12, and a header refresh goes back to the first page of 10.
		server.setFailing("mon_detail", true);
		a.onFooterLoad(null);
		waitToast("网络错误,请重试");
		server.setFailing("mon_detail", false);
		a.onFooterLoad(null);
		waitFor(() -> rows(list) == 12);
		a.onHeaderRefresh(null);
		waitFor(() -> rows(list) == 10);
	}

	private static int rows(ListView list) {
		// Once the list has a header or footer, ListView wraps the adapter, and the outer count
		// would include those views. The wrapped adapter counts only the data rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The current-account page of the account screen, its turn-in button showing. */
	private static View hqPage(Activity a) {
		settle(500);
		return ((FragmentActivity) a).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.activtiy_yzhhqzh_viewpager + ":1").getView();
	}

	/** The current-account page's turn-in while bank_status is unknown: the refresh broadcast stores it, the next tap goes on. */
	@Test
	public void refreshBroadcastStoresTheBankStatus() {
		user("13800000009", "1");
		Context c = RuntimeEnvironment.getApplication();
		Activity a = start(YzhMzhActivity.class, new Intent().putExtra("viewposition", 1));
		View hq = hqPage(a);
		hq.findViewById(R.id.btn_zr).performClick();
		// The first tap only fetches and stores bank_status (2) and writes carpinf.bat. No screen
		// is started until the second tap.
		waitFor(() -> PreferencesUtils.getIntFromSPMap(c, "bank_status") == 2);
		assertTrue(new File(c.getFilesDir(), "carpinf.bat").exists());
		assertTrue(shadowOf(a).peekNextStartedActivity() == null);
		hq.findViewById(R.id.btn_zr).performClick();
		assertTrue(follow(a) instanceof BankToHQActivity);
	}

	/** The refresh answered with an error page: nothing is stored, the page stays. */
	@Test
	public void refreshBroadcastWithAnErrorPage() {
		user("13800000016", "1");
		server.setAnswer("acc_index", "<html>error</html>");
		Activity a = start(YzhMzhActivity.class, new Intent().putExtra("viewposition", 1));
		hqPage(a).findViewById(R.id.btn_zr).performClick();
		settle(1500);
		assertEquals(0, PreferencesUtils.getIntFromSPMap(RuntimeEnvironment.getApplication(), "bank_status"));
		assertFalse(a.isFinishing());
	}

	/** Withdrawals: more than 2 and within the balance on the screen, the trade password on the server. */
	@Test
	public void withdrawalRules() {
		User u = user("13800000010", "1");
		server.deposit(u.tel, "hq", "50");
		Activity a = start(HQToBankActivity.class, new Intent().putExtra("hq_money", "50.00"));
		type(a, R.id.edt_money, "1.5");
		click(a, R.id.btn_mybank_change);
		// Both checks run on the screen before any request is sent, so the toast is read at once
		// without waiting.
		assertEquals("请输入大于2元的金额", toast());
		type(a, R.id.edt_money, "60");
		click(a, R.id.btn_mybank_change);
		assertEquals("您没有那么多资金可转出哦", toast());
		type(a, R.id.edt_money, "10");
		// Five wrong tries: the first four report 4, 3, 2, 1 tries left, and the fifth reports the
		// lock. Then the forgot-password screen opens and the balance stays 50.
		for (int i = 4; i >= 0; i--) {
			click(a, R.id.btn_mybank_change);
			password("654321");
			String msg = i > 0 ? "交易密码错误,还可输入" + i + "次" : "交易密码已连续输错5次,请找回交易密码";
			waitToast(msg);
			settle(400);
		}
		assertEquals(Forgettradpassactivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		eq("50", server.balanceHq(u.id));
	}

	/**
	 * Deposits: the server refuses an amount over the card's limit; an unpaid Shengpay payment offers another channel,
	 * which switches the screen to Baofoo; an unpaid Baofoo payment says so; no money moves.
	 */
	@Test
	public void depositRules() {
		User u = user("13800000011", "3");
		Activity a = start(BankToHQActivity.class, new Intent());
		waitFor(() -> shown(a).contains("单笔5万,最高10万"));
		// 60000 is over the single-payment limit of 5万 (50000).
		type(a, R.id.edt_money, "60000");
		click(a, R.id.btn_mybank_change);
		waitToast("超过单笔限额5万");
		type(a, R.id.edt_money, "300");
		click(a, R.id.btn_mybank_change);
		Activity sms = follow(a);
		waitFor(() -> server.lastCode(u.tel) != null);
		type(sms, R.id.EditText01, server.lastCode(u.tel));
		click(sms, R.id.bind_card_submit);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(texts(pop).contains("银行扣款未成功"));
		// Choosing another channel finishes the SMS screen. Its result is handed to the transfer
		// screen by hand, as the system would do on return.
		pop.findViewById(R.id.from_month_account).performClick();
		assertTrue(sms.isFinishing());
		shadowOf(a).receiveResult(sms.getIntent(), shadowOf(sms).getResultCode(), null);
		click(a, R.id.btn_mybank_change);
		payBaofoo(a);
		assertEquals("支付失败", toast());
		assertTrue(!a.isFinishing());
		eq("0", server.balanceHq(u.id));
	}
}
