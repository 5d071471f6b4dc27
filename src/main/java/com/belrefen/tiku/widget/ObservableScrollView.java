/*
 * A ScrollView that passes every scroll offset change, after the superclass has handled it, to one
 * optional listener.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// l and t are the new horizontal and vertical offsets, and oldl and oldt the previous
		// ones, passed on in that order.
		super.onScrollChanged(l, t, oldl, oldt);
		if (this.scrollListener != null) {
			this.scrollListener.onScrolled(this, l, t, oldl, oldt);
		}
	}

	public void setScrollViewListener(OnScrollChangedListener listener) {
		this.scrollListener = listener;
	}

	private OnScrollChangedListener scrollListener = null;

	public static interface OnScrollChangedListener {
		public void onScrolled(ObservableScrollView scrollView, int x,
				int y, int oldx, int oldy);
	}
}
