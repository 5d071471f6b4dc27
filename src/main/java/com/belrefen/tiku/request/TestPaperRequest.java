/*
 * Fetches the paper list for the current project and subject from the question-bank endpoint and
 * builds one ExamInfo per entry. The response data must parse as a JSON array. papers stays null
 * when the array is empty.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.framework.BaseDataRequest;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.ExamInfo;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Description: 试卷列表
 */

public class TestPaperRequest extends BaseDataRequest {

	private String act = "testPaper";
	public ArrayList<ExamInfo> papers;

	public TestPaperRequest(TaskCallback callback, short sig) {
		super(callback, sig);
		url = ApiConstants.tikuPath;
	}

	@Override
	protected final Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<>();
		params.put("act", act);
		// A paper type below 1, including the default 0 when setPaperType was never called, falls
		// back to the shared exam mode. The fallback is stored, so later calls reuse it.
		if (paperType < 1) {
			paperType = ExamState.getInstance().mode;
		}
		params.put("year", "");
		// Only paper type 4 maps to request type 2; every other value sends 1.
		if (paperType == 4) {
			params.put("type", "2");
		} else {
			params.put("type", "1");
		}

		AccountManager manager = AccountManager.getInstance();
		params.put("project_id", manager.getProjectId());
		params.put("subject_id", manager.getSubjectId());

		ApiConstants.putCommonParams(params, act);
		return params;
	}

	private int paperType;

	/**
	 * Takes effect only if called before buildParams, which replaces any value below 1.
	 */
	public void setPaperType(int type) {
		paperType = type;
	}

	@Override
	protected void parseData(String response) throws JSONException {
		JSONArray arr = new JSONArray(response);
		int len = arr.length();
		if (len > 0) {
			papers = new ArrayList<>();
			for (int i = 0; i < len; i++) {
				papers.add(new ExamInfo(arr.getJSONObject(i)));
			}
		}
	}

}
