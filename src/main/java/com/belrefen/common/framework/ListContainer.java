/*
 * Keeps the views that init finds for a page's list or grid; init must run before the getters,
 * which return what it found.
 */
package com.belrefen.common.framework;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.media.R;

/**
 * Finds the views of layout gen_list_container (or gen_grid_container) under a page's view: the
 * refresh layout, the list or grid inside it, and the empty view over them.
 */
public class ListContainer {

	private SwipeRefreshLayout refreshLayout;
	private View listView;
	private View emptyView;

	public void init(View content) {
		refreshLayout = (SwipeRefreshLayout) content.findViewById(R.id.gen_refresh_layout);
		listView = content.findViewById(R.id.gen_list_view);
		emptyView = content.findViewById(R.id.gen_empty_view);
	}

	public SwipeRefreshLayout getRefreshLayout() {
		return refreshLayout;
	}

	public ListView getListView() {
		return (ListView) listView;
	}

	/**
	 * getListView and getGridView cast the same view, so use the one that matches the layout; the
	 * other throws ClassCastException.
	 */
	public GridView getGridView() {
		return (GridView) listView;
	}

	public void showEmpty(boolean empty) {
		// Hiding uses GONE, so the hidden empty view takes no space.
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
	}
}
