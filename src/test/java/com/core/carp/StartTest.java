package com.core.carp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.core.carp.autolistview.AbPullToRefreshView;
import com.core.carp.config.Check;
import com.core.carp.homepage.Frg_huoqilc;
import com.core.carp.login.LoginActivity;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.v_pager.VerticalViewPager;

import com.core.carp.guide.SplashActivity;
import com.core.carp.ui.ImageActivity;
import com.core.carp.ui.LoginGuideDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

/** The start: launcher screen, first-run guide, then the home screen filled from the server. */
public class StartTest extends AppTest {

	/** The server's rates change by the day: on this day the current account pays 6.02 %. */
	@Before
	public void fixTheDay() {
		// Everything in this class runs on 12 December, so the rates the home screen shows are
		// fixed.
		server.setToday(LocalDate.of(2026, 12, 12));
	}

	@Test
	public void launcherLeadsThroughTheGuideOnceToTheHomeScreen() {
		ImageActivity image = start(ImageActivity.class, null);
		// Moves the main looper's clock 3 s ahead and runs what came due, so the launcher's timed
		// step fires without real waiting.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Activity main = follow(image);
		assertTrue(main instanceof MainActivity);
		// On the first run the home activity finishes at once and hands over to the guide.
		assertTrue(main.isFinishing());
		Activity guide = follow(main);
		assertTrue(guide instanceof SplashActivity);
		click(guide, R.id.btn_guide_start);
		Activity home = follow(guide);
		assertFalse(home.isFinishing());
		// Exactly one login guide dialog shows after the guide's start button.
		assertEquals(1, loginGuides());
		// the current account's rate (the last of the server's rate list) and the month plan's top rate
		waitFor(() -> texts(home.getWindow().getDecorView()).contains("6.02")
				&& texts(home.getWindow().getDecorView()).contains("10.00"));

		// A second start skips the guide: the screen the launcher opens now stays open.
		ImageActivity again = start(ImageActivity.class, null);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertFalse(follow(again).isFinishing());
		// the login guide shows once, after the guide
		assertEquals(1, loginGuides());
	}

	/**
	 * Counts every login guide dialog shown so far in the test, not only open ones, so a repeat
	 * would raise the count.
	 */
	private static long loginGuides() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoginGuideDialog).count();
	}

	@Test
	public void loggedInHomeShowsTheUsersMoneyAndNotices() throws Exception {
		server.addUser("13800000001", "secret1");
		server.bindCard("13800000001", "1", "6222020202020202", "张三", "11010519491231002X", "13800000009", null, null);
		server.deposit("13800000001", "hq", "1500");
		MainActivity home = launchHome();
		// the user logs in before home's first answer has come back (the looper's clock stands still), then returns
		controller(home).pause();
		Activity login = start(LoginActivity.class, null);
		type(login, R.id.et_count, "13800000001");
		type(login, R.id.et_pwd, "secret1");
		click(login, R.id.btn_login);
		// Polls for up to 200 × 50 ms = 10 s of real time while the login request runs, running
		// the main looper after each sleep so its answer is handled.
		for (int i = 0; i < 200 && !Check.is_login(login); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		settle(1000);
		controller(home).resume();
		TextView sum = (TextView) home.findViewById(R.id.tv_summoney);
		// The 1500 deposited on the current account above is the whole total.
		waitFor(() -> sum != null && sum.isShown() && sum.getText().toString().startsWith("1500"));
		// the card the server holds is kept for the transfer screens
		waitFor(() -> "0202".equals(PreferencesUtils.getValueFromSPMap(home, "bank_card_tail_num")));
		// the notice ticker comes in 3 s after the start and rolls on every 5 s
		VerticalViewPager ticker = (VerticalViewPager) home.findViewById(R.id.radio_viewpager);
		waitFor(() -> home.findViewById(R.id.lin_gonggaoLayout).getVisibility() == View.VISIBLE);
		// The ticker is still on its first notice when the bar appears.
		assertEquals(0, ticker.getCurrentItem());
		waitFor(() -> ticker.getCurrentItem() == 1);
		// a swipe by hand: the roll goes on from there
		ticker.setCurrentItem(2);
		waitFor(() -> ticker.getCurrentItem() == 3);
	}

	@Test
	public void loggedOutTurnInAsksForLogin() {
		MainActivity home = launchHome();
		waitFor(() -> texts(home.getWindow().getDecorView()).contains("6.02"));
		click(home, R.id.main_turn_in);
		// Logged out, the turn-in button opens the login screen instead of a transfer.
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startAdIsStoredAndShownOnTheNextStart() {
		MainActivity home = launchHome();
		SharedPreferences ad = home.getSharedPreferences("start_ad", Context.MODE_PRIVATE);
		// An empty string is the default, so this waits until the home screen has stored the start
		// ad's photo.
		waitFor(() -> !ad.getString("ad_photo", "").isEmpty());
		ImageActivity next = start(ImageActivity.class, null);
		// The next launcher start shows the stored ad at once, without asking the server.
		assertEquals(View.VISIBLE, next.findViewById(R.id.img_AD).getVisibility());
		next.findViewById(R.id.img_AD).performClick();
		Activity web = follow(next);
		assertTrue(web instanceof WebViewActivity);
		// The web screen is told it was opened from the start ad.
		assertTrue(web.getIntent().getBooleanExtra("isFromStartAd", false));
	}

	@Test
	public void secondBackWithinTwoSecondsClosesTheApp() {
		MainActivity home = launchHome();
		// The looper clock stands still, so both presses fall within the two-second window.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void homeTellsOfAnAnswerItCannotRead() {
		// A body that isn't JSON is handled like a network failure.
		server.setAnswer("new_index", "<html>error</html>");
		launchHome();
		waitToast("网络错误,请重试");
	}

	@Test
	public void tabsSwitchAndPullDownRefreshesOrKeepsTheLastDataWhenTheServerFails() {
		MainActivity home = launchHome();
		View root = home.getWindow().getDecorView();
		waitFor(() -> texts(root).contains("6.02"));
		click(home, R.id.tv_huoqilc);
		// The current-account tab is page 1 of the pager; the month tab is page 0.
		assertEquals(1, ((ViewPager) home.findViewById(R.id.main_viewpager)).getCurrentItem());
		assertEquals(View.VISIBLE, home.findViewById(R.id.line_huoqi).getVisibility());
		click(home, R.id.tv_monthlc);
		assertEquals(0, ((ViewPager) home.findViewById(R.id.main_viewpager)).getCurrentItem());

		MainFragment fragment = (MainFragment) home.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
		AbPullToRefreshView pull = (AbPullToRefreshView) home.findViewById(R.id.mPullRefreshView);
		server.setToday(LocalDate.of(2026, 12, 13)); // the current account pays 6.05 % that day
		// Called directly, which runs the same reload a pull down would.
		fragment.onHeaderRefresh(pull);
		waitFor(() -> texts(root).contains("6.05"));

		server.setFailing("new_index", true);
		fragment.onHeaderRefresh(pull);
		waitToast("网络错误,请重试");
		// A failed refresh leaves the last shown rates in place.
		assertTrue(texts(root).contains("6.05"));
		// a new start while the server fails shows the kept data (a new process would build the card's view anew)
		((TextView) Frg_huoqilc.getInstance().getView().findViewById(R.id.tv_month)).setText("");
		closeScreens();
		MainActivity offline = launchHome();
		waitFor(() -> "网络错误,请重试".equals(ShadowToast.getTextOfLatestToast()) && texts(offline.getWindow().getDecorView()).contains("6.05"));
	}
}
