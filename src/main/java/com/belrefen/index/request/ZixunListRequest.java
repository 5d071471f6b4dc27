package com.belrefen.index.request;

import com.belrefen.account.task.BaseTask;
import com.belrefen.common.config.CommonParams;
import com.belrefen.index.bean.ZixunItem;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a page (from 1) of the news.
 */
public class ZixunListRequest extends BaseTask {

	private int page;
	private List<ZixunItem> list;

	public ZixunListRequest(TaskCallback callback, short taskId, int page) {
		super(callback, taskId);
		this.page = page;
		url = CommonParams.INDEX_API;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		CommonParams.putCommonParams(params, "zixunList");
		return params;
	}

	@Override
	protected void parseData(JSONObject answer) throws JSONException {
		JSONArray array = answer.getJSONArray("data");
		list = new ArrayList<ZixunItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			ZixunItem item = new ZixunItem();
			item.setTitle(obj.optString("title"));
			item.setDate(obj.optString("date"));
			item.setContent(obj.optString("content"));
			item.setSource(obj.optString("source"));
			item.setAuthor(obj.optString("author"));
			item.setUrl(obj.optString("url"));
			list.add(item);
		}
	}

	/** The page's news, or null when none were read. */
	public List<ZixunItem> getList() {
		return list;
	}
}
