/*
 * Opens the question bank pages from a short page id through start, createFragment and the base
 * activity, and reacts to events sent up by those pages. The static questionHost remembers the
 * latest instance that built the question page. Another instance can finish it on event 6, and
 * onDestroy clears it.
 */
package com.ixberix.tiku.cpabzt;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.PageFragment;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.question.AnalysisSheetFragment;
import com.belrefen.tiku.question.AnswerPreviewFragment;
import com.belrefen.tiku.question.CorrectFragment;
import com.belrefen.tiku.question.DoQuestionFragment;
import com.belrefen.tiku.question.ExamRecordFragment;
import com.belrefen.tiku.question.NoteFragment;
import com.belrefen.tiku.question.PaperReportFragment;
import com.belrefen.util.ui.event.UiEventListener;

/**
 * Hosts the question bank pages. The page id is passed as a short extra under "KEY".
 */
public class TikuActivity extends AbsFragmentActivity implements UiEventListener {

	/** The host of the question page, closed once its answers are submitted (event 6). */
	private static TikuActivity questionHost;

	public static void start(Context context, short page) {
		Intent intent = new Intent(context, TikuActivity.class);
		intent.putExtra("KEY", page);
		context.startActivity(intent);
	}

	@Override
	protected Fragment createFragment(short pageId) {
		PageFragment fragment = null;
		switch (pageId) {
		case 103: // 做题
			// Recorded before the fragment is made, replacing any earlier host.
			questionHost = this;
			fragment = new DoQuestionFragment();
			break;
		case 105: // 答题卡
			fragment = new AnswerPreviewFragment();
			break;
		case 106: // 答题结果
			fragment = new AnalysisSheetFragment();
			break;
		case 7: // 试卷报告
			fragment = new PaperReportFragment();
			break;
		case 104: // 纠错
			fragment = new CorrectFragment();
			break;
		case 151: // 做题记录
			fragment = new ExamRecordFragment();
			break;
		case 203: // 笔记
			fragment = new NoteFragment();
			break;
		default:
			break;
		}
		// An id outside the switch gives null.
		return fragment;
	}

	@Override
	public void onEvent(short event, Object... params) {
		switch (event) {
		case 5:
			// Opens another instance on the page id held in ExamState.action.
			start(this, ExamState.action);
			break;
		case 6:
			// Only an earlier host is finished, never the instance handling the event.
			if (questionHost != null && questionHost != this) {
				questionHost.finish();
			}
			break;
		case 100:
			AccountActivity.start(this, (short) 1);
			break;
		case 106:
			CustomDialogActivity.start(this, (short) 8);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Only the recorded host clears the field, so the destruction of another instance does not
		// forget the current host.
		if (questionHost == this) {
			questionHost = null;
		}
		super.onDestroy();
	}
}
