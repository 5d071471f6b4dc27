/*
 * Lets a subclass name its address in apiPath and its form in getParams(). buildParams, the first
 * call in BaseNetworkTask.run, copies apiPath into url only after getParams has run, so getParams
 * may still set apiPath.
 */
package com.belrefen.util.net;

import com.belrefen.util.network.BaseNetworkTask;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

/**
 * A BaseNetworkTask whose subclass names its address apiPath and its form getParams().
 */
public abstract class HttpRequest extends BaseNetworkTask {

	protected String apiPath;

	public HttpRequest(TaskCallback callback, short key) {
		super(callback, key);
	}

	protected abstract Map<String, String> getParams();

	@Override
	protected final Map<String, String> buildParams() {
		Map<String, String> params = getParams();
		url = apiPath;
		return params;
	}
}
