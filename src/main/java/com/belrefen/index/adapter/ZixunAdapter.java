/*
 * Shows news items in a list adapter. BaseListAdapter inflates idx_item_info for every row type,
 * and each row fills itself from its item.
 */
package com.belrefen.index.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.index.bean.ZixunItem;
import com.belrefen.index.view.ZixunListItemGroup;
import com.ixberix.tiku.cpabzt.R;

import java.util.List;

/**
 * 资讯列表adapter
 * 
 */
public class ZixunAdapter extends BaseListAdapter<ZixunItem> {

	public ZixunAdapter(List<ZixunItem> mList) {
		super(mList);
	}

	@Override
	protected int getLayoutId(int type) {
		return R.layout.idx_item_info;
	}

	/**
	 * The cast needs the root of idx_item_info to be a ZixunListItemGroup. The row gets both the
	 * item and its position.
	 */
	@Override
	protected void bindView(View view, int position) {
		((ZixunListItemGroup) view).bindData(list.get(position), position);
	}
}
