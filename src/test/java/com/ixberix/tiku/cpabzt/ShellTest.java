/*
 * Drives GuideActivity and MainActivity with Robolectric on top of ServerTestCase, whose login
 * helper signs a user in. The guide test pages through the intro and follows its login button. It
 * then expects MainActivity to be started once the guide resumes while logged in. The other tests
 * open the main side pane, press back to exit and recreate MainActivity.
 */
package com.ixberix.tiku.cpabzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.ViewGroup;

import com.belrefen.ServerTestCase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The launcher's intro pages and login, and the main shell: the side pane and back to exit. */
public class ShellTest extends ServerTestCase {

	@Test
	public void guidePagesThenLoginThenMain() throws Exception {
		ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
		GuideActivity guide = controller.get();
		ViewPager pager = guide.findViewById(R.id.viewPager);
		ViewGroup dots = guide.findViewById(R.id.indexLayout);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// With page 2 shown, its dot has a different colour from the other dots.
		assertEquals(0xff5550fc, ((ColorDrawable) dots.getChildAt(2).getBackground()).getColor());
		assertEquals(0xffffffff, ((ColorDrawable) dots.getChildAt(0).getBackground()).getColor());
		pager.setCurrentItem(0);
		// ViewPager keeps one page on each side by default, so at page 0 only pages 0 and 1 stay
		// attached.
		assertEquals(2, pager.getChildCount());

		guide.findViewById(R.id.login).performClick();
		Intent login = shadowOf(guide).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getShortExtra("KEY", (short) 0));
		// Pausing and then resuming stands for leaving for the login screen and coming back;
		// MainActivity is started only after the resume.
		controller.pause();
		login("13800000001", "123456");
		controller.resume();
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void menuOpensSidePaneAndBackTwiceExits() throws Exception {
		login("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SlidingPaneLayout pane = main.findViewById(R.id.main_sliding_pane_layout);
		main.findViewById(com.belrefen.media.R.id.gen_btn_topleft).performClick();
		// Nothing draws frames here, so the loop advances the clock 20 ms and calls computeScroll
		// itself. It does this up to 50 times (one second) until the pane is open.
		for (int i = 0; i < 50 && !pane.isOpen(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			pane.computeScroll();
		}
		assertTrue(pane.isOpen());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Three seconds later the first press no longer counts, so this press only warns again;
		// the press right after it exits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** After a rotation the restored home page is replaced, not joined by a second one. */
	@Test
	public void recreatedMainHoldsOneHomePage() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.recreate().get();
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.content)).getChildCount());
	}
}
