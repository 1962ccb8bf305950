// Stand-in for ShareSDK's Platform: no Weibo app or account is reachable here, so share() completes
// at once (onComplete on the main thread) and keeps its parameters in lastShare for tests.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.os.Handler;
import android.os.Looper;

public class Platform {

	private static final int ACTION_SHARE = 1;

	public static volatile ShareParams lastShare;

	public static class ShareParams {
		private String text;
		private String title;

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * The URL is dropped in this stub, unlike ShareSDK's ShareParams, which keeps it.
		 */
		public void setImageUrl(String imageUrl) {
		}

		public void setAuthor(String author) {
		}

		public String getText() {
			return text;
		}

		public String getTitle() {
			return title;
		}
	}

	private PlatformActionListener listener;

	Platform() {
	}

	public void removeAccount() {
	}

	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(final ShareParams params) {
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				lastShare = params;
				if (l != null) {
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}
}
