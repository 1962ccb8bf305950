// Stand-in for UMeng share's SocializeListeners: the share outcome callback.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {
		void onStart();

		/** eCode 200 is a completed share; -101 means the target was not set up. */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
