/*
 * Fragment host for dialog-like pages chosen by a short page id in the "KEY" extra. start and
 * startWithExtras launch it without a transition, and finish closes it without one. One UI event
 * is forwarded to TikuActivity.
 */
package com.ixberix.tiku.cpabzt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.PageFragment;
import com.belrefen.home.update.AppUpdateFragment;
import com.belrefen.index.fragment.FloatAdFragment;
import com.belrefen.tiku.question.ExamFragment;
import com.belrefen.tiku.question.ExerciseFragment;
import com.belrefen.util.ui.event.UiEventListener;

public class CustomDialogActivity extends AbsFragmentActivity implements
		UiEventListener {

	public static final void start(Activity activity, short page) {
		startWithExtras(activity, page, null);
	}

	/**
	 * Extras are merged after "KEY" is set, so a bundle that also holds "KEY" overrides the page
	 * id.
	 */
	public static final void startWithExtras(Activity activity, short page,
			Bundle bundle) {
		Intent intent = new Intent(activity, CustomDialogActivity.class);
		intent.putExtra("KEY", page);
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
		// Called on the launching activity right after startActivity, which suppresses the opening
		// animation.
		activity.overridePendingTransition(0, 0);
	}

	@Override
	protected Fragment createFragment(short pageId) {
		PageFragment fragment = null;
		getIntent().getExtras();
		// Only ids 2, 4, 8 and 18 create fragments; any other id returns null.
		switch (pageId) {
		case 2:
			fragment = new ExamFragment();
			break;
		case 4:
			fragment = new FloatAdFragment();
			break;
		case 8:
			fragment = new ExerciseFragment();
			break;
		case 18:
			fragment = new AppUpdateFragment();
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public void onEvent(short event, Object... param) {
		switch (event) {
		case 130:
			// Event 130 opens TikuActivity with page 103; all other events are ignored.
			TikuActivity.start(this, (short) 103);
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}
}
