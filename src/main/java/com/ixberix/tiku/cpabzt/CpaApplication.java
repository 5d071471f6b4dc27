/*
 * Sets up app-wide services when the process starts: keeps a static reference to itself,
 * initialises the helper and account singletons, turns off analytics activity-duration tracking,
 * registers for push with its callback and click handler, then loads the distribution channel.
 */
package com.ixberix.tiku.cpabzt;

import android.app.Application;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.AppHelper;
import com.ixberix.tiku.cpabzt.config.PushClickHandler;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.InputStream;

public class CpaApplication extends Application {

	/**
	 * Assigned first thing in onCreate, so it is null until then.
	 */
	private static CpaApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppHelper.init(this);
		AccountManager.getInstance().init(this);
		MobclickAgent.openActivityDurationTrack(false);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);
		mPushAgent.register(new PushRegisterCallback(this));
		mPushAgent.setNotificationClickHandler(new PushClickHandler());
		this.loadChannel();
	}

	// Reads the distribution channel name from the "umeng" asset and reports it to analytics
	private void loadChannel() {
		try {
			InputStream is = getAssets().open("umeng");
			byte[] buff = new byte[127];
			// A single read of at most 127 bytes; longer content is cut off, and trim then strips
			// the unused zero bytes left in the buffer.
			is.read(buff);
			is.close();
			AppHelper.channel = new String(buff).trim();
			AnalyticsConfig.setChannel(AppHelper.channel);
		} catch (Exception e) {
			// A missing or unreadable asset leaves AppHelper.channel unchanged.
			e.printStackTrace();
		}
	}
}
