/*
 * Robolectric tests that drive the product pages hosted by YzhMzhActivity against the stub server.
 * Most tests first seed a user through investor or stay a guest, then open the pages from a home
 * card or directly by ViewPager position. They compare screen texts, chart labels, started intents
 * and toasts with the server's own JSON answers. The helpers share the static server and the
 * preferences written at login, so investor must run before pages for a logged-in state. Chart
 * checks go through chartLabels, which lays out and draws a LineGraphView2 off screen and records
 * the strings it draws.
 */
package com.core.carp.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.core.carp.AppTest;
import com.core.carp.R;
import com.core.carp.YzhMzhActivity;
import com.core.carp.menu.TqSyActivity;
import com.core.carp.security.SecurityActivity;
import com.core.carp.ui.LineGraphView2;
import com.core.carp.utils.PreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import model.InviteCodeModel;
import stubserver.User;

/** Product pages from the home cards, their calculators, charts, privilege earnings and contract pages. */
public class ProductJobsTest extends AppTest {

	/** A user with money, one accrued day, an invited friend (and maybe a card), logged in through LoginActivity. */
	private static User investor(String tel, boolean card) {
		// Pins the server's date before any deposit, so the single accrue call below yields one
		// day of earnings and the rate-dependent expectations in the tests hold.
		server.setToday(LocalDate.of(2024, 5, 9)); // current-account rate of the day: 6.20
		User u = server.addUser(tel, "secret1");
		// The second user registers with u.inviteCode and becomes the invited friend; its number
		// is what the privilege test expects to see masked as 139****0099.
		server.addUser("13900000099", "secret2", u.inviteCode);
		// Both balances are non-zero, so the summed figures later checked against "0.00" can load
		// with real values.
		server.deposit(tel, "hq", "10000");
		server.deposit(tel, "mon", "20000");
		server.accrue(LocalDate.of(2024, 5, 8));
		// A card goes with a trade password; without the password, the turn-in buttons would route
		// to SetTrapPassword instead of the transfer screens.
		if (card) {
			server.bindCard(tel, "1", "6222020200001234567", "张三", "110101199003074573", tel, "110100", "朝阳支行");
			server.setTradePassword(tel, "123456");
		}
		login(tel, "secret1");
		Context app = RuntimeEnvironment.getApplication();
		// Login answers asynchronously; waiting for bank_status (3 with a card, 1 without) makes
		// sure the login's follow-up reply is stored before a test reads preferences or opens
		// pages.
		waitFor(() -> PreferencesUtils.getIntFromSPMap(app, "bank_status") == (card ? 3 : 1));
		return u;
	}

	private static Activity pages(int position) {
		return start(YzhMzhActivity.class, new Intent().putExtra("viewposition", position));
	}

	/**
	 * Returns the view of the first fragment of that type that has one; it throws AssertionError,
	 * so a page that is absent fails like an assertion rather than with a NullPointerException.
	 */
	private static View page(Activity a, Class<?> type) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null) {
				return f.getView();
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Calls the same endpoint as the app, straight on the stub server, and returns its "data"
	 * object, so assertions compare the screen with the server's figures instead of fixed numbers;
	 * try-with-resources closes the stream.
	 */
	private static JsonObject api(String query) throws Exception {
		try (InputStreamReader r = new InputStreamReader(new URL(server.baseUrl() + "/api/" + query).openStream(),
				StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("data");
		}
	}

	/**
	 * Joins the values of the keys in the given order; callers join the screen texts in the same
	 * order, so a single assertEquals checks all the figures at once.
	 */
	private static String values(JsonObject d, String... keys) {
		StringBuilder b = new StringBuilder();
		for (String k : keys) {
			b.append(d.get(k).getAsString());
		}
		return b.toString();
	}

	/** The texts (axis labels) the chart draws at 600x400 px. */
	private static List<String> chartLabels(View container) {
		// Takes the container's first child as the chart; the exact 600x400 measure and layout
		// must come before draw, otherwise the view has no size to draw its labels into.
		LineGraphView2 chart = (LineGraphView2) ((ViewGroup) container).getChildAt(0);
		chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 600, 400);
		List<String> drawn = new ArrayList<>();
		// The anonymous Canvas over a real bitmap records only the drawText(String, float, float,
		// Paint) overload; text drawn through any other overload is not captured.
		chart.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String t, float x, float y, Paint p) {
				drawn.add(t);
			}
		});
		return drawn;
	}

	/**
	 * Sets both bars and reads the result straight away, so the dialog must update tv_repect_money
	 * from the progress change itself, with no looper turn in between.
	 */
	private static String income(View calculator, int money, int months) {
		((SeekBar) calculator.findViewById(R.id.seekBar1)).setProgress(money);
		((SeekBar) calculator.findViewById(R.id.seekBar2)).setProgress(months);
		return text(calculator, R.id.tv_repect_money);
	}

	/**
	 * Consumes the next started intent and returns its short class name, or null when none is
	 * queued, so comparing with an expected name fails cleanly.
	 */
	private static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getShortClassName();
	}

	@Test
	public void currentAccountCardShowsFiguresChartPrivilegeAndHelp() throws Exception {
		User u = investor("13900000001", false);
		Activity home = launchHome();
		// Checking getActivity() == home keeps a fragment instance that is attached to another
		// activity from being clicked.
		waitFor(() -> Frg_huoqilc.getInstance().getActivity() == home && Frg_huoqilc.getInstance().getView() != null);
		Frg_huoqilc.getInstance().getView().findViewById(R.id.layout_huoqi).performClick();
		Activity pages = follow(home);
		View hq = page(pages, Detail_hqFragment.class);
		// Fetched after the page opens, with type=2 for this page and type=3 for the month page
		// below, so the figures compared are the server's current ones.
		JsonObject d = api("new_index?type=2&uid=" + u.id);
		waitFor(() -> hq.findViewById(R.id.btn_invite).isShown() && ((ViewGroup) hq.findViewById(R.id.lin_hqgraphview)).getChildCount() > 0);
		// Compares the four screen texts, in order, with the four values of the same reply.
		assertEquals(values(d, "day_pre_money", "day_wf_money", "lj_day_money", "day_money"),
				text(hq, R.id.tv_day_premoney) + text(hq, R.id.tc_dip_sy) + text(hq, R.id.tv_disp_wfsy) + text(hq, R.id.tv_summoney));
		// Keeps the previous assertion from passing trivially when both the server and the screen
		// show zero.
		assertFalse("0.00".equals(text(hq, R.id.tv_day_premoney)));
		assertEquals("特权收益+0.50% >", text(hq, R.id.btn_invite));
		List<String> labels = chartLabels(hq.findViewById(R.id.lin_hqgraphview)); // a LineGraphView2
		// Every date of "time" must be drawn as an axis label; substring(5) drops "yyyy-", so
		// "2024-05-08" becomes "05-08".
		for (com.google.gson.JsonElement t : api("my_asset").getAsJsonArray("time")) {
			assertTrue(labels.contains(t.getAsString().substring(5))); // MM-dd
		}
		hq.findViewById(R.id.title_img).performClick();
		// The help icon starts an activity carrying the problem page as its "path" extra; reading
		// it also consumes that intent.
		assertEquals(server.baseUrl() + "/m/set/problem_detail?id=37", shadowOf(pages).getNextStartedActivity().getStringExtra("path"));
		((ViewPager) pages.findViewById(R.id.activtiy_yzhhqzh_viewpager)).setCurrentItem(0);
		// Switching to page 0 makes the month page load and draw its own chart before the test
		// returns to page 1.
		View mon = page(pages, Detail_yzhFragment.class);
		waitFor(() -> ((ViewGroup) mon.findViewById(R.id.lin_graphview)).getChildCount() > 0);
		// back on the current account, its chart keeps its own scale
		((ViewPager) pages.findViewById(R.id.activtiy_yzhhqzh_viewpager)).setCurrentItem(1);
		// The labels must match the list taken before the switch, so the month chart's range must
		// not carry over into this chart.
		assertEquals(labels, chartLabels(hq.findViewById(R.id.lin_hqgraphview)));
	}

	@Test
	public void monthRingShowsMonthFiguresChartAndPrivilege() throws Exception {
		User u = investor("13900000002", false);
		Activity home = launchHome();
		waitFor(() -> Frg_yzhlc.getInstance().getActivity() == home && Frg_yzhlc.getInstance().getView() != null);
		Frg_yzhlc.getInstance().getView().findViewById(R.id.roundProgressBar1).performClick();
		Activity pages = follow(home);
		View mon = page(pages, Detail_yzhFragment.class);
		JsonObject d = api("new_index?type=3&uid=" + u.id);
		waitFor(() -> mon.findViewById(R.id.btn_month_invite).isShown() && ((ViewGroup) mon.findViewById(R.id.lin_graphview)).getChildCount() > 0);
		assertEquals(values(d, "mon_pre_money", "mon_wf_money", "lj_mon_money", "mon_money"),
				text(mon, R.id.tv_month_premoney) + text(mon, R.id.tc_dip_sy) + text(mon, R.id.tv_disp_wfsy) + text(mon, R.id.tv_summoney));
		List<String> labels = chartLabels(mon.findViewById(R.id.lin_graphview));
		assertTrue(labels.contains(api("my_asset").getAsJsonArray("time1").get(0).getAsString().substring(5)));
		// The month chart's y labels must include both ends of the window the comment gives.
		assertTrue(labels.contains("6") && labels.contains("11")); // month rates 8.1-8.4: window 6..11
		mon.findViewById(R.id.title_img).performClick();
		assertEquals(server.baseUrl() + "/m/set/problem_detail?id=36", shadowOf(pages).getNextStartedActivity().getStringExtra("path"));
	}

	@Test
	public void turnInAndOutOpenTheTransferScreens() {
		User u = investor("13900000003", true);
		// Opens position 1 directly, not from home; page throws unless both fragments already have
		// views.
		Activity pages = pages(1);
		View hq = page(pages, Detail_hqFragment.class), mon = page(pages, Detail_yzhFragment.class);
		// Waits for both pages' figures, so the buttons act on loaded balances.
		waitFor(() -> text(hq, R.id.tv_summoney).length() > 0 && !"0.00".equals(text(mon, R.id.tv_summoney)));
		hq.findViewById(R.id.btn_zc).performClick();
		Intent out = shadowOf(pages).getNextStartedActivity();
		assertEquals(".trade.HQToBankActivity", out.getComponent().getShortClassName());
		// The hq_money extra must equal the server balance as a plain decimal string;
		// toPlainString avoids exponent notation.
		assertEquals(server.balanceHq(u.id).toPlainString(), out.getStringExtra("hq_money"));
		hq.findViewById(R.id.btn_zr).performClick();
		assertEquals(".trade.BankToHQActivity", next(pages));
		mon.findViewById(R.id.btn_zc).performClick();
		assertEquals(".trade.MonthZCActivity", next(pages));
		mon.findViewById(R.id.btn_zr).performClick();
		// Unlike the other buttons, this intent is checked only after the test waits for one to be
		// queued.
		waitFor(() -> shadowOf(pages).peekNextStartedActivity() != null);
		Intent in = shadowOf(pages).getNextStartedActivity();
		assertEquals(".trade.MonthZRActivity", in.getComponent().getShortClassName());
		assertEquals(server.balanceHq(u.id).toPlainString(), in.getStringExtra("hq_money"));
		// Both extras are checked in one string, in the order one_money then pay_way.
		assertEquals("5 2", in.getStringExtra("one_money") + " " + in.getStringExtra("pay_way")); // the card's bank
	}

	@Test
	public void turnInAndOutRouteByLoginBankStatusAndTradePassword() {
		Activity guestHome = launchHome();
		// Waits for home's guest reply before opening the pages, so the guest state is in
		// preferences first.
		waitFor(() -> !PreferencesUtils.getOtherValueFromSPMap(guestHome, "service_tel").isEmpty()); // home's answer for a guest
		Activity guest = pages(1);
		click(guest, R.id.btn_zc);
		assertEquals(".login.LoginActivity", next(guest));
		investor("13900000004", false);
		Activity pages = pages(1);
		View hq = page(pages, Detail_hqFragment.class), mon = page(pages, Detail_yzhFragment.class);
		// bank_status is written directly to choose each route without server data: 1 leads to
		// BindCardActivity, 2 to BindCardSelect2Activity, and 3 without a trade password to
		// SetTrapPassword.
		PreferencesUtils.putIntToSPMap(pages, "bank_status", 1);
		hq.findViewById(R.id.btn_zr).performClick();
		assertEquals(".bank_card.BindCardActivity", next(pages));
		PreferencesUtils.putIntToSPMap(pages, "bank_status", 2);
		hq.findViewById(R.id.btn_zc).performClick();
		assertEquals(".bank_card.BindCardSelect2Activity", next(pages));
		PreferencesUtils.putIntToSPMap(pages, "bank_status", 3); // no trade password: none as a guest, none at login
		mon.findViewById(R.id.btn_zc).performClick();
		assertEquals(".security.SetTrapPassword", next(pages));
	}

	@Test
	public void calculatorsShowTheExpectedIncomeAtDefaultsAndBounds() {
		investor("13900000005", false);
		Activity pages = pages(1);
		View hq = page(pages, Detail_hqFragment.class);
		waitFor(() -> text(hq, R.id.tv_summoney).length() > 0);
		hq.findViewById(R.id.img_syjisuan).performClick();
		// Reaches the dialog's root through a view inside the latest dialog, so text and income
		// can look up its ids.
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.tv_repect_money).getRootView();
		assertEquals("1526.69", text(dialog, R.id.tv_repect_money)); // 50000 yuan, 6 months at 6.20 %
		assertEquals("0.50", income(dialog, 0, 0)); // bars at 0 count as 100 yuan, 1 month
		assertEquals("100元", text(dialog, R.id.tv_trmoney));
		assertEquals("6200", income(dialog, 1000, 12));

		page(pages, Detail_yzhFragment.class).findViewById(R.id.img_syjisuan).performClick();
		View month = ShadowDialog.getLatestDialog().findViewById(R.id.tv_repect_money).getRootView();
		assertEquals("1647.71", text(month, R.id.tv_repect_money));
		assertEquals("0.50", income(month, 0, 0));
		assertEquals("7297.77", income(month, 1000, 12)); // the rate stops rising at 8.6 %
	}

	@Test
	public void privilegeButtonOpensTheEarningsWithTheirRecords() {
		investor("13900000006", false);
		Activity pages = pages(1);
		View hq = page(pages, Detail_hqFragment.class);
		// The privilege button is waited for, since it is shown only once the user's data has
		// arrived.
		waitFor(() -> hq.findViewById(R.id.btn_invite).isShown());
		hq.findViewById(R.id.btn_invite).performClick();
		Activity tq = follow(pages);
		waitFor(() -> ((android.widget.ListView) tq.findViewById(R.id.listView1)).getChildCount() > 0);
		String shown = texts(tq.getWindow().getDecorView());
		// The expected texts include the friend added by investor, masked as 139****0099.
		assertTrue(shown, shown.contains("0.50%") && shown.contains("3%") && shown.contains("好友139****0099注册")
				&& shown.contains("2024-06-08") && shown.contains("+0.5%"));
		click(tq, R.id.layout_back_two);
		// The back row finishes the earnings screen.
		assertTrue(tq.isFinishing());
		// the invite-code row of the security screen hands over the same model
		Activity security = start(SecurityActivity.class, null);
		// Reaching TqSyActivity from security must carry an InviteCodeModel whose getTeq_shouyi is
		// "0.50", the same figure the privilege button shows.
		click(security, R.id.layout_invitecode);
		waitFor(() -> shadowOf(security).peekNextStartedActivity() != null);
		Activity fromSecurity = follow(security);
		assertTrue(fromSecurity instanceof TqSyActivity);
		assertEquals("0.50", ((InviteCodeModel) fromSecurity.getIntent().getSerializableExtra("InviteCodeModel")).getTeq_shouyi());
	}

	@Test
	public void contractLinkShowsTwoWebPagesAndBackWalksTheirHistory() {
		Activity home = launchHome();
		waitFor(() -> Frg_huoqilc.getInstance().getActivity() == home && Frg_huoqilc.getInstance().getView() != null);
		Frg_huoqilc.getInstance().getView().findViewById(R.id.tv_hetong).performClick();
		Activity ht = follow(home);
		// Reads the my_web field of the Frg_AnQuanBZ singleton; its first page is loaded as soon
		// as the activity opens.
		WebView safety = Frg_AnQuanBZ.getInstance().my_web;
		assertEquals(server.baseUrl() + "/m/set/problem_detail?id=34&device=1", shadowOf(safety).getLastLoadedUrl());
		click(ht, R.id.tv_zhaiquan);
		// Runs the queued work, so the tab switch and the second page's load are done before the
		// checks.
		ShadowLooper.idleMainLooper();
		assertTrue(ht.findViewById(R.id.tv_zhaiquan).isSelected());
		WebView contract = Frg_ZQHeTong.getInstance().my_web;
		assertEquals(server.baseUrl() + "/m/set/zq_hetong", shadowOf(contract).getLastLoadedUrl());
		// Two history entries give the page one step back: the first back click must go back
		// inside the WebView, not finish, after which canGoBack is false and the second click
		// finishes.
		shadowOf(contract).pushEntryToHistory(shadowOf(contract).getLastLoadedUrl());
		shadowOf(contract).pushEntryToHistory(server.baseUrl() + "/m/notice?id=1"); // a link followed in the page
		click(ht, R.id.layout_back_two);
		assertFalse(ht.isFinishing());
		assertFalse(contract.canGoBack());
		click(ht, R.id.layout_back_two);
		assertTrue(ht.isFinishing());
	}

	@Test
	public void chartComesFromTheCacheWhenTheRequestFailsAndGuestsGetNoPrivilege() {
		// A guest still gets a chart; settle(500) leaves time for any late reply before the
		// privilege button is checked as hidden.
		Activity guest = pages(1);
		View g = page(guest, Detail_hqFragment.class);
		waitFor(() -> ((ViewGroup) g.findViewById(R.id.lin_hqgraphview)).getChildCount() > 0);
		settle(500);
		assertFalse(g.findViewById(R.id.btn_invite).isShown());
		investor("13900000007", false);
		Activity first = pages(1);
		// The first visit by the logged-in user must store a value under the key "5.0" before
		// my_asset is made to fail.
		waitFor(() -> !PreferencesUtils.getOtherValueFromSPMap(first, "5.0").isEmpty());
		// With my_asset failing, the page must show the network-error toast and still put a
		// LineGraphView2 into the container.
		server.setFailing("my_asset", true);
		Activity again = pages(1);
		View hq = page(again, Detail_hqFragment.class);
		waitToast("网络错误,请重试");
		assertTrue(((ViewGroup) hq.findViewById(R.id.lin_hqgraphview)).getChildAt(0) instanceof LineGraphView2);
	}

	@Test
	public void answersThePagesCannotUseLeaveThemOpenWithEmptyChartsAndList() {
		investor("13900000008", false);
		// Three unusable answers: an empty new_index, a my_asset with too few rates, and HTML
		// where tequan_list should be JSON.
		server.setAnswer("new_index", ""); // the account figures of both pages
		server.setAnswer("my_asset", "{\"code\":1000,\"msg\":\"成功\",\"data\":{\"syl\":[\"6.20\",\"6.10\"],"
				+ "\"time\":[\"2024-05-08\",\"2024-05-07\"],\"syl1\":[\"8.10\"],\"time1\":[\"2024-05-08\"]}}"); // too few rates
		server.setAnswer("tequan_list", "<html>error</html>");
		Activity pages = pages(1);
		View hq = page(pages, Detail_hqFragment.class), mon = page(pages, Detail_yzhFragment.class);
		waitFor(() -> hq.findViewById(R.id.btn_invite).isShown());
		((ViewPager) pages.findViewById(R.id.activtiy_yzhhqzh_viewpager)).setCurrentItem(0);
		// The month page loads only once shown, so the test waits for its privilege button before
		// checking the charts.
		waitFor(() -> mon.findViewById(R.id.btn_month_invite).isShown());
		settle(500);
		// A sum of zero means neither container got a chart.
		assertEquals(0, ((ViewGroup) hq.findViewById(R.id.lin_hqgraphview)).getChildCount()
				+ ((ViewGroup) mon.findViewById(R.id.lin_graphview)).getChildCount());
		mon.findViewById(R.id.btn_month_invite).performClick();
		Activity tq = follow(pages);
		// Waits until the latest dialog stops showing, so the bad tequan_list reply has been
		// handled before the screen is checked.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(tq.isFinishing());
		assertEquals(0, ((android.widget.ListView) tq.findViewById(R.id.listView1)).getChildCount());
	}

	@Test
	public void assetPictureShowsAndOpensItsLink() {
		// A bare FragmentActivity hosts Min_assetFragment alone; setdata runs before the commit,
		// and idleMainLooper lets the commit run so that getView is non-null.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Min_assetFragment f = Min_assetFragment.newinstance(1);
		f.setdata("img/banner/asset.png", server.baseUrl() + "/m/active?id=1");
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		ShadowLooper.idleMainLooper();
		ImageView pic = (ImageView) f.getView().findViewById(R.id.img_disp_pic);
		// The image loads asynchronously, so the click waits until a drawable is set.
		waitFor(() -> pic.getDrawable() != null);
		pic.performClick();
		Intent web = shadowOf(host).getNextStartedActivity();
		assertEquals(".WebViewActivity", web.getComponent().getShortClassName());
		assertEquals(server.baseUrl() + "/m/active?id=1", web.getStringExtra("path"));
	}
}
