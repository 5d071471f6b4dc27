/*
 * Loads the report for one completed paper record and spreads it over public fields: share info,
 * paper details, scores, related papers, per-section summaries and questions. The body is parsed
 * only for status 100; any other status stores ret instead. parseItem converts each section's
 * questions and drops unsupported types, and composites gain their supported sub-questions. Every
 * kept question goes to qList, and wrong ones are also copied into wrongList.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.tiku.model.Paper;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.QuestionTypeFormatter;
import com.belrefen.util.network.BaseNetworkTask;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 套卷报告
 */

public class TestReportRequest extends BaseNetworkTask {

	/**
	 * Sent as pdid, while paperRecordId is sent as pdlid.
	 */
	private int paperId;
	private int paperRecordId;

	public TestReportRequest(TaskCallback callback, short cmd, int paperId, int paperRecordId) {
		super(callback, cmd);
		this.paperId = paperId;
		this.paperRecordId = paperRecordId;
		url = BaseApiConstants.apiUrl;
	}

	public int status;

	public String ret;

	/**
	 * Stays null unless the response carries a non-empty ads array.
	 */
	public List<Paper> ads;

	// path="/data/paperDetail"
	public int level;
	public int questionCount;
	public String averageScore;
	public int takeTimes;

	// path="/data/paperData"
	public String score;
	public int paperType;
	public int itemCount;
	public int rightNum;
	public int accuracy;
	public String title;
	public String runtime;// 考试用时
	public int costTimes;

	public String shareName;
	public String shareUrl;

	/**
	 * Each map is one section summary. count reads right/total, such as 8/10, and rank ends with a
	 * percent sign.
	 */
	public List<Map<String, String>> scList; // key: "type" "score" "count"
												// "total" "rank"
	/**
	 * path="/data/paperData/paper_data/[X]/pdata"
	 */
	public List<Question> qList;
	/**
	 * Null unless paper_data is present, and empty when no question was wrong.
	 */
	public List<Question> wrongList;

	/**
	 * 把后台获得的数据转换成 Question，不支持的题型返回 null
	 */
	private Question parseItem(JSONObject obj) {
		int type = obj.optInt("type");
		// Unsupported types return null before any field is read, and both callers skip them.
		if (!QuestionTypeFormatter.isSupported(type)) {
			return null;
		}
		Question question = new Question();
		question.setId(obj.optInt("ExamID"));
		question.setUserAnswer(obj.optString("userAnswer"));
		question.setSubmitted(true);
		String qAnswer = obj.optString("yanswer");
		// yanswer is preferred. When it is empty or the literal text "null", the answer field is
		// used instead.
		if (TextUtils.isEmpty(qAnswer) || "null".equals(qAnswer)) {
			qAnswer = obj.optString("answer");
		}
		question.setCorrectAnswer(qAnswer);
		// istrue 1 gives level 1 (correct); anything else, including an absent value, gives 2
		// (wrong).
		question.setCorrectLevel(obj.optInt("istrue") == 1 ? 1 : 2);
		question.setType(type);
		question.setPartNum(obj.optInt("partnum"));
		// A favorite value of 2 marks a favourite, the same encoding GetLikeItemRequest reads from
		// is_favorite.
		question.setFavorite(obj.optInt("favorite") == 2);
		question.setNoteNum(obj.optInt("notenum"));
		question.parseKnowledgeTags(obj.optJSONArray("knowledge_point_tag"));
		return question;
	}

	/**
	 * 拷贝，用于错题
	 */
	private Question copyItem(Question q) {
		// A separate object lets the wrongList entry carry its own index without changing the one
		// in qList.
		Question question = new Question();
		question.setId(q.getId());
		question.setUserAnswer(q.getUserAnswer());
		question.setSubmitted(true);
		question.setCorrectAnswer(q.getCorrectAnswer());
		question.setCorrectLevel(q.getCorrectLevel());
		question.setType(q.getType());
		question.setPartNum(q.getPartNum());
		question.setFavorite(q.isFavorite());
		question.setNoteNum(q.getNoteNum());
		question.setKnowledgeTags(q.getKnowledgeTags());
		question.setSubQuestions(q.getSubQuestions());
		return question;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<>();

		params.put("pdid", "" + paperId);
		params.put("pdlid", "" + paperRecordId);

		BaseApiConstants.putCommonParams(params, "testReport");
		return params;
	}

	@Override
	protected void parseResponse(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		status = obj.optInt("status");
		if (status == 100) {
			obj = obj.optJSONObject("data");
			JSONObject paperDetail = obj.optJSONObject("paperDetail");
			JSONObject sharePaperinfo = obj.optJSONObject("share_paper_info");
			if (null != sharePaperinfo) {
				// getString throws JSONException when name or url is missing, which fails the
				// whole parse. The same holds for title below, while the other fields fall back to
				// opt defaults.
				shareName = sharePaperinfo.getString("name");
				shareUrl = sharePaperinfo.getString("url");
			}

			if (null != paperDetail) {
				level = paperDetail.optInt("jb");
				questionCount = paperDetail.optInt("pnum");
				averageScore = paperDetail.optString("avgnum");
				takeTimes = paperDetail.optInt("takes");
			}

			JSONObject paperData = obj.optJSONObject("paperData");

			if (null != paperData) {
				score = paperData.optString("score");
				paperType = paperData.optInt("type");
				itemCount = paperData.optInt("itemcount");
				rightNum = paperData.optInt("right_num");
				accuracy = paperData.optInt("accuracy");
				title = paperData.getString("title");
				runtime = paperData.optString("runtime");
				costTimes = paperData.optInt("cost_times");

				JSONArray adsArray = paperData.optJSONArray("ads");
				if (null != adsArray && adsArray.length() > 0) {
					ads = new ArrayList<>();
					for (int i = 0; i < adsArray.length(); i++) {
						ads.add(new Paper(adsArray.getJSONObject(i)));
					}
				}

				JSONArray array = paperData.optJSONArray("paper_data");
				if (null != array) {
					JSONObject arrayObject;
					Map<String, String> map;
					// All three lists are created together, so they are either all null or all
					// non-null.
					scList = new ArrayList<>();
					qList = new ArrayList<>();
					wrongList = new ArrayList<>();
					int len = array.length();
					for (int i = 0; i < len; i++) {
						arrayObject = array.getJSONObject(i);
						map = new ArrayMap<>();
						map.put("type", arrayObject.optString("examtype"));
						map.put("score", "" + arrayObject.optInt("usertypesocre"));
						// Builds right/total; for example, isture 8 and len 10 give 8/10.
						map.put("count", "" + arrayObject.optInt("isture") + "/" + arrayObject.optInt("len"));
						map.put("total", "" + arrayObject.optInt("typesocre"));
						map.put("rank", "" + arrayObject.optString("typepercentum") + "%");
						scList.add(map);

						JSONArray pdata = arrayObject.optJSONArray("pdata");
						// A section without pdata still contributes its summary to scList.
						if (null == pdata) {
							continue;
						}

						int count = pdata.length();
						for (int j = 0; j < count; ++j) {
							// arrayObject is reused for each question, because the section object
							// is not needed once its summary is stored.
							arrayObject = pdata.getJSONObject(j);
							Question question = parseItem(arrayObject);
							if (null == question) {
								continue;
							}
							// A composite takes its supported sub-questions from sonitem.
							// Unsupported sub-questions are skipped, and the parent is still kept.
							if (question.getType() == 5) {
								JSONArray sonitem = arrayObject.optJSONArray("sonitem");
								if (null != sonitem && sonitem.length() > 0) {
									int size = sonitem.length();
									for (int k = 0; k < size; ++k) {
										Question subQuestion = parseItem(sonitem.getJSONObject(k));
										if (null == subQuestion) {
											continue;
										}
										question.addSubQuestion(subQuestion);
									}
								}
							}

							// index is the position in qList. Wrong answers get a separate index
							// counting from 0 within wrongList.
							question.setIndex(qList.size());
							qList.add(question);
							// For example, if positions 0 and 2 of qList are wrong, their copies
							// get index 0 and 1 in wrongList.
							if (question.getCorrectLevel() == 2) {
								question = copyItem(question);
								question.setIndex(wrongList.size());
								wrongList.add(question);
							}
						}
					}
				}
			}

		} else {
			ret = obj.optString("ret");
		}

	}

}
