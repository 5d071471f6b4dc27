/*
 * Base of the requests with their own address: buildParams takes the form from getParams and then
 * sets url to apiPath.
 */
package com.belrefen.common.framework;

import com.belrefen.util.task.TaskCallback;

import java.util.Map;

/**
 * A BaseDataRequest whose subclass names its address apiPath and its form getParams().
 */
public abstract class BaseRequest extends BaseDataRequest {

	protected String apiPath;
	protected int cacheMode;

	public BaseRequest(TaskCallback callback, short key) {
		super(callback, key);
	}

	protected abstract Map<String, String> getParams();

	@Override
	protected final Map<String, String> buildParams() {
		Map<String, String> params = getParams();
		// Set after getParams, so getParams may still choose apiPath.
		url = apiPath;
		return params;
	}
}
