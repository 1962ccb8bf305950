/*
 * Robolectric tests drive the notice centre, activity list, in-app web pages, invite screen and
 * share sheet against the stub server `server`, which the tests inherit from `AppTest`. Each test
 * seeds whatever login state it needs straight into the preferences, starts or follows activities,
 * and waits on conditions with `waitFor` or `settle`. It then checks the intents started, the
 * toasts shown and the state the server reports back. The private helpers at the end stand in for
 * user gestures: dragging a list down, scrolling it to rest at its end, and tapping a page link by
 * handing it to the page's `WebViewClient`.
 */
package com.core.carp.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.core.carp.AnnouncementActivity;
import com.core.carp.AppTest;
import com.core.carp.DetailInComeActivity;
import com.core.carp.MainActivity;
import com.core.carp.R;
import com.core.carp.WebViewActivity;
import com.core.carp.bank_card.BindCardActivity;
import com.core.carp.home.MyWebView;
import com.core.carp.login.LoginActivity;
import com.core.carp.month_account.MonthZHActivity;
import com.core.carp.refreshview.PullToRefreshListView;
import com.core.carp.security.PersonalActivity;
import com.core.carp.trade.MonthZRActivity;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.PreferencesUtils;
import com.google.gson.JsonParser;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.Platform;
import stubserver.User;

/** Notices, activities, web pages, invites and sharing, against the stub server. */
public class NoticeJobsTest extends AppTest {

	@Test
	public void noticeCentreFromTheHomeBell() {
		// Seeds the logged-in user before the home screen is started, so home is built with that
		// user's state.
		login("13800000001");
		// Clears the first-run flag so `MainActivity` opens as it does after the first run.
		app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		ActivityController<MainActivity> home = controller(start(MainActivity.class, null));
		View tip = home.get().findViewById(R.id.img_newtip);
		// The dot depends on a server answer, so the test polls for it instead of checking at
		// once.
		waitFor(() -> tip.getVisibility() == View.VISIBLE);
		click(home.get(), R.id.img_notice);
		// `follow` gives the activity that the bell click started.
		Activity notices = follow(home.get());
		ListView hd = list(notices, R.id.hd_ListView);
		// The stub server holds three activities, so the activity tab shows three rows.
		waitFor(() -> rows(hd) == 3);
		// back home, the dot is gone
		home.pause().resume();
		waitFor(() -> tip.getVisibility() != View.VISIBLE);
		// the notices tab: ten rows, the next page at the end, then no more
		click(notices, R.id.tv_gonggao);
		ListView gg = list(notices, R.id.gg_ListView);
		// The first page holds ten notices.
		waitFor(() -> rows(gg) == 10);
		assertTrue(texts(gg).contains("12月理财收益发放说明"));
		// Bringing the list to rest on its last row asks for page two, which adds two rows: 10
		// then 12.
		scrollToEnd(notices, R.id.gg_ListView);
		waitFor(() -> rows(gg) == 12);
		assertTrue(texts(row(gg, 11)).contains("平台上线公告"));
		// A third scroll finds no further page; `settle(300)` lets the request finish, the count
		// stays at 12 and the end-of-data toast is the latest.
		scrollToEnd(notices, R.id.gg_ListView);
		settle(300);
		assertEquals(12, rows(gg));
		assertEquals("已加载完所有数据！", ShadowToast.getTextOfLatestToast());
		// pull down reloads the first page; a row opens its page
		pullDown(notices, R.id.gg_ListView);
		waitFor(() -> rows(gg) == 10);
		row(gg, 0).findViewById(R.id.click_view).performClick();
		Intent page = shadowOf(notices).getNextStartedActivity();
		// Title and path are joined into one string so a single comparison checks both extras.
		assertEquals("12月理财收益发放说明" + server.baseUrl() + "/m/notice?id=12", page.getStringExtra("title") + page.getStringExtra("path"));
	}

	@Test
	public void activitiesOpenTheirPageOrTheInvitePage() {
		// No login is seeded; the activity list is shown to a logged-out user.
		Activity notices = start(AnnouncementActivity.class, null);
		ListView hd = list(notices, R.id.hd_ListView);
		waitFor(() -> rows(hd) == 3);
		ImageView picture = (ImageView) row(hd, 0).findViewById(R.id.active_image);
		// The picture arrives asynchronously; the test clicks only once a drawable is set.
		waitFor(() -> picture.getDrawable() != null);
		picture.performClick();
		Activity web = follow(notices);
		assertTrue(shown(web).contains("分享活动领体验金"));
		// Row 0 is the activity with id 3, and the web view loads its page under the server's base
		// URL.
		assertEquals(server.baseUrl() + "/m/active?id=3", shadowOf((WebView) web.findViewById(R.id.my_web)).getLastLoadedUrl());
		row(hd, 1).findViewById(R.id.active_image).performClick();
		// Row 1 opens `InviteFriendActivity` instead of a web page.
		assertTrue(follow(notices) instanceof InviteFriendActivity);
	}

	@Test
	public void activitiesTabRebuiltBehindTheNoticesTabShowsNoSpinner() {
		// The activity is wrapped in a controller so the test can call `recreate` on it.
		ActivityController<AnnouncementActivity> c = controller(start(AnnouncementActivity.class, null));
		click(c.get(), R.id.tv_gonggao);
		waitFor(() -> rows(list(c.get(), R.id.gg_ListView)) == 10);
		// the screen turns: both tabs are built anew, the notices tab in front
		c.recreate();
		waitFor(() -> rows(list(c.get(), R.id.gg_ListView)) == 10);
		// Among all dialogs shown so far, none is a `LoadingDialog` still showing.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing()));
	}

	@Test
	public void noticeListOnItsOwnFromTheMoreScreen() {
		// The notice endpoint fails from the start, so the first load of the new screen fails.
		server.setFailing("gonggao", true);
		Activity more = start(PersonalActivity.class, null);
		click(more, R.id.layout_gonggao);
		Activity gg = follow(more);
		// This screen uses a plain `ListView`, not the pull-to-refresh wrapper that `list`
		// unwraps.
		ListView list = (ListView) gg.findViewById(R.id.gg_ListViewFrame);
		// the first load failed: a pull once the server is back loads the list
		waitToast("网络错误,请重试");
		server.setFailing("gonggao", false);
		// With the endpoint answering again, a drag down reloads the first page.
		drag(list);
		waitFor(() -> rows(list) == 10);
		assertTrue(shown(gg).contains("鲤鱼公告"));
		// the footer loads the next page, asked for again after a failure, and tells when there is none
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		server.setFailing("gonggao", true);
		// Clearing the recorded toasts keeps the next failure apart from the earlier one with the
		// same text.
		ShadowToast.reset();
		footer.performClick();
		waitToast("网络错误,请重试");
		server.setFailing("gonggao", false);
		footer.performClick();
		waitFor(() -> rows(list) == 12);
		// Page three does not exist; the count stays at 12 and the end-of-data toast appears.
		footer.performClick();
		settle(300);
		assertEquals(12, rows(list));
		assertEquals("已加载完所有数据！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webPagesFollowTheirLinksLoggedOut() throws Exception {
		// Logged out; `openPage` passes the title and path the activity needs to load a page.
		Activity web = openPage(WebViewActivity.class);
		assertTrue(shown(web).contains("新手专享"));
		assertEquals(server.baseUrl() + PAGE, shadowOf((WebView) web.findViewById(R.id.my_web)).getLastLoadedUrl());
		// login (111113) and turn-in (111112) lead to the login screen
		for (String link : LINKS.subList(0, 2)) {
			Activity again = openPage(WebViewActivity.class);
			tap(again, link);
			assertTrue(follow(again) instanceof LoginActivity);
		}
		// asset and income details (111111), on the income page
		tap(web, LINKS.get(2));
		// The details link finishes the web page and starts `DetailInComeActivity`.
		assertTrue(web.isFinishing());
		Intent next = shadowOf(web).getNextStartedActivity();
		// The default of -1 makes a missing `MARK` extra fail the comparison with 0.
		assertEquals(DetailInComeActivity.class.getName() + 0, next.getComponent().getClassName() + next.getIntExtra("MARK", -1));
		// MyWebView keeps every link on the page; only 111111 opens the month account
		Activity my = openPage(MyWebView.class);
		// `tap` returns `shouldOverrideUrlLoading`'s result, and true means the client kept the
		// link instead of loading it. The first two links leave this page open.
		assertTrue(shown(my).contains("新手专享") && tap(my, LINKS.get(0)) && tap(my, LINKS.get(1)) && !my.isFinishing());
		assertTrue(tap(my, LINKS.get(2)));
		assertTrue(follow(my) instanceof MonthZHActivity);
	}

	@Test
	public void webPageOpensOverAnUnreadableIndexAndWithoutItsTitleOrPath() {
		// `new_index` answers with HTML instead of JSON, so the app cannot read its index data.
		server.setAnswer("new_index", "<html>error</html>");
		Activity web = openPage(WebViewActivity.class);
		// Gives the failed request time to finish before the page is checked.
		settle(1500);
		assertTrue(shown(web).contains("新手专享") && !web.isFinishing());
		// without a title or a path, no page is shown
		Activity noTitle = start(WebViewActivity.class, new Intent(app(), WebViewActivity.class).putExtra("path", server.baseUrl() + PAGE));
		Activity noPath = start(WebViewActivity.class, new Intent(app(), WebViewActivity.class).putExtra("title", "新手专享"));
		// A null last-loaded URL means `loadUrl` was never called on the web view.
		assertEquals(null, shadowOf((WebView) noTitle.findViewById(R.id.my_web)).getLastLoadedUrl());
		assertEquals(null, shadowOf((WebView) noPath.findViewById(R.id.my_web)).getLastLoadedUrl());
	}

	@Test
	public void turnInLinkFollowsLoginAndTheCard() throws Exception {
		// This user has no bound card.
		login("13800000002");
		Activity web = openPage(WebViewActivity.class);
		settle(1500);
		// logged in, the login link does nothing, nor is it loaded as a page; without a card, turn-in binds one first
		assertTrue(tap(web, LINKS.get(0)));
		assertFalse(web.isFinishing());
		tap(web, LINKS.get(1));
		Intent bind = shadowOf(web).getNextStartedActivity();
		assertEquals(BindCardActivity.class.getName(), bind.getComponent().getClassName());
		// The defaults (false and null) make a missing extra fail the check.
		assertTrue(bind.getBooleanExtra("isMonthDetailTrunIn", false) && "nocity".equals(bind.getStringExtra("opencity")));
		// with a card, it asks for the channel and opens the month account's turn-in
		login("13800000003");
		// Binds a card for this user on the stub server, so turn-in follows the path for users who
		// have a card.
		server.bindCard("13800000003", "1", "6222020000000000001", "张三", "110101199003071233", "13800000003", "110100", "北京分行");
		Activity carded = openPage(WebViewActivity.class);
		settle(1500);
		tap(carded, LINKS.get(1));
		// Turn-in first waits for the server's channel answer; the page finishes once it has it.
		waitFor(carded::isFinishing);
		Intent in = shadowOf(carded).getNextStartedActivity();
		assertEquals(MonthZRActivity.class.getName(), in.getComponent().getClassName());
		// The three extras are joined with `|` and compared against the channel values the stub
		// server returns.
		assertEquals("5|20|2", in.getStringExtra("one_money") + "|" + in.getStringExtra("max_money") + "|" + in.getStringExtra("pay_way"));
	}

	@Test
	public void sharingAnActivityToMomentsGivesItsRewardOnce() throws Exception {
		User u = login("13800000004");
		// The server's total before sharing; each pass of the loop compares against it.
		int before = hbSum(u);
		Activity notices = start(AnnouncementActivity.class, null);
		ListView hd = list(notices, R.id.hd_ListView);
		waitFor(() -> rows(hd) == 3);
		row(hd, 0).findViewById(R.id.active_image).performClick();
		Activity web = follow(notices);
		waitFor(() -> shown(web).contains("分享领取体验金"));
		// Shares twice; both passes expect `before + 20`, so the second share must not add to the
		// total.
		for (int i = 0; i < 2; i++) {
			click(web, R.id.btn_hdShare);
			// The share panel is a `PopupWindow`; Robolectric records the latest one the
			// application showed.
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(pop.isShowing() && texts(pop.getContentView()).contains("分享领取体验金"));
			pop.getContentView().findViewById(R.id.tv_weekshare_friendzon).performClick();
			// Picking a target closes the panel.
			waitFor(() -> !pop.isShowing());
			settle(1000);
			// `lastPlatform` and `lastShare` are static fields on `UMSocialService`, read here to
			// see what was shared.
			assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, UMSocialService.lastPlatform);
			assertCard("分享活动领体验金", "分享到朋友圈即得体验金", "/m/active?id=3", "/img/share/3.png");
			// the reward reaches the experience money once; a second share adds nothing
			assertEquals(before + 20, hbSum(u));
		}
	}

	@Test
	public void inviteFriendsFromTheMoreScreenOpensTheShareSheet() {
		User u = login("13800000005");
		Activity more = start(PersonalActivity.class, null);
		click(more, R.id.layout_invite);
		Activity invite = follow(more);
		assertTrue(shown(invite).contains("邀请好友赚更多"));
		WebView w = (WebView) invite.findViewById(R.id.my_web);
		// The rule page is loaded with the user's id in its query, so the test waits for that
		// exact URL.
		waitFor(() -> (server.baseUrl() + "/m/invite/rule?uid=" + u.id).equals(shadowOf(w).getLastLoadedUrl()));
		click(invite, R.id.btn_inviteShare);
		// The invite button starts `ShareActivity` and passes the card in its extras.
		Intent share = shadowOf(invite).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// Four extras are joined with `|`. The share URL ends with this user's invite code.
		assertEquals("邀请好友一起理财|注册即得体验金,邀请好友享特权收益|" + server.baseUrl() + "/img/share/invite.png|" + server.baseUrl()
				+ "/m/invite/register?invite_code=" + u.inviteCode, share.getStringExtra("title") + "|" + share.getStringExtra("content")
				+ "|" + share.getStringExtra("image_url") + "|" + share.getStringExtra("share_url"));
	}

	@Test
	public void shareSheetHandsTheInviteCardToEachTarget() {
		String url = server.baseUrl() + "/m/invite/register?invite_code=YQ1";
		Activity sheet = start(ShareActivity.class, new Intent(app(), ShareActivity.class).putExtra("title", "邀请")
				.putExtra("content", "注册即得").putExtra("image_url", server.baseUrl() + "/i.png").putExtra("share_url", url));
		// `ids` and `targets` pair by index: k=0 is QQ, up to k=4, which is SMS.
		int[] ids = {R.id.tv_share2QQ, R.id.tv_share2QQZone, R.id.tv_share2Wx, R.id.tv_share2WxCircle, R.id.tv_share2Sms};
		SHARE_MEDIA[] targets = {SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SMS};
		for (int k = 0; k < ids.length; k++) {
			click(sheet, ids[k]);
			settle(100);
			assertEquals(targets[k], UMSocialService.lastPlatform);
			// For the first four targets the whole card is checked; the SMS text is checked after
			// the loop.
			if (k < 4) {
				assertCard("邀请", "注册即得", "/m/invite/register?invite_code=YQ1", "/i.png");
			}
		}
		// The SMS text is the content followed directly by the share URL.
		assertEquals("注册即得" + url, UMSocialService.lastShare.getShareContent());
		// Weibo sharing goes through ShareSDK's `Platform`, whose static `lastShare` holds the
		// text sent.
		click(sheet, R.id.tv_share2Xina);
		settle(100);
		assertEquals("注册即得" + url, Platform.lastShare.getText());
		assertEquals("微博分享成功", ShadowToast.getTextOfLatestToast());
		click(sheet, R.id.btn_shareCancel);
		assertTrue(sheet.isFinishing());
		// a bottom panel over the screen that opened it
		assertTrue(sheet.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent}).getBoolean(0, false));
	}

	@Test
	public void emptyListsShowTheirNoDataText() {
		// `withdraw` empties both lists on the server before the screen loads.
		server.withdraw("notices");
		server.withdraw("activities");
		Activity empty = start(AnnouncementActivity.class, null);
		// The empty-list text `tv_is_show` is a sibling of the list, so it is looked up through
		// the list's parent.
		View hdEmpty = ((View) empty.findViewById(R.id.hd_ListView).getParent()).findViewById(R.id.tv_is_show);
		waitFor(() -> hdEmpty.isShown());
		click(empty, R.id.tv_gonggao);
		View ggEmpty = ((View) empty.findViewById(R.id.gg_ListView).getParent()).findViewById(R.id.tv_is_show);
		waitFor(() -> texts(ggEmpty).contains("暂无公告"));
	}

	// ---------------------------------------------------------------- helpers

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logged in through the prefs that LoginActivity's success path stores and Check.is_login reads. */
	private static User login(String tel) {
		// Adds the user to the stub server with password `abc123`.
		User u = server.addUser(tel, "abc123");
		// Only `uid` and `is_login` are written, the two values named above.
		PreferencesUtils.putValueToSPMap(app(), "uid", u.id);
		PreferencesUtils.putBooleanToSPMap(app(), "is_login", true);
		return u;
	}

	/** The page of the "新手专享" activity, as its row in the activity list opens it. */
	private static final String PAGE = "/m/active?id=1";

	private static <T extends Activity> T openPage(Class<T> type) {
		// Passes the same title and path that the activity's row would pass.
		return start(type, new Intent(app(), type).putExtra("title", "新手专享").putExtra("path", server.baseUrl() + PAGE));
	}

	private static String get(String path) throws Exception {
		// Reads the whole body from the stub server as UTF-8; try-with-resources closes the
		// stream.
		try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The app links of that page: login, turn-in, details. */
	private static final List<String> LINKS = Arrays.asList("iosaction::Share:111113", "iosaction::Share:111112",
			"iosaction::Share:111111");

	private static String shown(Activity a) {
		// Collects the text of the whole window, dialogs and popups excepted.
		return texts(a.getWindow().getDecorView());
	}

	private static void assertCard(String title, String text, String url, String image) {
		BaseShareContent card = UMSocialService.lastShare;
		// URL and image are expected under the server's base URL. All four fields are joined with
		// `|` into one comparison.
		assertEquals(title + "|" + text + "|" + server.baseUrl() + url + "|" + server.baseUrl() + image, card.getTitle() + "|"
				+ card.getShareContent() + "|" + card.getTargetUrl() + "|" + card.getShareImage().getUrl());
	}

	/** The user taps a link of the page: the WebView hands it to the page's client. */
	@SuppressWarnings("deprecation")
	private static boolean tap(Activity a, String link) {
		WebView w = (WebView) a.findViewById(R.id.my_web);
		// Calls the deprecated `String` overload of `shouldOverrideUrlLoading` directly, as the
		// WebView would on a tap.
		boolean r = shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, link);
		// Runs the work the client posted, such as starting or finishing an activity, before the
		// caller checks it.
		ShadowLooper.idleMainLooper();
		return r;
	}

	/** The experience money that the server counts for the user. */
	private static int hbSum(User u) throws Exception {
		// Reads `data.hb_sum_money` from page 1 of the list for this user.
		return JsonParser.parseString(get("/api/monacc_hb_list?page=1&uid=" + u.id)).getAsJsonObject().getAsJsonObject("data")
				.get("hb_sum_money").getAsInt();
	}

	private static ListView list(Activity a, int id) {
		// The ids name `PullToRefreshListView` wrappers; the rows live in the wrapped `ListView`.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Rows of the list's adapter, without header and footer rows. */
	private static int rows(ListView l) {
		ListAdapter a = l.getAdapter();
		// Counts zero when no adapter is set yet. Otherwise, with one header, one footer and 12
		// adapter items in all, the result is 12 - 1 - 1 = 10.
		return a == null ? 0 : a.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static View row(ListView l, int i) {
		// Offsets by the header count, so i=0 is the first data row.
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	/** The user drags the list down from its top and lets go. */
	private static void pullDown(Activity a, int id) {
		// Selecting row 0 puts the list at its top, where a pull-down starts a refresh.
		list(a, id).setSelection(0);
		drag(a.findViewById(id));
	}

	/** The user drags the view down and lets go. */
	private static void drag(View v) {
		// All events share the down time `t`, and each event's time moves forward with the finger.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		// Moves from y=50 to y=650 in steps of 50: 13 moves, 600 px down in all.
		for (int y = 50; y <= 650; y += 50) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
			// Measures and lays the view out again at a fixed size after each move.
			lay(v);
		}
		// Lifts the finger at the last position, then runs what the release posted, such as the
		// refresh.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
		ShadowLooper.idleMainLooper();
	}

	private static void lay(View v) {
		// Uses an exact 720 by 1200 size, so layout does not depend on the test display.
		v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 720, 1200);
	}

	/** The user scrolls to the last row and the list comes to rest. */
	private static void scrollToEnd(Activity a, int id) {
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(id);
		ListView l = p.getRefreshableView();
		// Selects the last data row. With one header, 12 rows and one footer, `getCount` is 14 and
		// the selection is 14 - 1 - 1 = 12, the twelfth row.
		l.setSelection(l.getCount() - 1 - l.getFooterViewsCount());
		lay(l);
		// Reports a scroll that has come to rest to the wrapper, which is what loads the next page
		// in these tests.
		p.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
