/*
 * Holds a question type's name, its question count and its legend colour, with getters only.
 */
package com.belrefen.tiku.model;

/**
 * 一种题型及其题数，带图例颜色。
 */
public class QuestionType {

	private String name;
	private int num;
	/** ARGB. */
	private int color;

	public String getName() {
		return name;
	}

	public int getNum() {
		return num;
	}

	public int getColor() {
		return color;
	}
}
