/*
 * Shows one question-type section of the submit sheet. bind sets the section title and gives the
 * grid a new AnswerAdapter over the questions; bindData does nothing. A tap on a cell writes that
 * question's index into the ExamState singleton and sends event 129 with no payload, so the
 * listener has to read the choice from ExamState.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.AnswerAdapter;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.QuestionTypeFormatter;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

/**
 * Submit list item
 */
public class SubmitListItemView extends AbsLinearLayout implements
		AdapterView.OnItemClickListener {

	public SubmitListItemView(Context context) {
		super(context);
	}

	public SubmitListItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SubmitListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 显示类型名字 */
	private TextView titleText;
	/** 列表 */
	private ScrollLessGridView gridView;

	private List<Question> questions;

	@Override
	protected void initViews() {
		titleText = (TextView) findViewById(R.id.tk_question_type_text);
		gridView = (ScrollLessGridView) findViewById(R.id.tk_item_grid);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void bindData(Object o) {
	}

	public void bind(List<Question> ques, int type) {
		// The first call to bind runs initViews itself and sets the inherited initialized flag.
		if (!initialized) {
			initViews();
			initialized = true;
		}
		questions = ques;
		titleText.setText(QuestionTypeFormatter.getTypeName(type));
		AnswerAdapter adapter = new AnswerAdapter(questions);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void release() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the list from the latest bind, which is also the list the adapter
		// shows.
		Question question = questions.get(position);
		// Stores the question's own index, not the grid position, and the two need not match.
		ExamState.getInstance().selectedIndex = question.getIndex();
		if (eventListener != null) {
			eventListener.onEvent((short) 129);
		}
	}
}
