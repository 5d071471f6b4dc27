/*
 * A row view that looks up its dot and title once inflation finishes. bindData then sets the title
 * and, from the item's read flag, picks the text colour and whether the dot shows.
 */
package com.belrefen.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.index.bean.SystemInfoItem;
import com.ixberix.tiku.cpabzt.R;

/**
 * A row of the system messages (system_item_info): the title, with a dot and dark text while the
 * message is unread.
 */
public class SystemListItemGroup extends LinearLayout {

	private View dotView;
	private TextView titleText;

	public SystemListItemGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These lookups need the layout's children to exist, so bindData must not run before
		// inflation finishes, or it meets null fields.
		dotView = findViewById(R.id.sys_item_dot);
		titleText = (TextView) findViewById(R.id.sys_item_title);
	}

	public void bindData(SystemInfoItem item, int position) {
		titleText.setText(item.getTitle());
		titleText.setTextColor(getResources().getColor(
				item.isRead() ? R.color.row_read_text : R.color.row_title_text));
		// INVISIBLE rather than GONE keeps the dot's space, so read and unread titles stay
		// aligned.
		dotView.setVisibility(item.isRead() ? View.INVISIBLE : View.VISIBLE);
	}
}
