/*
 * Sends the phone, the code and the code token with act "bindMobile"; the result is only
 * BaseTask's status and message.
 */
package com.belrefen.account.task;

import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.util.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a phone to the logged-in user with an SMS code of type 1 and its token.
 */
public class BindMobileTask extends BaseTask {

	private String phone;
	private String code;
	private String token;

	public BindMobileTask(String phone, String code, String token, TaskCallback callback,
			short taskId) {
		super(callback, taskId);
		this.phone = phone;
		this.code = code;
		this.token = token;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		// token is the one AuthCodeTask.getToken returned for this phone's type-1 code.
		params.put("code_token", token);
		BaseApiConstants.putCommonParams(params, "bindMobile");
		return params;
	}
}
