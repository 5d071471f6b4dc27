/*
 * Checks the server for a newer build and publishes the answer through the shared EventDispatcher
 * singleton, where the update page reads it. getParams records the installed version code and
 * sends it along with the SDK level, device id and channel. parseData then copies the type, title,
 * text, trimmed APK link and latest version from listReturn into the dispatcher. getParams must
 * run first, because parseData compares against the code it stored.
 */
package com.belrefen.home.request;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.config.CommonParams;
import com.belrefen.common.framework.BaseRequest;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.EventDispatcher;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionRequest extends BaseRequest {

	private Context context;
	private final String action = "getVersion";
	/**
	 * Set in getParams and 0 until then; left at 0, any positive server version would count as
	 * newer.
	 */
	private int appVersionCode;
	
	public VersionRequest(TaskCallback callback, short key, Context context) {
		super(callback, key);
		this.context = context;
	}

	@Override
	protected Map<String, String> getParams() {
		appVersionCode = DisplayUtil.getVersionCode(context);
		String deviceId = DisplayUtil.getDeviceId(context);
		Map<String, String> map = new ArrayMap<>();
		map.put("phoneModel", "1");
		map.put("appVersion", "" + appVersionCode);
		map.put("phoneVersion", "" + Build.VERSION.SDK_INT);
		map.put("deviceVersion", deviceId);
		map.put("channel", AppUtils.channel);
		CommonParams.putCommonParams(map, "getVersion");
		apiPath = CommonParams.VERSION_API;
		return map;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		if (!json.isNull("listReturn")) {
			JSONObject content = json.optJSONObject("listReturn");
			EventDispatcher.getInstance().updateType = content.optInt("vtype");
			EventDispatcher.getInstance().versionTitle = content.optString("vtitle");
			EventDispatcher.getInstance().versionInfo = content.optString("vinfo");
			EventDispatcher.getInstance().apkUrl = content.optString("vpath").trim();
			EventDispatcher.getInstance().latestVersionCode = content.optInt("appVersion");
			// Only a positive update type sets the two flags, and both get the same result:
			// installed 12 with latest 15 gives true, latest 12 gives false. Otherwise the flags
			// keep their earlier values.
			if (EventDispatcher.getInstance().updateType > 0) {
				boolean finded = EventDispatcher.getInstance().latestVersionCode > appVersionCode;
				EventDispatcher.getInstance().updateAvailable = finded;
				EventDispatcher.getInstance().updateRequired = finded;
			}
		}
	}

}
