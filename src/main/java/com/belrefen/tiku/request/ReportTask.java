/*
 * Starts a new attempt at a paper: it sends pdid under the startPaper action and lets
 * SimpleTikuRequest parse the paper's questions and new record into ExamState. prepare() runs last
 * in the constructor, after url is set, to apply the longer timeouts.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

/**
 * @Description: 开始做一套试卷（新建做题记录）
 */

public class ReportTask extends SimpleTikuRequest {

	private int paperId;

	/**
	 * allowErrorNum is 0 at the one caller and is not sent.
	 */
	public ReportTask(TaskCallback callback, short cmd, int paperId, int allowErrorNum) {
		super(callback, cmd);
		this.paperId = paperId;
		url = BaseApiConstants.apiUrl;
		prepare();
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<>();
		params.put("pdid", "" + paperId);
		BaseApiConstants.putCommonParams(params, "startPaper");
		return params;
	}
}
