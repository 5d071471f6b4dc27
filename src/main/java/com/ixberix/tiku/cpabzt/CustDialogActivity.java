/*
 * Shows one dialog at a time as an activity, with the layout chosen by the byte "TYPE" extra. A
 * static instance tracks the current dialog, so creating a new one closes the old one, and
 * dismissAll can close it from anywhere. The static pendingData and pendingTimeout are handed to
 * the next dialog created and then reset.
 */
package com.ixberix.tiku.cpabzt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrefen.util.ui.dialog.DefaultDialogView;
import com.belrefen.util.ui.dialog.DialogParams;

public final class CustDialogActivity extends Activity implements Runnable {

	/**
	 * The current dialog. It is set only after onCreate succeeds, and cleared by dismissAll, by a
	 * replacing dialog, or by onPause while finishing.
	 */
	private static CustDialogActivity instance;

	private DefaultDialogView dialogView;
	private byte type;

	/**
	 * One-shot parameters for the next dialog; they are reset after use so a later dialog does not
	 * pick up stale values.
	 */
	private static DialogParams pendingData;
	private static long pendingTimeout;

	/**
	 * 关闭当前显示的对话框
	 */
	public static final void dismissAll() {
		if (null != instance) {
			instance.finish();
			// Closing is done without a transition animation.
			instance.overridePendingTransition(0, 0);
			instance = null;
		}
	}

	static {
		pendingTimeout = 0;
		pendingData = null;
	}

	/**
	 * 隐藏对话框, 但不关闭Activity
	 */
	public final void hideView() {
		if (null != dialogView) {
			dialogView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onBackPressed() {
		// Back closes the dialog only when there is no view or the view allows dismissal.
		if (null == dialogView || dialogView.canDismiss()) {
			super.onBackPressed();
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The older dialog is hidden before it finishes, so it does not stay visible while the new
		// one appears.
		if (null != instance) {
			instance.hideView();
			instance.finish();
			instance = null;
		}
		Intent intent = getIntent();
		type = intent.getByteExtra("TYPE", (byte) 0);

		// Types 1 to 4 choose a layout; any other value finishes at once, before the activity is
		// registered as the instance.
		switch (type) {
		case 1:
			setContentView(R.layout.dialog_confirm);
			break;
		case 2:
			setContentView(R.layout.dialog_alert);
			break;
		case 3:
			setContentView(R.layout.dialog_waiting);
			break;
		case 4:
			setContentView(R.layout.dialog_loading);
			break;
		default:
			finish();
			return;
		}

		// Every dialog layout must have a gp_root element that is a DefaultDialogView, because of
		// this cast.
		dialogView = (DefaultDialogView) findViewById(R.id.gp_root);
		dialogView.setData(intent);
		dialogView.setParams(pendingData, pendingTimeout);
		if (type == 5) {
			dialogView.postDelayed(this, 3000);
		}
		pendingTimeout = 0;
		pendingData = null;
		// Registered as the current dialog only after the view has been set up.
		instance = this;
		dialogView.notifyEvent(-1025);
	}

	@Override
	protected final void onDestroy() {
		if (null != dialogView) {
			dialogView.release();
			dialogView = null;
		}
		super.onDestroy();
	}

	@Override
	protected final void onPause() {
		// The view is paused on every pause, not only when the activity is finishing.
		dialogView.pause();
		// The static reference is cleared only when the paused activity is the current dialog,
		// compared by dialogId, and it is closing.
		if (isFinishing() && null != instance && dialogView.dialogId == instance.dialogView.dialogId) {
			instance = null;
		}
		super.onPause();
	}

	@Override
	public final void run() {
		CustDialogActivity.dismissAll();
	}
}
