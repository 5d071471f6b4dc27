/*
 * Turns the action a question page asks for into navigation: the action goes into the static
 * ExamState.action and event 5 is sent through the fragment, so whoever handles event 5 opens that
 * page.
 */
package com.belrefen.tiku.question;

import com.belrefen.tiku.adapter.ExamState;

/**
 * Carries out an action a question page is asked for (its pager event 8): the action is the
 * question bank page to open, as ExamState.action with event 5. 0, no action given, does nothing.
 */
public final class QuestionActionHelper {

	private QuestionActionHelper() {
	}

	static void perform(DoQuestionFragment fragment, int action) {
		if (action == 0) {
			return;
		}
		ExamState.action = (short) action;
		fragment.sendEvent((short) 5);
	}
}
