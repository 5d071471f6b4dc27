/*
 * Reads one recommended paper from JSON; the cover comes from the img key, and a missing key gives
 * an empty string or 0.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

/**
 * 推荐的试卷。
 */
public class Paper {

	private String title;
	/** Seconds since the epoch. */
	private long time;
	private String coverUrl;

	public Paper(JSONObject obj) {
		title = obj.optString("title");
		time = obj.optLong("time");
		coverUrl = obj.optString("img");
	}

	public String getTitle() {
		return title;
	}

	public long getTime() {
		return time;
	}

	public String getCoverUrl() {
		return coverUrl;
	}
}
