/*
 * Sets up process-wide services when the application starts. It stores the singleton and
 * initialises the app utilities and the account manager. It then configures analytics and push
 * registration with a notification click handler, and finally reads the distribution channel name
 * from an asset.
 */
package com.ixberix.tiku.cpabzt;

import android.app.Application;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.util.AppUtils;
import com.ixberix.tiku.cpabzt.config.NotificationClickHandler;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.InputStream;

public class CpabztApplication extends Application {

	private static CpabztApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppUtils.init(this);
		AccountManager.getInstance().init(this);
		MobclickAgent.openActivityDurationTrack(false);
		PushAgent pushAgent = PushAgent.getInstance(this);
		pushAgent.setDebugMode(true);
		// Both callbacks are empty, so the outcome of push registration is not acted on here.
		pushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String device_token) {

			}

			@Override
			public void onFailure(String code, String message) {

			}
		});
		pushAgent.setNotificationClickHandler(new NotificationClickHandler());
		loadChannel();
	}

	/**
	 * Reads at most 127 bytes from the "umeng" asset in a single read. trim() strips leading and
	 * trailing whitespace and the zero bytes left in the unused part of the buffer; for example, a
	 * 10-byte file leaves 117 zero bytes to remove. Any exception leaves AppUtils.channel
	 * unchanged and only prints the stack trace.
	 */
	private void loadChannel() {
		try {
			InputStream is = getAssets().open("umeng");
			final int LENGTH = 127;
			byte[] buffer = new byte[LENGTH];
			is.read(buffer);
			is.close();
			AppUtils.channel = new String(buffer).trim();
			AnalyticsConfig.setChannel(AppUtils.channel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
