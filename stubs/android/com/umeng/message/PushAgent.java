/*
 * Stand-in for Umeng push, which is not served: there is no push service here, so registering
 * fails at once and no notification ever arrives.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	private UmengNotificationClickHandler handler;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	/**
	 * Does nothing here; Umeng's PushAgent switches its debug logging.
	 */
	public void setDebugMode(boolean debug) {
	}

	public void register(IUmengRegisterCallback callback) {
		callback.onFailure("-1", "no push service");
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		this.handler = handler;
	}
}
