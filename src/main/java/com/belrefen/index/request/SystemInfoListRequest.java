/*
 * A PageListRequest with act "systemInfoList" that maps each message object to a SystemInfoItem.
 */
package com.belrefen.index.request;

import com.belrefen.index.bean.SystemInfoItem;
import com.belrefen.util.task.TaskCallback;

import org.json.JSONObject;

/**
 * Loads a page (from 1) of the system messages, each with whether the logged-in user has read it.
 */
public class SystemInfoListRequest extends PageListRequest<SystemInfoItem> {

	public SystemInfoListRequest(TaskCallback callback, short taskId, int page) {
		super(callback, taskId, page, "systemInfoList");
	}

	@Override
	protected SystemInfoItem parseItem(JSONObject obj) {
		SystemInfoItem item = new SystemInfoItem();
		item.setId(obj.optInt("id"));
		item.setTitle(obj.optString("title"));
		item.setContent(obj.optString("content"));
		item.setDate(obj.optString("date"));
		item.setUrl(obj.optString("url"));
		item.setRead(obj.optBoolean("read"));
		return item;
	}
}
