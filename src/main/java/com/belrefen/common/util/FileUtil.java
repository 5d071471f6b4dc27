/*
 * Builds the app's folder paths under the internal files directory or the cache directory, and
 * offers two helpers that stand alone: one turns a byte count into a short K, M or G label, and
 * one reads an asset whole into a string. All four folder getters go through make(), so mkdirs()
 * runs on every call and does nothing when the folder already exists.
 */
package com.belrefen.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * The app's folders and file helpers. Each folder is made on first use.
 */
public final class FileUtil {

	private FileUtil() {
	}

	/** A folder for the app's own files, such as a downloaded apk. */
	public static File getAppDir(Context context, String name) {
		return make(new File(new File(context.getFilesDir(), "app"), name));
	}

	public static File getDataDir(Context context, String name) {
		return make(new File(new File(context.getFilesDir(), "data"), name));
	}

	/** A folder for files that are needed only for a while, such as a photo to crop. */
	public static File getTempDir(Context context, String name) {
		return make(new File(new File(context.getFilesDir(), "temp"), name));
	}

	public static File getCacheDir(Context context, String name) {
		return make(new File(context.getCacheDir(), name));
	}

	/**
	 * mkdirs() returns false both when the folder exists and when it cannot be made; the result is
	 * ignored, so the path comes back either way.
	 */
	private static File make(File dir) {
		dir.mkdirs();
		return dir;
	}

	/** The size in K, M or G, for example "0K", "12.5K", "3.2M". */
	public static String formatSize(long bytes) {
		// Below 1 MiB the value is shown in K: 1536 bytes gives 1.5 and prints "1.5K", and 5 MiB
		// gives "5M".
		if (bytes < 1024 * 1024) {
			return trim(bytes / 1024.0) + "K";
		} else if (bytes < 1024L * 1024 * 1024) {
			return trim(bytes / (1024.0 * 1024)) + "M";
		}
		return trim(bytes / (1024.0 * 1024 * 1024)) + "G";
	}

	/**
	 * Rounds to one decimal with the US locale, so the separator is always a dot, then drops a
	 * trailing ".0": 12.0 prints "12" and 12.46 prints "12.5".
	 */
	private static String trim(double value) {
		String text = String.format(Locale.US, "%.1f", value);
		return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
	}

	/** The asset's text, or null when it cannot be read. */
	public static String readAsset(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Copies in 4096-byte chunks until read() returns -1 at the end of the asset, then
			// decodes the bytes as UTF-8.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
