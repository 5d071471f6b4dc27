/*
 * Sends the state string as given with act "setPush"; callers pass "2" or "1", and nothing here
 * checks the value.
 */
package com.belrefen.setting.task;

import com.belrefen.account.task.BaseTask;
import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.util.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the logged-in user's push messages on (state "2") or off ("1").
 */
public class PushTask extends BaseTask {

	private String state;

	public PushTask(TaskCallback callback, short taskId, String state) {
		super(callback, taskId);
		this.state = state;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("state", state);
		BaseApiConstants.putCommonParams(params, "setPush");
		return params;
	}
}
