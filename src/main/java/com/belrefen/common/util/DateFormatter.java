/*
 * Formats Unix-second timestamps in the device's time zone; Date takes milliseconds, so the
 * seconds are multiplied by 1000.
 */
package com.belrefen.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

	private DateFormatter() {
	}

	/** A time in seconds since 1970 as "yyyy-MM-dd HH:mm". */
	public static String format(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
	}
}
