/*
 * Binds ExamInfo papers to PaperCellGroup cells from tk_item_mock_paper. The listener is set after
 * construction. Each bind passes the cell that listener, the total count, and the paper with its
 * position.
 */
package com.belrefen.tiku.common;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExamInfo;
import com.belrefen.tiku.view.PaperCellGroup;
import com.belrefen.util.ui.event.UiEventListener;

import java.util.List;

/**
 * Two-column grid of papers. The listener gets the cells' events: 130 start/continue/redo, 136
 * report, each with the ExamInfo.
 */
public class PaperGridAdapter extends BaseListAdapter<ExamInfo> {

    /**
     * Null until setListener is called, so cells bound before then get a null listener.
     */
    private UiEventListener listener;

    public PaperGridAdapter(List<ExamInfo> papers) {
        super(papers);
    }

    public void setListener(UiEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId(int type) {
        return R.layout.tk_item_mock_paper;
    }

    @Override
    protected void bindView(View view, int position) {
        PaperCellGroup cell = (PaperCellGroup) view;
        cell.setEventListener(listener);
        // The cell places its bottom spacer from the count, so it is set before binding.
        cell.setCount(getCount());
        cell.bind(list.get(position), position);
    }
}
