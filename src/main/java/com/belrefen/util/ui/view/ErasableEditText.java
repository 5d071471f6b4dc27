/*
 * Keeps a clear icon in the right compound drawable slot exactly while the field holds text. init
 * gives the icon its bounds and listens to the field's own edits, and afterTextChanged refreshes
 * the slot. onTouchEvent turns a release over the icon into emptying the field.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.belrefen.media.R;

/**
 * EditText with a clear button at its right end while it holds text. Tapping the button empties
 * the field.
 */
public class ErasableEditText extends EditText implements TextWatcher {

	private Drawable clearDrawable;

	public ErasableEditText(Context context) {
		super(context);
		init();
	}

	public ErasableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ErasableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.gen_ic_input_clear);
		// setCompoundDrawables draws a drawable only with bounds set, so they are taken from its
		// own size here.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
				clearDrawable.getIntrinsicHeight());
		addTextChangedListener(this);
		updateClearButton();
	}

	private void updateClearButton() {
		Drawable[] drawables = getCompoundDrawables();
		// Keeps the left, top and bottom drawables from the layout and replaces only the right
		// one.
		setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearDrawable : null,
				drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that ends on the shown clear button empties the field.
		if (event.getActionMasked() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] == clearDrawable
				&& event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
			// setText fires afterTextChanged, which hides the icon again; returning true keeps
			// this release from EditText's own touch handling.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateClearButton();
	}
}
