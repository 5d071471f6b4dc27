/*
 * Shows two paged note lists, the user's own notes and collected notes, switched by a segmented
 * control that flips a ViewFlipper. Each list has its own page counter, request and adapter.
 * loadNotes sends a NoteListRequest with code 18 or 19, and onTaskResult with the same code either
 * replaces the list (page 1) or appends to it, then advances the page. Tapping a note fetches its
 * questions under code 20, puts them in ExamState.questions and asks the host to open them with
 * action 103 through event 5.
 */
package com.belrefen.tiku.question;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.belrefen.common.framework.ListContainer;
import com.belrefen.common.framework.PageFragment;
import com.belrefen.common.ui.SegmentedRadioGroup;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.adapter.NoteListAdapter;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.NoteListRequest;
import com.belrefen.tiku.request.NoteQuestionTask;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UiEventListener;

import java.util.List;

public class NoteFragment extends PageFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener,
        TaskCallback, UiEventListener {

    /**
     * Only the title back button, which closes the page.
     */
    private static final int[] backButtonIds = {
            R.id.gen_btn_topleft,
    };

    private SegmentedRadioGroup segmentGroup;
    private ViewFlipper noteFlipper;
    private ListContainer myNoteList;
    private SwipeRefreshLayout myNoteRefresh;
    private ListView myNoteListView;
    private ListContainer collectNoteList;
    private ListView collectNoteListView;
    private SwipeRefreshLayout collectNoteRefresh;
    private NoteListAdapter myNoteAdapter;
    private NoteListRequest myNoteTask;
    /**
     * The next page to request. Starts at 1 and goes up only after a non-empty result; reload sets
     * it back to 1.
     */
    private int myNotePage = 1;
    private NoteListAdapter collectNoteAdapter;
    private int collectNotePage = 1;
    private NoteListRequest collectNoteTask;
    /**
     * The request for a tapped note's questions. Replaced on each tap and cleared once its result
     * is handled.
     */
    private NoteQuestionTask noteQuestionTask;

    /**
     * reload restarts from page 1. Any pending request for the same list is cancelled first so
     * only the newest result reaches onTaskResult. The two requests differ only in the boolean flag
     * and the page number.
     */
    private void loadNotes(short event, boolean reload) {
        if (event == 18) {  //请求我的笔记
            if (reload)
                myNotePage = 1;
            // The spinner is shown only when requesting the first page.
            if (myNotePage == 1)
                myNoteRefresh.showRefreshing(activity);
            DisplayUtil.cancelTasks(myNoteTask);
            // The own-notes and collected requests differ only in the boolean, which is true here.
            myNoteTask = new NoteListRequest(this, event, 1, 0, true, myNotePage);
            myNoteTask.start();
        } else if (event == 19) {
            if (reload)
                collectNotePage = 1;
            if (collectNotePage == 1)
                collectNoteRefresh.showRefreshing(activity);
            DisplayUtil.cancelTasks(collectNoteTask);
            collectNoteTask = new NoteListRequest(this, event, 1, 0, false, collectNotePage);
            collectNoteTask.start();
        }
    }

    @Override
    public void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            rootView.findViewById(R.id.top_view).setLayoutParams(params);
        }
        segmentGroup = (SegmentedRadioGroup) rootView.findViewById(R.id.tk_segment_group);
        segmentGroup.setOnCheckedChangeListener(this);
        noteFlipper = (ViewFlipper) rootView.findViewById(R.id.tk_note_flipper);
        myNoteList = new ListContainer();
        myNoteList.init(rootView.findViewById(R.id.tk_my_note_container));
        myNoteRefresh = myNoteList.getRefreshLayout();
        myNoteRefresh.setOnRefreshListener(this);
        myNoteListView = myNoteList.getListView();
        myNoteListView.setOnItemClickListener(this);
        collectNoteList = new ListContainer();
        collectNoteList.init(rootView.findViewById(R.id.tk_collect_note_container));
        collectNoteRefresh = collectNoteList.getRefreshLayout();
        collectNoteRefresh.setOnRefreshListener(this);
        collectNoteListView = collectNoteList.getListView();
        collectNoteListView.setOnItemClickListener(this);
        for (int id : backButtonIds) {
            rootView.findViewById(id).setOnClickListener(this);
        }

        // Only own notes load at start; collected notes load when that segment is chosen.
        loadNotes((short) 18, true);
    }

    @Override
    public void onRefresh(SwipeRefreshLayout view, int direction) {
        // Direction 1 reloads from page 1; any other direction continues from the current page.
        // For example, after pages 1 and 2 have loaded, myNotePage is 3, so pulling with direction
        // 0 requests page 3.
        boolean refresh = direction == 1;
        if (view == myNoteRefresh) {
            loadNotes((short) 18, refresh);
        } else if (view == collectNoteRefresh) {
            loadNotes((short) 19, refresh);
        }
    }

    @Override
    public void onTaskResult(short event) {
        switch (event) {
            case 18:
                myNoteRefresh.setRefreshing(false);
                // A non-empty result replaces the adapter on page 1 and appends on later pages. An
                // empty or failed result switches the refresh direction to 1, so the next pull
                // reloads. An empty page 1 shows the empty view instead of a toast.
                if (myNoteTask.status == 100) {
                    List<Note> list = myNoteTask.noteList;
                    if (list != null && list.size() > 0) {
                        if (myNotePage == 1) {
                            myNoteList.showEmpty(false);
                            myNoteAdapter = new NoteListAdapter(list, null);
                            myNoteListView.setAdapter(myNoteAdapter);
                        } else {
                            myNoteAdapter.addAll(list);
                        }
                        myNotePage++;
                        myNoteRefresh.setDirection(0);
                    } else {
                        if (myNotePage == 1)
                            myNoteList.showEmpty(true);
                        else
                            showToast(myNoteTask.ret);
                        myNoteRefresh.setDirection(1);
                    }
                } else {
                    if (myNotePage == 1)
                        myNoteList.showEmpty(true);
                    showToast(myNoteTask.ret);
                    myNoteRefresh.setDirection(1);
                }
                // Cleared so release does not cancel a finished request.
                myNoteTask = null;
                break;
            case 19:
                collectNoteRefresh.setRefreshing(false);
                if (collectNoteTask.status == 100) {
                    List<Note> list = collectNoteTask.noteList;
                    if (list != null && list.size() > 0) {
                        if (collectNotePage == 1) {
                            collectNoteList.showEmpty(false);
                            // Only this adapter gets the fragment as listener, so only collected
                            // notes can trigger the 4660 removal in onEvent.
                            collectNoteAdapter = new NoteListAdapter(list, this);
                            collectNoteListView.setAdapter(collectNoteAdapter);
                        } else {
                            collectNoteAdapter.addAll(list);
                        }
                        collectNotePage++;
                        collectNoteRefresh.setDirection(0);
                    } else {
                        if (collectNotePage == 1)
                            collectNoteList.showEmpty(true);
                        else
                            showToast(collectNoteTask.ret);
                        collectNoteRefresh.setDirection(1);
                    }
                } else {
                    // A failed first page of collected notes also detaches the old adapter before
                    // showing the empty view; the own-notes branch keeps it.
                    if (collectNotePage == 1) {
                        collectNoteListView.setAdapter(null);
                        collectNoteList.showEmpty(true);
                    }
                    showToast(collectNoteTask.ret);
                    collectNoteRefresh.setDirection(1);
                }
                collectNoteTask = null;
                break;
            case 20:
                hideLoading();
                // Hides the loading shown in onItemClick. Questions are handed on only when the
                // list is non-empty; otherwise a toast explains why.
                if (noteQuestionTask.status == 100) {
                    List<Question> questions = noteQuestionTask.questions;
                    if (questions != null && questions.size() > 0) {
                        ExamState.getInstance().questions = questions;
                        ExamState.action = 103;
                        sendEvent((short) 5);
                    } else {
                        showToast(R.string.tk_note_no_question);
                    }
                } else {
                    showToast(noteQuestionTask.ret);
                }
                noteQuestionTask = null;
                break;
        }
    }

    @Override
    public void onEvent(short what, Object... args) {
        switch (what) {
            case 4660:  //收藏笔记删除回调
                // Ignored when no collected notes are shown. A position from args[0] outside the
                // adapter's range is dropped.
                if (collectNoteAdapter == null || collectNoteAdapter.getCount() <= 0)
                    return;
                int position = (Integer) args[0];
                if (position >= 0 && position < collectNoteAdapter.getCount()) {
                    collectNoteAdapter.remove(position);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tk_fm_my_note;
    }

    @Override
    public void release() {
        // Stops any request still pending so no result arrives after the page is gone.
        DisplayUtil.cancelTasks(myNoteTask, collectNoteTask, noteQuestionTask);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        // Each switch reloads the chosen list from page 1 before showing it.
        if (id == R.id.tk_radio_my_note) {
            loadNotes((short) 18, true);
            noteFlipper.setDisplayedChild(0);
        } else if (id == R.id.tk_radio_collect_note) {
            loadNotes((short) 19, true);
            noteFlipper.setDisplayedChild(1);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.gen_btn_topleft) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The loading indicator stays until onTaskResult handles code 20.
        Note note = (Note) parent.getItemAtPosition(position);
        showLoading();
        // A note tapped before the last one's question came replaces it.
        DisplayUtil.cancelTasks(noteQuestionTask);
        noteQuestionTask = new NoteQuestionTask(this,
                (short) 20,
                note.getNoteId());
        noteQuestionTask.start();
    }
}
