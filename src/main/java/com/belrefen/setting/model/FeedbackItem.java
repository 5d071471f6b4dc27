/*
 * A plain holder filled by FeedbackListTask and read by FeedbackItemView. The type decides whether
 * content or replyContent is shown.
 */
package com.belrefen.setting.model;

/**
 * One line of the feedback chat. Type "1" is the user's text (content), "4" the service's
 * welcome and any other type a reply of the service (replyContent).
 */
public class FeedbackItem {

	private String type;
	private String content;
	private String replyContent;
	/** Seconds since 1970; 0 when unknown. */
	private long time;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public long getTime() {
		return time;
	}

	/**
	 * FeedbackItemView hides the time line for values of 0 or less.
	 */
	public void setTime(long time) {
		this.time = time;
	}
}
