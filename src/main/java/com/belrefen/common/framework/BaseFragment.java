/*
 * A PageFragment with the shared title bar. initTitleBar makes room for the status bar and adds
 * the back button, and the setters fill the title, subtitle and right button. All of them look up
 * views in rootView, so call them from initView or later.
 */
package com.belrefen.common.framework;

import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.media.R;

/**
 * A page with the title bar of layout gen_title_bar. Clicks on the title bar buttons
 * (gen_btn_topleft, gen_btn_topright) go to onClick.
 */
public abstract class BaseFragment extends PageFragment implements View.OnClickListener {

	/**
	 * Adds the back button and, from KitKat on, keeps the bar below the translucent status bar.
	 */
	public void initTitleBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The padding view takes the status bar height, 0 when the system has no such
			// dimension; its parent must be a LinearLayout for these params.
			rootView.findViewById(R.id.gen_title_padding).setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							getStatusBarHeight()));
		}
		// The back button's clicks go to this fragment's onClick, where the subclass checks
		// gen_btn_topleft.
		TitleBarUtil.createIconButton(activity, getTitleBar(), R.drawable.back)
				.setOnClickListener(this);
	}

	public void setTitle(int resId) {
		((TextView) rootView.findViewById(R.id.titleText)).setText(resId);
	}

	public void setTitle(String title) {
		((TextView) rootView.findViewById(R.id.titleText)).setText(title);
	}

	public void setSubTitle(String subTitle) {
		TextView view = (TextView) rootView.findViewById(R.id.gen_title_subtext);
		view.setText(subTitle);
		// The subtitle view is made visible only here.
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds a text button (gen_btn_topright) on the right of the title bar.
	 */
	public View setRightText(int resId) {
		return TitleBarUtil.createTextButton(activity, getTitleBar(), resId);
	}

	private RelativeLayout getTitleBar() {
		return (RelativeLayout) rootView.findViewById(R.id.titleLayout);
	}
}
