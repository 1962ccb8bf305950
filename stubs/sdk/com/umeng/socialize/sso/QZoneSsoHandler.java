// Stand-in for UMeng share's QZoneSsoHandler: sets up the Qzone target.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	@Override
	protected SHARE_MEDIA getTarget() {
		return SHARE_MEDIA.QZONE;
	}
}
