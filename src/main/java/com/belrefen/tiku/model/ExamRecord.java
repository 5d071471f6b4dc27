/*
 * Holds a practice record's id and type; neither has a setter here.
 */
package com.belrefen.tiku.model;

/**
 * 一次练习的记录。
 */
public class ExamRecord {

	private int id;
	private int type;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}
}
