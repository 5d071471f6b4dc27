package com.belrefen.common.util;

/**
 * Holds one global flag, set at run time rather than being final.
 */
public final class AppConfig {

	/** True in a test build; only the version label shows it. */
	public static boolean isTest = false;

	private AppConfig() {
	}
}
