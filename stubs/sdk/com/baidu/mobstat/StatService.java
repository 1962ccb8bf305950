// Stand-in for Baidu mobile statistics' StatService: does nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void setAppChannel(Context context, String channel, boolean withCmd) {
	}
}
