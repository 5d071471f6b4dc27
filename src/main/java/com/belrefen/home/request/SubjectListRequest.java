/*
 * Fetches the subject list for the given project id from the subject API, sending project_id with
 * the common getSubjectList parameters. parseData turns the response into StudyPathData items and
 * keeps the raw JSON alongside them.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.StudyPathData;
import com.belrefen.common.config.CommonParams;
import com.belrefen.common.framework.BaseRequest;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.List;
import java.util.Map;

/**
 * 获取科目列表
 */
public class SubjectListRequest extends BaseRequest {

    private String projectId;
    public List<StudyPathData> subjects;
    public String rawJson;

    public SubjectListRequest(TaskCallback callback, short key, String projectId) {
        super(callback, key);
        this.projectId = projectId;
        cacheMode = 0;
    }

    @Override
    protected Map<String, String> getParams() {
        apiPath = CommonParams.SUBJECT_API;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", projectId);
        CommonParams.putCommonParams(params, "getSubjectList");
        return params;
    }

    @Override
    protected void parseData(String data) {
        // An empty response returns before parsing, so subjects and rawJson keep their earlier
        // values, which are null on a fresh request.
        if (DisplayUtil.isEmpty(data)) {
            return;
        }
        subjects = StudyPathData.parse(data);
        rawJson = data;
    }


}
