/*
 * Makes a RadioGroup horizontal by default, since RadioGroup itself starts vertical.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * RadioGroup whose buttons sit side by side as segments, unless the layout sets an orientation.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads the android namespace attribute directly, so an orientation the layout sets, even
		// vertical, is kept.
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
				"orientation") == null) {
			setOrientation(HORIZONTAL);
		}
	}
}
