/*
 * Fills in title, analysis and option texts for questions already in memory, including their
 * sub-questions. buildParams walks the list, joins every id into a comma list and indexes each
 * Question by id in byId. parseResponse looks each returned item up in that map and writes into
 * the same objects, so callers see the bodies in their own list. Nothing is returned separately:
 * the wrapped callback only gives the listener the full index range, 0 to size minus 1.
 */
package com.belrefen.tiku.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.network.BaseNetworkTask;
import com.belrefen.util.task.TaskCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 加载试题内容（题干、选项、解析），子题一并加载
 */

public class LoadQuestionsTask extends BaseNetworkTask {

	public interface PreviewTaskListener {

		/** The first and last index of the questions loaded. */
		void onComplete(int min, int max);
	}

	private List<Question> questions;
	/**
	 * Filled while the params are built, so parseResponse relies on buildParams having run first;
	 * for a repeated id the last Question put wins.
	 */
	private Map<Integer, Question> byId = new ArrayMap<>();

	/**
	 * The listener hears once the task ends, whether the bodies came or not; not after cancel().
	 */
	public LoadQuestionsTask(Context context, final List<Question> questions,
			final PreviewTaskListener listener) {
		super(new TaskCallback() {
			@Override
			public void onTaskResult(short code) {
				// The task code is ignored and the range always covers the whole list: 20
				// questions give 0 and 19, and an empty list gives 0 and -1.
				listener.onComplete(0, questions.size() - 1);
			}
		}, (short) 16);
		this.questions = questions;
		url = BaseApiConstants.apiUrl;
	}

	@Override
	protected Map<String, String> buildParams() {
		// Sub-questions follow their parent in the id list; for example, question 5 with parts 51
		// and 52, followed by question 6, gives 5,51,52,6.
		StringBuilder ids = new StringBuilder();
		for (Question q : questions) {
			add(ids, q);
			if (q.getSubQuestions() != null) {
				for (Question sub : q.getSubQuestions()) {
					add(ids, sub);
				}
			}
		}
		Map<String, String> params = new ArrayMap<>();
		params.put("ids", ids.toString());
		BaseApiConstants.putCommonParams(params, "getItems");
		return params;
	}

	private void add(StringBuilder ids, Question q) {
		byId.put(q.getId(), q);
		// No comma is written before the first id.
		if (ids.length() > 0) {
			ids.append(',');
		}
		ids.append(q.getId());
	}

	/**
	 * data: [{"item_id","title","options":[..],"analysis"}]
	 */
	@Override
	protected void parseResponse(String response) throws JSONException {
		JSONArray arr = new JSONObject(response).optJSONArray("data");
		// Without a data array, every question stays as it was.
		if (arr == null) {
			return;
		}
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			Question q = byId.get(obj.optInt("item_id"));
			// Items that were not asked for are skipped.
			if (q == null) {
				continue;
			}
			q.setTitle(obj.optString("title"));
			q.setAnalysis(obj.optString("analysis"));
			JSONArray options = obj.optJSONArray("options");
			// An absent or empty options array leaves the question's existing options untouched.
			if (options != null && options.length() > 0) {
				String[] texts = new String[options.length()];
				for (int j = 0; j < texts.length; j++) {
					texts[j] = options.optString(j);
				}
				q.setOptions(texts);
			}
		}
	}
}
