/*
 * Base for the paged list requests to the index API. The constructor fixes the URL. buildParams
 * sends the page number plus the common parameters for the given act. parseData turns each object
 * in the answer's data array into an item through the subclass's parseItem. The list is rebuilt on
 * every parse and read back with getList.
 */
package com.belrefen.index.request;

import com.belrefen.account.task.BaseTask;
import com.belrefen.common.config.CommonParams;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a page (from 1) of a list of the index service; the subclass reads each item.
 */
public abstract class PageListRequest<T> extends BaseTask {

	private final int page;
	private final String act;
	private List<T> list;

	public PageListRequest(TaskCallback callback, short taskId, int page, String act) {
		super(callback, taskId);
		this.page = page;
		this.act = act;
		url = CommonParams.INDEX_API;
	}

	protected abstract T parseItem(JSONObject obj);

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		// The page goes as a decimal string, so page 2 is sent as "2".
		params.put("page", "" + page);
		CommonParams.putCommonParams(params, act);
		return params;
	}

	@Override
	protected void parseData(JSONObject answer) throws JSONException {
		// getJSONArray throws when data is missing or is not an array, which fails the parse
		// before list is replaced.
		JSONArray array = answer.getJSONArray("data");
		list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			list.add(parseItem(array.getJSONObject(i)));
		}
	}

	/** The page's items, or null when none were read. */
	public List<T> getList() {
		return list;
	}
}
