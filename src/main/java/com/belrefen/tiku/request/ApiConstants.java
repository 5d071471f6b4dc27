/*
 * Builds the question-bank and note endpoint URLs by appending a path segment to the shared base
 * URL.
 */
package com.belrefen.tiku.request;

import com.belrefen.common.api.BaseApiConstants;

/**
 * @Description: 题库模块请求地址
 */

public final class ApiConstants extends BaseApiConstants {

	public static final String tikuPath = getBaseUrl() + "Tiku";

	public static final String notePath = getBaseUrl() + "Note";

}
