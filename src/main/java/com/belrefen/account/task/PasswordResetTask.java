/*
 * Sends the phone, the SMS code, the new password and the code token with act "resetPassword"; the
 * outcome is only BaseTask's status and message.
 */
package com.belrefen.account.task;

import android.app.Activity;

import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.util.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a new password for a phone with an SMS code of type 2 and its token.
 */
public class PasswordResetTask extends BaseTask {

	private String phone;
	private String code;
	private String password;
	private String token;

	public PasswordResetTask(Activity activity, String phone, String code, String password,
			String token, TaskCallback callback, short taskId) {
		super(callback, taskId);
		this.phone = phone;
		this.code = code;
		this.password = password;
		this.token = token;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		params.put("password", password);
		// The token is the one AuthCodeTask returned for a type-2 code sent to the same phone.
		params.put("code_token", token);
		BaseApiConstants.putCommonParams(params, "resetPassword");
		return params;
	}
}
