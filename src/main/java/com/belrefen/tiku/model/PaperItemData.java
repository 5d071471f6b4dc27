/*
 * Reads one paper of the user's exam history from JSON and fixes the exam mode it opens in.
 * ExamRecordFragment uses paperId to start the paper again and recordId to continue it, passing
 * paperType in both cases.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

/**
 * 做题记录中的一套试卷。
 */
public class PaperItemData {

	private String title;
	/** 0 unfinished (can continue), else finished. */
	private int status;
	private int paperId;
	/** The user's latest record of the paper. */
	private int recordId;
	/** The exam mode the paper opens in: 4 mock, 3 past paper. */
	private int paperType;

	public PaperItemData(JSONObject obj) {
		title = obj.optString("title");
		status = obj.optInt("status");
		paperId = obj.optInt("pdid");
		recordId = obj.optInt("pdlid");
		// Server type "2" is a mock paper, the one TestPaperRequest asks for in mode 4.
		paperType = "2".equals(obj.optString("type")) ? 4 : 3;
	}

	public String getTitle() {
		return title;
	}

	public int getStatus() {
		return status;
	}

	public int getPaperId() {
		return paperId;
	}

	public int getRecordId() {
		return recordId;
	}

	public int getPaperType() {
		return paperType;
	}
}
