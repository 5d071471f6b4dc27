/*
 * Requests the current user's exam records for the account's project and subject and parses each
 * array entry into a PaperItemData. The base request sends buildParams to ApiConstants.tikuPath
 * and passes the answer to parseData; the results collect in the public papers list, which callers
 * read once the task has finished.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.framework.BaseDataRequest;
import com.belrefen.tiku.model.PaperItemData;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Description: 做题记录
 */

public class ExamRecordRequest extends BaseDataRequest {

	public List<PaperItemData> papers = new ArrayList<>();

	public ExamRecordRequest(TaskCallback callback, short sig) {
		super(callback, sig);
		url = ApiConstants.tikuPath;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new ArrayMap<>();
		AccountManager manager = AccountManager.getInstance();
		// Both ids are read from the account when the params are built, so a subject chosen later
		// affects the next request, not this one.
		params.put("project_id", manager.getProjectId());
		params.put("subject_id", manager.getSubjectId());
		ApiConstants.putCommonParams(params, "examRecord");
		return params;
	}

	@Override
	protected void parseData(String response) throws JSONException {
		JSONArray arr = new JSONArray(response);
		// papers is only appended to; it is not cleared before parsing.
		for (int i = 0; i < arr.length(); i++) {
			papers.add(new PaperItemData(arr.getJSONObject(i)));
		}
	}
}
