/*
 * Parses the home index JSON into one object: each ad becomes an AdItem and the other keys become
 * plain fields. parse is the only way to fill it, and afterwards only unreadCount can be changed,
 * through its setter.
 */
package com.belrefen.tiku.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home index: the ads, the contact link (linkType 1 = a QQ chat page, else linkUrl opens in a
 * web page), the push switch and the user's unread system messages.
 */
public class HomeData {

	private List<AdItem> ads = new ArrayList<>();
	private int linkType;
	private String linkUrl;
	private boolean pushOpen;
	private int unreadCount;

	/** The home index of the server's data; null when the text cannot be read. */
	public static HomeData parse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			HomeData data = new HomeData();
			// A missing ads array leaves the list empty. An element that is not a JSON object
			// throws, and then the whole parse returns null.
			JSONArray ads = obj.optJSONArray("ads");
			for (int i = 0; ads != null && i < ads.length(); i++) {
				data.ads.add(new AdItem(ads.getJSONObject(i)));
			}
			// Missing keys give 0 or an empty string, except pushOpen, which stays on unless the
			// server sends false.
			data.linkType = obj.optInt("linkType");
			data.linkUrl = obj.optString("linkUrl");
			data.pushOpen = obj.optBoolean("pushOpen", true);
			data.unreadCount = obj.optInt("unreadCount");
			return data;
		} catch (JSONException e) {
			return null;
		}
	}

	public List<AdItem> getAds() {
		return ads;
	}

	public int getLinkType() {
		return linkType;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public boolean isPushOpen() {
		return pushOpen;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	/**
	 * An ad: its picture and where a click leads. type 13 opens url, 14 the contact link, 2 an
	 * interstitial page.
	 */
	public static class AdItem {

		private int type;
		private boolean clickable;
		private String url;
		private String imageUrl;
		private String title;

		/**
		 * Missing keys read as 0, false or an empty string, so an ad without a clickable key is
		 * not clickable.
		 */
		public AdItem(JSONObject obj) {
			type = obj.optInt("type");
			clickable = obj.optBoolean("clickable");
			url = obj.optString("url");
			imageUrl = obj.optString("image");
			title = obj.optString("title");
		}

		public int getType() {
			return type;
		}

		public boolean isClickable() {
			return clickable;
		}

		public String getUrl() {
			return url;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getTitle() {
			return title;
		}
	}
}
