/*
 * Reads and writes boolean switches in the private preference file "settings", opening it through
 * prefs() on each call.
 */
package com.belrefen.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings switches.
 */
public final class PrefsUtil {

	private static final String NAME = "settings";

	private PrefsUtil() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// apply() writes to disk in the background but updates the in-memory value at once, so a
		// getBoolean right after sees the new value.
		prefs(context).edit().putBoolean(key, value).apply();
	}
}
