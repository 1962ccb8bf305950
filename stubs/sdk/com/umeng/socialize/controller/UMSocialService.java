// Stand-in for UMeng share's UMSocialService: no WeChat/QQ app runs here, so a post to a target
// whose handler was added completes at once (code 200, else -101), reported on the main thread.
// The last completed share stays readable in lastShare / lastPlatform for tests.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {

	public static volatile BaseShareContent lastShare;
	public static volatile SHARE_MEDIA lastPlatform;

	private BaseShareContent media;
	private final SocializeEntity entity = new SocializeEntity();

	public void setShareMedia(BaseShareContent media) {
		this.media = media;
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
		final BaseShareContent shared = media;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int code = UMSsoHandler.isAdded(platform) ? 200 : -101;
				if (code == 200) {
					lastShare = shared;
					lastPlatform = platform;
				}
				if (listener != null) {
					listener.onStart();
					listener.onComplete(platform, code, entity);
				}
			}
		});
	}
}
