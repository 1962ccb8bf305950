// Stand-in for UMeng share's UMQQSsoHandler: sets up the QQ target.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	@Override
	protected SHARE_MEDIA getTarget() {
		return SHARE_MEDIA.QQ;
	}
}
