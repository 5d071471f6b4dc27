/*
 * Asks the server to restart the paper with the given id through the repeatExam action. Response
 * handling is inherited from SimpleTikuRequest.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

/**
 * @Description: 重新进行考试
 */

public class RepeatExamRequest extends SimpleTikuRequest {

	private int paperId;

	public RepeatExamRequest(TaskCallback callback, short cmd, int paperId) {
		super(callback, cmd);
		this.paperId = paperId;
		url = BaseApiConstants.apiUrl;
		// Called after paperId and url are assigned, so anything prepare() builds from this
		// request sees both already set.
		prepare();
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<>();
		params.put("pdid", "" + this.paperId);
		BaseApiConstants.putCommonParams(params, "repeatExam");
		return params;
	}

}
