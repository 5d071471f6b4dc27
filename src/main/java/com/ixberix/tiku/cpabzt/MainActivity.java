/*
 * Main screen, built as a sliding pane with home content and a left menu. Both fragments send
 * their UI events to onEvent, which opens other activities, opens or closes the pane, or forwards
 * an event to EventDispatcher. Events that the dispatcher queued while the screen was away are
 * delivered on resume. Back requires two presses within two seconds to exit.
 */
package com.ixberix.tiku.cpabzt;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.TaskQueue;
import com.belrefen.common.util.ToastUtil;
import com.belrefen.common.framework.BaseFragmentActivity;
import com.belrefen.home.update.HomeFragment;
import com.belrefen.home.update.SlideMenuFragment;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.util.ui.EventDispatcher;
import com.belrefen.util.ui.event.UiEventListener;

public final class MainActivity extends BaseFragmentActivity implements
		SlidingPaneLayout.PanelSlideListener, UiEventListener {
	private FragmentTransaction fragmentTransaction;
	private SlidingPaneLayout slidingPane;
	private HomeFragment homeFragment;
	private SlideMenuFragment leftMenuFragment;

	/**
	 * Public handle on the current main screen; it is set in onCreate and cleared just before a
	 * confirmed exit.
	 */
	public static MainActivity instance;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar is made translucent only on API 19 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		instance = this;
		setContentView(R.layout.activity_main);

		// Content and side menu are set up in one transaction. Both use replace so each is the only
		// fragment in its container, also over the copies restored after a configuration change.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		homeFragment = new HomeFragment();
		homeFragment.setEventListener(this);
		fragmentTransaction.replace(R.id.content, homeFragment);
		leftMenuFragment = new SlideMenuFragment();
		leftMenuFragment.setEventListener(this);
		fragmentTransaction.replace(R.id.home_sliding_left, leftMenuFragment);
		fragmentTransaction.commit();
		slidingPane = (SlidingPaneLayout) findViewById(R.id.main_sliding_pane_layout);
		slidingPane.setPanelSlideListener(this);
		View viewLeft = findViewById(R.id.home_sliding_left);
		// The menu width is two thirds of the screen width, multiplied before dividing; for
		// example, 1080 px gives 720 px.
		viewLeft.setLayoutParams(new SlidingPaneLayout.LayoutParams(
				DisplayUtil.getScreenSize(this).x * 2 / 3, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Uptime in milliseconds of the last press that showed the exit hint; it starts at 0.
	 */
	private long lastBackPressTime = 0;

	@Override
	public void onBackPressed() {
		long now = SystemClock.uptimeMillis();
		// Example: a press at 10000 shows the hint and stores 10000. A press at 11500 is only 1500
		// later and exits. A press at 12600 instead is 2600 later, so it shows the hint again and
		// resets the time.
		if (now - lastBackPressTime > 2000) {
			lastBackPressTime = now;
			// The first press also clears the shared task queue, if one exists.
			if (null != TaskQueue.tasks)
				TaskQueue.tasks.clear();
			new ToastUtil(this).show(getString(R.string.click_again_toexit));
		} else {
			// The static reference is cleared before the activity finishes through the default
			// back handling.
			instance = null;
			super.onBackPressed();
		}
	}

	@Override
	public void onPanelClosed(View panel) {
	}

	@Override
	public void onPanelOpened(View panel) {
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
	}

	@Override
	public void onEvent(short event, Object... param) {
		switch (event) {
		case 100:
			AccountActivity.start(this, (short) 1);
			break;
		case 240:
			slidingPane.openPane();
			break;
		case 255:
			slidingPane.closePane();
			break;
		case 520:
			// The page id is read from ExamState.action at the moment the event arrives.
			TikuActivity.start(this, ExamState.action);
			break;
		case 4081:
			// Event 4081 is forwarded as event 3 with the argument false.
			EventDispatcher.getInstance().post(3, false);
			break;
		}
	}

	@Override
	protected final void onPause() {
		super.onPause();
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// Events queued on the dispatcher while this screen was not in front are delivered to it
		// when it returns.
		if (EventDispatcher.getInstance().pending) {
			EventDispatcher.getInstance().dispatch(this);
		}
	}

}
