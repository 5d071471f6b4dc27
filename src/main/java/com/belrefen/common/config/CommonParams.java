/*
 * Service addresses formed like apiUrl and fixed when the class loads; if base_url is "X/",
 * HOME_API is "X/Home".
 */
package com.belrefen.common.config;

import com.belrefen.common.api.BaseApiConstants;

/**
 * Addresses of the home, index, subject and version services.
 */
public final class CommonParams extends BaseApiConstants {

	public static final String HOME_API = getBaseUrl() + "Home";
	public static final String INDEX_API = getBaseUrl() + "Index";
	public static final String SUBJECT_API = getBaseUrl() + "Subject";
	public static final String VERSION_API = getBaseUrl() + "Version";
}
