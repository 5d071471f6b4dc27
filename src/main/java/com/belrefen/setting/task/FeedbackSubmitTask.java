/*
 * Sends the feedback text under "content" with act "sendFeedback" and the common parameters. There
 * is no parseData here, so nothing is read from the answer in this class.
 */
package com.belrefen.setting.task;

import android.app.Activity;

import com.belrefen.account.task.BaseTask;
import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.util.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the logged-in user's feedback text.
 */
public class FeedbackSubmitTask extends BaseTask {

	private String content;

	public FeedbackSubmitTask(Activity activity, String content, TaskCallback callback, short taskId) {
		super(callback, taskId);
		this.content = content;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		BaseApiConstants.putCommonParams(params, "sendFeedback");
		return params;
	}
}
