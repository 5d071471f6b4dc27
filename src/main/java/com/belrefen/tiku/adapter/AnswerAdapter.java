/*
 * Supplies the grid with tk_item_submit_grid cells. As each cell is bound it gets the two display
 * flags, then its question and index.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.SubmitGridItemView;

import java.util.List;

/**
 * Answer-sheet grid: one numbered cell per question. With the result shown, cells are right or
 * wrong; with the analysis shown, unanswered questions count as wrong.
 */
public class AnswerAdapter extends BaseListAdapter<Question> {

    private boolean showResult;
    private boolean showAnalysis;

    public AnswerAdapter(List<Question> questions) {
        super(questions);
    }

    /**
     * The setter does not redraw anything; a cell picks up the flag the next time it is bound.
     */
    public void setShowResult(boolean show) {
        showResult = show;
    }

    public void setShowAnalysis(boolean show) {
        showAnalysis = show;
    }

    @Override
    protected int getLayoutId(int type) {
        return R.layout.tk_item_submit_grid;
    }

    @Override
    protected void bindView(View view, int position) {
        SubmitGridItemView cell = (SubmitGridItemView) view;
        // Both flags are set before bind, so the cell draws in the current mode.
        cell.setShowAnswer(showResult);
        cell.setUndoAsWrong(showAnalysis);
        cell.bind(list.get(position), position);
    }
}
