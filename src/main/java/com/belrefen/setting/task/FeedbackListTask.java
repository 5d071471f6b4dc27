/*
 * Sends the page number with act "feedbackList" through BaseApiConstants' common parameters, and
 * turns the answer's data array into FeedbackItem objects in the public items list.
 */
package com.belrefen.setting.task;

import com.belrefen.account.task.BaseTask;
import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a page (from 1) of the logged-in user's feedback chat, oldest first.
 */
public class FeedbackListTask extends BaseTask {

	private int page;
	public List<FeedbackItem> items;

	public FeedbackListTask(TaskCallback callback, short taskId, int page) {
		super(callback, taskId);
		this.page = page;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		BaseApiConstants.putCommonParams(params, "feedbackList");
		return params;
	}

	@Override
	protected void parseData(JSONObject answer) throws JSONException {
		// A missing data array throws JSONException and leaves items as it was.
		JSONArray array = answer.getJSONArray("data");
		items = new ArrayList<FeedbackItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			FeedbackItem item = new FeedbackItem();
			// optString renders a numeric type as text, so a JSON 1 still equals "1" in
			// FeedbackItemView.
			item.setType(obj.optString("type"));
			item.setContent(obj.optString("content"));
			item.setReplyContent(obj.optString("reply_content"));
			// A missing or unparsable time reads as 0, which the row view treats as unknown and
			// hides.
			item.setTime(obj.optLong("time"));
			items.add(item);
		}
	}
}
