/*
 * Drives the earnings, total-assets and experience-money screens against the server that AppTest
 * provides. Each test first seeds a user through saver, which moves the server's day back to date
 * the registration and deposits and then accrues daily income, and writes the login prefs directly
 * so no login screen is involved. Screens are started or reached by clicks and follow; the tests
 * wait on row counts and texts, and compare amounts parsed from views so that totals equal the sum
 * of their parts. Paging helpers drag a finger over pull-to-refresh views and switch failures on
 * and off per endpoint, so a page that failed can be shown to arrive with the next pull.
 */
package com.core.carp.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.carp.AppTest;
import com.core.carp.DetailInComeActivity;
import com.core.carp.GrandTotalEarn2Activity;
import com.core.carp.MainActivity;
import com.core.carp.R;
import com.core.carp.RedMoneyActivity;
import com.core.carp.TotalAsset2Activity;
import com.core.carp.WebViewActivity;
import com.core.carp.month_account.MonthZHActivity;
import com.core.carp.stkyview.PullToRefreshListView2;
import com.core.carp.utils.PreferencesUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.time.LocalDate;

import model.SYDetailInfo;
import model.TradDataInfo;

import stubserver.User;

/** Earnings, assets and experience money, against the stub server. */
public class EarningsJobsTest extends AppTest {
	/**
	 * Read once when the class loads; saver counts registration and accrual days back from it, and
	 * later tests move the server's day relative to it.
	 */
	private static final LocalDate TODAY = LocalDate.now();

	/**
	 * A user registered daysAgo days ago, 10000 current + 20000 month account, `accrued` days of income; logged in
	 * by the prefs that Check.is_login and the screens read (uid, is_login); guide seen.
	 */
	private User saver(String tel, int daysAgo, int accrued) {
		// The user, both deposits and their trade records carry the day daysAgo days back, e.g.
		// saver(tel, 3, 2) registers three days before TODAY.
		server.setToday(TODAY.minusDays(daysAgo));
		User u = server.addUser(tel, "abc123");
		server.deposit(tel, "hq", "10000");
		server.deposit(tel, "mon", "20000");
		// Clears the day override, so accruals and later requests run on the server's own day.
		server.setToday(null);
		// Accrues from the oldest day up to yesterday: accrued 2 gives TODAY-2, then TODAY-1;
		// today itself is never accrued.
		for (int d = accrued; d >= 1; d--) {
			server.accrue(TODAY.minusDays(d));
		}
		Context c = RuntimeEnvironment.getApplication();
		// Marks the first-run guide as seen so a started screen is not sent through it.
		c.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		// uid and is_login together are what the screens read as a logged-in user; a test can
		// switch users later by overwriting uid alone.
		PreferencesUtils.putValueToSPMap(c, "uid", u.id);
		PreferencesUtils.putBooleanToSPMap(c, "is_login", true);
		return u;
	}

	private static Activity home() {
		Activity home = start(MainActivity.class, null);
		// The home total stays "0.00" until the home answer has filled the screen, so this wait
		// also orders later clicks after that answer.
		waitFor(() -> !"0.00".equals(text(home, R.id.tv_summoney)));
		return home;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A finger drag of dy px over a pull-to-refresh view, in 20 steps (the looper does not run). */
	private static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		// A downward drag starts 10 px inside the top edge, an upward one 10 px above the bottom,
		// so the finger moves away from the edge it starts at.
		float x = v.getWidth() / 2f, y = dy > 0 ? 10 : v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Twenty moves of dy/20 each, 10 ms apart: dy = -500 moves 25 px up per step and ends 500
		// px above the start at 200 ms; the UP follows at 300 ms.
		for (int i = 1; i <= 20; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 20f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Scrolls a list to its last row, as a fling would. */
	private static void toEnd(ListView l) {
		// Uses getCount, which includes header and footer rows, so the selection lands on the very
		// last view; the settle lets scroll listeners react before a drag.
		l.setSelection(l.getCount() - 1);
		settle(300);
	}

	private static ListAdapter rows(ListView l) {
		ListAdapter a = l.getAdapter();
		// Unwraps the adapter a ListView builds when header or footer views are added, so counts
		// and items cover data rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int rowCount(ListView l) {
		// No adapter yet counts as zero rows, so waits can begin before the screen sets its list
		// up.
		return rows(l) == null ? 0 : rows(l).getCount();
	}

	private static <F extends Fragment> F page(Activity a, Class<F> type) {
		// Returns the first attached fragment of the wanted class; if none matches, the test fails
		// with the class name.
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static PullToRefreshListView2 pullList(Fragment f) {
		return (PullToRefreshListView2) f.getView().findViewById(R.id.page_tab_listview);
	}

	/** The slice values the chart stand-in holds. */
	private static float[] slices(PieChart chart) throws ReflectiveOperationException {
		// Reads the chart's private data field by reflection and returns only the first two
		// entries; a chart with fewer than two slices makes get throw.
		java.lang.reflect.Field f = PieChart.class.getDeclaredField("data");
		f.setAccessible(true);
		java.util.List<Entry> e = ((PieData) f.get(chart)).getDataSet().getEntries();
		return new float[] {e.get(0).getVal(), e.get(1).getVal()};
	}

	private static BigDecimal num(Activity a, int id) {
		// Keeps only digits and dots, e.g. "1,500.00元" becomes 1500.00; a minus sign is dropped,
		// and text with no digits or two dots makes BigDecimal throw.
		return new BigDecimal(text(a, id).replaceAll("[^0-9.]", ""));
	}

	private static String title(ListView l, int row) {
		Object o = rows(l).getItem(row);
		// Income rows are SYDetailInfo; anything else is cast to TradDataInfo, so a row of another
		// type throws ClassCastException.
		return o instanceof SYDetailInfo ? ((SYDetailInfo) o).getTitle() : ((TradDataInfo) o).getTitle();
	}

	private static PopupWindow popup() {
		// The latest popup of the whole application, which may belong to an earlier screen;
		// callers that open a second screen check the popup's context.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * A pull-up at the end of the list whose page fails on the network (its toast, or none), then another pull-up:
	 * the failed page comes then, and the list holds all rows.
	 */
	private static void failedPageComesAgain(String endpoint, View pull, ListView l, String failToast, int all) {
		// The list must sit at its last row for an upward drag to ask for the next page.
		toEnd(l);
		server.setFailing(endpoint, true);
		drag(pull, -500);
		// With no toast to wait for, a fixed second gives the failed request time to finish before
		// the failure is switched off.
		if (failToast == null) {
			settle(1000);
		} else {
			waitToast(failToast);
		}
		// Switched back before the second pull so that pull fetches the same page again; the wait
		// then needs every row, e.g. 11 for the packet list.
		server.setFailing(endpoint, false);
		toEnd(l);
		drag(pull, -500);
		waitFor(() -> rowCount(l) == all);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void yesterdaysEarningsFromTheHomeBanner() {
		// Registered three days ago with two days accrued, so yesterday carries income from all
		// three kinds.
		saver("13800000001", 3, 2);
		Activity home = home();
		BigDecimal pre = num(home, R.id.tv_month_premoney);
		click(home, R.id.tv_month_premoney);
		Activity y = follow(home);
		// The banner figure and yesterday's total on the next screen must match exactly.
		assertEquals(pre, num(y, R.id.tv_month_syl));
		// registered 3 days ago: the experience money earned too
		assertTrue(num(y, R.id.tv_redgift).signum() > 0);
		// BigDecimal.equals compares scale too, so the three parts must show the same number of
		// decimals as the total: 1.50 and 1.5 would differ.
		assertEquals(pre, num(y, R.id.tv_month).add(num(y, R.id.tv_huoqi)).add(num(y, R.id.tv_redgift)));
		click(y, R.id.reset_btn);
		assertTrue(follow(y) instanceof GrandTotalEarn2Activity);
	}

	@Test
	public void cumulativeEarningsPieFourTabsPagingAndStickyHeader() throws Exception {
		// Six accrued days of three income kinds make 18 income rows, of which the first page
		// holds 10.
		saver("13800000002", 7, 6);
		Activity y = home();
		click(y, R.id.tv_month_premoney);
		y = follow(y);
		click(y, R.id.reset_btn);
		Activity g = follow(y);
		PullToRefreshListView2 pull = pullList(page(g, AllSyFragment.class));
		ListView all = pull.getRefreshableView();
		waitFor(() -> rowCount(all) == 10 && text(g, R.id.tv_summoney).trim().length() > 0);
		BigDecimal mon = num(g, R.id.tv_month_money), sum = num(g, R.id.tv_summoney);
		assertEquals(sum, mon.add(num(g, R.id.tv_huoqi_yuan)).add(num(g, R.id.tv_hb_yuan)));
		// The first slice is the month account's share in whole percent rounded down, e.g. 20.00
		// of 30.00 gives 2000 / 30 = 66; delta 0 needs an exact match.
		assertEquals(mon.multiply(BigDecimal.valueOf(100)).divide(sum, 0, RoundingMode.DOWN).floatValue(),
				slices((PieChart) g.findViewById(R.id.chart1))[0], 0);
		String[][] tabs = {{"layout_monEarn", "月账户收益"}, {"layout_hqEarn", "活期收益"}, {"layout_redEarn", "体验金收益"}};
		Class<?>[] pages = {YzhSyFragment.class, HqSyFragment.class, RedSyFragment.class};
		for (int t = 0; t < 3; t++) {
			// Tab ids are looked up by name at run time; an unknown name gives 0 and the click
			// would not reach a view.
			click(g, g.getResources().getIdentifier(tabs[t][0], "id", g.getPackageName()));
			@SuppressWarnings("unchecked")
			ListView l = pullList(page(g, (Class<Fragment>) pages[t])).getRefreshableView();
			// Each income kind has one row per accrued day, six here.
			waitFor(() -> rowCount(l) == 6);
			for (int r = 0; r < 6; r++) {
				assertEquals(tabs[t][1], title(l, r));
			}
		}
		click(g, R.id.layout_allEarn);
		View header = g.findViewById(R.id.header2);
		// Scrolling the all-income list to its end pushes the sticky header up, giving a negative
		// translation.
		toEnd(all);
		assertTrue(header.getTranslationY() < 0);
	}

	@Test
	public void totalAssetsThreeTabsOfTradeRecords() {
		// Each of the two deposits leaves one trade, so the all list holds 2 and each account list
		// 1.
		saver("13800000003", 3, 2);
		Activity home = home();
		BigDecimal total = num(home, R.id.tv_summoney);
		click(home, R.id.tv_summoney);
		Activity t = follow(home);
		ListView all = pullList(page(t, TotalAssetFragment.class)).getRefreshableView();
		ListView mon = pullList(page(t, YzhFragment.class)).getRefreshableView();
		ListView hq = pullList(page(t, HqFragment.class)).getRefreshableView();
		waitFor(() -> rowCount(all) == 2 && rowCount(mon) == 1 && rowCount(hq) == 1);
		assertEquals(total, num(t, R.id.tv_summoney));
		// Total assets here are the month and current amounts only; experience money is not part
		// of them.
		assertEquals(total, num(t, R.id.tv_month_money).add(num(t, R.id.tv_huoqi_yuan)));
		assertEquals("银行卡转入月账户", title(mon, 0));
		assertEquals("银行卡转入活期", title(hq, 0));
	}

	@Test
	public void assetAndIncomeDetailsFromTheWebLink() throws Exception {
		saver("13800000004", 3, 2);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		i.putExtra("title", "活动");
		i.putExtra("path", server.baseUrl() + "/m/active?id=1");
		WebViewActivity w = start(WebViewActivity.class, i);
		android.webkit.WebView web = (android.webkit.WebView) w.findViewById(R.id.my_web);
		// Hands the custom-scheme link straight to the page's WebViewClient; handling it opens the
		// details screen that follow returns.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "iosaction::Share:111111");
		Activity d = follow(w);
		assertEquals("收益明细", text(d, R.id.title_center_text));
		ListView income = (ListView) page(d, ProfitDetailsFragment.class).getView().findViewById(R.id.test_listView);
		// Six income rows: two accrued days of three kinds.
		waitFor(() -> rowCount(income) == 6);
		((ViewPager) d.findViewById(R.id.my_viewpager)).setCurrentItem(1);
		assertEquals("资产明细", text(d, R.id.title_center_text));
		View asset = page(d, AssetsDetailsFragment.class).getView();
		ListView records = (ListView) asset.findViewById(R.id.mListView);
		waitFor(() -> rowCount(records) == 2);
		BigDecimal sum = num(d, R.id.tv_summoney), mon = num(d, R.id.tv_month_money);
		assertEquals(sum, mon.add(num(d, R.id.tv_huoqi_yuan)));
		// the ring shows the account's shares (66 % / 33 %), not the placeholders' 78 % / 78 %
		float[] ring = slices((PieChart) asset.findViewById(R.id.chart1));
		// Both ring slices are checked as whole percents rounded down from the displayed amounts,
		// the month share first and the current account second.
		assertEquals(mon.multiply(BigDecimal.valueOf(100)).divide(sum, 0, RoundingMode.DOWN).floatValue(), ring[0], 0);
		assertEquals(num(d, R.id.tv_huoqi_yuan).multiply(BigDecimal.valueOf(100)).divide(sum, 0, RoundingMode.DOWN)
				.floatValue(), ring[1], 0);
		// This tap narrows the records to the month account, whose single trade is the deposit.
		asset.findViewById(R.id.layout_asset02).performClick();
		waitFor(() -> rowCount(records) == 1);
		assertEquals("银行卡转入月账户", title(records, 0));
		asset.findViewById(R.id.tv_month_money).performClick();
		assertTrue(follow(d) instanceof MonthZHActivity);
	}

	@Test
	public void cumulativeIncomePageOnItsOwn() {
		saver("13800000005", 3, 2);
		// Started directly, without the home screen, relying only on the prefs saver wrote.
		Activity l = start(LjShouyiActivity.class, null);
		assertEquals("累计收益", text(l, R.id.title_center_text));
		ListView income = (ListView) l.findViewById(R.id.test_listView);
		waitFor(() -> rowCount(income) == 6);
		// The experience-money income is the first row.
		assertEquals("体验金收益", title(income, 0));
	}

	@Test
	public void experienceMoneyListRefreshExpiryAndHelp() {
		// Registered seven days ago with one accrual; the balance below shows the registration
		// packet of 1000.
		saver("13800000006", 7, 1);
		Activity home = home();
		click(home, R.id.tv_hbmoney);
		Activity r = follow(home);
		ListView l = (ListView) r.findViewById(R.id.listview_hbmoney);
		waitFor(() -> rowCount(l) == 1);
		assertEquals("1000", text(r, R.id.tv_currenthb));
		assertTrue(num(r, R.id.tv_ljhbsy).signum() > 0);
		// Lets the list lay out its rows before a child view is inspected.
		settle(200);
		assertEquals(View.INVISIBLE, l.getChildAt(1).findViewById(R.id.img_expired).getVisibility());
		// a day later the registration packet has run out: a pull down shows it expired
		server.setToday(TODAY.plusDays(1));
		// A positive dy drags down from the top, which reloads the list.
		drag(r.findViewById(R.id.mPullRefreshView), 500);
		// The balance drops to 0 while the packet's row stays in the list, now marked expired.
		waitFor(() -> "0".equals(text(r, R.id.tv_currenthb)));
		settle(200);
		assertEquals(1, rowCount(l));
		assertEquals(View.VISIBLE, l.getChildAt(1).findViewById(R.id.img_expired).getVisibility());
		click(r, R.id.title_img);
		// The help icon opens a page whose title extra names the experience-money help.
		assertEquals("体验金说明", shadowOf(r).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void weeklyShareGivesOnePacketAWeek() {
		saver("13800000007", 2, 1);
		Activity home = home();
		click(home, R.id.tv_hbmoney);
		Activity r = follow(home);
		ListView l = (ListView) r.findViewById(R.id.listview_hbmoney);
		waitFor(() -> rowCount(l) == 1);
		click(r, R.id.btn_shareWeek);
		// Waits for the share popup; its tv_show view is visible on the first share of the week.
		waitFor(() -> popup() != null && popup().isShowing());
		assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.tv_show).getVisibility());
		popup().getContentView().findViewById(R.id.tv_weekshare_friendzon).performClick();
		// A share adds one packet row and 50 to the balance: 1000 becomes 1050.
		waitFor(() -> rowCount(l) == 2);
		assertEquals("1050", text(r, R.id.tv_currenthb));
		settle(200);
		assertEquals("每周分享领体验金", ((TextView) l.getChildAt(1).findViewById(R.id.tv_desc)).getText().toString());
		// the same week again: the campaign says it was shared, and the server gives nothing
		Activity again = start(RedMoneyActivity.class, null);
		click(again, R.id.btn_shareWeek);
		// Checks the popup's context so the popup from the first screen is not taken for this one.
		waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().getContext() == again);
		assertEquals(View.GONE, popup().getContentView().findViewById(R.id.tv_show).getVisibility());
		popup().getContentView().findViewById(R.id.tv_weekshare_friendzon).performClick();
		settle(1000);
		// A pull down after the repeated share proves the server added nothing: still two rows and
		// 1050.
		drag(again.findViewById(R.id.mPullRefreshView), 500);
		settle(1000);
		assertEquals(2, rowCount((ListView) again.findViewById(R.id.listview_hbmoney)));
		assertEquals("1050", text(again, R.id.tv_currenthb));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void aPageThatFailsComesWithTheNextPullUp() throws Exception {
		User u = saver("13800000011", 7, 6);
		// Each weekly-share request is made on a day one to ten weeks back, giving ten packets
		// plus the registration packet: 11.
		for (int w = 1; w <= 10; w++) { // a weekly share packet in each of the last ten weeks: 11 packets
			server.setToday(TODAY.minusWeeks(w));
			new URL(server.baseUrl() + "/api/hd_week?uid=" + u.id).openStream().close();
		}
		server.setToday(null);
		// Ten more current-account deposits beside saver's two deposits make 12 trades, 11 on the
		// current account.
		for (int i = 0; i < 10; i++) { // 12 trades, 11 of them on the current account
			server.deposit("13800000011", "hq", "100");
		}
		Activity r = start(RedMoneyActivity.class, null);
		ListView packets = (ListView) r.findViewById(R.id.listview_hbmoney);
		// The first page holds 10 of the 11 packets.
		waitFor(() -> rowCount(packets) == 10);
		failedPageComesAgain("monacc_hb_list", r.findViewById(R.id.mPullRefreshView), packets, "请求失败,请检查网络连接哦!", 11);
		// a pull down that fails leaves no rows behind the emptied list
		packets.setSelection(0);
		settle(300);
		server.setFailing("monacc_hb_list", true);
		drag(r.findViewById(R.id.mPullRefreshView), 500);
		settle(1000);
		// getCount also counts header and footer views, unlike rowCount, so 1 shows that none of
		// the 11 packets are left.
		assertEquals(1, packets.getCount());

		Activity d = start(DetailInComeActivity.class, null);
		((ViewPager) d.findViewById(R.id.my_viewpager)).setCurrentItem(1);
		View asset = page(d, AssetsDetailsFragment.class).getView();
		ListView records = (ListView) asset.findViewById(R.id.mListView);
		// The asset records list pages the 12 trades, 10 first.
		waitFor(() -> rowCount(records) == 10);
		failedPageComesAgain("trade_record", asset.findViewById(R.id.mPullRefreshView), records, "网络错误,请重试", 12);

		Activity g = start(GrandTotalEarn2Activity.class, null);
		PullToRefreshListView2 income = pullList(page(g, AllSyFragment.class));
		waitFor(() -> rowCount(income.getRefreshableView()) == 10);
		// The income list shows no toast when its page fails, so the helper waits a fixed time;
		// all 18 rows arrive after the next pull.
		failedPageComesAgain("sy_mx", income, income.getRefreshableView(), null, 18);

		Activity t = start(TotalAsset2Activity.class, null);
		// The current-account tab pages its 11 trades.
		click(t, R.id.layout_hqAsset);
		PullToRefreshListView2 hq = pullList(page(t, HqFragment.class));
		waitFor(() -> rowCount(hq.getRefreshableView()) == 10);
		failedPageComesAgain("trade_record", hq, hq.getRefreshableView(), null, 11);
	}

	@Test
	public void anErrorPageInsteadOfTheListSaysTheRequestFailed() {
		saver("13800000013", 3, 2);
		// An HTML body where list JSON is expected must end with the failure toast and an empty
		// list.
		server.setAnswer("monacc_hb_list", "<html>error</html>");
		Activity r = start(RedMoneyActivity.class, null);
		waitToast("请求失败,请检查网络连接哦!");
		assertEquals(0, rowCount((ListView) r.findViewById(R.id.listview_hbmoney)));
	}

	@Test
	public void earlyTapLeavingAtOnceAndTurningTheScreen() {
		saver("13800000012", 3, 2);
		// the home data doesn't come: a tap on yesterday's earnings opens nothing
		server.setFailing("new_index", true);
		Activity home = start(MainActivity.class, null);
		waitToast("网络错误,请重试");
		// Clears activities started so far, so only a start caused by the following click could be
		// found.
		shadowOf(home).clearNextStartedActivities();
		click(home, R.id.tv_month_premoney);
		assertNull(shadowOf(home).getNextStartedActivity());
		server.setFailing("new_index", false);

		// the total assets screen left before its lists ask for their first page
		start(TotalAsset2Activity.class, null);
		closeScreens();
		settle(600);

		// the cumulative income screen turned: one income page, one request
		LjShouyiActivity l = start(LjShouyiActivity.class, null);
		// Recreating the activity as a configuration change does must leave exactly one attached
		// fragment.
		controller(l).recreate();
		assertEquals(1, ((FragmentActivity) controller(l).get()).getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void pagingStopsAtTheEndAndEmptyListsSayNoData() {
		saver("13800000009", 7, 6);
		Activity g = start(GrandTotalEarn2Activity.class, null);
		PullToRefreshListView2 pull = pullList(page(g, AllSyFragment.class));
		waitFor(() -> rowCount(pull.getRefreshableView()) == 10);
		toEnd(pull.getRefreshableView());
		drag(pull, -500);
		// The second page brings the last 8 income rows: 10 + 8 = 18.
		waitFor(() -> rowCount(pull.getRefreshableView()) == 18);
		toEnd(pull.getRefreshableView());
		drag(pull, -500);
		// A third pull up finds no more data, shows the end toast and keeps all 18 rows.
		settle(800);
		assertEquals("已加载完所有数据！", ShadowToast.getTextOfLatestToast());
		assertEquals(18, rowCount(pull.getRefreshableView()));
		// back at the top, a pull down moves the sticky header with it and reloads page 1
		View header = g.findViewById(R.id.header2);
		pull.getRefreshableView().setSelection(0);
		settle(300);
		drag(pull, 500);
		// While the finger pulls, the sticky header moves down with the list.
		assertTrue(header.getTranslationY() > 0);
		// After the reload the list is back to its first page of 10 and the header rests at 0.
		waitFor(() -> rowCount(pull.getRefreshableView()) == 10 && header.getTranslationY() == 0);

		// a new user: no income and no trade
		User u = server.addUser("13800000010", "abc123");
		PreferencesUtils.putValueToSPMap(RuntimeEnvironment.getApplication(), "uid", u.id);
		Activity e = start(GrandTotalEarn2Activity.class, null);
		View none = page(e, RedSyFragment.class).getView().findViewById(R.id.tv_nodata);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		Activity t = start(TotalAsset2Activity.class, null);
		View noTrade = page(t, HqFragment.class).getView().findViewById(R.id.tv_nodata);
		waitFor(() -> noTrade.getVisibility() == View.VISIBLE);

		// an unknown user: the server's message is shown
		PreferencesUtils.putValueToSPMap(RuntimeEnvironment.getApplication(), "uid", "999");
		start(LjShouyiActivity.class, null);
		waitToast("用户不存在");
	}
}
