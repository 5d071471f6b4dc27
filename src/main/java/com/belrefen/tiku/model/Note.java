/*
 * Holds one note together with the current user's view of it: author, visibility, text, send time
 * and collect state. It has no parsing of its own and is filled through setters, so whoever fills
 * it and the rows that show it work on the same object.
 */
package com.belrefen.tiku.model;

/**
 * 一条笔记。
 */
public class Note {

	private int noteId;
	private int questionId;
	private int userId;
	private boolean mine;
	private String avatarUrl;
	private String nickname;
	private boolean isPublic;
	private String content;
	/** Seconds since the epoch. */
	private long sendTime;
	private int collectCount;
	private boolean collected;
	private boolean disliked;

	public int getNoteId() {
		return noteId;
	}

	public void setNoteId(int noteId) {
		this.noteId = noteId;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public boolean isMine() {
		return mine;
	}

	public void setMine(boolean mine) {
		this.mine = mine;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public boolean isPublic() {
		return isPublic;
	}

	/**
	 * The field is named isPublic like its getter; this setter is the only way to write it.
	 */
	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getSendTime() {
		return sendTime;
	}

	/**
	 * In seconds, so it must be multiplied by 1000 before going to millisecond APIs such as
	 * java.util.Date.
	 */
	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public void setDisliked(boolean disliked) {
		this.disliked = disliked;
	}
}
