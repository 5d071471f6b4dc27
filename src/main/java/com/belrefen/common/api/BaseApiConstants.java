/*
 * Builds the server addresses from the base_url resource and adds the action and the login fields
 * that every request sends.
 */
package com.belrefen.common.api;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.util.AppUtils;
import com.belrefen.media.R;

import java.util.Map;

/**
 * The server's addresses and the fields every request carries.
 */
public class BaseApiConstants {

	/**
	 * Computed once when the class loads, so AppUtils.context must be set before any code touches
	 * this class; if base_url is "X/", apiUrl is "X/Api".
	 */
	public static String apiUrl = getBaseUrl() + "Api";

	/** The server's base address, the resource base_url; it ends with "/". */
	public static String getBaseUrl() {
		return AppUtils.context.getString(R.string.base_url);
	}

	/** Adds the action and, once logged in, the user's id and session token. */
	public static void putCommonParams(Map<String, String> params, String act) {
		params.put("act", act);
		AccountManager account = AccountManager.getInstance();
		// Before login, only act is sent.
		if (account.isLoggedIn()) {
			params.put("uid", account.getUid());
			params.put("token", account.getToken());
		}
	}
}
