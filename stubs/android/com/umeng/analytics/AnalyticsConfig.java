/*
 * Stand-in for Umeng analytics, which is not served: it keeps the channel and sends nothing.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

	private static String channel;

	public static void setChannel(String name) {
		channel = name;
	}

	public static String getChannel() {
		return channel;
	}
}
