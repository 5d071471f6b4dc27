/*
 * Loads the questions a note belongs to. It posts note_id under the noteItem action to the note
 * API. When status is 100, it parses each data entry with SimpleTikuRequest.parseItem, numbering
 * the questions from 0 in answer order. status and ret are public so the caller can tell success
 * from a server message.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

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
 * @Description: 笔记所属的试题
 */

public class NoteQuestionTask extends BaseNetworkTask {

	public int status;
	public String ret;
	public List<Question> questions;

	private int noteId;

	public NoteQuestionTask(TaskCallback callback, short cmd, int noteId) {
		super(callback, cmd);
		this.noteId = noteId;
		url = ApiConstants.notePath;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<>();
		params.put("note_id", "" + noteId);
		ApiConstants.putCommonParams(params, "noteItem");
		return params;
	}

	@Override
	protected void parseResponse(String response) throws JSONException {
		JSONObject obj = new JSONObject(response);
		status = obj.optInt("status");
		ret = obj.optString("ret");
		// questions stays null unless status is 100, and a 100 answer without a data array throws
		// JSONException from getJSONArray.
		if (status == 100) {
			JSONArray arr = obj.getJSONArray("data");
			questions = new ArrayList<>();
			for (int i = 0; i < arr.length(); i++) {
				Question q = SimpleTikuRequest.parseItem(arr.getJSONObject(i));
				// The index is the position in this answer, starting at 0.
				q.setIndex(i);
				questions.add(q);
			}
		}
	}
}
