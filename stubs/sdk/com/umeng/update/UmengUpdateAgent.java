// Stand-in for UMeng's update checker: no update server is asked, so no update is offered.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setDefault() {
	}

	public static void update(Context context) {
	}
}
