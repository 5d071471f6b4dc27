/*
 * Base of the data requests. parseResponse reads the envelope's status, hands data to parseData
 * only for 100, and records ret and a state otherwise, while onFailure records the network error.
 * getResultCode then merges the task id with that state, so the callback can tell which request
 * finished and how.
 */
package com.belrefen.common.framework;

import com.belrefen.common.util.AppUtils;
import com.belrefen.media.R;
import com.belrefen.util.network.BaseNetworkTask;
import com.belrefen.util.task.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request whose answer is the envelope {"status":..,"ret":..,"data":..}. Only data reaches
 * parseData, and the callback gets the task id with a state (see TaskCode).
 */
public abstract class BaseDataRequest extends BaseNetworkTask {

	/** The server's status for success and for a session that is no longer valid. */
	private static final int STATUS_OK = 100;
	/**
	 * 401 gets its own state, so callers can tell an expired session from other server messages.
	 */
	private static final int STATUS_SESSION_INVALID = 401;

	public String errorMessage;
	private int state;

	public BaseDataRequest(TaskCallback callback, short taskId) {
		super(callback, taskId);
	}

	protected abstract void parseData(String data) throws JSONException;

	@Override
	protected final void parseResponse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		int status = json.optInt("status");
		if (status == STATUS_OK) {
			// A missing or null data passes "", and any other value its JSON text; e.g. data
			// [{"id":1}] arrives as the text [{"id":1}].
			parseData(json.isNull("data") ? "" : json.get("data").toString());
			// The state is set after parseData, so a parseData that throws leaves the previous
			// state.
			state = TaskCode.STATE_OK;
		} else if (status == STATUS_SESSION_INVALID) {
			errorMessage = json.optString("ret");
			state = TaskCode.STATE_SESSION_INVALID;
		} else {
			errorMessage = json.optString("ret");
			state = TaskCode.STATE_MESSAGE;
		}
	}

	@Override
	protected void onFailure(Exception e) {
		errorMessage = AppUtils.context.getString(R.string.gen_network_error);
		state = TaskCode.STATE_NETWORK;
	}

	@Override
	protected short getResultCode() {
		// TaskCode.getState takes the state back out of this combined code, as UserInfoFragment
		// does.
		return (short) (taskId | state);
	}
}
