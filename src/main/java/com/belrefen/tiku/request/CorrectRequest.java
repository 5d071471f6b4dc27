/*
 * Posts a correction report for one question to the question-bank endpoint with the correct
 * action. The report carries an error type and a free-text description. The server's ret text is
 * kept in message only when the status is not 100, so message stays null on success and callers
 * can test it.
 */
package com.belrefen.tiku.request;

import com.belrefen.util.network.BaseNetworkTask;
import com.belrefen.util.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 保存纠错信息
 */

public class CorrectRequest extends BaseNetworkTask {

	private int questionId;
	private int courseId;
	private int errorType;
	private String errorString;

	public String message;

	public CorrectRequest(int questionId, int courseId, int errorType, String errorString, TaskCallback callback,
			short cmd) {
		super(callback, cmd);
		this.questionId = questionId;
		this.courseId = courseId;
		this.errorType = errorType;
		this.errorString = errorString;
		url = ApiConstants.tikuPath;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("question_id", questionId + "");
		// A courseId of 0 falls back to the question id. For example, questionId 42 with courseId
		// 0 sends course_id 42.
		params.put("course_id", (courseId == 0 ? questionId : courseId) + "");
		params.put("error_type", errorType + "");
		params.put("error_string", errorString);
		ApiConstants.putCommonParams(params, "correct");
		return params;
	}

	@Override
	protected void parseResponse(String response) throws JSONException {
		JSONObject obj = new JSONObject(response);
		if (100 != obj.optInt("status")) {
			message = obj.optString("ret");
		}
	}
}
