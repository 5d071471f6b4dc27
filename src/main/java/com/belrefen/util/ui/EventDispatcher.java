/*
 * A single process-wide instance from getInstance does two jobs. It starts the version check as
 * that request's callback and passes the end on to whoever is registered at that moment. It also
 * queues main-page events given to post until dispatch hands them to a UiEventListener.
 */
package com.belrefen.util.ui;

import android.app.Activity;
import android.content.Context;

import com.belrefen.home.request.VersionRequest;
import com.belrefen.home.update.AppUpdateFragment;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UiEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the result of the update check, and the events posted for the main page until it
 * resumes.
 */
public class EventDispatcher implements TaskCallback {

	private static EventDispatcher instance;

	/** The server's last version answer, written by VersionRequest. */
	public int updateType;
	public String versionTitle;
	public String versionInfo;
	public String apkUrl;
	public int latestVersionCode;
	public boolean updateAvailable;
	public boolean updateRequired;

	/** True while posted events wait for dispatch. */
	public boolean pending;
	private final List<Object[]> events = new ArrayList<>();

	private TaskCallback callback;
	private short callbackCode;

	public static EventDispatcher getInstance() {
		if (instance == null) {
			instance = new EventDispatcher();
		}
		return instance;
	}

	/** Asks the server for the latest version; a registered callback hears when it is done. */
	public void checkUpdate(Context context) {
		new VersionRequest(this, (short) 1, context).start();
	}

	/** The callback is told once, with code, when the running check ends. */
	public void register(TaskCallback callback, short code) {
		this.callback = callback;
		callbackCode = code;
	}

	@Override
	public void onTaskResult(short code) {
		TaskCallback c = callback;
		// Cleared before the call, so each registration is told once, and an end with no new
		// register reaches no one. The code passed on is the one given to register, not the
		// request's.
		callback = null;
		if (c != null) {
			c.onTaskResult(callbackCode);
		}
	}

	/** Shows the update dialog (CustomDialogActivity page 18). */
	public void showUpdateDialog(Activity activity) {
		AppUpdateFragment.launch(activity);
	}

	/** Holds an event until the main page resumes. */
	public void post(int event, Object... params) {
		events.add(new Object[] { event, params });
		pending = true;
	}

	/** Hands the held events to the listener, in the order they were posted. */
	public void dispatch(UiEventListener listener) {
		// Copies and empties the queue first, so an event the listener posts while handling one
		// waits for the next dispatch and does not change the list being walked.
		List<Object[]> held = new ArrayList<>(events);
		events.clear();
		pending = false;
		for (Object[] e : held) {
			// Each entry holds the boxed int event and its argument array; the int is narrowed to
			// short, so 70000 arrives as 4464.
			listener.onEvent((short) (int) (Integer) e[0], (Object[]) e[1]);
		}
	}
}
