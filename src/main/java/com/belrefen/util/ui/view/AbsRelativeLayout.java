/*
 * Same lazy bind cycle on a RelativeLayout root: initViews runs on the first bind after creation
 * or detach, then bindData on every bind. onDetachedFromWindow calls release and clears
 * initialized, so the next bind looks the child views up again.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belrefen.util.ui.event.UiEventListener;

/**
 * Base of the row views inflated with their own class as the layout root. bind looks the child
 * views up once (initViews), then shows the item (bindData). release runs when the view leaves
 * its window; the next bind looks the views up again.
 */
public abstract class AbsRelativeLayout extends RelativeLayout {

	protected Context context;
	/** Position of the bound item in its list. */
	protected int position;
	protected boolean initialized;
	protected UiEventListener eventListener;

	public AbsRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}

	public AbsRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AbsRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	protected abstract void initViews();

	protected abstract void bindData(Object o);

	protected abstract void release();

	public void bind(Object o, int position) {
		// Set before initViews and bindData so both see the new position.
		this.position = position;
		if (!initialized) {
			initViews();
			initialized = true;
		}
		bindData(o);
	}

	public void setEventListener(UiEventListener listener) {
		eventListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A view never bound, or already released, skips release; each attach gets at most one
		// release.
		if (initialized) {
			release();
			initialized = false;
		}
	}
}
