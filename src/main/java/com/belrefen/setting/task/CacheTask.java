/*
 * start() runs the walk on a new thread. run() adds up walk() over each folder, deleting as it
 * goes when step is 8192, stores the sum in totalSize and posts the callback to the main looper.
 * cancel() stops only that callback, because the walk itself always runs to the end.
 */
package com.belrefen.setting.task;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Measures (step 4096) or clears (step 8192) the given folders on its own thread, then tells the
 * listener on the main thread, unless cancelled. Clearing deletes what the folders hold and keeps
 * the folders themselves.
 */
public class CacheTask implements Runnable {

	public interface CacheListener {
		void onCacheResult(short step);
	}

	/**
	 * Bound to the main looper, so the callback arrives on the UI thread whichever thread ran the
	 * walk.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** Bytes the folders hold (step 4096) or the clear deleted (step 8192). */
	public long totalSize;
	private final File[] files;
	private final short step;
	private final CacheListener listener;
	private volatile boolean cancelled;

	public CacheTask(File[] files, short step, CacheListener listener) {
		this.files = files;
		this.step = step;
		this.listener = listener;
	}

	public void start() {
		new Thread(this).start();
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		long size = 0;
		for (File file : files) {
			size += walk(file, step == 8192);
		}
		// Set before the post, so the listener reads the finished sum.
		totalSize = size;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled && listener != null) {
					listener.onCacheResult(step);
				}
			}
		});
	}

	/** The bytes under dir; with delete, everything under dir is deleted. */
	private static long walk(File dir, boolean delete) {
		long size = 0;
		File[] children = dir.listFiles();
		if (children == null) {
			return 0;
		}
		for (File child : children) {
			// A subfolder is walked before it is deleted, so it is already empty and can be
			// removed. The size counts files only, not the folder entries themselves.
			size += child.isDirectory() ? walk(child, delete) : child.length();
			if (delete) {
				// The delete's result is ignored, so a file that cannot be deleted is still
				// counted in the size.
				child.delete();
			}
		}
		return size;
	}
}
