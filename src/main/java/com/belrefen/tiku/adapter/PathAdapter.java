/*
 * Lists study-path options as SelectPathItemView rows and keeps which row is expanded. Each row
 * gets this adapter itself, so it can read and change the one selected position that all rows
 * share.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.PathOptionData;
import com.belrefen.tiku.view.SelectPathItemView;

import java.util.List;

/**
 * Study-path choices, one accordion row each. The selected position is the expanded row, -1 when
 * none is.
 */
public class PathAdapter extends BaseListAdapter<PathOptionData> {

    private int selectedPosition = -1;

    public PathAdapter(List<PathOptionData> options) {
        super(options);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the position; rows show the change after the list is redrawn.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    protected int getLayoutId(int type) {
        return R.layout.tk_item_select_path;
    }

    @Override
    protected void bindView(View view, int position) {
        SelectPathItemView row = (SelectPathItemView) view;
        row.setAdapter(this);
        row.bind(list.get(position), position);
    }
}
