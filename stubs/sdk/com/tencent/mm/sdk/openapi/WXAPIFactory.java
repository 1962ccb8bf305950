// Stand-in for the old WeChat SDK's WXAPIFactory: no WeChat app runs here, so a request sent by a
// registered handle is only kept, in lastReq, where tests can read what was shared.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	public static volatile SendMessageToWX.Req lastReq;

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			private boolean registered;

			@Override
			public boolean registerApp(String id) {
				registered = appId != null && appId.equals(id);
				return registered;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (!registered || req == null || req.message == null) {
					return false;
				}
				lastReq = req;
				return true;
			}
		};
	}
}
