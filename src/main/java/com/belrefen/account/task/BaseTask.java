/*
 * Base of the account tasks. The address is always apiUrl, parseResponse splits the envelope into
 * status and message and hands a status-100 answer to parseData, and onFailure puts the network
 * error text into message.
 */
package com.belrefen.account.task;

import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.common.util.AppUtils;
import com.belrefen.media.R;
import com.belrefen.util.network.BaseNetworkTask;
import com.belrefen.util.task.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A task that reads the server's answer {"status":..,"ret":..,"data":..} itself: the caller gets
 * the status and the message (ret), and the subclass reads the data when the status is 100. When
 * the server cannot be reached or its answer not read, the message is the network error text.
 */
public abstract class BaseTask extends BaseNetworkTask {

	public int status;
	public String message;

	public BaseTask(TaskCallback callback, short taskId) {
		super(callback, taskId);
		// Subclasses choose the action with the "act" field, not with the address.
		url = BaseApiConstants.apiUrl;
	}

	/** Reads the answer of a status 100. */
	protected void parseData(JSONObject answer) throws JSONException {
	}

	@Override
	protected void parseResponse(String response) throws JSONException {
		JSONObject answer = new JSONObject(response);
		int code = answer.optInt("status");
		// message is set before parseData, so it holds "ret" even when parseData throws.
		message = answer.optString("ret");
		if (code == 100) {
			parseData(answer);
		}
		// Assigned after parseData, so when parseData throws, status keeps its old value, 0 on a
		// new task.
		status = code;
	}

	@Override
	protected void onFailure(Exception e) {
		// Only message changes; status stays as it was.
		message = AppUtils.context.getString(R.string.gen_network_error);
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
