/*
 * Lets the user pick a study subject from a list of buttons, then stores the pick in both
 * AccountManager and UserPreferences and closes the page. initView first uses the shared
 * AppUtils.subjects list, filling it from the file cache when it is null or empty, and starts
 * SubjectListRequest only when both are empty. onTaskResult then appends the fetched subjects to
 * the shared list, saves the raw answer to the cache and builds the buttons. Each StudyPathView
 * reports a tap back through onEvent, which is the only path here that writes the subject; the
 * static pageType and pendingAction fields are shared with other pages.
 */
package com.belrefen.tiku.question;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.account.model.AccountManager;
import com.belrefen.account.model.StudyPathData;
import com.belrefen.common.framework.PageFragment;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.db.UserPreferences;
import com.belrefen.home.request.SubjectListRequest;
import com.belrefen.tiku.R;
import com.belrefen.tiku.view.StudyPathView;
import com.belrefen.util.cache.CacheUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UiEventListener;

import java.util.List;

/**
 * 选择学习科目: one button per subject; a choice becomes the account's subject and closes the page.
 * Shown after registering (pageType 5) and by a question page while no subject is chosen.
 */
public class ExerciseFragment extends PageFragment implements UiEventListener, TaskCallback,
		View.OnClickListener {

	/** Why the page opens: 5 after registering. Read once by the page. */
	public static int pageType;
	/** 1 once a question page has asked for the choice, so that it asks only once. */
	public static int pendingAction;

	private LinearLayout pathLayout;
	private SubjectListRequest subjectTask;

	/** True while no subject is chosen and no question page has asked for one yet. */
	public static boolean hasPendingAction(Activity activity) {
		// This class only reads pendingAction, so once another page sets it to 1 this returns
		// false even while no subject_id is saved.
		return pendingAction == 0
				&& DisplayUtil.isEmpty(UserPreferences.getSharedPreData(activity, "subject_id"));
	}

	@Override
	public void initView() {
		((TextView) rootView.findViewById(R.id.tk_exercise_tips))
				.setText(pageType == 5 ? R.string.tk_exercise_registered : R.string.tk_exercise_choose);
		// Reset right after use, so a later opening that does not come from registering shows the
		// ordinary tip.
		pageType = 0;
		rootView.findViewById(R.id.tk_exercise_close).setOnClickListener(this);
		pathLayout = (LinearLayout) rootView.findViewById(R.id.tk_exercise_paths);
		// The shared list is reused across pages; the cache file is read only when the list holds
		// nothing.
		if (AppUtils.subjects == null || AppUtils.subjects.size() < 1) {
			AppUtils.subjects = CacheUtil.loadSubjects(activity);
		}
		// Per its comment, loadSubjects returns an empty list rather than null when nothing was
		// saved, so this size check still holds after the reload.
		if (AppUtils.subjects.size() > 0) {
			showPaths(AppUtils.subjects);
		} else {
			showLoading();
			// 513 is the signal code handed back to onTaskResult, and the account's project id
			// scopes the subject list.
			subjectTask = new SubjectListRequest(this, (short) 513,
					AccountManager.getInstance().getProjectId());
			subjectTask.start();
		}
	}

	private void showPaths(List<StudyPathData> paths) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (int i = 0; i < paths.size(); i++) {
			// Inflated with attachToRoot false and then added by hand, so the inflated view itself
			// is returned for the cast and keeps the layout's params.
			StudyPathView view = (StudyPathView) inflater.inflate(R.layout.tk_item_study_path,
					pathLayout, false);
			pathLayout.addView(view);
			view.setEventListener(this);
			view.bind(paths.get(i), i);
		}
	}

	@Override
	public void onTaskResult(short code) {
		hideLoading();
		switch (TaskCode.getState(code)) {
		case TaskCode.STATE_OK:
			// A successful answer with a null subject list leaves the page empty and shows no
			// message.
			if (subjectTask.subjects != null) {
				// The fetched subjects join the shared list, so the next opening of this page
				// shows them without a request.
				AppUtils.subjects.addAll(subjectTask.subjects);
				// The raw JSON is stored rather than the parsed list; loadSubjects parses it again
				// on the next cold start.
				CacheUtil.saveSubjects(activity, subjectTask.rawJson);
				showPaths(subjectTask.subjects);
			}
			break;
		case TaskCode.STATE_MESSAGE:
			showToast(subjectTask.errorMessage);
			break;
		default:
			showToast(R.string.gen_network_error);
			break;
		}
	}

	/** Event 0x17 from a StudyPathView: the chosen subject. */
	@Override
	public void onEvent(short event, Object... params) {
		// Other events are ignored.
		if (event == 0x17) {
			StudyPathData path = (StudyPathData) params[0];
			// Concatenation turns the numeric id into the string form that hasPendingAction later
			// tests for emptiness.
			String subjectId = "" + path.getId();
			// Both the in-memory account and the preferences are written, so the choice survives a
			// restart too.
			AccountManager.getInstance().setSubjectId(subjectId);
			AccountManager.getInstance().setSubjectName(path.getName());
			UserPreferences.saveSubjectId(activity, subjectId);
			UserPreferences.saveSubjectName(activity, path.getName());
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// The close button is the only view given this listener, so any click closes the page
		// without choosing.
		finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_exercise;
	}

	@Override
	public void release() {
		// subjectTask stays null when the cache already had subjects, and it is handed to
		// cancelTasks either way.
		DisplayUtil.cancelTasks(subjectTask);
	}
}
