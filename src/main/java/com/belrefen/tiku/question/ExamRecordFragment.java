/*
 * Lists the user's exam history and reopens a paper from it. onResume starts an ExamRecordRequest
 * each time the page shows, and onTaskResult fills the list with a fresh adapter whose rows report
 * back through onEvent. A row event starts a TaskManager load or submit task. That task's onStart,
 * onSuccess and onError drive the loading dialog, the shared ExamState and the events sent to the
 * host. onError also handles a failed record request.
 */
package com.belrefen.tiku.question;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.common.framework.PageFragment;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.PaperItemData;
import com.belrefen.tiku.request.ExamRecordRequest;
import com.belrefen.tiku.task.TaskManager;
import com.belrefen.tiku.view.ExamHistoryGroupItemView;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UiEventListener;

/**
 * The papers the user started or finished, reloaded whenever the page shows. A row continues its
 * unfinished record (event 102) or starts the paper again (event 100).
 */
public class ExamRecordFragment extends PageFragment implements View.OnClickListener,
        TaskCallback, UiEventListener, TaskManager.TaskListener {

    private ListView listView;
    private View emptyView;
    private ExamRecordRequest recordTask;
    /**
     * Runs the row tasks and reports back to this fragment as its TaskListener.
     */
    private final TaskManager taskManager = new TaskManager();

    @Override
    protected int getLayoutId() {
        return R.layout.tk_fm_exam_record;
    }

    @Override
    public void initView() {
        // On KitKat and later, the top spacer is given the status bar's height so the title sits
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            rootView.findViewById(R.id.top_view).setLayoutParams(params);
        }
        ((TextView) rootView.findViewById(R.id.tk_page_title)).setText(R.string.tk_record_page);
        rootView.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
        listView = (ListView) rootView.findViewById(R.id.tk_record_list);
        emptyView = rootView.findViewById(R.id.tk_record_empty);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request from an earlier resume is handed to cancelTasks before a new one starts, so
        // the old one is not left running beside it.
        DisplayUtil.cancelTasks(recordTask);
        recordTask = new ExamRecordRequest(this, (short) 151);
        recordTask.start();
    }

    @Override
    public void onTaskResult(short code) {
        int state = TaskCode.getState(code);
        // A failed record request goes through the same error handling as the row tasks, under id
        // 151.
        if (state != TaskCode.STATE_OK) {
            onError((short) 151, state, recordTask.errorMessage);
            return;
        }
        // Shows the empty view when no papers come back; every result replaces the list's adapter
        // with a new one.
        emptyView.setVisibility(recordTask.papers.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new BaseListAdapter<PaperItemData>(recordTask.papers) {
            @Override
            protected int getLayoutId(int type) {
                return R.layout.tk_item_exam_record;
            }

            @Override
            protected void bindView(View view, int position) {
                ExamHistoryGroupItemView row = (ExamHistoryGroupItemView) view;
                row.setEventListener(ExamRecordFragment.this);
                row.bind(list.get(position), position);
            }
        });
    }

    @Override
    public void onEvent(short event, Object... params) {
        // Rows send their PaperItemData as the first parameter.
        PaperItemData item = (PaperItemData) params[0];
        if (event == 102) {
            // Continuing uses the record id and starting again uses the paper id; both pass the
            // paper's exam mode.
            taskManager.startSubmit(item.getPaperType(), item.getRecordId(), this);
        } else if (event == 100) {
            taskManager.startLoad(item.getPaperType(), item.getPaperId(), this);
        }
    }

    @Override
    public void onStart(short taskId) {
        showLoading();
    }

    @Override
    public void onSuccess(short taskId) {
        hideLoading();
        // Both shared values are set before event 5 is sent, so they are in place when the host
        // handles it.
        ExamState.getInstance().dirty = true;
        ExamState.action = 103;
        sendEvent((short) 5);
    }

    @Override
    public void onError(short taskId, int state, String msg) {
        hideLoading();
        // An invalid session logs the user out and sends event 100. A server message is shown as
        // it is, and any other failure shows the network error.
        if (state == TaskCode.STATE_SESSION_INVALID) {
            AccountManager.getInstance().logout(activity);
            showToast(R.string.gen_logout);
            sendEvent((short) 100);
        } else if (state == TaskCode.STATE_MESSAGE) {
            showToast(msg);
        } else {
            showToast(R.string.gen_network_error);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gen_btn_topleft) {
            finish();
        }
    }

    @Override
    public void release() {
        // Hands the record request to DisplayUtil.cancelTasks when the page is released.
        DisplayUtil.cancelTasks(recordTask);
    }
}
