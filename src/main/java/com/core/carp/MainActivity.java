/*
 * Hosts the app's main screen. On first launch it sends the user to the splash screen instead;
 * otherwise it loads MainFragment into the container and starts analytics, update checks and push.
 * It may also open the gesture-unlock screen. The static flags isLock, isLock_longin and homekey
 * are shared between the home-key receiver, onResume and gotoLockPattern, so the unlock check runs
 * again after the user leaves with the home key. Five seconds after startup a start-ad request
 * stores the ad's title, photo and url in the "start_ad" preferences, or clears them.
 */
package com.core.carp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.core.carp.config.AppManager;
import com.core.carp.config.Check;
import com.core.carp.config.UrlConfig;
import com.core.carp.guide.SplashActivity;
import com.core.carp.login.LockPatternUtils;
import com.core.carp.security.lockpanttern.pattern.UnlockGesturePasswordActivity;
import com.core.carp.ui.AssetGuideDialog;
import com.core.carp.ui.CustomDialog2;
import com.core.carp.ui.LoginGuideDialog;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.MyLog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.ScreenObserver;
import com.core.carp.utils.StringDealUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 * 
 */
public class MainActivity extends FragmentActivity {
	private long exitTime = 0;
	public static String imei = "";
	/**
	 * Set at the end of onCreate; isLockTime reads preferences through it, so it must not run
	 * before an instance exists.
	 */
	public static MainActivity instance = null;
	public int status = 0;
	public int trdstatus = 0;
	public LockPatternUtils lockp = new LockPatternUtils(this);
	public static int Words = 0;
	/**
	 * Cleared once the unlock screen is launched, so later calls to gotoLockPattern do not launch
	 * it again; the home-key receiver reads it as meaning an unlock screen has been shown.
	 */
	public static boolean isLock = true;
	public static boolean isLock_longin = true;
	/**
	 * Set by the receiver on a short home press and consumed in onResume, which then repeats the
	 * unlock check.
	 */
	public static boolean homekey = false;
	/**
	 * Editor on the "start_ad" preferences, created in initData; getAd writes through it, so getAd
	 * must not run before initData.
	 */
	private SharedPreferences.Editor edit;

	private LoginGuideDialog loginGuideDialog;
	private AssetGuideDialog assetGuideDialog;
	private HomeKeyEventBroadCastReceiver receiver;
	private static final int FRAGMENT_INDEX = 0;
	private MainFragment mainFragment;
	public static int index;

	private FragmentTransaction transaction;

	/**
	 * In seconds (600, ten minutes), compared against the seconds-of-day values from getNowTime.
	 */
	public static final int LOCK_TIME = 60 * 10;// 锁屏时间
	/**
	 * Keeps its last value when "quit_time" is empty, starting at 0.
	 */
	private static int tem_time;

	private SharedPreferences sharedPreferences;

	private String title;
	private String url;
	CustomDialog2 cusdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		AnalyticsConfig.setChannel(UrlConfig.PLATFORM);

		StatService.setAppChannel(this, UrlConfig.PLATFORM, true);

		mainFragment = new MainFragment();
		gotoGuide();
		initData();
		setListener();
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.update(getApplication());

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();

		PushAgent.getInstance(this).onAppStart();

		gotoLockPattern();
		instance = this;

		if (UrlConfig.isShowGuide) {
			UrlConfig.isShowGuide = false;
			loginGuideDialog = new LoginGuideDialog(this);
			loginGuideDialog.setCancelable(false);
			loginGuideDialog.show();
		}
		receiver = new HomeKeyEventBroadCastReceiver();

		// setListener ran before receiver was set, so its call registered nothing; this call
		// registers it, and any exception it raises is dropped.
		try {
			registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the unlock screen only when all of these hold: the lock switch is on, the user is
	 * logged in, both flags are true, and a saved pattern exists. isLock_longin is reset to true
	 * on every path.
	 */
	public void gotoLockPattern() {
		if (lockp.lock_off_on()) {
			if (Check.is_login(this)) {
				if (isLock == true && isLock_longin == true) {
					if (lockp.savedLockPatternExists()) {
						isLock = false;
						Intent pattern = new Intent(this, UnlockGesturePasswordActivity.class);
						startActivity(pattern);
					}
				}
			}
		}
		isLock_longin = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * "isFirstIn" defaults to true, so with no stored value the splash screen opens and this
	 * activity finishes; onCreate still runs its remaining steps afterwards.
	 */
	private void gotoGuide() {
		SharedPreferences sharedPreferences = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		Boolean user_first = sharedPreferences.getBoolean("isFirstIn", true);
		if (user_first) {// 第一次
			startActivity(new Intent(MainActivity.this, SplashActivity.class));
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The "isRegister" flag shows the asset guide once and is then set to false so the guide
		// does not reappear on later resumes.
		if (PreferencesUtils.getBooleanFromSPMap(MainActivity.this, "isRegister") != null && PreferencesUtils.getBooleanFromSPMap(MainActivity.this, "isRegister")) {
			assetGuideDialog = new AssetGuideDialog(this, false);
			assetGuideDialog.setCancelable(false);
			assetGuideDialog.show();
			PreferencesUtils.putBooleanToSPMap(this, "isRegister", false);
		}

		if (homekey) {
			homekey = false;
			gotoLockPattern();
		}

	}

	/**
	 * A response with code 1000 stores the ad only when its photo is non-empty. Any other code
	 * clears every key in "start_ad". Encoding and JSON errors are printed and leave the stored
	 * values unchanged.
	 */
	public void getAd() {
		RequestParams params = new RequestParams();
		MyhttpClient.get(UrlConfig.START_AD, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);

				try {
					String response = new String(responseBody, "UTF-8");
					// The raw body passes through CommonUtil.transResponse before it is parsed as
					// JSON.
					response = CommonUtil.transResponse(response);
					JSONObject obj = new JSONObject(response);
					if (obj.getInt("code") == 1000) {
						String data = obj.getString("data");
						// "data" is read as a string and parsed again, so the server's data field
						// is expected as JSON text.
						JSONObject object = new JSONObject(data);
						title = object.getString("title");
						String photo = object.getString("photo");
						url = object.getString("url");
						if (!StringDealUtil.isEmpty(photo)) {
							edit.putString("ad_title", title);
							edit.putString("ad_photo", photo);
							edit.putString("ad_url", url);
							edit.commit();
						}
					} else {
						edit.clear();
						edit.commit();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
		AppManager.getAppManager().finishActivity(MainActivity.this);

		// The exception from unregistering the screen receiver is printed rather than thrown, so
		// destruction continues.
		try {
			unregisterReceiver(ScreenObserver.mScreenReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Exits only when a second back press comes within 2000 ms of the first. For example, a press
	 * at t=0 shows the toast and records 0; a press at t=1500 gives 1500, which is not over 2000,
	 * so the app exits; a press at t=2500 instead only shows the toast again.
	 */
	private void exit() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// Resets two preference flags before all activities are finished.
			PreferencesUtils.putBooleanToSPMap(this, "forgetpass", false);
			PreferencesUtils.putBooleanToSPMap(this, "sendyzm", false);
			AppManager.getAppManager().finishAllActivity();
			AppManager.getAppManager().AppExit(this);
			finish();
		}
	}

	protected void initData() {
		// Stored statically so other classes can read it through MainActivity.imei.
		imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		// The fragment is placed only if the layout has the container; the transaction goes on the
		// back stack.
		if (findViewById(R.id.container_fragment) != null) {
			transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.container_fragment, mainFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}

		sharedPreferences = this.getSharedPreferences("start_ad", Context.MODE_PRIVATE);
		edit = sharedPreferences.edit();

		Handler handler = new Handler();
		// Delays the ad request by 5000 ms after initData.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getAd();
			}
		}, 5000);
	}

	protected void setListener() {
		try {
			registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		} catch (Exception e) {
		}
	}

	/**
	 * Gives seconds since midnight; 10:05:30 gives 36000 + 300 + 30 = 36330.
	 */
	public static int getNowTime() {
		Time t = new Time();
		t.setToNow();
		return t.hour * 3600 + t.minute * 60 + t.second;
	}

	/**
	 * Compares the saved quit time with the time of day. With quit_time 36000 and now 36700, 36000
	 * + 600 = 36600 < 36700, so this returns true.
	 */
	public static boolean isLockTime() {
		if (!PreferencesUtils.getValueFromSPMap(instance, "quit_time").equals("")) {
			tem_time = Integer.parseInt(PreferencesUtils.getValueFromSPMap(instance, "quit_time"));
		}

		MyLog.i(tem_time + "====", getNowTime() + "====");
		return tem_time + LOCK_TIME < getNowTime();
	}

	/**
	 * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS broadcasts, telling them apart by their "reason"
	 * extra.
	 */
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					if (reason.equals(SYSTEM_HOME_KEY)) {// 短按Home键
						// Finishes all activities only after an unlock screen has been launched
						// (isLock false); in either case it sets homekey.
						if (!isLock) {
							AppManager.getAppManager().finishAllActivity();
						}
						homekey = true;
					} else if (reason.equals(SYSTEM_RECENT_APPS)) {// 长按Home键 或者 activity切换键

						Log.e("homekey", "长按home键");
					}

				}
			}
		}
	}
}
