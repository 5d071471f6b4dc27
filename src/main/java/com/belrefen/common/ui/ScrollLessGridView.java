/*
 * Measures a GridView with an unlimited height so it lays out all its rows at once and reports
 * their full height to the parent.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the full height of its rows and never scrolls, for grids placed inside a
 * scrolling page or list.
 */
public class ScrollLessGridView extends GridView {

	public ScrollLessGridView(Context context) {
		super(context);
	}

	public ScrollLessGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollLessGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The shift by 2 keeps the size inside the bits a MeasureSpec leaves after its two mode bits;
	 * the width spec is passed through unchanged.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size makes GridView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
