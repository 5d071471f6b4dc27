/*
 * A chat row built on the AbsLinearLayout hooks: initViews finds the three texts, bindData fills
 * them from a FeedbackItem, and release has nothing to free. Only one of the content and reply
 * texts is visible in a row.
 */
package com.belrefen.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.DateFormatter;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.cpabzt.R;

/**
 * A row of the feedback chat (feedback_lv_item): type "1", the user's text, on the right; the
 * service's welcome (type "4") and replies on the left.
 */
public class FeedbackItemView extends AbsLinearLayout {

	private TextView timeText;
	private TextView contentText;
	private TextView replyText;

	public FeedbackItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		timeText = (TextView) findViewById(R.id.fb_time);
		contentText = (TextView) findViewById(R.id.fb_content);
		replyText = (TextView) findViewById(R.id.fb_reply);
	}

	@Override
	protected void bindData(Object o) {
		FeedbackItem item = (FeedbackItem) o;
		// Only the exact string "1" marks the user's own line. A null type or any other type, "4"
		// included, goes to the reply side.
		boolean mine = "1".equals(item.getType());
		// A time of 0 or less hides the time line; any other value is passed to
		// DateFormatter.format as seconds.
		timeText.setVisibility(item.getTime() > 0 ? View.VISIBLE : View.GONE);
		if (item.getTime() > 0) {
			timeText.setText(DateFormatter.format(item.getTime()));
		}
		contentText.setVisibility(mine ? View.VISIBLE : View.GONE);
		// Both texts are set every time, the hidden one too, so a reused row never keeps a stale
		// text.
		contentText.setText(item.getContent());
		replyText.setVisibility(mine ? View.GONE : View.VISIBLE);
		replyText.setText(item.getReplyContent());
	}

	@Override
	protected void release() {
	}
}
