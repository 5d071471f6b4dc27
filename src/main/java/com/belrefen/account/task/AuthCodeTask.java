/*
 * Requests an SMS code through act "authCode" and keeps the token from the answer's data for the
 * follow-up register, bind or reset task.
 */
package com.belrefen.account.task;

import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.util.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send an SMS code to the phone. Type 1 is for registering or binding a phone,
 * type 2 for resetting the password. The token answered goes with the code to the next task.
 */
public class AuthCodeTask extends BaseTask {

	private String phone;
	private int type;
	private String token;

	public AuthCodeTask(String phone, int type, TaskCallback callback, short taskId) {
		super(callback, taskId);
		this.phone = phone;
		this.type = type;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		// The type goes as its decimal text, e.g. 2 becomes "2".
		params.put("type", "" + type);
		BaseApiConstants.putCommonParams(params, "authCode");
		return params;
	}

	@Override
	protected void parseData(JSONObject answer) throws JSONException {
		// Runs only for status 100; a data without "token" throws, which leaves token null.
		token = answer.getJSONObject("data").getString("token");
	}

	/**
	 * null until an answer with status 100 has been read.
	 */
	public String getToken() {
		return token;
	}
}
