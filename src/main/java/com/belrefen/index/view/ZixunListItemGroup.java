/*
 * A news row that finds its three text views once inflation finishes and fills them from a
 * ZixunItem in bindData.
 */
package com.belrefen.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.index.bean.ZixunItem;
import com.ixberix.tiku.cpabzt.R;

/**
 * A row of the news (idx_item_info): title, date and summary.
 */
public class ZixunListItemGroup extends LinearLayout {

	private TextView titleText;
	private TextView dateText;
	private TextView summaryText;

	public ZixunListItemGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// The lookups wait for onFinishInflate because the children do not exist yet when the
		// constructor runs.
		super.onFinishInflate();
		titleText = (TextView) findViewById(R.id.idx_item_title);
		dateText = (TextView) findViewById(R.id.idx_item_date);
		summaryText = (TextView) findViewById(R.id.idx_item_summary);
	}

	public void bindData(ZixunItem item, int position) {
		titleText.setText(item.getTitle());
		dateText.setText(item.getDate());
		// The summary is filled with the item's content field.
		summaryText.setText(item.getContent());
	}
}
