/*
 * Sends a JPEG as the multipart file "avatar" with act "uploadAvatar" and keeps the served URL
 * from the answer.
 */
package com.belrefen.account.task;

import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.util.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the logged-in user's avatar, a JPEG, as the file part "avatar"; after a status 100,
 * avatarUrl is where the server serves it.
 */
public class AvatarUploadTask extends BaseTask {

	public String avatarUrl;

	public AvatarUploadTask(TaskCallback callback, short taskId, byte[] jpeg) {
		super(callback, taskId);
		// The file is attached when the task is built, so buildParams only adds the form fields.
		connection.addFile("avatar", "avatar.jpg", jpeg);
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		BaseApiConstants.putCommonParams(params, "uploadAvatar");
		return params;
	}

	@Override
	protected void parseData(JSONObject answer) throws JSONException {
		// Read only on status 100; otherwise avatarUrl stays null.
		avatarUrl = answer.getJSONObject("data").getString("avatar");
	}
}
