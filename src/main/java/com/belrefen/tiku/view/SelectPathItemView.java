/*
 * Shows one expandable choice in a list driven by a PathAdapter, whose selected position marks the
 * open row, with -1 for none. bindData colors and titles the row, shows the chosen option while
 * closed, and rebuilds one TextView per option for the open row. A tap on the title or chosen text
 * opens or closes the row. A tap on an option stores its index in the PathOptionData and closes
 * every row. Each change calls notifyDataSetChanged to rebind the rows, so setAdapter must come
 * before any bind or click.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.PathAdapter;
import com.belrefen.tiku.model.PathOptionData;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class SelectPathItemView extends AbsLinearLayout implements
		View.OnClickListener {

	public SelectPathItemView(Context context) {
		super(context);
	}

	public SelectPathItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView titleText, selectedText;
	private LinearLayout optionLayout;
	private PathAdapter adapter;
	private PathOptionData data;

	private float density;

	private int padding;

	private boolean hasSelection;

	private int dpToPx(float dp) {
		// Rounds to the nearest pixel, e.g. 12 dp at density 2.0 gives 24 px, and at density 1.5
		// it gives 18 px (18.5 cut to 18).
		return (int) (dp * density + 0.5f);
	}

	class OptionClickListener implements OnClickListener {

		private int index;

		public OptionClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Writes into the data bound when this option was built, then closes all rows so the
			// new choice shows as the chosen text.
			data.setSelectedIndex(index);
			adapter.setSelectedPosition(-1);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void initViews() {
		density = getResources().getDisplayMetrics().density;
		padding = dpToPx(12);
		titleText = (TextView) findViewById(R.id.tk_sp_title);
		selectedText = (TextView) findViewById(R.id.tk_sp_selected_text);
		optionLayout = (LinearLayout) findViewById(R.id.tk_sp_option_layout);
		selectedText.setOnClickListener(this);
		titleText.setOnClickListener(this);
	}

	@Override
	protected void bindData(Object o) {
		data = (PathOptionData) o;

		// A row is drawn white when no row is open or when it is the open row; while another row
		// is open it takes the other color.
		hasSelection = (adapter.getSelectedPosition() == -1 || adapter.getSelectedPosition() == position);
		titleText.setTextColor(hasSelection ? 0xffffffff : 0xff5bc9d7);

		titleText.setText(data.getTitle());

		refreshSelection();

		// The option views are rebuilt on every bind, so a reused row keeps no options or
		// listeners from its earlier data.
		optionLayout.removeAllViews();

		int len = data.getOptions().length;
		for (int i = 0; i < len; i++) {
			TextView itemText = new TextView(context);
			itemText.setPadding(padding, padding, padding, padding);
			itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

			// The chosen option gets its own text color, different from the other options.
			itemText.setTextColor(data.getSelectedIndex() == i ? 0xfffbbdbd : 0xffffffff);
			itemText.setOnClickListener(new OptionClickListener(i));
			itemText.setGravity(Gravity.CENTER_HORIZONTAL);
			itemText.setText(data.getOptions()[i]);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			optionLayout.addView(itemText, lp);
		}

		optionLayout.setVisibility(adapter.getSelectedPosition() == position ? View.VISIBLE
				: View.GONE);

	}

	private void refreshSelection() {
		// With no options the chosen-text view keeps its previous text; otherwise getSelectedIndex
		// has to fall inside the options array.
		if (data.getOptions().length < 1) {
			return;
		}
		selectedText.setText(data.getOptions()[data.getSelectedIndex()]);
		selectedText
				.setTextColor(hasSelection ? 0xffffffff : 0xff5bc9d7);
		// Hidden while the row is open, when the option list shows instead.
		selectedText.setVisibility(adapter.getSelectedPosition() == position ? View.GONE
				: View.VISIBLE);
	}

	@Override
	protected void release() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tk_sp_title:
		case R.id.tk_sp_selected_text:
			// Tapping a closed row opens it (closing any other), and tapping the open row closes
			// it.
			if (adapter.getSelectedPosition() != position) {
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
			} else {
				adapter.setSelectedPosition(-1);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	public void setAdapter(PathAdapter adapter) {
		this.adapter = adapter;
	}

}
