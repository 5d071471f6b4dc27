/*
 * Submits a whole paper in one request, hand-building the JSON body from the shared exam's
 * questions. buildSubmitBody assembles the time used, submit type, paper id, a timestamp in
 * seconds, and the ualist map of question id to answer produced by buildAnswerList. buildParams
 * wraps that object in a one-element array and sends it as the List parameter. In modes 1 and 2,
 * each question is also scored and collected into answers and wrongAnswers. Timeouts are raised,
 * and a completed response sets sortByType and clears modified on the shared state.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.common.framework.BaseDataRequest;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: 完成考试（套卷）
 */

public class SubmitPaperRequest extends BaseDataRequest {

	private final String XA_JSONObj_Start_Tag = "{";
	private final String XA_JSONObj_End_Tag = "}";

	private final String XA_JSONObj_Prex_Tag = "\"";

	private final String XA_JSONObj_Suff_Tag = "\"";

	private final String XA_JSONOBJ_Split_Int_Tag = ":";

	private final String XA_JSONObj_Split_ItemTag = ",";

	private final String XA_JSONArr_Split_ItemTag = ",";

	private final String XA_JSONArr_Start_Tag = "[";

	private final String XA_JSONArr_End_Tag = "]";

	private final String action = "submitPaper";

	private String submitType;
	private int usedTime;
	private int mode;

	public SubmitPaperRequest(TaskCallback callback, short cmd, String submitType, int usedTime) {
		super(callback, cmd);
		this.submitType = submitType;
		this.usedTime = usedTime;
		url = BaseApiConstants.apiUrl;
		mode = ExamState.getInstance().mode;
		// The lists exist only in recording modes and stay null otherwise. buildAnswerList touches
		// them only behind the same shouldRecord check.
		if (shouldRecord()) {
			answers = new ArrayList<>();
			wrongAnswers = new ArrayList<>();
		}
		// 60 * 1000 ms gives 60 seconds for both the connect and the read timeout.
		connection.setConnectTimeout(60 * 1000).setReadTimeout(60 * 1000);
	}

	/**
	 * 把一个map的数据封装成JSONObject
	 */
	private String toJsonObject(Map<String, String> values) {
		StringBuilder builder = new StringBuilder();
		builder.append(XA_JSONObj_Start_Tag);
		for (String key : values.keySet()) {
			builder.append(XA_JSONObj_Prex_Tag + key + XA_JSONObj_Suff_Tag);
			builder.append(XA_JSONOBJ_Split_Int_Tag);
			// Values are appended verbatim, without quotes or escaping, so callers must pre-quote
			// string values; ualist is inserted as a nested object.
			builder.append(values.get(key));
			builder.append(XA_JSONObj_Split_ItemTag);
		}
		String value = null;
		// Drops the trailing comma. buildSubmitBody always passes five entries, so this trim
		// always runs there.
		if (builder.length() > 1) {
			value = builder.substring(0, builder.length() - 1);
		}
		value += XA_JSONObj_End_Tag;
		return value;
	}

	private String buildSubmitBody(List<Question> questions) {
		Map<String, String> sub = new ArrayMap<String, String>();
		// Scalars are wrapped in quotes here because toJsonObject writes values verbatim. For
		// example, usedTime 95 becomes "95".
		sub.put("rt", XA_JSONObj_Prex_Tag + usedTime + XA_JSONObj_Suff_Tag);
		sub.put("ualist", buildAnswerList(questions));
		// Seconds since the epoch, from integer division of the milliseconds by 1000.
		sub.put("regdate", XA_JSONObj_Prex_Tag + System.currentTimeMillis() / 1000 + XA_JSONObj_Suff_Tag);
		sub.put("submit_type", XA_JSONObj_Prex_Tag + submitType + XA_JSONObj_Suff_Tag);
		sub.put("pdid", XA_JSONObj_Prex_Tag + ExamState.getInstance().paperId
				+ XA_JSONObj_Suff_Tag);
		return toJsonObject(sub);
	}

	/**
	 * 需要提交给服务器的答案 仅仅做记录用
	 */
	public List<Question> answers;
	public List<Question> wrongAnswers;

	private String buildAnswerList(List<Question> questions) {
		// A null list gives an empty ualist value.
		if (questions == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		buf.append('{');
		Question question;
		boolean right;
		for (int i = 0; i < questions.size(); i++) {
			question = questions.get(i);
			// For a type 5 question, only sub-question answers are written, and each sub-question
			// is marked submitted; the parent gets no entry of its own. Outside the recording
			// modes, other questions are not marked submitted here.
			if (question.getType() == 5) {
				List<Question> subQuestions = question.getSubQuestions();
				if (null != subQuestions && subQuestions.size() > 0) {
					for (Question subQuestion : subQuestions) {
						subQuestion.setSubmitted(true);
						buf.append('"').append(subQuestion.getId()).append("\":\"").append(subQuestion.getUserAnswer()).append("\",");
					}
				}
			} else {
				// Each entry looks like "12":"B", with the answer quoted but not escaped.
				buf.append('"').append(question.getId()).append("\":\"").append(question.getUserAnswer()).append("\",");
			}
			// Recording scores the top-level question, including a composite, rather than its
			// sub-questions.
			if (shouldRecord()) {
				// 记录做题结果
				right = question.isCorrect();
				question.setCorrectLevel(right ? 1 : 2);
				question.setSubmitted(true);
				answers.add(question);
				if (!right) {
					wrongAnswers.add(question);
				}
			}
		}
		// Cutting the last character removes the trailing comma, so {"12":"B","13":"A", becomes
		// {"12":"B","13":"A"}. With no entries, it removes the opening brace instead, leaving just
		// }.
		return buf.substring(0, buf.length() - 1) + '}';
	}

	/**
	 * 是否需要记录考试结果
	 */
	private boolean shouldRecord() {
		return this.mode == 1 || this.mode == 2;
	}

	/**
	 * Joins the object strings with commas inside brackets. For example, a and b give [a,b], and
	 * an empty list gives [].
	 */
	public String joinJSONArray(List<String> jsonObjList) {
		String jsonArrStr = XA_JSONArr_Start_Tag;
		for (int i = 0; i < jsonObjList.size(); i++) {
			jsonArrStr += jsonObjList.get(i);
			if (jsonObjList.size() != i + 1) {
				jsonArrStr += XA_JSONArr_Split_ItemTag;
			}
		}
		return jsonArrStr + XA_JSONArr_End_Tag;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		List<String> jsonObjList = new ArrayList<String>();
		jsonObjList.add(buildSubmitBody(ExamState.getInstance().questions));

		String jsonArrStr = joinJSONArray(jsonObjList);
		Map<String, String> paramsPack = new ArrayMap<String, String>();
		// The whole submission travels as a one-element JSON array string under List.
		paramsPack.put("List", jsonArrStr);

		BaseApiConstants.putCommonParams(paramsPack, action);
		return paramsPack;
	}

	@Override
	protected void parseData(String response) {
		ExamState.getInstance().sortByType = true;
		ExamState.getInstance().modified = false;
	}
}
