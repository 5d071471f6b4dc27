/*
 * Sends the emptyOnebyOneData action to the tiku API path, with the item list under icid, to clear
 * per-question data. The constructor sets the API path once. The response's status and ret fields
 * are read with optInt and optString, so missing keys leave 0 and an empty string instead of
 * throwing.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.index.bean.SystemInfoItem;
import com.belrefen.tiku.request.ApiConstants;
import com.belrefen.util.net.HttpRequest;
import com.belrefen.util.task.TaskCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 清空逐题数据
 */
public class EmptyOneByOneRequest extends HttpRequest {

	private List<SystemInfoItem> items;
	public int status;
	public String returnMessage;
	public EmptyOneByOneRequest(TaskCallback callback, short key, List<SystemInfoItem> items) {
		super(callback, key);
		this.items = items;
		apiPath = ApiConstants.tikuPath;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new ArrayMap<>();
		map.put("icid", "" + items);
		ApiConstants.putCommonParams(map, "emptyOnebyOneData");
		return map;
	}

	@Override
	protected void parseResponse(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		status = json.optInt("status");
		returnMessage = json.optString("ret");
	}

}
