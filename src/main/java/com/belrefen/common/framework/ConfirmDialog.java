/*
 * Shows a message with one or two buttons. The builder-style setters store the texts, the button
 * count, cancelability and the listener; onCreateView applies them to the inflated layout, and
 * onClick closes the dialog before telling the listener. A layout passed in must contain
 * gen_dialog_message, gen_dialog_positive and gen_dialog_negative, and also gen_dialog_divider
 * when one button is used.
 */
package com.belrefen.common.framework;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrefen.media.R;

/**
 * A message with a positive and a negative button. Each button closes the dialog and tells the
 * listener: onConfirm for the positive one, onCancel for the negative one.
 */
public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

	public interface OnDialogListener {
		void onConfirm(Object... obj);

		void onCancel();
	}

	/**
	 * Used unless the two-argument constructor gives another layout.
	 */
	private int layoutRes = R.layout.fm_confirm_dialog_call;
	private String message;
	private String positiveText;
	private String negativeText;
	/**
	 * Any value other than 1 shows both buttons.
	 */
	private int buttonCount = 2;
	private OnDialogListener listener;

	public ConfirmDialog() {
	}

	public ConfirmDialog(String message, int layoutRes) {
		this.message = message;
		this.layoutRes = layoutRes;
	}

	public ConfirmDialog setMessage(String message) {
		this.message = message;
		return this;
	}

	public ConfirmDialog setPositiveText(String text) {
		positiveText = text;
		return this;
	}

	public ConfirmDialog setNegativeText(String text) {
		negativeText = text;
		return this;
	}

	/**
	 * With 1 only the positive button shows.
	 */
	public ConfirmDialog setButtonCount(int count) {
		buttonCount = count;
		return this;
	}

	/**
	 * false keeps the dialog open on back and on a touch outside it.
	 */
	public ConfirmDialog setDismissible(boolean dismissible) {
		// DialogFragment.setCancelable covers both the back key and an outside touch.
		setCancelable(dismissible);
		return this;
	}

	public ConfirmDialog setListener(OnDialogListener listener) {
		this.listener = listener;
		return this;
	}

	public void show(FragmentManager manager) {
		show(manager, "ConfirmDialog");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme 0 keeps the default dialog theme, with the title area removed.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(layoutRes, container, false);
		((TextView) view.findViewById(R.id.gen_dialog_message)).setText(message);
		TextView positive = (TextView) view.findViewById(R.id.gen_dialog_positive);
		TextView negative = (TextView) view.findViewById(R.id.gen_dialog_negative);
		// A null text keeps the layout's own button label.
		if (null != positiveText) {
			positive.setText(positiveText);
		}
		if (null != negativeText) {
			negative.setText(negativeText);
		}
		positive.setOnClickListener(this);
		negative.setOnClickListener(this);
		if (buttonCount == 1) {
			negative.setVisibility(View.GONE);
			view.findViewById(R.id.gen_dialog_divider).setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Closing with back or an outside touch does not pass through here, so the listener is not
		// told then.
		dismiss();
		if (null == listener) {
			return;
		}
		// Any click other than the positive button counts as cancel; onConfirm gets no arguments
		// here.
		if (v.getId() == R.id.gen_dialog_positive) {
			listener.onConfirm();
		} else {
			listener.onCancel();
		}
	}
}
