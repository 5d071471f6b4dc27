/*
 * Fragment host for settings pages: start puts the short page id in the "KEY" extra, and
 * createFragment maps 1 to SettingFragment and 2 to FeedbackFragment.
 */
package com.ixberix.tiku.cpabzt;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.PageFragment;
import com.belrefen.setting.fragment.FeedbackFragment;
import com.belrefen.setting.fragment.SettingFragment;

public class SettingsActivity extends AbsFragmentActivity{
	public static void start(Activity activity,short page){
		Intent intent = new Intent(activity,SettingsActivity.class);
		intent.putExtra("KEY",page);
		activity.startActivity(intent);
	}

	@Override
	protected Fragment createFragment(short pageId) {
		PageFragment fragment = null;
		// Any other id leaves the fragment null.
		switch (pageId) {
		case 1:

			fragment = new SettingFragment();
			break;

		case 2:

			fragment = new FeedbackFragment();
			break;
		}
		return fragment;
	}

	
	
	
}
