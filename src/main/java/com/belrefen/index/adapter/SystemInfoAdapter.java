/*
 * Shows system messages in a list adapter. BaseListAdapter supplies the list and inflates one
 * layout for every row, and each row view fills itself from the item at its position.
 */
package com.belrefen.index.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.index.bean.SystemInfoItem;
import com.belrefen.index.view.SystemListItemGroup;
import com.ixberix.tiku.cpabzt.R;

import java.util.List;

/**
 * 系统消息列表 adapter
 * 
 */
public class SystemInfoAdapter extends BaseListAdapter<SystemInfoItem> {

	public SystemInfoAdapter(List<SystemInfoItem> mList) {
		super(mList);
	}

	@Override
	protected int getLayoutId(int type) {
		return R.layout.system_item_info;
	}

	/**
	 * The cast holds only if system_item_info's root view is a SystemListItemGroup. The position
	 * is passed along with the item.
	 */
	@Override
	protected void bindView(View view, int position) {
		((SystemListItemGroup) view).bindData(list.get(position), position);
	}
}
