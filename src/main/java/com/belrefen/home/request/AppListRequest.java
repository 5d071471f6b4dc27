/*
 * Fetches the app list for the current account's project. getParams sets the home API path and
 * builds the form from the shared common parameters plus project_id, and parseData stores the
 * response's "app-list" string for getAppList.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.config.CommonParams;
import com.belrefen.common.framework.BaseRequest;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppListRequest extends BaseRequest {
	
	private String appList ;

	public AppListRequest(TaskCallback callback, short key) {
		super(callback, key);
	}

	@Override
	protected Map<String, String> getParams() {
		apiPath = CommonParams.HOME_API;
		Map<String, String> map = new ArrayMap<>();
		CommonParams.putCommonParams(map, "getAppList");
		map.put("project_id", AccountManager.getInstance().getProjectId());
		return map;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		// getString throws JSONException when "app-list" is missing, and appList then keeps its
		// earlier value.
		appList = json.getString("app-list");
	}

	public String getAppList(){
		return appList;
	}


}
