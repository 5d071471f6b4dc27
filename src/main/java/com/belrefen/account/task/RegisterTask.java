/*
 * Registers with the phone, SMS code, name, password and code token under act "register". On
 * status 100 it builds an AccountManager from the answer's data, which the caller hands to
 * AccountManager.setAccount to make it the app's account.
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
 * Registers a phone with the SMS code and the token of the AuthCodeTask that sent it; a status
 * 100 brings the new account, logged in.
 */
public class RegisterTask extends BaseTask {

	private String phone;
	private String code;
	private String name;
	private String password;
	private String token;
	private AccountManager account;

	public RegisterTask(String phone, String code, String name, String password, String token,
			TaskCallback callback, short taskId) {
		super(callback, taskId);
		this.phone = phone;
		this.code = code;
		this.name = name;
		this.password = password;
		this.token = token;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		params.put("name", name);
		params.put("password", password);
		// token is AuthCodeTask.getToken from the type-1 request that sent code to phone.
		params.put("code_token", token);
		BaseApiConstants.putCommonParams(params, "register");
		return params;
	}

	@Override
	protected void parseData(JSONObject answer) throws JSONException {
		// Like in LoginTask, a separate instance; it stays null for any status other than 100.
		account = new AccountManager(answer.getJSONObject("data"));
	}

	/** The account registered, or null. */
	public AccountManager getAccount() {
		return account;
	}
}
