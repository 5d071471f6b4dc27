/*
 * Holds one study-path setting; selectedIndex indexes options and is the only field that can be
 * changed.
 */
package com.belrefen.tiku.model;

/**
 * 学习路径的一项设置：标题、可选项和选中的一项。
 */
public class PathOptionData {

	private String title;
	private String[] options;
	private int selectedIndex;

	public String getTitle() {
		return title;
	}

	public String[] getOptions() {
		return options;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
}
