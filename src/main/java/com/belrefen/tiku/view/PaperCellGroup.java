/*
 * Shows one mock exam in a grid cell and sends its start, redo and report taps to the listener.
 * bindData picks the side and bottom decorations from the row position and from the total that
 * setCount sets. It then fills the title, participant count and score from an ExamInfo, and
 * chooses which buttons show from the exam's status. setCount has to be called before bindData, or
 * the bottom decoration is never shown.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExamInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;

public final class PaperCellGroup extends AbsLinearLayout implements
		View.OnClickListener {

	public PaperCellGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView titleText;
	private TextView scoreText;
	private TextView countText;
	private TextView statusButton;
	private TextView reformButton;
	private TextView reportButton;
	private LinearLayout buttonLayout;
	private View leftView;
	private View rightView;
	private View bottomView;

	private ExamInfo paper;
	private int count;

	@Override
	protected void initViews() {
		titleText = (TextView) findViewById(R.id.tk_mock_title);
		scoreText = (TextView) findViewById(R.id.tk_mock_score_text);
		countText = (TextView) findViewById(R.id.tk_mock_count_text);
		statusButton = (TextView) findViewById(R.id.tv_mocklist_item_status_btn);
		reformButton = (TextView) findViewById(R.id.tv_mocklist_item_reform_btn);
		reportButton = (TextView) findViewById(R.id.tv_mocklist_item_report_btn);
		buttonLayout = (LinearLayout) findViewById(R.id.ll_mocklist_item_btn);
		leftView = findViewById(R.id.left_view);
		rightView = findViewById(R.id.right_view);
		bottomView = findViewById(R.id.bottom_view);

		statusButton.setOnClickListener(this);
		reformButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
	}

	@Override
	protected void bindData(Object o) {
		// Even positions show the left view and odd positions the right one, so neighbouring cells
		// alternate.
		if (position % 2 == 0) {
			leftView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.GONE);
		} else {
			rightView.setVisibility(View.VISIBLE);
			leftView.setVisibility(View.GONE);
		}
		// The bottom view goes on the last cell and, when count is even, also on the cell before
		// it. With count 6 that is positions 4 and 5; with count 5 it is only position 4.
		if ((position == (count - 2) && count % 2 == 0) || position == (count - 1)) {
			bottomView.setVisibility(View.VISIBLE);
		} else {
			bottomView.setVisibility(View.GONE);
		}
		paper = (ExamInfo) o;
		titleText.setText(paper.title);
		String people = String.format(
				context.getResources().getString(R.string.mock_pople_num), "" + paper.joinCount);
		String score = String.format(
				context.getResources().getString(R.string.mock_score), "" + paper.score);
		countText.setText(people);
		scoreText.setText(score);

		// Hidden first so a reused cell does not keep the label from its earlier exam; only status
		// 0 shows it again.
		findViewById(R.id.tv_mocklist_item_text_unfinished).setVisibility(View.GONE);
		// Status 999 shows a single start button, status 0 a continue button plus the unfinished
		// label, and any other status shows the button row instead.
		if (paper.status == 999) {
			buttonLayout.setVisibility(View.GONE);
			statusButton.setVisibility(View.VISIBLE);
			statusButton.setText("开始答题");
		} else {
			if (paper.status == 0) {
				findViewById(R.id.tv_mocklist_item_text_unfinished)
						.setVisibility(View.VISIBLE);
				buttonLayout.setVisibility(View.GONE);
				statusButton.setVisibility(View.VISIBLE);
				statusButton.setText("继续答题");
			} else {
				buttonLayout.setVisibility(View.VISIBLE);
				statusButton.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void release() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_mocklist_item_status_btn:
			if (eventListener != null) {
				eventListener.onEvent((short) 130, paper);
			}
			break;
		// Redo sends the same code, 130, as start and continue.
		case R.id.tv_mocklist_item_reform_btn:
			if (eventListener != null) {
				eventListener.onEvent((short) 130, paper);
			}
			break;
		case R.id.tv_mocklist_item_report_btn:
			if (eventListener != null) {
				eventListener.onEvent((short) 136, paper);
			}
			break;
		}
	}

	/**
	 * Total number of cells; bindData uses it to find the last row.
	 */
	public void setCount(int count) {
		this.count = count;
	}
}
