/*
 * Lets the user check progress on the current questions and hand them in. initView builds a grid
 * and a type-grouped list from ExamState.questions. Tapping a question stores its position and
 * page state 129 in ExamState and closes the page. The submit button checks login and what is left
 * to send, may ask for confirmation, then starts a task through its own TaskManager and blocks
 * back navigation until onSuccess or onError. On success the results go into ExamState, events 6
 * and 5 are sent, and the page closes itself 512 ms later through run.
 */
package com.belrefen.tiku.question;

import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.framework.PageFragment;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.common.ui.SegmentedRadioGroup;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.AnswerAdapter;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.adapter.SheetAdapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.SubmitOneByOneRequest;
import com.belrefen.tiku.request.SubmitPaperRequest;
import com.belrefen.tiku.task.TaskManager;
import com.belrefen.util.ui.event.UiEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer sheet for the current questions, shown in original order in the grid or grouped by type
 * in the list. Submitting uses the sync task in mode 0 and the submit-paper task in any other mode.
 */
public class AnswerPreviewFragment extends PageFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
        TaskManager.TaskListener, UiEventListener, Runnable {

    private SegmentedRadioGroup segmentGroup;
    private ViewFlipper flipper;
    private ScrollLessGridView gridView;
    private ListView listView;
    private List<Question> questionList;

    private SheetAdapter sheetAdapter;
    private AnswerAdapter questionAdapter;
    private SubmitOneByOneRequest syncTask;
    private SubmitPaperRequest submitPaperTask;
    private TaskManager taskManager;

    private ArrayMap<Integer, List<Question>> questionsByType;

    private boolean submitting = false;

    @Override
    public void initView() {
        // Without a question list there is nothing to show, so the page closes before any view is
        // set up.
        questionList = ExamState.getInstance().questions;
        if (null == questionList) {
            finish();
            return;
        }
        taskManager = new TaskManager();
        // From KitKat on, the title spacer is given the status bar's height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.findViewById(R.id.view_tittle).setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            getStatusBarHeight()));
        }
        flipper = (ViewFlipper) rootView.findViewById(R.id.tk_view_flipper);
        segmentGroup = (SegmentedRadioGroup) rootView
                .findViewById(R.id.tk_segment_group);

        gridView = (ScrollLessGridView) rootView
                .findViewById(R.id.tk_submit_grid);
        gridView.setOnItemClickListener(this);
        rootView.findViewById(R.id.sv).setOverScrollMode(View.OVER_SCROLL_NEVER);
        View top = rootView.findViewById(R.id.top_view);
        top.setFocusable(true);
        top.setFocusableInTouchMode(true);
        top.requestFocus();

        rootView.findViewById(R.id.gen_btn_topright).setOnClickListener(this);

        Button btn = (Button) rootView.findViewById(R.id.tk_submit_btn);
        // The button is hidden, and gets no click listener, when
        // DoQuestionFragment.showRemoveWrong is set or the exam is already finished.
        if (DoQuestionFragment.showRemoveWrong
                || ExamState.getInstance().finished) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setOnClickListener(this);
        }

        listView = (ListView) rootView.findViewById(R.id.tk_submit_list);
        segmentGroup.setOnCheckedChangeListener(this);
        flipper.setDisplayedChild(0);

        questionAdapter = new AnswerAdapter(questionList);
        gridView.setAdapter(questionAdapter);

        // Builds the second, type-grouped view that the segment control flips to.
        groupByType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tk_fm_answer_preview;
    }

    @Override
    public void onStart(short taskId) {

    }

    @Override
    public void onSuccess(short taskId) {
        // submitting is cleared first so that isBackAllowed lets the delayed finish through.
        submitting = false;
        switch (taskId) {
            case 4:
                hideLoading();
                ExamState.getInstance().modified = false;
                sendEvent((short) 6);
                // The sync task's answered and wrong lists are copied into ExamState before action
                // 106 and event 5, so the page that handles the event reads them from there.
                ExamState.getInstance().answeredQuestions = syncTask.answers;
                ExamState.getInstance().wrongQuestions = syncTask.wrongAnswers;
                ExamState.action = 106;
                sendEvent((short) 5);
                // Closing is delayed 512 ms and done by run.
                rootView.postDelayed(this, 512);
                break;
            case 8:
                hideLoading();
                sendEvent((short) 6);
                // Only positive modes skip copying the results. Negative modes also use the
                // submit-paper task and take the else branch.
                if (ExamState.getInstance().mode > 0) {
                    ExamState.action = 7;
                    sendEvent((short) 5);
                } else {
                    ExamState.getInstance().answeredQuestions = submitPaperTask.answers;
                    ExamState.getInstance().wrongQuestions = submitPaperTask.wrongAnswers;
                    ExamState.action = 106;
                    sendEvent((short) 5);
                }
                rootView.postDelayed(this, 512);
                break;
        }
    }

    @Override
    public void onError(short taskId, int error, String message) {
        submitting = false;
        hideLoading();
        switch (taskId) {
            case 8:
            case 4:
                // Both submit tasks share this handling. An invalid session shows the logout toast
                // and sends event 100, a message state shows the task's own text, and any other
                // error shows a generic network message.
                if (error == TaskCode.STATE_SESSION_INVALID) {
                    showToast(R.string.gen_logout);
                    sendEvent((short) 100);
                } else if (error == TaskCode.STATE_MESSAGE) {
                    showToast(message);
                } else {
                    showToast(R.string.gen_network_error);
                }
                break;
        }
    }

    @Override
    public void onEvent(short action, Object... obj) {
        switch (action) {
            case 129:
                openPreview();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topright) {
            finish();
        } else if (id == R.id.tk_submit_btn) {
            // When the user is not logged in, a toast and event 100 replace the submit.
            if (!AccountManager.getInstance().isLoggedIn()) {
                showLoginRequired();
                return;
            }
            int mode = ExamState.getInstance().mode;
            // 全部已提交过
            boolean noDone = true;
            boolean hasQst = false;// 是否有题
            boolean hasUnanswered = false;
            int unanswered = 0;
            // In any non-zero mode, every answered question counts as something to send. In mode 0
            // only type 5 or not-yet-submitted answers count. Any unanswered question clears
            // noDone, so noDone stays true only in mode 0 with every question answered, already
            // submitted and not of type 5. An empty list also leaves it true.
            for (Question qst : questionList) {
                if (qst.isAnswered()) {
                    if (mode != 0) {
                        hasQst = true;
                        noDone = false;
                    } else if (qst.getType() == 5) {
                        hasQst = true;
                        noDone = false;
                    } else if (!qst.isSubmitted()) {
                        hasQst = true;
                        noDone = false;
                    }
                } else {
                    noDone = false;
                    hasUnanswered = true;
                    unanswered++;
                }
            }
            // The checks run in order: everything already sent, then nothing new to send, then
            // unanswered questions that need confirmation, else an immediate submit. For example,
            // in mode 1 with 10 questions and 3 unanswered, the dialog shows the unanswered-count
            // text with 3.
            if (noDone) {
                showToast(getString(R.string.tk_history_submit));
            } else if (!hasQst) {
                showToast(getString(R.string.tk_nothing_to_submit));
            } else if (hasUnanswered) {
                String str;
                if (ExamState.getInstance().mode == 0) {
                    str = getString(R.string.tk_un_done);
                } else {
                    if (questionList.size() == unanswered) {
                        str = getString(R.string.tk_done_all);
                    } else {
                        str = getString(R.string.tk_un_done_info, unanswered);
                    }
                }
                // Confirming submits anyway; cancelling closes this sheet without submitting.
                new ConfirmDialog()
                        .setMessage(str)
                        .setNegativeText(getString(R.string.tk_goto_do_question))
                        .setListener(new ConfirmDialog.OnDialogListener() {
                            @Override
                            public void onConfirm(Object... obj) {
                                submitAnswers();
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        }).show(getFragmentManager());
            } else {
                submitAnswers();
            }
        }
    }

    private void showLoginRequired() {
        showToast(getString(R.string.tk_need_login));
        sendEvent((short) 100);
    }

    private void submitAnswers() {
        showLoading();
        // Blocks leaving via isBackAllowed until onSuccess or onError clears it.
        submitting = true;
        // Mode 0 sends through the sync task, whose result comes back as id 4. Every other mode,
        // negative ones included, uses the submit-paper task with id 8.
        if (ExamState.getInstance().mode == 0) {
            syncTask = taskManager.startSync(this);
        } else {
            // Submitted by hand ("2"), with the seconds used.
            submitPaperTask = taskManager.startSubmitPaper("2",
                    ExamState.getInstance().usedTime, this);
        }
    }

    @Override
    public void release() {
        questionList = null;
        questionsByType = null;
        // Both task references go to DisplayUtil.cancelTasks; either may be null if that task was
        // never started on this page.
        DisplayUtil.cancelTasks(syncTask, submitPaperTask);
    }

    @Override
    public boolean isBackAllowed() {
        return !submitting;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.tk_radio_serial) {
            flipper.setDisplayedChild(0);
        } else if (checkedId == R.id.tk_radio_type) {
            flipper.setDisplayedChild(1);
        }
    }

    // 按题型分组
    private void groupByType() {
        // Each type gets one list, filled in the order the questions appear; e.g. types 1, 2, 1
        // give two questions under type 1 and one under type 2.
        questionsByType = new ArrayMap<>();
        List<Question> list;
        int len = questionList.size();
        for (int i = 0; i < len; i++) {
            Question qst = questionList.get(i);
            if (questionsByType.containsKey(qst.getType())) {
                list = questionsByType.get(qst.getType());
            } else {
                list = new ArrayList<Question>();
                questionsByType.put(qst.getType(), list);
            }
            list.add(qst);
        }
        // The adapter gets this page as its event listener.
        sheetAdapter = new SheetAdapter(activity, questionsByType, this);
        listView.setAdapter(sheetAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The tapped grid position is stored as the question to open.
        ExamState.getInstance().selectedIndex = position;
        openPreview();
    }

    // 打开答题详细
    private void openPreview() {
        ExamState.getInstance().pageState = 129;
        finish();
    }

    @Override
    public void run() {
        finish();
    }
}
