/*
 * Drives a dialog layout from the activity that shows it. setData reads the type and text from the
 * intent, and setParams stores a timeout that notifyEvent(EVENT_SHOWN) starts. The view itself, as
 * a Runnable, finishes the activity when the timeout fires; pause and release cancel a timer that
 * has not fired yet.
 */
package com.belrefen.util.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.media.R;

/**
 * The root (gp_root) of the dialog layouts dialog_confirm (1), dialog_alert (2), dialog_waiting
 * (3) and dialog_loading (4), the byte extra "TYPE" of the intent. The intent's EXTRA_TEXT, when
 * present, replaces the message. The buttons close the dialog's activity; the positive one sets
 * RESULT_OK first. Waiting and loading cannot be closed with back.
 */
public class DefaultDialogView extends LinearLayout implements View.OnClickListener, Runnable {

	/** Sent by the activity once the dialog is shown. */
	private static final int EVENT_SHOWN = -1025;

	private static int lastId;

	/** Tells this dialog from the one shown after it. */
	public final int dialogId;

	private byte type;
	private long timeout;

	public DefaultDialogView(Context context) {
		this(context, null);
	}

	public DefaultDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Counts every view made in the process, so the first dialog gets 1, the next 2, and so
		// on.
		dialogId = ++lastId;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View positive = findViewById(R.id.gen_dialog_positive);
		if (null != positive) {
			positive.setOnClickListener(this);
		}
		View negative = findViewById(R.id.gen_dialog_negative);
		if (null != negative) {
			negative.setOnClickListener(this);
		}
	}

	public void setData(Intent data) {
		// A missing TYPE gives 0, which canDismiss treats like waiting and loading.
		type = data.getByteExtra("TYPE", (byte) 0);
		CharSequence text = data.getCharSequenceExtra(Intent.EXTRA_TEXT);
		if (null != text) {
			((TextView) findViewById(R.id.gen_dialog_message)).setText(text);
		}
	}

	/**
	 * A timeout above 0 closes the dialog that many milliseconds after it is shown. DialogParams
	 * carries nothing the view reads.
	 */
	public void setParams(DialogParams params, long timeout) {
		this.timeout = timeout;
	}

	public boolean canDismiss() {
		return type == 1 || type == 2;
	}

	public void notifyEvent(int event) {
		// Other events, or a timeout of 0 or less, start nothing.
		if (event == EVENT_SHOWN && timeout > 0) {
			postDelayed(this, timeout);
		}
	}

	/**
	 * The dialog left the screen: the pending timeout no longer applies.
	 */
	public void pause() {
		removeCallbacks(this);
	}

	public void release() {
		removeCallbacks(this);
	}

	@Override
	public void run() {
		((Activity) getContext()).finish();
	}

	@Override
	public void onClick(View v) {
		// Both buttons finish the activity; only the positive one sets a result first, so a
		// negative click leaves the result unchanged.
		Activity activity = (Activity) getContext();
		if (v.getId() == R.id.gen_dialog_positive) {
			activity.setResult(Activity.RESULT_OK);
		}
		activity.finish();
	}
}
