package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class RecordItemView extends AbsLinearLayout {

	public RecordItemView(Context context) {
		super(context);
	}

	public RecordItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView contentText;

	@Override
	protected void initViews() {
		contentText = (TextView) findViewById(R.id.tk_record_item_text);
	}

	@Override
	protected void bindData(Object o) {
		Question question = (Question) o;
		// Only the literal "&nbsp;" is removed, with no space put in its place. Other markup
		// stays. A null title throws here.
		contentText.setText(question.getTitle().replace("&nbsp;", ""));
	}

	@Override
	protected void release() {

	}

}
