/*
 * Requests the home page data for the current project and subject from the index API. The form is
 * built once in the constructor, so it carries the account's project and subject ids as they were
 * at that time, and every getParams call returns that same map. parseData keeps the raw response
 * and also its HomeData parse.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.config.CommonParams;
import com.belrefen.common.framework.BaseRequest;
import com.belrefen.tiku.data.HomeData;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

/**
 * 获取首页数据
 */
public class HomeIndexRequest extends BaseRequest{

    private HomeData indexData;
    private Map<String, String> params;
    public String rawData;

    public HomeIndexRequest(TaskCallback callback, short key) {
        super(callback, key);
        params = new ArrayMap<>();
        params.put("project_id", "" + AccountManager.getInstance().getProjectId());
        params.put("subject_id", "" + AccountManager.getInstance().getSubjectId());
        params.put("index_type", "cpabizuo");
        CommonParams.putCommonParams(params, "home");
    }

    @Override
    protected Map<String, String> getParams() {
        apiPath = CommonParams.INDEX_API;
        return params;
    }

    @Override
    protected void parseData(String data) {
        rawData = data;
        indexData = HomeData.parse(data);
    }

    public HomeData getIndexData(){
        return indexData;
    }
}
