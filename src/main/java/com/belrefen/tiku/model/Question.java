/*
 * Holds one question, its answers and its judging state, and works out whether it is answered and
 * whether it is right. A composite (type 5) keeps its sub-questions in subQuestions, and
 * isAnswered and isCorrect recurse into them. Knowledge tags are read from JSON by
 * parseKnowledgeTags; every other field is set through its setter.
 */
package com.belrefen.tiku.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一道试题。类型 5 为综合题，由若干子题组成。<br>
 * 答案为选项值，多选以逗号分隔，如 "A,C"。
 */
public class Question {

	/** What the answer pager hands on with event 32. */
	public static class AnswerRecord {
	}

	/** A knowledge point the question tests. */
	public static class QuestionTagData {

		private String name;

		public QuestionTagData(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private int id;
	private int type;
	private int parentId;
	private int partNum;
	/** Position in the list being shown. */
	private int index;
	private String title;
	private String[] options;
	private String analysis;
	private String correctAnswer;
	private String userAnswer;
	private boolean submitted;
	/** 1 right, 2 wrong, 0 not judged yet. */
	private int correctLevel;
	private boolean favorite;
	private int noteNum;
	private String source;
	private List<QuestionTagData> knowledgeTags;
	private List<Question> subQuestions;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getPartNum() {
		return partNum;
	}

	public void setPartNum(int partNum) {
		this.partNum = partNum;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String[] getOptions() {
		return options;
	}

	public void setOptions(String[] options) {
		this.options = options;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public String getCorrectAnswer() {
		return correctAnswer;
	}

	public void setCorrectAnswer(String correctAnswer) {
		this.correctAnswer = correctAnswer;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public boolean isSubmitted() {
		return submitted;
	}

	public void setSubmitted(boolean submitted) {
		this.submitted = submitted;
	}

	public int getCorrectLevel() {
		return correctLevel;
	}

	public void setCorrectLevel(int correctLevel) {
		this.correctLevel = correctLevel;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public int getNoteNum() {
		return noteNum;
	}

	public void setNoteNum(int noteNum) {
		this.noteNum = noteNum;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public List<QuestionTagData> getKnowledgeTags() {
		return knowledgeTags;
	}

	public void setKnowledgeTags(List<QuestionTagData> knowledgeTags) {
		this.knowledgeTags = knowledgeTags;
	}

	/** Reads [{"name":..},..]; null leaves the tags as they are. */
	public void parseKnowledgeTags(JSONArray array) {
		if (array == null) {
			return;
		}
		// A fresh list replaces the old tags. Entries that are not objects are skipped, and a
		// missing name gives an empty string.
		knowledgeTags = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null) {
				knowledgeTags.add(new QuestionTagData(obj.optString("name")));
			}
		}
	}

	public List<Question> getSubQuestions() {
		return subQuestions;
	}

	public void setSubQuestions(List<Question> subQuestions) {
		this.subQuestions = subQuestions;
	}

	public void addSubQuestion(Question question) {
		// Created on the first add, so a question that never gets a sub-question keeps null.
		if (subQuestions == null) {
			subQuestions = new ArrayList<>();
		}
		subQuestions.add(question);
	}

	/** A composite counts as answered once one of its sub-questions is. */
	public boolean isAnswered() {
		// For a composite, its own userAnswer is ignored.
		if (type == 5) {
			if (subQuestions != null) {
				for (Question q : subQuestions) {
					if (q.isAnswered()) {
						return true;
					}
				}
			}
			return false;
		}
		return !TextUtils.isEmpty(userAnswer);
	}

	/**
	 * A judged question keeps its verdict. Otherwise the answer must equal the correct one; a
	 * composite is right only when all its sub-questions are.
	 */
	public boolean isCorrect() {
		if (correctLevel != 0) {
			return correctLevel == 1;
		}
		if (type == 5) {
			// A composite with no sub-questions is never correct.
			if (subQuestions == null || subQuestions.isEmpty()) {
				return false;
			}
			for (Question q : subQuestions) {
				if (!q.isCorrect()) {
					return false;
				}
			}
			return true;
		}
		// Exact string match: "C,A" against "A,C" counts as wrong, and a null or empty answer is
		// always wrong.
		return !TextUtils.isEmpty(userAnswer) && userAnswer.equals(correctAnswer);
	}

	/** The answer-sheet cell's result: 1 right, 2 wrong (as correctLevel). */
	public int getAnswerState() {
		// Never 0: an unjudged, unanswered question gives 2, because isCorrect is false for it.
		return isCorrect() ? 1 : 2;
	}
}
