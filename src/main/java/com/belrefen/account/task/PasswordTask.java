/*
 * Sends the old and the new password with act "changePassword". The user is named only by the uid
 * and token that putCommonParams adds, which happens only when logged in. The result is status and
 * message.
 */
package com.belrefen.account.task;

import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.util.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the logged-in user's password; the server checks the old one.
 */
public class PasswordTask extends BaseTask {

	private String oldPassword;
	private String newPassword;

	public PasswordTask(String oldPassword, String newPassword, TaskCallback callback, short taskId) {
		super(callback, taskId);
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("old_password", oldPassword);
		params.put("password", newPassword);
		BaseApiConstants.putCommonParams(params, "changePassword");
		return params;
	}
}
