/*
 * Shows the name of a Question.QuestionTagData bound to the row.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class TagItemView extends AbsLinearLayout {

	public TagItemView(Context context) {
		super(context);
	}

	public TagItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TagItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView tagText;

	@Override
	protected void initViews() {
		tagText = (TextView) findViewById(R.id.tk_tag_content);
	}

	@Override
	protected void bindData(Object o) {
		// Casts without checking, so any other type throws here, and a null object throws on
		// getName.
		Question.QuestionTagData data = (Question.QuestionTagData) o;
		tagText.setText(data.getName());
	}

	@Override
	protected void release() {

	}
}
