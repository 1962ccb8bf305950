package com.core.carp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.core.carp.ui.ImageActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the job tests: the stub server runs before any app class loads (UrlConfig reads carp.server once),
 * the permissions of the manifest are granted, and the server is emptied before each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
		// One server for every test class, since UrlConfig reads its address only once per run.
		server = StubServer.shared();
	}

	@Before
	public void grantAndReset() {
		Application app = RuntimeEnvironment.getApplication();
		// Granted per test, because Robolectric gives each test a fresh application.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Reset, so no server state from an earlier test reaches this one.
		server.reset();
	}

	/**
	 * Runs the main looper until cond holds, for at most 10 s: the looper's clock moves on with real time, so
	 * delayed posts run and the HTTP callbacks arrive.
	 */
	protected static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// In PAUSED mode the main looper runs only when idled here. Each pass advances it 50
			// ms.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			if (cond.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition met on the last pass still succeeds.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			try {
				// A real sleep lets the HTTP threads work before the next check.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets pending requests finish and the main looper run for a while. */
	protected static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A final idle runs whatever was posted during the last sleep.
		ShadowLooper.idleMainLooper();
	}

	private static final Map<Activity, ActivityController<?>> controllers = new LinkedHashMap<>();

	/** Closes every screen a test opened, as the system does when the app ends (the app keeps static fragments). */
	@After
	public void closeScreens() {
		List<ActivityController<?>> open = new ArrayList<>(controllers.values());
		// Reversed from insertion order, so the last screen opened closes first, as a back stack
		// unwinds.
		Collections.reverse(open);
		for (ActivityController<?> c : open) {
			close(c);
		}
		controllers.clear();
	}

	private static void close(ActivityController<?> c) {
		// Only a shown activity is paused and stopped. One that finished in onCreate goes straight
		// to destroy.
		if (c.get().getWindow().getDecorView().isAttachedToWindow()) {
			c.pause().stop();
		}
		c.destroy();
	}

	/** Starts an activity the way the system does: created, then, unless it finished there, started, resumed, shown. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).create();
		// Runs what onCreate posted, so an activity that finishes through such a post is caught by
		// the check.
		ShadowLooper.idleMainLooper();
		if (!c.get().isFinishing()) {
			c.start().postCreate(null).resume().visible();
		}
		// Recorded even when finishing, so that closeScreens still destroys it.
		controllers.put(c.get(), c);
		return c.get();
	}

	/** The controller of an activity started here, to pause and resume it as the system does. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> controller(T activity) {
		// Returns null for an activity not started through start().
		return (ActivityController<T>) controllers.get(activity);
	}

	/**
	 * Starts the activity that the given one asked for last, waiting for it when an answer from the server comes
	 * first; a finishing one is destroyed, as the system would.
	 */
	protected static Activity follow(Activity from) {
		// Peek first, because getNextStartedActivity removes the intent it returns.
		if (shadowOf(from).peekNextStartedActivity() == null) {
			waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		}
		Intent next = shadowOf(from).getNextStartedActivity();
		// The finishing screen is closed before the next one starts, so controllers keeps only
		// live screens.
		if (from.isFinishing() && controllers.containsKey(from)) {
			close(controllers.remove(from));
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return start(type, next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A later start, the guide already seen: the launcher screen, then home after its 3 s. */
	protected static MainActivity launchHome() {
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		ImageActivity image = start(ImageActivity.class, null);
		// Moves the paused looper's clock 3 s on, so the launcher's delayed step runs.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return (MainActivity) follow(image);
	}

	protected static void waitToast(String text) {
		try {
			// Compares only against the latest toast. An earlier toast with this text does not
			// count.
			waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			throw new AssertionError("no toast \"" + text + "\" in 10 s; the latest: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Logs in through the login screen, as a user does; returns once the app holds the user. */
	protected static void login(String tel, String password) {
		Activity login = start(com.core.carp.login.LoginActivity.class, null);
		type(login, R.id.et_count, tel);
		type(login, R.id.et_pwd, password);
		click(login, R.id.btn_login);
		// Waits on the app's login state rather than on a screen, since the reply arrives over
		// HTTP.
		waitFor(() -> com.core.carp.config.Check.is_login(login));
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs what the click posted before returning.
		ShadowLooper.idleMainLooper();
	}

	/** All the texts that the view tree shows, one per line. */
	protected static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		// A hidden view is skipped with its whole subtree. INVISIBLE and GONE are treated alike.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), b);
			}
		}
	}
}
