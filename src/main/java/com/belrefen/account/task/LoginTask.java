/*
 * Sends the phone, password and device id with act "login". On status 100 it builds an
 * AccountManager from the answer's data, which the caller passes to setAccount.
 */
package com.belrefen.account.task;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.util.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with phone and password; a status 100 brings the account.
 */
public class LoginTask extends BaseTask {

	private String phone;
	private String password;
	private String device;
	private AccountManager account;

	public LoginTask(String phone, String password, String device, TaskCallback callback, short taskId) {
		super(callback, taskId);
		this.phone = phone;
		this.password = password;
		this.device = device;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		// The device string goes as "device_id".
		params.put("device_id", device);
		BaseApiConstants.putCommonParams(params, "login");
		return params;
	}

	@Override
	protected void parseData(JSONObject answer) throws JSONException {
		// A separate instance, not the shared one, and nothing is saved until setAccount. If data
		// lacks "token", isLoggedIn of this account is false.
		account = new AccountManager(answer.getJSONObject("data"));
	}

	/** The account logged in, or null. */
	public AccountManager getAccount() {
		return account;
	}
}
