/*
 * Submits answers to the shared exam's questions that are answered but not yet submitted, so
 * repeated calls send only new answers. buildParams walks ExamState's question list and serializes
 * each new answer as an id/userAnswer object. It marks each one submitted, scores it, and collects
 * it into answers and wrongAnswers for the caller. The exam record's id and type are sent along,
 * falling back to 0 and normal when there is no exam. A completed response sets sortByType on the
 * shared state.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.common.framework.BaseDataRequest;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.ExamRecord;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 单道提交答题结果
 */

public class SubmitOneByOneRequest extends BaseDataRequest {

	/**
	 * 需要提交给服务器的答案 仅仅做记录用
	 */
	public List<Question> answers;
	/**
	 * Holds the wrongly answered questions from the latest buildParams call; it is rebuilt on each
	 * call.
	 */
	public List<Question> wrongAnswers;

	public SubmitOneByOneRequest(TaskCallback callback, short cmd) {
		super(callback, cmd);
		url = BaseApiConstants.apiUrl;
	}

	/**
	 * If put throws, the exception is printed and nothing is added to the array, even though the
	 * caller still marks the question submitted.
	 */
	private void addAnswer(JSONArray list, Question q) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("id", q.getId());
			obj.put("userAnswer", q.getUserAnswer());
			list.put(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Map<String, String> buildParams() {
		List<Question> questions = ExamState.getInstance().questions;
		answers = new ArrayList<Question>();
		wrongAnswers = new ArrayList<Question>();
		JSONArray jsonArray = new JSONArray();
		boolean upload;
		boolean right;
		for (int i = 0; i < questions.size(); ++i) {
			Question q = questions.get(i);
			// Type 5 questions are composites. Only their sub-questions' answers are sent, and the
			// parent is scored and recorded once if at least one sub-answer was sent in this
			// round.
			if (q.getType() == 5) {
				List<Question> subQuestions = q.getSubQuestions();
				upload = false;
				if (null != subQuestions && subQuestions.size() > 0) {
					for (Question subQuestion : subQuestions) {
						if (subQuestion.isSubmitted()) {
							continue;
						}
						if (subQuestion.isAnswered()) {
							addAnswer(jsonArray, subQuestion);
							subQuestion.setSubmitted(true);
							upload = true;
						}
					}
				}
				if (upload) {
					// 若有子题上传了数据，则记录该题的做题结果
					q.setSubmitted(true);
					// Level 1 means correct and 2 means wrong, the same encoding used by
					// SubmitPaperRequest and TestReportRequest.
					q.setCorrectLevel(q.isCorrect() ? 1 : 2);
					answers.add(q);
					if (!q.isCorrect()) {
						wrongAnswers.add(q);
					}
				}

			} else {
				// 普通试题 判断其是否做过
				if (q.isSubmitted()) {
					continue;
				}
				if (q.isAnswered()) {
					q.setSubmitted(true);
					right = q.isCorrect();
					q.setCorrectLevel(right ? 1 : 2);
					addAnswer(jsonArray, q);
					answers.add(q);
					if (!right) {
						wrongAnswers.add(q);
					}
				}
			}

		}
		Map<String, String> params = new ArrayMap<String, String>();
		ExamRecord rd;
		// rd is assigned inside this expression and reused two lines below to choose the type
		// value.
		params.put("icid", "" + ((rd = ExamState.getInstance().exam) != null ? rd.getId() : 0));
		params.put("project_id", AccountManager.getInstance().getProjectId());
		params.put("subject_id", AccountManager.getInstance().getSubjectId());
		params.put("do_item_record", jsonArray.toString());
		params.put("type", rd == null ? "normal" : ExamState.getInstance().exam.getType() + "");
		BaseApiConstants.putCommonParams(params, "doItemOneByOneSubmit");
		return params;
	}

	@Override
	protected void parseData(String response) {
		ExamState.getInstance().sortByType = true;
	}
}
