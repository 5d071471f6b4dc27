/*
 * Reads one paper of the paper list from JSON. The server keys pdid and pdlid become paperId and
 * id, and absent keys leave 0 or an empty string.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

/**
 * 试卷列表中的一套试卷及当前用户在其上的记录。
 */
public class ExamInfo {

	public String title;
	/** How many took the paper. */
	public int joinCount;
	/** The user's score of the last finished record. */
	public String score;
	/** 999 not started, 0 unfinished, 1 finished. */
	public int status;
	/** How to open it: 0 start, 1 redo, 2 continue the record id. */
	public int mode;
	public int paperId;
	/** The user's record of the paper. */
	public int id;
	/** The record for the paper's report, as text. */
	public String sourceId;

	public ExamInfo(JSONObject obj) {
		title = obj.optString("title");
		joinCount = obj.optInt("join_count");
		score = obj.optString("score");
		status = obj.optInt("status");
		mode = obj.optInt("mode");
		paperId = obj.optInt("pdid");
		id = obj.optInt("pdlid");
		sourceId = obj.optString("source_id");
	}
}
