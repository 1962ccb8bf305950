// Stand-in for ShareSDK's entry point: knows the Sina Weibo platform only, the one the app asks for.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return SinaWeibo.NAME.equals(name) ? new Platform() : null;
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}
}
