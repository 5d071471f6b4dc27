/*
 * Sends one question's favourite or unfavourite change to the common API and records success in
 * status. The constructor fixes the question and the state and derives favored from the state;
 * buildParams sends them as item_id and state under the favorite action.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.common.framework.BaseDataRequest;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

/**
 * @Description: 收藏或取消收藏试题
 */

public class FavorResult extends BaseDataRequest {

	/** 100 once the server has taken the change. */
	public int status;
	/** The state asked for: true to favour. */
	public boolean favored;

	private int questionId;
	private int state;

	/**
	 * state 2 favours, 1 unfavours.
	 */
	public FavorResult(int questionId, int state, TaskCallback callback, short cmd) {
		super(callback, cmd);
		this.questionId = questionId;
		this.state = state;
		// favored keeps the requested state so the caller can update its own view once status is
		// 100; any state other than 2 counts as unfavour.
		favored = state == 2;
		url = BaseApiConstants.apiUrl;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<>();
		params.put("item_id", "" + questionId);
		params.put("state", "" + state);
		BaseApiConstants.putCommonParams(params, "favorite");
		return params;
	}

	@Override
	protected void parseData(String data) {
		// Any answer that reaches parseData counts as success, and the body is not read.
		status = 100;
	}
}
