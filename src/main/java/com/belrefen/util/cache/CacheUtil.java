/*
 * Stores server answers as UTF-8 text files named subjects and home in the folder
 * FileUtil.getDataDir returns for cache, and parses them back through StudyPathData.parse and
 * HomeData.parse. Reads and writes handle the whole file at once, on the calling thread. Callers
 * save the raw JSON and get parsed objects back.
 */
package com.belrefen.util.cache;

import android.content.Context;

import com.belrefen.account.model.StudyPathData;
import com.belrefen.common.util.FileUtil;
import com.belrefen.tiku.data.HomeData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Keeps the server's last answers in the data folder, so that pages can show them before the
 * server answers again.
 */
public final class CacheUtil {

	private CacheUtil() {
	}

	/** The saved subjects; an empty list when none were saved. */
	public static List<StudyPathData> loadSubjects(Context context) {
		// A missing file reads as an empty string, which the parser turns into the empty list
		// described above.
		return StudyPathData.parse(read(context, "subjects"));
	}

	public static void saveSubjects(Context context, String json) {
		write(context, "subjects", json);
	}

	/** The saved home index; null when none was saved. */
	public static HomeData loadHomeData(Context context) {
		return HomeData.parse(read(context, "home"));
	}

	public static void saveHomeData(Context context, String json) {
		write(context, "home", json);
	}

	private static String read(Context context, String name) {
		// Each cache name is a plain file in the same folder, so saving under a name replaces its
		// earlier content.
		File file = new File(FileUtil.getDataDir(context, "cache"), name);
		try {
			FileInputStream in = new FileInputStream(file);
			// The whole file is read into one array sized from its length.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				// read may return fewer bytes than asked for, so the loop continues until the
				// buffer is full.
				read += in.read(data, read, data.length - read);
			}
			in.close();
			return new String(data, "UTF-8");
		} catch (IOException e) {
			// Any IOException, including a missing file, gives an empty string instead of an
			// error.
			return "";
		}
	}

	private static void write(Context context, String name, String text) {
		try {
			FileOutputStream out = new FileOutputStream(new File(FileUtil.getDataDir(context,
					"cache"), name));
			// FileOutputStream truncates the file first, so the new text fully replaces the old.
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			// A failed write is only printed, and the caller is not told.
			e.printStackTrace();
		}
	}
}
