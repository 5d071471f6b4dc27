/*
 * Turns a map from question type to that type's questions into answer-sheet rows. Positions index
 * the ArrayMap directly: getItem gives a position's question list and keyAt gives its type. Both
 * go to a SubmitListItemView together with the shared listener.
 */
package com.belrefen.tiku.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.SubmitListItemView;
import com.belrefen.util.ui.event.UiEventListener;

import java.util.List;

/**
 * Answer sheet grouped by question type: one row per type, in the map's order, each with the
 * grid of that type's questions.
 */
public class SheetAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayMap<Integer, List<Question>> questionsByType;
    private final UiEventListener listener;

    public SheetAdapter(Context context, ArrayMap<Integer, List<Question>> questionsByType,
            UiEventListener listener) {
        this.context = context;
        this.questionsByType = questionsByType;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // One row per map entry. The map is held by reference, so changes to it show after the
        // list is redrawn.
        return questionsByType.size();
    }

    @Override
    public List<Question> getItem(int position) {
        return questionsByType.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. The row is rebound either way, so it takes on
        // this position's type and questions.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tk_item_submit_list,
                    parent, false);
        }
        SubmitListItemView row = (SubmitListItemView) convertView;
        row.setEventListener(listener);
        row.bind(getItem(position), questionsByType.keyAt(position));
        return row;
    }
}
