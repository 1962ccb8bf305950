package com.core.carp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the stub server on a free loopback port, then the manifest's launcher activity
 * as a device starts it, with the manifest's permissions granted as an install grants them. It follows each
 * screen the app opens until none opens for 4 s, prints the texts of the screen it reaches and saves a
 * screenshot to target/start.png. Run: mvn -q test -Dtest=StartApp (not part of the test run).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Application app = org.robolectric.RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		// Grants every permission the manifest requests, beyond the four the base class grants.
		shadowOf(app).grantPermissions(info.requestedPermissions);
		System.out.println("server: " + server.baseUrl());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity shown = start(type, launch);
		System.out.println("opened: " + type.getSimpleName());
		while (true) {
			// The walk stops at the first screen that opens nothing else within 4 s.
			settle(4000);
			// Peek only, because follow takes the intent itself.
			if (shadowOf(shown).peekNextStartedActivity() == null) {
				break;
			}
			shown = follow(shown);
			System.out.println("opened: " + shown.getClass().getSimpleName());
		}
		View root = shown.getWindow().getDecorView();
		System.out.println("--- " + shown.getClass().getSimpleName() + " shows:\n" + texts(root));
		// Sized by the layout. 360x640 dp at xhdpi (2x) gives about 720x1280 px.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/start.png");
		// Creates target/ when it is missing. The path is relative to the working directory.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
