/*
 * Binds feedback items to rows inflated from one layout and hands each row its item and position;
 * each row is cast to FeedbackItemView, so that layout's root must be that view.
 */
package com.belrefen.setting.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.setting.view.FeedbackItemView;
import com.ixberix.tiku.cpabzt.R;

import java.util.List;

public class FeedbackAdapter extends BaseListAdapter<FeedbackItem> {

	public FeedbackAdapter(List<FeedbackItem> items) {
		super(items);
	}

	@Override
	protected int getLayoutId(int viewType) {
		return R.layout.feedback_lv_item;
	}

	@Override
	protected void bindView(View v, int position) {
		((FeedbackItemView) v).bind(list.get(position), position);
	}

}
