/*
 * Shows notes through BaseListAdapter, one NoteItemView per note from the tk_item_note layout.
 * Each bind hands the row this adapter's listener, then the note and its position. addAll and
 * remove change the list that rows are bound from, and remove redraws all rows at once.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.view.NoteItemView;
import com.belrefen.util.ui.event.UiEventListener;

import java.util.List;

/**
 * Note rows. The listener (may be null) gets the rows' events, e.g. 4660 when a collect toggle is
 * confirmed.
 */
public class NoteListAdapter extends BaseListAdapter<Note> {

    private final UiEventListener listener;

    public NoteListAdapter(List<Note> notes, UiEventListener listener) {
        super(notes);
        this.listener = listener;
    }

    public void addAll(List<Note> notes) {
        appendList(notes);
    }

    /**
     * Removes by index from the list that rows are bound from, then redraws every row, so all
     * later positions move down by one.
     */
    public void remove(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId(int type) {
        return R.layout.tk_item_note;
    }

    @Override
    protected void bindView(View view, int position) {
        NoteItemView row = (NoteItemView) view;
        row.setEventListener(listener);
        row.bind(list.get(position), position);
    }
}
