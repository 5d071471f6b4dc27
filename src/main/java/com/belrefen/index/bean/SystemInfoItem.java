/*
 * Holds one system message row: id, title, content, date, url, a count and a read flag.
 * SystemInfoFragment reads the id and read flag, and SystemDetailFragment reads the title and
 * content.
 */
package com.belrefen.index.bean;

/**
 * 系统消息-bean
 * 
 */
public class SystemInfoItem {
	// 系统消息列表对应item
	private int id; // 系统消息ID
	private String title; // 系统消息标题
	private String content;
	private String date;
	private String url;
	/**
	 * count and date can be set here but are never read back within this class.
	 */
	private int count;
	/**
	 * Starts false. SystemInfoFragment flips it to true on the first tap.
	 */
	private boolean read;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getTitle() {
		return title;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isRead() {
		return read;
	}
}
