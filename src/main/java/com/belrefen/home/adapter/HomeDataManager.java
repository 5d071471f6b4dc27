/*
 * Keeps one lazily created, process-wide in-memory copy of the home data. The first read while it
 * is null loads it from the cache, and setHomeData replaces it.
 */
package com.belrefen.home.adapter;

import android.content.Context;

import com.belrefen.tiku.data.HomeData;
import com.belrefen.util.cache.CacheUtil;

public class HomeDataManager {
	private HomeData homeData;
	private static HomeDataManager instance;

	public static final HomeDataManager getInstance() {
		if (instance == null) {
			instance = new HomeDataManager();
		}
		return instance;
	}

	public HomeData getHomeData(Context context) {
		if (homeData == null) {
			// If the cache also gives null, the field stays null and the next call tries the cache
			// again.
			homeData = CacheUtil.loadHomeData(context);
		}
		return homeData;
	}

	public void setHomeData(HomeData data) {
		homeData = data;
	}

}
