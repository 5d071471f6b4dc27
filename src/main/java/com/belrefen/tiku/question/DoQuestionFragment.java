/*
 * Shows the questions held in the shared ExamState singleton in a swipeable pager, with a header
 * giving position, question type, favourite state and a right/wrong tip. initView copies mode,
 * pageState and the question list out of ExamState and starts a TaskManager preview. When task 16
 * succeeds, the pager is built by setupPager or refreshPager. Favourite, sync and paper-submit
 * requests report back through onStart/onSuccess/onError, and wrong-question removal reports
 * through onTaskResult, each keyed by a short code. In some mode and pageState combinations a
 * countdown runs; it pauses in onPause, resumes in onResume, and when it runs out, leaving the
 * page forces a submit. Moving to other pages sets ExamState.action and then sends event 5 to the
 * host.
 */
package com.belrefen.tiku.question;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.framework.PageFragment;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.TimerTextView;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.adapter.QuestionPagerAdapter;
import com.belrefen.tiku.task.TaskManager;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.CancelErrorItemRequest;
import com.belrefen.tiku.request.FavorResult;
import com.belrefen.tiku.request.LoadQuestionsTask;
import com.belrefen.tiku.util.QuestionTypeFormatter;
import com.belrefen.tiku.widget.CustomViewPager;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.listener.TimerListener;
import com.belrefen.util.ui.event.UiEventListener;

import java.util.List;

/**
 * 做题页面
 */
public class DoQuestionFragment extends PageFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, TaskManager.TaskListener, CustomViewPager.OnEdgeTouchListener, TaskCallback, UiEventListener, TimerListener {

    /**
     * 是否显示删除错题按钮
     */
    public static boolean showRemoveWrong = false;

    private TextView examTitleView;  //试卷标题
    private TimerTextView countDownView;  // 倒计时
    private TextView serialText;  //显示序号
    private TextView typeText;  //显示类型
    private TextView doneTipsText;  //做题提示(对错)
    private TextView removeWrongView;  //删除错题
    private TextView answerSheetView;  //答题卡
    private CheckBox favorBox;   //收藏按钮
    private CustomViewPager questionPager;
    private QuestionPagerAdapter pagerAdapter;
    /**
     * Kept in step with the pager by onPageSelected. Used for the "n / total" header and as the
     * item that remove-wrong deletes.
     */
    private int currentIndex;  //当前序号位置
    private Question currentQuestion;  //当前显示的题目

    /**
     * Created in initView. Preview, favourite, sync and paper-submit requests all start through it
     * with this fragment as callback.
     */
    private TaskManager questionManager;
    private List<Question> questionList;  //题目列表
    /**
     * The pending or last favourite request. Both onSuccess and onError case 1 read it, and
     * release cancels it.
     */
    private FavorResult favorResult;  //收藏结果
    private LoadQuestionsTask loadTask;  //加载任务
    /**
     * Non-null only while a removal is pending. onTaskResult clears it after handling code 17.
     */
    private CancelErrorItemRequest removeWrongTask;

    private static final int[] clickIds = {R.id.gen_btn_topleft, R.id.tk_submit_err};

    //上一页面状态
    public short pageState;
    //答题类型
    private int examType;

    /**
     * Once set, the leave dialog changes to a single forced submit, submitting needs no answered
     * question, and the paper is sent with type "1".
     */
    private boolean timeUp = false;  //时间用完标志

    /**
     * The view is looked up and configured only on the first call; later calls only restart it, so
     * maxTime counts just once. onResume passes countDownTime on every resume, but only the first
     * value is used.
     */
    private void startCountDown(int maxTime) {
        if (countDownView == null) {
            countDownView = (TimerTextView) rootView.findViewById(R.id.tk_count_down);
            countDownView.setTimeListener(this);
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setTime(maxTime);
        }
        countDownView.start();
    }

    //判断是否是考试模式(需要计时)
    private boolean isExamMode() {
        // Needs pageState 132 and one of four examType values (3, 4, 6, 20). examType is the
        // ExamState.mode read in initView.
        return (pageState == 132 && (examType == 3
                || examType == 4 || examType == 6 || examType == 20));
    }

    /**
     * The saved index is consumed by resetting it to -1, so it applies only once. An index at or
     * past the list size is dropped. No animation is used, and the header follows through
     * onPageSelected.
     */
    private void restoreSavedPosition() {
        if (ExamState.getInstance().selectedIndex >= 0) {
            int index = ExamState.getInstance().selectedIndex;
            ExamState.getInstance().selectedIndex = -1;
            if (questionList != null && questionList.size() > index) {
                questionPager.setCurrentItem(index, false);
            }
        }
    }

    private void setupPager() {
        // Falls back to the first question when the saved index is negative or past the end. For
        // example, with 5 questions an index of 7 becomes 0. questionList must be non-empty here;
        // initView only starts loading when it is.
        int index = ExamState.getInstance().selectedIndex;
        ExamState.getInstance().selectedIndex = -1;
        if (index < 0 || index >= questionList.size()) {
            index = 0;
        }
        // refreshPager passes its showExplain flag as the third argument; this path always passes
        // true.
        pagerAdapter = new QuestionPagerAdapter(questionList, this, true, false);
        questionPager.setAdapter(pagerAdapter);
        questionPager.setCurrentItem(index);
        // Set directly so the header is filled even when selecting the item does not fire
        // onPageSelected.
        currentQuestion = questionList.get(index);
        showCurrentQuestion();
    }

    /**
     * Event 100 is also what onError sends when the session is invalid.
     */
    private void promptLogin() {
        showToast(getString(R.string.tk_need_login));
        sendEvent((short) 100);
    }

    /**
     * Returns true when leaving may go ahead at once. When it returns false, a dialog is already
     * showing and its buttons decide: confirm runs submitAnswers and cancel finishes without
     * saving. examType -1 and pageState 130 never prompt, and neither does an unmodified state.
     */
    private boolean confirmLeave() {
        if (examType == -1 || pageState == 130) {
            return true;
        }
        //判断当前是否有修改的答案,如果有,退出时需要提示
        if (ExamState.getInstance().modified) {
            String positive = "";
            String negative = "";
            String message;
            ConfirmDialog dialog = new ConfirmDialog();
            // After time is up there is one button and the dialog cannot be dismissed, so the only
            // way out is submitting. The negative text stays empty in this case.
            if (timeUp) {
                message = getString(R.string.tk_submit_time_up_alert);
                positive = getString(R.string.tk_submit_page);
                dialog.setDismissible(false);
                dialog.setButtonCount(1);
            } else {
                message = getString(R.string.tk_submit_page_alert);
                negative = getString(R.string.tk_unsave);
                positive = getString(R.string.tk_save);
            }
            dialog.setMessage(message).setPositiveText(positive).setNegativeText(negative).setListener(new ConfirmDialog.OnDialogListener() {
                @Override
                public void onConfirm(Object... args) {
                    // submitAnswers may still stop, when not logged in or when there is nothing to
                    // submit, and the page then stays open.
                    submitAnswers();
                }

                @Override
                public void onCancel() {
                    DoQuestionFragment.this.finish();
                }
            }).show(getChildFragmentManager());
            return false;
        }
        return true;
    }


    //提交答案
    private void submitAnswers() {
        if (!AccountManager.getInstance().isLoggedIn()) {    //未登陆
            promptLogin();
            return;
        }
        // Time-up allows submitting with nothing answered; otherwise at least one question must be
        // answered. For example, 10 questions with none answered and time left gives a toast and
        // no request.
        boolean canSubmit = timeUp;
        if (!canSubmit) {
            for (Question question : questionList) {
                if (question.isAnswered()) {
                    canSubmit = true;
                    break;
                }
            }
        }
        if (!canSubmit) {    //没有答案可以提交
            showToast(getString(R.string.tk_nothing_to_submit));
            return;
        }
        // Mode 0 only syncs answers. Other modes submit the paper with type "1" on time-up or "2"
        // otherwise, plus the countdown's used time, or 0 when no countdown exists.
        if (ExamState.getInstance().mode == 0) {
            questionManager.startSync(this);
        } else {
            showLoading();
            int usedTime = countDownView == null ? 0 : countDownView.getUsedTime();
            String type = timeUp ? "1" : "2";
            questionManager.startSubmitPaper(type, usedTime, this);
        }
    }

    //刷新界面
    private void refreshPager() {
        // Only acts while visible. It builds a new adapter and always returns to the first
        // question. It runs after the load and after a wrong question is removed.
        if (isVisible()) {
            boolean showExplain;
            if (pageState == 132) {
                showExplain = false;
            } else {
                showExplain = true;
                // Marks the shared state finished whenever explanations are shown; release resets
                // it.
                ExamState.getInstance().finished = true;
            }
            pagerAdapter = new QuestionPagerAdapter(questionList, this, showExplain, false);
            questionPager.setAdapter(pagerAdapter);
            if (questionList != null && questionList.size() > 0) {
                currentIndex = 0;
                questionPager.setCurrentItem(currentIndex);
                currentQuestion = questionList.get(currentIndex);
                showCurrentQuestion();
            }
            // A pending ExerciseFragment action is passed to the host as event 106 with
            // pendingAction set to 1.
            if (ExerciseFragment.hasPendingAction(activity)) {
                ExerciseFragment.pendingAction = 1;
                sendEvent((short) 106);
            }
        }
    }

    //显示当前界面对应的题目
    private void showCurrentQuestion() {
        // Does nothing before any question is chosen. It also publishes the question to ExamState
        // so other pages can read it.
        if (currentQuestion == null)
            return;
        //记录当前答题状态
        ExamState.getInstance().question = currentQuestion;
        // The position shown is 1-based: index 2 of 10 questions shows "3 / 10".
        serialText.setText((currentIndex + 1) + " / " + questionList.size());
        typeText.setText(QuestionTypeFormatter.getTypeName(currentQuestion.getType()));
        favorBox.setChecked(currentQuestion.isFavorite());
        favorBox.setText(getString(currentQuestion.isFavorite() ? R.string.tk_favored : R.string.tk_favor));
        if (pageState != 132) {  //非答题模式下，显示对错
            updateDoneTips();
        }
    }

    //显示当前题目做题情况(对错)
    private void updateDoneTips() {
        // Unanswered questions hide the tip. For answered ones, the selected state is true only
        // for a correct answer.
        if (currentQuestion.isAnswered()) {
            doneTipsText.setVisibility(View.VISIBLE);
            boolean correct = currentQuestion.isCorrect();
            doneTipsText.setSelected(correct);
            doneTipsText.setText(correct ? R.string.tk_right : R.string.tk_wrong);
        } else
            doneTipsText.setVisibility(View.GONE);
    }

    //暂停倒计时
    private void pauseCountDown() {
        // No-op when the countdown was never started or is already paused.
        if (countDownView == null || countDownView.isPaused())
            return;
        countDownView.pause();
    }


    @Override
    public void initView() {
        // From KitKat on, the title placeholder is sized to the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            rootView.findViewById(R.id.title_gen).setLayoutParams(param);
        }
        questionManager = new TaskManager();
        // Both values are copied locally. ExamState.pageState is reset right after, so onResume
        // later sees only a value another page has set since.
        examType = ExamState.getInstance().mode;
        pageState = ExamState.getInstance().pageState;
        //消耗页面状态
        ExamState.getInstance().pageState = -1;
        // Shares the list object with ExamState, so the removal in onTaskResult changes that list
        // too.
        questionList = ExamState.getInstance().questions;
        answerSheetView = (TextView) rootView.findViewById(R.id.tk_answer_sheet);
        answerSheetView.setOnClickListener(this);
        answerSheetView.setVisibility(examType == -1 ? View.GONE : View.VISIBLE);
        favorBox = (CheckBox) rootView.findViewById(R.id.tk_favor);
        favorBox.setOnClickListener(this);

        removeWrongView = (TextView) rootView.findViewById(R.id.tk_remove_wrong);
        removeWrongView.setVisibility(showRemoveWrong ? View.VISIBLE : View.GONE);
        removeWrongView.setOnClickListener(this);

        serialText = (TextView) rootView.findViewById(R.id.tk_qustion_serial_text);
        typeText = (TextView) rootView.findViewById(R.id.tk_question_type_text);
        doneTipsText = (TextView) rootView.findViewById(R.id.tk_isdone_tips_text);
        questionPager = (CustomViewPager) rootView.findViewById(R.id.tk_question_viewpager);
        questionPager.setOnEdgeTouchListener(this);
        questionPager.addOnPageChangeListener(this);
        for (int id : clickIds) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // A null or empty list closes the page at once. Otherwise the pager is built only after
        // the load succeeds.
        if (questionList != null && questionList.size() > 0) {
            showLoading();
            questionManager.startPreview(activity, questionList, this);
        } else {
            finish();
        }

        String paperName = ExamState.getInstance().paperName;
        // The title shows only for a non-empty paper name, on a rounded background whose radius is
        // 10 scaled by screen density.
        if (!DisplayUtil.isEmpty(paperName)) {
            examTitleView = (TextView) rootView.findViewById(R.id.tk_exam_title);
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setColor(0xfff8f7ff);
            bgDrawable.setCornerRadius(10 * AppUtils.density);
            examTitleView.setBackgroundDrawable(bgDrawable);
            examTitleView.setVisibility(View.VISIBLE);

            examTitleView.setText(paperName);
        }
    }


    @Override
    public void onTimerEvent(View view, int event) {
        // Event 1 marks answers as needing submission and sets timeUp. The ignored isBackAllowed
        // call runs confirmLeave, which then shows the forced-submit dialog unless examType is -1
        // or pageState is 130.
        if (view.getId() == R.id.tk_count_down) {
            switch (event) {
                case 1:
                    //标记有需要提交的答案
                    ExamState.getInstance().modified = true;
                    timeUp = true;
                    isBackAllowed();
                    break;
                default:
                    break;
            }
        }
    }

    //到达最后边缘
    @Override
    public void onEdgeTouch(CustomViewPager pager, int touchEdge) {
        // Shows the last-item tip only for paged exams with pageState other than 130, when the
        // swipe hits the last edge.
        if (examType != -1 && pager == questionPager && pageState != 130
                && touchEdge == CustomViewPager.EDGE_LAST) {
            showToast(getString(R.string.tk_last_item_tips));
        }
    }

    //删除错题回调
    @Override
    public void onTaskResult(short code) {
        switch (code) {
            case 17:
                hideLoading();
                if (removeWrongTask != null) {
                    if (removeWrongTask.success) {
                        // Removes from the shared list at currentIndex. An emptied list closes the
                        // page; otherwise the pager is rebuilt from the first question.
                        questionList.remove(currentIndex);
                        if (questionList.size() == 0) {
                            showToast(R.string.tk_remove_wrong_success);
                            finish();
                        } else {
                            refreshPager();
                        }
                    } else
                        showToast(removeWrongTask.ret);
                    // Cleared so a second result for the same request is ignored.
                    removeWrongTask = null;
                }
                break;
        }
    }

    //请求失败回调
    @Override
    public void onError(short code, int error, String msg) {
        // Case 1 undoes the favourite toggle: the CheckBox already flipped on click, so its
        // checked state is set back to the opposite of favorResult.favored. Cases 1, 4 and 8
        // report errors the same way: an invalid session logs out through event 100, STATE_MESSAGE
        // shows the server text, and anything else shows the network error.
        switch (code) {
            case 1:
                hideLoading();
                favorBox.setEnabled(true);
                //取反
                favorBox.setChecked(!favorResult.favored);
                if (error == TaskCode.STATE_SESSION_INVALID) {
                    showToast(R.string.gen_logout);
                    sendEvent((short) 100);
                } else if (error == TaskCode.STATE_MESSAGE) {
                    showToast(msg);
                } else
                    showToast(R.string.gen_network_error);
                break;
            case 4:
                hideLoading();
                if (error == TaskCode.STATE_SESSION_INVALID) {
                    showToast(R.string.gen_logout);
                    sendEvent((short) 100);
                } else if (error == TaskCode.STATE_MESSAGE) {
                    showToast(msg);
                } else
                    showToast(R.string.gen_network_error);
                break;
            case 8:
                hideLoading();
                if (error == TaskCode.STATE_SESSION_INVALID) {
                    showToast(R.string.gen_logout);
                    sendEvent((short) 100);
                } else if (error == TaskCode.STATE_MESSAGE) {
                    showToast(msg);
                } else
                    showToast(R.string.gen_network_error);
                break;
        }
    }

    //其他动作回调
    @Override
    public void onEvent(short event, Object... args) {
        // Case 1 advances one page. Navigation cases set ExamState fields or action and then send
        // an event code to the host. Case 99 also closes this page.
        switch (event) {
            case 1:  //下一题
                if (questionPager.getCurrentItem() < questionList.size())
                    questionPager.setCurrentItem(questionPager.getCurrentItem() + 1);
                break;
            case 4:
                currentQuestion.setSource("tiku");
                ExamState.action = 200;
                sendEvent((short) 5);
                break;
            case 8:
                // The helper gets the first argument as an int, or 0 when none is passed.
                QuestionActionHelper.perform(this, args != null && args.length > 0 ? ((Integer) args[0]).intValue() : 0);
                break;
            case 16:
                String text = (String) args[0];
                ExamState.getInstance().text = text;
                sendEvent((short) 132);
                break;
            case 32:
                ExamState.getInstance().answerStatus = (Question.AnswerRecord) args[0];
                sendEvent((short) 133);
                break;
            case 99: //没有登录
                showToast(R.string.tk_do_question_to_login);
                sendEvent((short) 100);
                finish();
                break;
            case 100:
                sendEvent((short) 100);
                break;
            case 140:
                sendEvent((short) 140);
                break;
            case 142:
                // Forwarded straight to eventListener only when at least two arguments arrive;
                // action 162 is set first.
                if (args.length > 1) {
                    ExamState.action = 162;
                    if (eventListener != null)
                        eventListener.onEvent((short) 142, args[0], args[1]);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tk_fm_do_question;
    }

    @Override
    public void onStart(short taskId) {
        // Shows loading for the same task codes whose onSuccess and onError hide it.
        switch (taskId) {
            case 1:
            case 4:
            case 8:
                showLoading();
                break;
        }
    }

    @Override
    public void release() {
        // The static flag is reset so each later opening must set it again. The shared modified
        // and finished flags are cleared, and ExamState is wiped only when examType is -1.
        showRemoveWrong = false;
        DisplayUtil.cancelTasks(favorResult);
        if (loadTask != null && !loadTask.isCancelled())
            loadTask.cancel();
        ExamState.getInstance().modified = false;
        //清除旧数据
        if (examType == -1) {
            ExamState.getInstance().clear();
        }
        questionList = null;
        ExamState.getInstance().finished = false;
    }

    //事务结果回调
    @Override
    public void onSuccess(short taskId) {
        // Case 1 defaults to the network-error message; only status 100 updates the question's
        // favourite flag and the box text.
        switch (taskId) {
            case 1:
                hideLoading();
                favorBox.setEnabled(true);
                String msg = getString(R.string.gen_network_error);
                if (favorResult.status == 100) {
                    if (favorResult.favored) {
                        msg = getString(R.string.tk_favor_succ);
                        currentQuestion.setFavorite(true);
                        favorBox.setText(getString(R.string.tk_favored));
                    } else {
                        msg = getString(R.string.tk_unfavor_succ);
                        currentQuestion.setFavorite(false);
                        favorBox.setText(getString(R.string.tk_favor));
                    }
                }
                showToast(msg);
                break;
            case 4:
                hideLoading();
                //提交成功后，Modify状态需要清除
                ExamState.getInstance().modified = false;
                finish();
                break;
            case 8:
                hideLoading();
                //提交成功后，Modify状态需要清除
                ExamState.getInstance().modified = false;
                //时间到了提交答案时，记录用时
                if (timeUp) {
                    if (countDownView != null) {
                        int usedTime = countDownView.getUsedTime();
                        ExamState.getInstance().usedTime = usedTime;
                    }
                    ExamState.action = 7;
                    sendEvent((short) 5);
                }
                finish();
                break;
            case 16:   //本地加载结果回调
                hideLoading();
                // pageState 130 keeps the saved position through setupPager; other states restart
                // at the first question.
                if (pageState == 130) {
                    setupPager();
                } else {
                    refreshPager();
                }
                break;
        }
    }

    @Override
    public boolean isBackAllowed() {
        // Routes system back through the same save prompt as the title back button.
        return confirmLeave();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.gen_btn_topleft) {
            // When confirmLeave returns false, the dialog finishes or submits later.
            if (confirmLeave()) {
                finish();
            }
        } else if (viewId == R.id.tk_submit_err) {
            //是否登录
            boolean login = AccountManager.getInstance().isLoggedIn();
            if (currentQuestion != null && login) {
                ExamState.action = 104;
                sendEvent((short) 5);
            } else if (!login) {
                promptLogin();
            }
        } else if (viewId == R.id.tk_answer_sheet) {
            // The used time and the current list are stored in ExamState before the answer sheet
            // opens.
            if (countDownView != null) {
                int usedTime = countDownView.getUsedTime();
                ExamState.getInstance().usedTime = usedTime;
            }
            ExamState.getInstance().questions = questionList;
            ExamState.action = 105;
            sendEvent((short) 5);
        } else if (viewId == R.id.tk_favor) {
            boolean login = AccountManager.getInstance().isLoggedIn();
            if (currentQuestion != null && login) {
                // The box stays disabled until onSuccess or onError for task 1, so a second tap
                // cannot send a duplicate request. The request asks for the opposite of the
                // current favourite flag.
                favorBox.setEnabled(false);
                favorResult = questionManager.startFavor(currentQuestion.getId(),
                        !currentQuestion.isFavorite(), this);
            } else if (!login) {
                // The click already checked the box, so it is unchecked again for a logged-out
                // user.
                favorBox.setChecked(false);
                promptLogin();
            }
        } else if (viewId == R.id.tk_remove_wrong) {
            //向后台申请移除
            if (currentQuestion != null) {
                showLoading();
                // Code 17 brings the result back through onTaskResult.
                removeWrongTask = new CancelErrorItemRequest(this, (short) 17, currentQuestion);
                removeWrongTask.start();
            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        // currentIndex is updated even when the list is empty or null; the question lookup is
        // skipped in that case.
        currentIndex = position;
        if (questionList == null || questionList.size() <= 0)
            return;
        currentQuestion = questionList.get(currentIndex);
        showCurrentQuestion();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Outside exam mode nothing is paused here.
        if (isExamMode()) {  //模拟测试模式暂停倒计时
            pauseCountDown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 129 (back from the answer sheet) is consumed and restores the saved position; another
        // positive pageState left in ExamState while this page was covered replaces the local value.
        if (ExamState.getInstance().pageState == 129) {
            ExamState.getInstance().pageState = -1;
            restoreSavedPosition();
        } else if (ExamState.getInstance().pageState > 0) {
            pageState = ExamState.getInstance().pageState;
        }
        // In exam mode the countdown is created on the first resume and restarted on later ones.
        // Otherwise, an existing countdown is only restarted.
        if (isExamMode()) {
            startCountDown(ExamState.getInstance().countDownTime);
        } else if (countDownView != null) {
            countDownView.start();
        }
    }


}
