/*
 * Static fields give every class access to values stored at start; init must run before context or
 * density is read.
 */
package com.belrefen.common.util;

import android.content.Context;

import com.belrefen.account.model.StudyPathData;

import java.util.List;

/**
 * App-wide values set once at start.
 */
public final class AppUtils {

	public static Context context;
	/** The channel name, read from the "umeng" asset at start. */
	public static String channel;
	public static float density;
	/** The subjects of the current project, once loaded. */
	public static List<StudyPathData> subjects;

	private AppUtils() {
	}

	public static void init(Context ctx) {
		// The application context is kept, so the static field does not hold an activity.
		context = ctx.getApplicationContext();
		density = ctx.getResources().getDisplayMetrics().density;
	}
}
