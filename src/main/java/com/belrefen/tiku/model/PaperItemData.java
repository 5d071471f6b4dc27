package com.belrefen.tiku.model;

/**
 * 做题记录中的一套试卷。
 */
public class PaperItemData {

	private String title;
	/** 0 unfinished (can continue), else finished. */
	private int status;

	public String getTitle() {
		return title;
	}

	public int getStatus() {
		return status;
	}
}
