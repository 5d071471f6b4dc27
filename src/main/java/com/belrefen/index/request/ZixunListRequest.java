/*
 * A PageListRequest with act "zixunList" that maps each news object to a ZixunItem.
 */
package com.belrefen.index.request;

import com.belrefen.index.bean.ZixunItem;
import com.belrefen.util.task.TaskCallback;

import org.json.JSONObject;

/**
 * Loads a page (from 1) of the news.
 */
public class ZixunListRequest extends PageListRequest<ZixunItem> {

	public ZixunListRequest(TaskCallback callback, short taskId, int page) {
		super(callback, taskId, page, "zixunList");
	}

	@Override
	protected ZixunItem parseItem(JSONObject obj) {
		ZixunItem item = new ZixunItem();
		item.setTitle(obj.optString("title"));
		item.setDate(obj.optString("date"));
		item.setContent(obj.optString("content"));
		item.setSource(obj.optString("source"));
		item.setAuthor(obj.optString("author"));
		item.setUrl(obj.optString("url"));
		return item;
	}
}
