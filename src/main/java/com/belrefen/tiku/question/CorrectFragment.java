/*
 * Sends an error report on ExamState's current question. The user checks one of four choices and
 * writes a description. Submit maps the choice to a type number and starts a CorrectRequest with
 * this fragment as callback. onTaskResult then closes the page on success or shows the request's
 * message, and release hands any running request to DisplayUtil.cancelTasks.
 */
package com.belrefen.tiku.question;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrefen.common.framework.PageFragment;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.request.CorrectRequest;
import com.belrefen.util.task.TaskCallback;

/**
 * Error report on the question shown last (ExamState.question): a type and a description.
 */
public class CorrectFragment extends PageFragment implements View.OnClickListener, TaskCallback {

    /** The choices in the order of error_type 1 to 4. */
    private static final int[] typeIds = {
            R.id.tk_correct_type1, R.id.tk_correct_type2, R.id.tk_correct_type3, R.id.tk_correct_type4,
    };

    private RadioGroup typeGroup;
    private EditText contentEdit;
    private CorrectRequest correctTask;

    @Override
    protected int getLayoutId() {
        return R.layout.tk_fm_correct;
    }

    @Override
    public void initView() {
        // On KitKat and later, the top spacer is given the status bar's height so the title sits
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            rootView.findViewById(R.id.top_view).setLayoutParams(params);
        }
        ((TextView) rootView.findViewById(R.id.tk_page_title)).setText(R.string.tk_correct_page);
        rootView.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
        rootView.findViewById(R.id.tk_correct_submit).setOnClickListener(this);
        typeGroup = (RadioGroup) rootView.findViewById(R.id.tk_correct_types);
        contentEdit = (EditText) rootView.findViewById(R.id.tk_correct_text);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gen_btn_topleft) {
            finish();
        } else if (v.getId() == R.id.tk_correct_submit) {
            // Type stays 0 when no choice is checked; checking the third button gives 3.
            int type = 0;
            for (int i = 0; i < typeIds.length; i++) {
                if (typeIds[i] == typeGroup.getCheckedRadioButtonId()) {
                    type = i + 1;
                }
            }
            showLoading();
            // Reads the shared question at submit time, so ExamState.question must still be set;
            // the request uses code 1.
            correctTask = new CorrectRequest(ExamState.getInstance().question.getId(), 0, type,
                    contentEdit.getText().toString(), this, (short) 1);
            correctTask.start();
        }
    }

    @Override
    public void onTaskResult(short code) {
        hideLoading();
        // A null message means success. Otherwise the message is shown and the page stays open so
        // the user can try again.
        if (correctTask.message == null) {
            showToast(R.string.tk_correct_done);
            finish();
        } else {
            showToast(correctTask.message);
        }
    }

    @Override
    public void release() {
        DisplayUtil.cancelTasks(correctTask);
    }
}
