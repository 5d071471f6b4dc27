/*
 * Thin static wrappers that pass an event, with or without string parameters, straight to Umeng's
 * MobclickAgent.
 */
package com.belrefen.common.util;

import android.content.Context;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Analytics events, sent through Umeng.
 */
public final class StatisticsUtil {

	private StatisticsUtil() {
	}

	public static void onEvent(Context context, String event) {
		MobclickAgent.onEvent(context, event);
	}

	public static void onEvent(Context context, String event, Map<String, String> params) {
		MobclickAgent.onEvent(context, event, params);
	}

	/**
	 * Shows a short toast; it has no tie to the analytics calls above.
	 */
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
