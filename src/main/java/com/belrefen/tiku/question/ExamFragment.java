/*
 * Shows a notice before an exam, built from ExamState's exam info and countdown. Start sends event
 * 130 before closing, so the host can open the questions; close only closes the page.
 */
package com.belrefen.tiku.question;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.framework.PageFragment;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.ExamInfo;

/**
 * 考试提示: the exam of ExamState (title and time). Start sends event 130, on which the host
 * opens the question page; either button closes this one.
 */
public class ExamFragment extends PageFragment implements View.OnClickListener {

	@Override
	public void initView() {
		ExamInfo exam = ExamState.getInstance().examInfo;
		// With no exam to show, the page closes at once.
		if (exam == null) {
			finish();
			return;
		}
		((TextView) rootView.findViewById(R.id.tk_exam_name)).setText(exam.title);
		((TextView) rootView.findViewById(R.id.tk_exam_time)).setText(
				getString(R.string.tk_exam_time, ExamState.getInstance().countDownTime / 60));
		rootView.findViewById(R.id.tk_exam_start).setOnClickListener(this);
		rootView.findViewById(R.id.tk_exam_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tk_exam_start) {
			sendEvent((short) 130);
		}
		// Runs for both buttons; for start it runs after the event has been sent.
		finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_exam;
	}
}
