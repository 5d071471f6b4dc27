/*
 * Sends the city with act "setCity"; the uid and token from putCommonParams say whose city it is,
 * and the result is just status and message.
 */
package com.belrefen.account.task;

import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.util.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the logged-in user's city.
 */
public class CityUploadTask extends BaseTask {

	private String city;

	public CityUploadTask(String city, TaskCallback callback, short taskId) {
		super(callback, taskId);
		this.city = city;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("city", city);
		BaseApiConstants.putCommonParams(params, "setCity");
		return params;
	}
}
