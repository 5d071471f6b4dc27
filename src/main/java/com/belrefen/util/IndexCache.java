/*
 * Holds the item a list page picks in two static fields so the detail page can read it after
 * opening; each value stays until it is overwritten.
 */
package com.belrefen.util;

import com.belrefen.index.bean.SystemInfoItem;
import com.belrefen.index.bean.ZixunItem;

/**
 * The item a list page hands to its detail page.
 */
public final class IndexCache {

	public static SystemInfoItem systemInfoItem;
	public static ZixunItem zixunItem;

	private IndexCache() {
	}
}
