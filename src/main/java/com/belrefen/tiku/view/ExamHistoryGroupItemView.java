/*
 * Shows one paper in the exam history list and lets the user redo it or continue it. bindData
 * casts the bound object to PaperItemData, shows its title and picks which image button is visible
 * from its status. Each button click passes that same item to the event listener with its own
 * event code. Status 0 shows only the continue button (event 102), and any other status shows only
 * the redo button (event 100).
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.PaperItemData;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class ExamHistoryGroupItemView extends AbsLinearLayout
		implements View.OnClickListener {

	private TextView titleText;
	private ImageView redoButton;
	private ImageView continueButton;

	private PaperItemData item;
	private int mainColor;

	public ExamHistoryGroupItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		titleText = (TextView) findViewById(R.id.tk_paper_title);
		redoButton = (ImageView) findViewById(R.id.tk_redo_btn);
		continueButton = (ImageView) findViewById(R.id.tk_continue_btn);
		mainColor = getResources().getColor(R.color.app_main_color);

		redoButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
	}

	@Override
	protected void bindData(Object o) {

		// Kept so onClick can pass the most recently bound paper; a tap before the first bind
		// would send null.
		item = (PaperItemData) o;

		titleText.setText(item.getTitle());

		int status = item.getStatus();

		redoButton.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
		continueButton.setVisibility(status == 0 ? View.VISIBLE
				: View.GONE);

	}

	@Override
	protected void release() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tk_redo_btn:
			// Nothing is sent when no listener is set, and both events carry the whole item, not
			// just its id.
			if (eventListener != null) {
				eventListener.onEvent((short) 100, item);
			}
			break;
		case R.id.tk_continue_btn:
			if (eventListener != null) {
				eventListener.onEvent((short) 102, item);
			}
			break;
		}

	}

}
