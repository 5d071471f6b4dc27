/*
 * Sends a new name with act "setName"; the same name field carries the requested name out and the
 * server's name back.
 */
package com.belrefen.account.task;

import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.util.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the logged-in user's name; after a status 100, name is the name the server keeps.
 */
public class NameUploadTask extends BaseTask {

	public String name;

	public NameUploadTask(String name, TaskCallback callback, short taskId) {
		super(callback, taskId);
		this.name = name;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		BaseApiConstants.putCommonParams(params, "setName");
		return params;
	}

	@Override
	protected void parseData(JSONObject answer) throws JSONException {
		// Overwrites the requested name only on status 100; on any other status, name still holds
		// what was sent.
		name = answer.getJSONObject("data").getString("name");
	}
}
