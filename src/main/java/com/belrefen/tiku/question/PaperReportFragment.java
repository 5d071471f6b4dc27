/*
 * Fetches and shows the test report for the paper and record held in the ExamState singleton, then
 * opens a review of all questions or only the wrong ones. initView reads ExamState.paperId and
 * sourceId and starts TestReportRequest. onTaskResult branches on the request's status: 100 builds
 * the report, 401 logs out, any other non-zero value shows the server's message, and 0 counts as a
 * network failure. The review buttons reuse the lists held by the finished request, and
 * startAnalysis writes the review setup into ExamState before sending event 5 to the host.
 */
package com.belrefen.tiku.question;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.framework.PageFragment;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.TestReportRequest;
import com.belrefen.tiku.view.RecommendItemView;
import com.belrefen.tiku.view.ReportItem;
import com.belrefen.util.task.TaskCallback;

import java.util.List;

/**
 * Report of the paper ExamState.paperId, of its record ExamState.sourceId (else of the latest
 * finished one): figures, one row per question type, recommended papers, and review of all or of
 * the wrong questions.
 */
public class PaperReportFragment extends PageFragment implements View.OnClickListener, TaskCallback {

    private TestReportRequest reportTask;

    @Override
    protected int getLayoutId() {
        return R.layout.tk_fm_paper_report;
    }

    @Override
    public void initView() {
        // From KitKat on, the top_view spacer is given the full width and exactly the status-bar
        // height; older versions keep the layout's own size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            rootView.findViewById(R.id.top_view).setLayoutParams(params);
        }
        ((TextView) rootView.findViewById(R.id.tk_page_title)).setText(R.string.tk_report_page);
        rootView.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
        rootView.findViewById(R.id.tk_report_all).setOnClickListener(this);
        rootView.findViewById(R.id.tk_report_wrong).setOnClickListener(this);

        // SimpleTikuRequest fills sourceId from the server's pdlid; an empty value is sent as
        // record 0, which the class comment says means the latest finished record.
        String sourceId = ExamState.getInstance().sourceId;
        showLoading();
        // Signal 7 comes back as onTaskResult's code, which this page does not read; it reads
        // reportTask.status instead.
        reportTask = new TestReportRequest(this, (short) 7, ExamState.getInstance().paperId,
                TextUtils.isEmpty(sourceId) ? 0 : Integer.parseInt(sourceId));
        reportTask.start();
    }

    @Override
    public void onTaskResult(short code) {
        hideLoading();
        if (reportTask.status == 100) {
            showReport();
        } else if (reportTask.status == 401) {
            // 401 clears the account through logout, tells the user, then sends event 100 to the
            // host.
            AccountManager.getInstance().logout(activity);
            showToast(R.string.gen_logout);
            sendEvent((short) 100);
        } else if (reportTask.status != 0) {
            showToast(reportTask.ret);
        } else {
            showToast(R.string.gen_network_error);
        }
    }

    private void showReport() {
        ((TextView) rootView.findViewById(R.id.tk_report_title)).setText(reportTask.title);
        ((TextView) rootView.findViewById(R.id.tk_report_figures)).setText(getString(
                R.string.tk_report_figures, reportTask.score, reportTask.accuracy, reportTask.rightNum,
                reportTask.itemCount, reportTask.runtime, reportTask.averageScore, reportTask.takeTimes));
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout rows = (LinearLayout) rootView.findViewById(R.id.tk_report_rows);
        // One ReportItem per question-type row, bound with its position; a null list leaves the
        // section empty.
        if (reportTask.scList != null) {
            for (int i = 0; i < reportTask.scList.size(); i++) {
                ReportItem row = (ReportItem) inflater.inflate(R.layout.tk_item_report, rows, false);
                row.bind(reportTask.scList.get(i), i);
                rows.addView(row);
            }
        }
        LinearLayout ads = (LinearLayout) rootView.findViewById(R.id.tk_report_ads);
        // Recommended papers are built the same way, and a null ads list leaves that section
        // empty.
        if (reportTask.ads != null) {
            for (int i = 0; i < reportTask.ads.size(); i++) {
                RecommendItemView row = (RecommendItemView) inflater.inflate(R.layout.tk_item_recommend, ads, false);
                row.bind(reportTask.ads.get(i), i);
                ads.addView(row);
            }
        }
        // As on the result sheet, the wrong-only review is off when nothing was answered wrong.
        rootView.findViewById(R.id.tk_report_all).setEnabled(reportTask.qList != null && !reportTask.qList.isEmpty());
        rootView.findViewById(R.id.tk_report_wrong).setEnabled(reportTask.wrongList != null && !reportTask.wrongList.isEmpty());
    }

    /**
     * Sets ExamState up for a finished, read-only review from question 0, with pageState 130 and
     * action 103; event 5 asks the host to open the page named by ExamState.action, as
     * QuestionActionHelper also does.
     */
    private void startAnalysis(List<Question> list) {
        ExamState.getInstance().selectedIndex = 0;
        ExamState.getInstance().pageState = 130;
        // The list is assigned, not copied, so the review works on the request's own Question
        // objects.
        ExamState.getInstance().questions = list;
        ExamState.getInstance().finished = true;
        ExamState.action = 103;
        sendEvent((short) 5);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.tk_report_all) {
            startAnalysis(reportTask.qList);
        } else if (id == R.id.tk_report_wrong) {
            startAnalysis(reportTask.wrongList);
        }
    }

    @Override
    public void release() {
        DisplayUtil.cancelTasks(reportTask);
    }
}
