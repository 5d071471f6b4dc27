package com.belrefen.index.request;

import com.belrefen.account.task.BaseTask;
import com.belrefen.common.config.CommonParams;
import com.belrefen.index.bean.SystemInfoItem;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a page (from 1) of the system messages, each with whether the logged-in user has read it.
 */
public class SystemInfoListRequest extends BaseTask {

	private int page;
	private List<SystemInfoItem> list;

	public SystemInfoListRequest(TaskCallback callback, short taskId, int page) {
		super(callback, taskId);
		this.page = page;
		url = CommonParams.INDEX_API;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		CommonParams.putCommonParams(params, "systemInfoList");
		return params;
	}

	@Override
	protected void parseData(JSONObject answer) throws JSONException {
		JSONArray array = answer.getJSONArray("data");
		list = new ArrayList<SystemInfoItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			SystemInfoItem item = new SystemInfoItem();
			item.setId(obj.optInt("id"));
			item.setTitle(obj.optString("title"));
			item.setContent(obj.optString("content"));
			item.setDate(obj.optString("date"));
			item.setUrl(obj.optString("url"));
			item.setRead(obj.optBoolean("read"));
			list.add(item);
		}
	}

	/** The page's messages, or null when none were read. */
	public List<SystemInfoItem> getList() {
		return list;
	}
}
