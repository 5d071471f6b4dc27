/*
 * Sends only the common parameters with act "hotline" and reads the number from the answer's data
 * object.
 */
package com.belrefen.setting.task;

import com.belrefen.account.task.BaseTask;
import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.util.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the service hotline's number.
 */
public class HotlineTask extends BaseTask {

	private String hotline;

	public HotlineTask(TaskCallback callback, short taskId) {
		super(callback, taskId);
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		BaseApiConstants.putCommonParams(params, "hotline");
		return params;
	}

	@Override
	protected void parseData(JSONObject answer) throws JSONException {
		// getJSONObject and getString throw when data or hotline is missing, which fails the parse
		// and leaves hotline null. A number sent as a JSON number comes back as text.
		hotline = answer.getJSONObject("data").getString("hotline");
	}

	/** The number, or null until the task has read it. */
	public String getHotline() {
		return hotline;
	}
}
