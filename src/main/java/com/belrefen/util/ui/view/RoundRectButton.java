/*
 * Rebuilds a state list background of rounded GradientDrawables each time the colours or the
 * corner change, so the two setters may come in either order. Until both have run, the missing
 * values stay 0.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button drawn as a rounded rectangle in one colour each for normal, pressed and disabled.
 */
public class RoundRectButton extends Button {

	private int normalColor;
	private int pressedColor;
	private int disabledColor;
	/** Corner radius in px. */
	private float corner;

	public RoundRectButton(Context context) {
		super(context);
	}

	public RoundRectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundRectButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setColors(int normal, int pressed, int disabled) {
		normalColor = normal;
		pressedColor = pressed;
		disabledColor = disabled;
		updateBackground();
	}

	/**
	 * Corner radius in dp.
	 */
	public void setCorner(int corner) {
		// Converted from dp to px with the screen density: 8 dp on a density 2.0 screen gives 16
		// px.
		this.corner = corner * getResources().getDisplayMetrics().density;
		updateBackground();
	}

	private void updateBackground() {
		StateListDrawable background = new StateListDrawable();
		// StateListDrawable takes the first matching entry, so disabled is checked before pressed,
		// and the empty state set, which matches anything, comes last.
		background.addState(new int[]{-android.R.attr.state_enabled}, createShape(disabledColor));
		background.addState(new int[]{android.R.attr.state_pressed}, createShape(pressedColor));
		background.addState(new int[0], createShape(normalColor));
		ViewCompat.setBackground(this, background);
	}

	private GradientDrawable createShape(int color) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(color);
		shape.setCornerRadius(corner);
		return shape;
	}
}
