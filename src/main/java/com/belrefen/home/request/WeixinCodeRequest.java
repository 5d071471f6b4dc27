/*
 * Fetches the WeChat QR code for the current project from the home API, using the getWeixinCode
 * action plus project_id. parseData requires the weixin-code object along with its url and title.
 * getJSONObject and getString throw JSONException on a missing key, so a partial response leaves
 * both fields unchanged, or updates only qrUrl.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.config.CommonParams;
import com.belrefen.common.framework.BaseRequest;
import com.belrefen.account.model.AccountManager;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取微信二维码
 */
public class WeixinCodeRequest extends BaseRequest{


	public String qrUrl;
	public String title;

	public WeixinCodeRequest(TaskCallback callback, short key) {
		super(callback, key);

	}

	@Override
	protected Map<String, String> getParams() {
		apiPath = CommonParams.HOME_API;
		Map<String, String> params = new ArrayMap<>();
		CommonParams.putCommonParams(params, "getWeixinCode");
		params.put("project_id", AccountManager.getInstance().getProjectId());
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		JSONObject weixin = json.getJSONObject("weixin-code");
		qrUrl = weixin.getString("url");
		title = weixin.getString("title");
	}

}
