/*
 * Stand-in for Umeng analytics, which is not served: events are written to the log, not sent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	/**
	 * Empty here; Umeng's switches automatic activity page tracking.
	 */
	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onEvent(Context context, String event) {
		Log.i(TAG, event);
	}

	public static void onEvent(Context context, String event, Map<String, String> params) {
		Log.i(TAG, event + " " + params);
	}
}
