/*
 * Each subclass maps a page id to a fragment. onCreate puts that fragment in a plain container and
 * wires the activity as its event listener when it is one. onBackPressed lets the page veto the
 * back key through PageFragment.isBackAllowed.
 */
package com.belrefen.common.framework;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.belrefen.media.R;
import com.belrefen.util.ui.event.UiEventListener;

/**
 * Hosts one page, chosen by the short extra "KEY" through createFragment. The status bar is
 * translucent from KitKat on, so the pages keep their tops below it.
 */
public abstract class AbsFragmentActivity extends FragmentActivity {

	/**
	 * Returns the page for the id, or null when the id has no page.
	 */
	protected abstract Fragment createFragment(short pageId);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The flag draws the window under the status bar; BaseFragment.initTitleBar adds the
			// matching padding.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		FrameLayout container = new FrameLayout(this);
		// The id lets the fragment manager find the page again, both after a restart and in
		// onBackPressed.
		container.setId(R.id.gen_fragment_container);
		setContentView(container);
		// After a restart the fragment manager brings the page back by itself.
		if (null != savedInstanceState) {
			return;
		}
		// With no "KEY" extra, the id is 0.
		Fragment page = createFragment(getIntent().getShortExtra("KEY", (short) 0));
		if (null == page) {
			// An id without a page closes the activity at once.
			finish();
			return;
		}
		if (this instanceof UiEventListener && page instanceof PageFragment) {
			((PageFragment) page).setEventListener((UiEventListener) this);
		}
		getSupportFragmentManager().beginTransaction()
				.add(R.id.gen_fragment_container, page).commit();
	}

	@Override
	public void onBackPressed() {
		Fragment page = getSupportFragmentManager().findFragmentById(R.id.gen_fragment_container);
		// A page that returns false swallows the back key; any other fragment, or none, gets the
		// default handling.
		if (page instanceof PageFragment && !((PageFragment) page).isBackAllowed()) {
			return;
		}
		super.onBackPressed();
	}
}
