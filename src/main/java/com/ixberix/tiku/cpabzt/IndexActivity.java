/*
 * Fragment host for index pages, chosen by a short page id in the "KEY" extra: ids 2, 4 and 5
 * create fragments, and any other id returns null.
 */
package com.ixberix.tiku.cpabzt;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.index.fragment.SystemDetailFragment;
import com.belrefen.index.fragment.SystemInfoFragment;
import com.belrefen.index.fragment.ZixunFragment;

public class IndexActivity extends AbsFragmentActivity {

	/**
	 * Unlike CustomDialogActivity, this start leaves the default transition animation in place.
	 */
	public static final void start(Activity activity, short page) {
		Intent intent = new Intent();
		intent.putExtra("KEY", page);
		intent.setClass(activity, IndexActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected Fragment createFragment(short pageId) {
		BaseFragment fragment = null;
		switch (pageId) {
		case 2:
			fragment = new ZixunFragment();
			break;
		case 4:
			fragment = new SystemDetailFragment();
			break;
		case 5:
			fragment = new SystemInfoFragment();
			break;
		}
		return fragment;
	}
}
