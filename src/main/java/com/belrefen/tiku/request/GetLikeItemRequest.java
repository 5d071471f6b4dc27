/*
 * Fetches questions similar to a given question and knowledge point, and turns each entry into a
 * Question with its sub-questions. buildParams sends both ids with the getLikeItem action.
 * parseResponse always stores status and ret, but fills count and items only when the status is
 * 3666 and a data object is present. items stays null when item_info is absent or empty, so
 * callers must null-check it rather than test for an empty list.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.network.BaseNetworkTask;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 相似试题
 */

public class GetLikeItemRequest extends BaseNetworkTask {

	public int status;
	public String ret;

	public int count;
	public List<Question> items;

	private int itemId;
	private int knowledgeId;

	public GetLikeItemRequest(TaskCallback callback, short cmd, int itemId, int knowledgeId) {
		super(callback, cmd);
		this.itemId = itemId;
		this.knowledgeId = knowledgeId;
		url = BaseApiConstants.apiUrl;
	}

	private Question parseItem(JSONObject obj) {
		int type = obj.optInt("type");
		Question question = new Question();
		question.setId(obj.optInt("item_id"));
		question.setType(type);
		question.setParentId(obj.optInt("pid"));
		question.setPartNum(obj.optInt("partnum"));
		question.setCorrectAnswer(obj.optString("correct_answer"));
		// An is_favorite value of 2 marks a favourite; any other value, including an absent one,
		// does not.
		question.setFavorite(2 == obj.optInt("is_favorite"));
		question.setNoteNum(obj.optInt("notenum"));

		// sonitem is optional. When it is absent or empty, the question gets no sub-questions.
		JSONArray sonItems = obj.optJSONArray("sonitem");

		if (sonItems != null) {
			int len = sonItems.length();
			if (len > 0) {
				Question sub;
				JSONObject json;
				for (int i = 0; i < len; ++i) {
					json = sonItems.optJSONObject(i);
					sub = new Question();
					sub.setId(json.optInt("item_id"));
					sub.setPartNum(json.optInt("partnum"));
					sub.setType(json.optInt("type"));
					// Sub-questions read their answer from yanswer, while the parent reads
					// correct_answer.
					sub.setCorrectAnswer(json.optString("yanswer"));
					question.addSubQuestion(sub);
				}
			}
		}
		return question;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("knowledge_id", "" + knowledgeId);
		params.put("item_id", "" + itemId);
		BaseApiConstants.putCommonParams(params, "getLikeItem");
		return params;
	}

	@Override
	protected void parseResponse(String response) throws JSONException {
		JSONObject obj = new JSONObject(response);
		status = obj.optInt("status");
		ret = obj.optString("ret");
		if (status == 3666) {
			obj = obj.optJSONObject("data");
			if (null != obj) {
				// count comes from num and is read independently of how many entries item_info
				// actually holds.
				count = obj.optInt("num");
				JSONArray like_item_list = obj.optJSONArray("item_info");
				if (null != like_item_list) {
					int len = like_item_list.length();
					if (len > 0) {
						items = new ArrayList<>();
						for (int i = 0; i < len; ++i) {
							items.add(parseItem(like_item_list.optJSONObject(i)));
						}
					}
				}
			}

		}
	}
}
