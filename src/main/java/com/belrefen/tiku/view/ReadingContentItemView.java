/*
 * Shows a reading content item as a row that inflates its own layout in the constructor.
 * applyColors paints the icon group with a filled oval and colors the name text.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;

public class ReadingContentItemView extends RelativeLayout {

	private View iconGroup;
	private TextView nameText;
	private ImageView iconView;

	public ReadingContentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.tk_item_reading_content,
				this);
		iconGroup = findViewById(R.id.tk_rl_icon_group);
		// Called before nameText is looked up, so this first call sets only the oval background,
		// and the null check skips the name.
		applyColors(R.color.app_main_color, R.color.gen_txt_tint_content);
		nameText = (TextView) findViewById(R.id.tk_tv_reading_content_name);
		iconView = (ImageView) findViewById(R.id.tk_item_content_icon);
	}

	/**
	 * bg and textColor are color resource ids, not color values, and each call builds a new oval
	 * drawable.
	 */
	public void applyColors(int bg, int textColor) {
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.OVAL);
		gd.setColor(getResources().getColor(bg));
		if (iconGroup != null) {
			iconGroup.setBackgroundDrawable(gd);
		}
		if (nameText != null) {
			nameText.setTextColor(getResources().getColor(textColor));
		}
	}

}
