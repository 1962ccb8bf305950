// Stand-in for UMeng push's PushAgent: no push service is registered, so no message arrives.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
	}

	public void onAppStart() {
	}
}
