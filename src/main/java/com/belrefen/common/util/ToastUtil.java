/*
 * Holds a context so that callers can show a short toast with a single text argument.
 */
package com.belrefen.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	private final Context context;

	public ToastUtil(Context context) {
		this.context = context;
	}

	public void show(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
