/*
 * Resumes an unfinished paper from its record id, sent as pdlid under the continuePaper action.
 * SimpleTikuRequest parses the answer into ExamState and questions, just as when a paper is
 * started. prepare() comes last so the timeouts apply to the configured connection.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

/**
 * @Description: 继续做未完成的试卷（按做题记录）
 */

public class SubmitTask extends SimpleTikuRequest {

	private String recordId;

	public SubmitTask(TaskCallback callback, short cmd, String recordId) {
		super(callback, cmd);
		this.recordId = recordId;
		url = BaseApiConstants.apiUrl;
		prepare();
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<>();
		params.put("pdlid", recordId);
		BaseApiConstants.putCommonParams(params, "continuePaper");
		return params;
	}
}
