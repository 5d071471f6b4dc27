/*
 * A shared ListView/GridView adapter: getView inflates the subclass's layout only when there is no
 * view to reuse, then bindView fills it for the position.
 */
package com.belrefen.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list. The subclass names the row layout for a view type in getLayoutId and
 * fills a row in bindView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> list;

	public BaseListAdapter(List<T> list) {
		// The list is held, not copied, so appendList also changes the caller's list.
		this.list = list;
	}

	protected abstract int getLayoutId(int type);

	protected abstract void bindView(View view, int position);

	/**
	 * Adds the items to the end of the list and refreshes the rows.
	 */
	public void appendList(List<T> more) {
		list.addAll(more);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable across appends or changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// A reused view keeps what its last row set, so bindView must set every view it
			// touches. With BaseAdapter's default single view type, getLayoutId is always asked
			// for type 0.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					getLayoutId(getItemViewType(position)), parent, false);
		}
		bindView(convertView, position);
		return convertView;
	}
}
