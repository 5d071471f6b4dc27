/*
 * Shows a bottom sheet of option rows built in code, one row per string, with an optional separate
 * cancel row below. The builder puts the items and the cancel text into the fragment arguments,
 * which onCreateDialog reads back; cancelable and the listener are set on the instance directly.
 * Every way of closing ends in onDismiss, which tells the listener whether an option was picked,
 * using the cancelled flag that the row clicks and onCancel set first.
 */
package com.belrefen.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * List of options that slides up from the bottom of the screen, with a cancel row under it.
 * Built and shown by OptionDialogBuilder.
 */
public class OptionDialog extends DialogFragment {

	public interface OptionDialogListener {
		/** cancelled: closed by the cancel row, back or a touch outside, not by an option. */
		void onDismiss(OptionDialog dialog, boolean cancelled);

		void onItemClick(OptionDialog dialog, int position);
	}

	public static class OptionDialogBuilder {

		private final Context context;
		private final FragmentManager fragmentManager;
		private boolean cancelable = true;
		/**
		 * A string resource id; 0, the default, leaves out the cancel row.
		 */
		private int cancelText;
		private String[] items;
		private OptionDialogListener listener;

		public OptionDialogBuilder(Context context, FragmentManager fragmentManager) {
			this.context = context;
			this.fragmentManager = fragmentManager;
		}

		public OptionDialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public OptionDialogBuilder setCancelText(int resId) {
			cancelText = resId;
			return this;
		}

		public OptionDialogBuilder setItems(String[] items) {
			this.items = items;
			return this;
		}

		public OptionDialogBuilder setListener(OptionDialogListener listener) {
			this.listener = listener;
			return this;
		}

		public OptionDialog show() {
			Bundle args = new Bundle();
			args.putStringArray(KEY_ITEMS, items);
			// The text is resolved here with the builder's context, so the dialog only stores a
			// plain string.
			if (cancelText != 0) {
				args.putString(KEY_CANCEL_TEXT, context.getString(cancelText));
			}
			OptionDialog dialog = new OptionDialog();
			dialog.setArguments(args);
			dialog.setCancelable(cancelable);
			dialog.listener = listener;
			dialog.show(fragmentManager, "OptionDialog");
			return dialog;
		}
	}

	private static final String KEY_ITEMS = "items";
	private static final String KEY_CANCEL_TEXT = "cancel_text";

	private OptionDialogListener listener;
	/**
	 * False until the cancel row or onCancel sets it; an option click sets it false again, so
	 * onDismiss reports how the dialog was closed.
	 */
	private boolean cancelled;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = getActivity();
		float density = context.getResources().getDisplayMetrics().density;
		// 8dp rounded to pixels, e.g. 8 * 2.75 + 0.5 = 22.5, so 22 px; it is used for the side and
		// bottom padding and for the gap above the cancel row.
		int margin = (int) (8 * density + 0.5f);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(margin, 0, margin, margin);

		LinearLayout itemGroup = new LinearLayout(context);
		itemGroup.setOrientation(LinearLayout.VERTICAL);
		String[] items = getArguments().getStringArray(KEY_ITEMS);
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				// Dividers go only between rows, so three items give two 1 px lines.
				if (i > 0) {
					View divider = new View(context);
					divider.setBackgroundColor(0xffdddddd);
					itemGroup.addView(divider, new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 1));
				}
				final int position = i;
				TextView itemText = createRow(context, items[i], 0xff333333);
				itemText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener hears onItemClick first, then onDismiss with cancelled
						// false once dismiss runs.
						cancelled = false;
						if (listener != null) {
							listener.onItemClick(OptionDialog.this, position);
						}
						dismiss();
					}
				});
				itemGroup.addView(itemText);
			}
		}
		content.addView(itemGroup);

		String cancelText = getArguments().getString(KEY_CANCEL_TEXT);
		if (cancelText != null) {
			TextView cancelRow = createRow(context, cancelText, 0xff999999);
			cancelRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelled = true;
					dismiss();
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.topMargin = margin;
			content.addView(cancelRow, lp);
		}

		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		Window window = dialog.getWindow();
		// The transparent window background lets the screen show through the margins around the
		// white rows; bottom gravity and full width place the sheet along the lower edge.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	/**
	 * A 48dp row, white, grey while pressed.
	 */
	private TextView createRow(Context context, String text, int textColor) {
		float density = context.getResources().getDisplayMetrics().density;
		TextView row = new TextView(context);
		row.setText(text);
		row.setTextColor(textColor);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		row.setGravity(Gravity.CENTER);
		row.setMinHeight((int) (48 * density + 0.5f));
		StateListDrawable background = new StateListDrawable();
		// The pressed state must be added before the empty state set, which matches every state;
		// in the other order the row would never turn grey.
		background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xffe5e5e5));
		background.addState(new int[0], new ColorDrawable(0xffffffff));
		ViewCompat.setBackground(row, background);
		return row;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Back or a touch outside cancels the dialog, which runs this before onDismiss, so the
		// listener then gets cancelled true.
		super.onCancel(dialog);
		cancelled = true;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (listener != null) {
			listener.onDismiss(this, cancelled);
		}
	}
}
