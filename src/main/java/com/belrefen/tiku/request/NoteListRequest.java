/*
 * Requests one page of notes for a question from the note endpoint and turns each entry into a
 * Note. The constructor accepts only type 0 or 1. style chooses which list is requested and also
 * sets each parsed note's collected flag. noteList is created only when the status is 100, and it
 * may then be empty.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.AccountManager;
import com.belrefen.tiku.model.Note;
import com.belrefen.util.network.BaseNetworkTask;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 笔记列表
 */

public class NoteListRequest extends BaseNetworkTask {

	private int type;
	private int itemId;
	private boolean style;
	private int pageNum;

	public NoteListRequest(TaskCallback callback, short cmd, int type, int itemId, boolean style, int pageNum) {
		super(callback, cmd);

		if (type == 1 || type == 0) {
			this.type = type;
		} else {
			throw new IllegalArgumentException("type is wrong");
		}
		this.itemId = itemId;
		this.style = style;
		this.pageNum = pageNum;

		url = ApiConstants.notePath;

	}

	public List<Note> noteList;

	public int status;
	public String ret;

	private Note parseNote(JSONObject obj) {
		Note note = new Note();
		note.setQuestionId(obj.optInt("item_id"));
		note.setNoteId(obj.optInt("note_id"));
		note.setCollectCount(obj.optInt("num"));
		note.setContent(obj.optString("content"));
		note.setUserId(obj.optInt("student_id"));
		// An entry of type 0 is the user's own note. Its avatar and nickname come from the local
		// account instead of the response, and isself 0 means the note is public. Notes by others
		// are always public.
		boolean mine = obj.optInt("type") == 0;
		note.setMine(mine);
		if (mine) {
			AccountManager account = AccountManager.getInstance();
			note.setAvatarUrl(account.getAvatarUrl());
			note.setNickname(account.getName());
			note.setPublic(obj.optInt("isself") == 0);
		} else {
			note.setAvatarUrl(obj.optString("img"));
			note.setNickname(obj.optString("nickname"));
			note.setPublic(true);
		}
		// cai equal to 1 marks the note as disliked.
		note.setDisliked(obj.optInt("cai") == 1);
		note.setSendTime(obj.optLong("regdate"));
		// The list of collected notes (style false) holds notes the user collected.
		note.setCollected(!style);
		return note;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<>();
		params.put("type", "" + type);
		// The flag is inverted on the wire: style true sends "0" and style false sends "1".
		params.put("style", style ? "0" : "1");
		params.put("item_id", "" + itemId);
		params.put("subject_id", AccountManager.getInstance().getSubjectId());
		params.put("project_id", AccountManager.getInstance().getProjectId());
		params.put("page_num", "" + pageNum);
		ApiConstants.putCommonParams(params, "noteList");
		return params;
	}

	@Override
	protected void parseResponse(String response) throws JSONException {
		JSONObject obj = new JSONObject(response);
		status = obj.optInt("status");
		ret = obj.optString("ret");
		if (status == 100) {
			noteList = new ArrayList<>();
			// getJSONArray and getJSONObject throw JSONException when data is missing or an entry
			// is not an object, so a malformed status-100 response fails the whole parse.
			JSONArray arr = obj.getJSONArray("data");
			int len = arr.length();
			for (int i = 0; i < len; i++) {
				// obj is reused for each entry, because the top-level object is no longer needed
				// once status and ret have been read.
				obj = arr.getJSONObject(i);
				noteList.add(parseNote(obj));
			}
		}

	}

}
