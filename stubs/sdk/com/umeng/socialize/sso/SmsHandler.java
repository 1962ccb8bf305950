// Stand-in for UMeng share's SmsHandler: sets up the SMS target.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsHandler extends UMSsoHandler {

	@Override
	protected SHARE_MEDIA getTarget() {
		return SHARE_MEDIA.SMS;
	}
}
