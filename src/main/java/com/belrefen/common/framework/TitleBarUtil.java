/*
 * Builds the two standard title bar buttons in code, adds them straight to the given
 * RelativeLayout and returns the view so the caller can attach its listener. Both take their
 * height from gen_title_bar_height and share the gen_title_btn_bg background, so they match the
 * bar they sit in.
 */
package com.belrefen.common.framework;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.media.R;

/**
 * Adds buttons to a title bar: an icon on the left (gen_btn_topleft) and a text on the right
 * (gen_btn_topright). The caller sets the click listener.
 */
public final class TitleBarUtil {

	private TitleBarUtil() {
	}

	public static ImageView createIconButton(Activity activity, RelativeLayout bar, int iconRes) {
		// The icon button is square, as wide as the bar is high, and the icon is centred in it
		// without scaling.
		int size = activity.getResources().getDimensionPixelSize(R.dimen.gen_title_bar_height);
		ImageView button = new ImageView(activity);
		// Fixed ids let other children of the bar be placed relative to the buttons; adding a
		// second button of one kind gives two views with the same id.
		button.setId(R.id.gen_btn_topleft);
		button.setImageResource(iconRes);
		button.setScaleType(ImageView.ScaleType.CENTER);
		button.setBackgroundResource(R.drawable.gen_title_btn_bg);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		bar.addView(button, params);
		return button;
	}

	public static TextView createTextButton(Activity activity, RelativeLayout bar, int textRes) {
		int height = activity.getResources().getDimensionPixelSize(R.dimen.gen_title_bar_height);
		int padding = activity.getResources().getDimensionPixelSize(R.dimen.gen_title_btn_padding);
		TextView button = new TextView(activity);
		button.setId(R.id.gen_btn_topright);
		button.setText(textRes);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		button.setTextColor(activity.getResources().getColor(R.color.white));
		button.setGravity(Gravity.CENTER);
		button.setPadding(padding, 0, padding, 0);
		button.setBackgroundResource(R.drawable.gen_title_btn_bg);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		bar.addView(button, params);
		return button;
	}
}
