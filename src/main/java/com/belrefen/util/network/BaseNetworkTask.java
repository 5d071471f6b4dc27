/*
 * Runs one form post on a new thread. run asks the subclass for the form, posts it to url through
 * HttpConnection and lets the subclass parse the answer; any exception goes to onFailure. Whatever
 * happened, it then posts to the main looper, where the callback gets getResultCode() unless
 * cancel() was called by then.
 */
package com.belrefen.util.network;

import android.os.Handler;
import android.os.Looper;

import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;

/**
 * A request that runs on its own thread. The subclass builds the form and reads the whole answer;
 * the callback gets the task id unchanged on the main thread, unless the task was cancelled.
 */
public abstract class BaseNetworkTask implements Runnable {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	protected String url;
	protected final HttpConnection connection = new HttpConnection();
	protected final short taskId;
	private final TaskCallback callback;
	/**
	 * Written by cancel on any thread and read on the worker and main threads; volatile makes the
	 * write visible there.
	 */
	private volatile boolean cancelled;

	public BaseNetworkTask(TaskCallback callback, short taskId) {
		this.callback = callback;
		this.taskId = taskId;
	}

	protected abstract Map<String, String> buildParams();

	protected abstract void parseResponse(String response) throws JSONException;

	/** Called on the task's thread when the server could not be reached or its answer not read. */
	protected void onFailure(Exception e) {
	}

	/** The code handed to the callback. */
	protected short getResultCode() {
		return taskId;
	}

	public void start() {
		new Thread(this).start();
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void run() {
		try {
			Map<String, String> params = buildParams();
			String response = connection.post(url, params);
			// A task cancelled while its post was in flight skips parsing; the request itself
			// still ran to the end.
			if (!cancelled) {
				parseResponse(response);
			}
		} catch (Exception e) {
			onFailure(e);
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled && callback != null) {
					callback.onTaskResult(getResultCode());
				}
			}
		});
	}
}
