/*
 * Shows one numbered cell of an answer sheet. bindData labels an OptionButton with the question's
 * number, then sets its status and checked status from the question and from the two flags set
 * before binding.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.widget.OptionButton;
import com.belrefen.util.ui.view.AbsRelativeLayout;

public class SubmitGridItemView extends AbsRelativeLayout {

	public SubmitGridItemView(Context context) {
		super(context);
	}

	public SubmitGridItemView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SubmitGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private OptionButton optionButton;
	private boolean showAnswer;
	/**
	 * 是否未做的题直接显示为错的
	 */
	private boolean undoAsWrong = false;

	@Override
	protected void initViews() {
		optionButton = (OptionButton) findViewById(R.id.tk_item_option);
		optionButton.setReadOnly(true);
	}

	@Override
	protected void bindData(Object o) {
		Question question = (Question) o;
		// getIndex counts from zero, so index 0 shows as 1.
		optionButton.setText(question.getIndex() + 1 + "");

		if (showAnswer) {
			// When answers are shown, an answered question, or any question when undoAsWrong is
			// set, takes its answer state, and the rest get 0.
			optionButton.setStatus(16);
			boolean showState = undoAsWrong || question.isAnswered();
			optionButton.setCheckedStatus(showState ? question.getAnswerState()
					: 0);
		} else {
			optionButton.setStatus(OptionButton.STATUS_SHEET);
			// Without answers shown, an answered question gets 0 if correct and 2 if not, and an
			// unanswered one gets 1.
			if (question.isAnswered()) {
				optionButton
						.setCheckedStatus(question.isCorrect() ? 0 : 2);
			} else {
				optionButton.setCheckedStatus(1);
			}
		}

	}

	@Override
	protected void release() {

	}

	public void setShowAnswer(boolean show) {
		showAnswer = show;
	}

	/**
	 * 是否未做的题直接显示为错的
	 */
	public void setUndoAsWrong(boolean wrong) {
		this.undoAsWrong = wrong;
	}

}
