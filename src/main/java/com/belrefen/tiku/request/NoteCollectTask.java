/*
 * Asks the note API to collect or uncollect one note for a question and a student, and keeps the
 * server's status. The values fixed in the constructor become note_id, item_id, student_id and
 * collect (1 or 0) under the collect action, and parseResponse reads only status from the JSON
 * answer.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.network.BaseNetworkTask;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 收藏或取消收藏笔记
 */

public class NoteCollectTask extends BaseNetworkTask {

	/** The server's status; 100 = done. */
	public int resultCode;

	private int noteId;
	private int questionId;
	private int userId;
	private boolean collect;

	public NoteCollectTask(TaskCallback callback, short cmd, int noteId, int questionId, int userId,
			boolean collect) {
		super(callback, cmd);
		this.noteId = noteId;
		this.questionId = questionId;
		this.userId = userId;
		this.collect = collect;
		url = ApiConstants.notePath;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<>();
		params.put("note_id", "" + noteId);
		params.put("item_id", "" + questionId);
		params.put("student_id", "" + userId);
		params.put("collect", collect ? "1" : "0");
		ApiConstants.putCommonParams(params, "collect");
		return params;
	}

	@Override
	protected void parseResponse(String response) throws JSONException {
		// A missing status key yields 0 through optInt, which differs from the 100 that means
		// done.
		resultCode = new JSONObject(response).optInt("status");
	}
}
