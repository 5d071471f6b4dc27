/*
 * Posts the message id with act "systemInfoRead" to the index API. There is no parseData here, so
 * the answer is left to BaseTask.
 */
package com.belrefen.index.request;

import com.belrefen.account.task.BaseTask;
import com.belrefen.common.config.CommonParams;
import com.belrefen.util.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Marks a system message read for the logged-in user.
 */
public class SystemInfoReadRequest extends BaseTask {

	private int id;

	public SystemInfoReadRequest(TaskCallback callback, short taskId, int id) {
		super(callback, taskId);
		this.id = id;
		url = CommonParams.INDEX_API;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		// The id goes as its decimal string, so 42 is sent as "42".
		params.put("id", "" + id);
		CommonParams.putCommonParams(params, "systemInfoRead");
		return params;
	}
}
