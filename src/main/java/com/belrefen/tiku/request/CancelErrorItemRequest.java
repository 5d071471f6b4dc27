/*
 * Sends the cancelErrorItem action for one question, identified together with the account's
 * current project and subject. The outcome is left in public fields for the callback, and the
 * shared exam state's paused flag is set from it.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.network.BaseNetworkTask;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 取消错题
 */

public class CancelErrorItemRequest extends BaseNetworkTask {

	public boolean success;
	public String ret;

	private Question item;

	public CancelErrorItemRequest(TaskCallback callback, short cmd, Question item) {
		super(callback, cmd);
		this.item = item;
		url = BaseApiConstants.apiUrl;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<>();
		params.put("project_id", AccountManager.getInstance().getProjectId());
		params.put("subject_id", AccountManager.getInstance().getSubjectId());
		params.put("item_id", "" + item.getId());
		BaseApiConstants.putCommonParams(params, "cancelErrorItem");
		return params;
	}

	@Override
	protected void parseResponse(String response) throws JSONException {
		JSONObject obj = new JSONObject(response);
		// Only status 3666 counts as success. Any other status is a failure, including a missing
		// one, which optInt reads as 0.
		success = obj.optInt("status") == 3666;
		// paused always mirrors success, so a failed call sets it back to false.
		ExamState.getInstance().paused = success;
		ret = obj.optString("ret");
	}
}
