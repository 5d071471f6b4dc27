/*
 * A vertical dialog page inflated from home_view_update_version on the dialog background. Callers
 * fill the texts with setInfo, choose a button layout with setSingleBtn or setButtons, set the
 * text alignment with setStyle and attach a listener. The three buttons share one click handler,
 * which tells them apart by identity and turns each into its event code.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.util.ui.event.UiEventListener;
import com.ixberix.tiku.cpabzt.R;

/**
 * One page of the update dialog: a title, a subtitle, a text and one or two buttons. A button
 * sends its code as the event: -1 positive, -2 negative, -3 the single button.
 */
public class UpdateVersionView extends LinearLayout implements View.OnClickListener {

	private TextView titleText, subText, contentText;
	private TextView negativeButton, positiveButton, singleButton;
	private UiEventListener listener;

	public UpdateVersionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.gen_dialog_bg);
		// With this view passed as the root, the layout's children are attached here, so the
		// findViewById calls below can find them.
		inflate(context, R.layout.home_view_update_version, this);
		titleText = (TextView) findViewById(R.id.update_title);
		subText = (TextView) findViewById(R.id.update_subtitle);
		contentText = (TextView) findViewById(R.id.update_content);
		negativeButton = (TextView) findViewById(R.id.update_btn_negative);
		positiveButton = (TextView) findViewById(R.id.update_btn_positive);
		singleButton = (TextView) findViewById(R.id.update_btn_single);
		negativeButton.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
		singleButton.setOnClickListener(this);
	}

	/** A null or empty subtitle is hidden. */
	public void setInfo(String title, String sub, String content) {
		titleText.setText(title);
		subText.setText(sub);
		// TextUtils.isEmpty covers both null and "", so either one hides the subtitle row
		// entirely.
		subText.setVisibility(TextUtils.isEmpty(sub) ? GONE : VISIBLE);
		contentText.setText(content);
	}

	/**
	 * Shows only the single button and hides the pair, so this layout can send only -3.
	 */
	public void setSingleBtn(int textRes) {
		singleButton.setText(textRes);
		singleButton.setVisibility(VISIBLE);
		negativeButton.setVisibility(GONE);
		positiveButton.setVisibility(GONE);
	}

	/**
	 * The reverse of setSingleBtn: both paired buttons show and the single one is hidden.
	 * Whichever of the two methods runs last decides the layout.
	 */
	public void setButtons(int negativeRes, int positiveRes) {
		negativeButton.setText(negativeRes);
		positiveButton.setText(positiveRes);
		negativeButton.setVisibility(VISIBLE);
		positiveButton.setVisibility(VISIBLE);
		singleButton.setVisibility(GONE);
	}

	/** Style 1 is a short message, centred; any other style reads as notes, from the left. */
	public void setStyle(int style) {
		contentText.setGravity(style == 1 ? Gravity.CENTER : Gravity.START);
	}

	public void setOnListener(UiEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Clicks that come before setOnListener are dropped.
		if (listener == null) {
			return;
		}
		if (v == positiveButton) {
			listener.onEvent((short) -1);
		} else if (v == negativeButton) {
			listener.onEvent((short) -2);
		} else {
			listener.onEvent((short) -3);
		}
	}
}
