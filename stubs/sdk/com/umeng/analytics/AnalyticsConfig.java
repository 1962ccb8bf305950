// Stand-in for UMeng analytics' AnalyticsConfig: nothing is reported off the machine.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void setChannel(String channel) {
	}
}
