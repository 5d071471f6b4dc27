/*
 * Base for requests that return a whole paper's question list. Subclasses set url and params and
 * call prepare for 60-second timeouts. parseData then writes the paper's id, record id, title and
 * time limit into the ExamState singleton and builds the public questions list with parseItem,
 * which NoteQuestionTask also uses. Because these values go into shared state, a later paper load
 * overwrites the ExamState fields that other pages read.
 */
package com.belrefen.tiku.request;

import com.belrefen.common.framework.BaseDataRequest;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 取得一套试卷的试题列表（编号、题型、答案；题干由 LoadQuestionsTask 加载）
 */

public abstract class SimpleTikuRequest extends BaseDataRequest {

	public List<Question> questions;

	public SimpleTikuRequest(TaskCallback callback, short cmd) {
		super(callback, cmd);
	}

	/**
	 * Called last in the subclass constructor. A whole paper is loaded, so the timeouts are those of
	 * a paper submit.
	 */
	protected void prepare() {
		// 60 * 1000 ms gives 60 seconds for both connecting and reading.
		connection.setConnectTimeout(60 * 1000).setReadTimeout(60 * 1000);
	}

	/**
	 * data: {"pdid","pdlid","title","time","items":[..]}. The paper's id, name and time limit go
	 * into ExamState for the submit and the countdown, the record's id for the report after it.
	 */
	@Override
	protected void parseData(String data) throws JSONException {
		JSONObject obj = new JSONObject(data);
		ExamState state = ExamState.getInstance();
		// optInt and optString give 0 and an empty string for missing keys, and
		// PaperReportFragment turns an empty pdlid into a request for the latest finished record.
		state.paperId = obj.optInt("pdid");
		state.sourceId = obj.optString("pdlid");
		state.paperName = obj.optString("title");
		state.countDownTime = obj.optInt("time");
		// items is required, so a missing array throws JSONException, unlike the optional paper
		// fields above.
		JSONArray items = obj.getJSONArray("items");
		List<Question> list = new ArrayList<>();
		for (int i = 0; i < items.length(); i++) {
			Question q = parseItem(items.getJSONObject(i));
			// The index is the question's 0-based position in the paper.
			q.setIndex(i);
			list.add(q);
		}
		// The list is built in full before it is published to questions.
		questions = list;
	}

	/**
	 * {"item_id","type","pid","partnum","correct_answer","is_favorite"(2),"notenum",
	 * "sonitem":[{"item_id","partnum","type","yanswer"}]}
	 */
	static Question parseItem(JSONObject obj) {
		Question question = new Question();
		question.setId(obj.optInt("item_id"));
		question.setType(obj.optInt("type"));
		question.setParentId(obj.optInt("pid"));
		question.setPartNum(obj.optInt("partnum"));
		question.setCorrectAnswer(obj.optString("correct_answer"));
		// Only the value 2 marks a favourite, the same code FavorResult sends to favour.
		question.setFavorite(2 == obj.optInt("is_favorite"));
		question.setNoteNum(obj.optInt("notenum"));
		JSONArray sons = obj.optJSONArray("sonitem");
		if (sons != null) {
			for (int i = 0; i < sons.length(); i++) {
				JSONObject json = sons.optJSONObject(i);
				Question sub = new Question();
				sub.setId(json.optInt("item_id"));
				// A sub-question takes its parent's parsed id instead of a pid field, and its
				// answer comes from yanswer instead of correct_answer; sub-questions get no index.
				sub.setParentId(question.getId());
				sub.setPartNum(json.optInt("partnum"));
				sub.setType(json.optInt("type"));
				sub.setCorrectAnswer(json.optString("yanswer"));
				question.addSubQuestion(sub);
			}
		}
		return question;
	}
}
