/*
 * Lists a user's queued files, and getDataDir creates the queue folder if it is missing.
 */
package com.belrefen.common.util;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * Files that wait to be uploaded for a user, in the data folder "queue/<uid>".
 */
public final class TaskQueue {

	/** Tasks waiting to run, if any were queued. */
	public static List<Object> tasks;

	private TaskQueue() {
	}

	public static File[] getFiles(Context context, String uid) {
		File[] files = FileUtil.getDataDir(context, "queue/" + uid).listFiles();
		// listFiles() returns null when the path is not a readable folder, so an empty array is
		// returned instead and callers can loop without a null check.
		return files == null ? new File[0] : files;
	}
}
