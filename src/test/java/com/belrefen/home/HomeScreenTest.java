/*
 * Drives MainActivity under Robolectric against the test server: subject tabs, the past/mock paper
 * grids, pull to refresh, the ad bar, paper cells and the side menu. open() builds the activity
 * and caches its views; idleUntil() alternates real sleeps, so background requests can finish,
 * with main-looper time so their callbacks run. started() consumes the next started intent and
 * returns its "KEY" page id. Static state (AppUtils.subjects, ExamState, the saved subject id) is
 * reset before each test, since it would otherwise carry over between activities.
 */
package com.belrefen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.belrefen.ServerTestCase;
import com.belrefen.account.model.AccountManager;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppUtils;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.ExamInfo;
import com.belrefen.util.cache.CacheUtil;
import com.ixberix.tiku.cpabzt.AccountActivity;
import com.ixberix.tiku.cpabzt.MainActivity;
import com.ixberix.tiku.cpabzt.R;
import com.ixberix.tiku.cpabzt.SettingsActivity;
import com.ixberix.tiku.cpabzt.TikuActivity;
import com.ixberix.tiku.cpabzt.WebViewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's home page (subject tabs, paper grids, ads, papers' cells) and its side menu. */
public class HomeScreenTest extends ServerTestCase {

	private MainActivity main;
	private TabLayout tabs;
	private GridView grid;
	private SwipeRefreshLayout refresh;

	@Before
	public void reset() {
		// Clearing the static subject list makes each test load tabs afresh from cache or server.
		AppUtils.subjects = null;
		ExamState.getInstance().clear();
		AccountManager.getInstance().setSubjectId("1");
	}

	private ActivityController<MainActivity> open() {
		// setup() runs the activity through create, start and resume, which begins its loads.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		tabs = main.findViewById(R.id.kc_tab_layout);
		grid = main.findViewById(com.belrefen.media.R.id.gen_list_view);
		refresh = main.findViewById(com.belrefen.media.R.id.gen_refresh_layout);
		return controller;
	}

	private void idleUntil(Callable<Boolean> done) throws Exception {
		// At most 1000 rounds of 10 ms, about ten seconds; the final assert fails if the condition
		// never became true.
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(done.call());
	}

	/** Waits for the subject list and the papers of the selected tab. */
	private void loaded() throws Exception {
		// Six tabs means the server's subject list arrived; the refresh stopping means the
		// selected tab's papers finished loading.
		idleUntil(() -> tabs.getTabCount() == 6 && !refresh.isRefreshing());
	}

	private void click(int id) {
		main.findViewById(id).performClick();
	}

	private String title(int position) {
		return ((ExamInfo) grid.getAdapter().getItem(position)).title;
	}

	/** Checks the activity the screen started last, and returns the page id it was given. */
	private int started(Class<?> activity) {
		// getNextStartedActivity removes the intent it returns, so each call checks a different
		// start and a repeat call sees nothing.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		// A missing extra returns 0, which no expected page id here equals.
		return intent.getShortExtra("KEY", (short) 0);
	}

	@Test
	public void tabsComeFromCacheThenServerAndKeepSavedSubject() throws Exception {
		// Two cached subjects with subject 2 saved; emptying the server's projects makes the
		// subject request fail with 没有该项目, so only the cache supplies tabs.
		CacheUtil.saveSubjects(RuntimeEnvironment.getApplication(), "[{\"id\":1,\"name\":\"会计\"},{\"id\":2,\"name\":\"审计\"}]");
		AccountManager.getInstance().setSubjectId("2");
		List<Map<String, Object>> projects = new ArrayList<>(server.store().list("projects"));
		server.store().list("projects").clear();
		open();
		idleUntil(() -> "没有该项目".equals(ShadowToast.getTextOfLatestToast()) && grid.getAdapter() != null);
		assertEquals(2, tabs.getTabCount());
		// The saved subject 2 selects tab index 1, and its papers still load.
		assertEquals(1, tabs.getSelectedTabPosition());
		assertEquals("2019年注册会计师《审计》真题", title(0));

		// Once projects are restored the server's six subjects replace the tabs and the cache, yet
		// tab index 1 stays selected.
		server.store().list("projects").addAll(projects);
		open();
		loaded();
		assertEquals(1, tabs.getSelectedTabPosition());
		assertEquals("2", AccountManager.getInstance().getSubjectId());
		assertEquals(6, CacheUtil.loadSubjects(main).size());

		// Tab index 2 is subject "3", which has no papers, so the grid has no adapter and the
		// empty view shows.
		tabs.getTabAt(2).select();
		loaded();
		assertEquals("3", AccountManager.getInstance().getSubjectId());
		assertNull(grid.getAdapter());
		assertEquals(View.VISIBLE, main.findViewById(com.belrefen.media.R.id.gen_empty_view).getVisibility());
	}

	@Test
	public void segmentSwitchesPastAndMockAndPullReloads() throws Exception {
		// With no saved subject the first tab's id, "1", is chosen and saved.
		AccountManager.getInstance().setSubjectId("");
		open();
		loaded();
		assertEquals("1", AccountManager.getInstance().getSubjectId());
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("2019年注册会计师《会计》真题", title(0));
		click(R.id.mock_btn_mock);
		idleUntil(() -> grid.getAdapter() != null);
		assertEquals("2020年注册会计师《会计》模拟试卷（一）", title(0));

		// Removing the paper at index 2 empties the mock list that the pull below reloads.
		server.store().list("papers").remove(2);
		// A drag from y 10 to 600 is long enough to trigger the refresh, which reloads the mock
		// list the segment shows.
		refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
		refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 600, 0));
		refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 600, 0));
		idleUntil(() -> !refresh.isRefreshing());
		assertNull(grid.getAdapter());
		click(R.id.mock_btn_pastpaper);
		// Switching back to past papers reuses the list loaded earlier, so no refresh starts and
		// both papers show.
		assertFalse(refresh.isRefreshing());
		assertEquals(2, grid.getAdapter().getCount());
		click(R.id.mock_btn_mock);
		// Returning to mock starts a load again because its list came back empty.
		assertTrue(refresh.isRefreshing());
		idleUntil(() -> !refresh.isRefreshing());
		assertNull(grid.getAdapter());
	}

	@Test
	public void adsOpenTheirPagesAndIndexLinkOpensQq() throws Exception {
		Map<String, Object> index = server.store().list("homeIndex").get(0);
		Map<String, Object> popup = new HashMap<>(Map.of("type", 2, "title", "插屏", "url", "https://example.com/pop"));
		popup.put("image", "ad1.png");
		((List<Map<String, Object>>) index.get("ads")).add(popup);
		open();
		loaded();
		final ViewGroup ads = main.findViewById(R.id.home_adview);
		idleUntil(() -> ads.getChildCount() == 3);
		assertEquals(Set.of("https://example.com/sprint", "https://example.com/contact", "https://example.com/pop"),
				clickAds(ads));
		// Twenty seconds of looper time must leave the bar with its three pages.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals(3, ads.getChildCount());

		// The changed link type and address take effect once selecting another tab reloads the
		// index.
		index.put("linkType", 1);
		index.put("linkUrl", "https://example.com/qq");
		final WebView web = main.findViewById(R.id.web_view);
		tabs.getTabAt(1).select();
		idleUntil(() -> "https://example.com/qq".equals(shadowOf(web).getLastLoadedUrl()) && ads.getChildCount() == 3);
		// The web view's client does not take over this scheme's address, and clicking the ads
		// must still open it.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mqqwpa://im/chat?uin=1"));
		assertTrue(clickAds(ads).contains("mqqwpa://im/chat?uin=1"));
	}

	/** Clicks every ad page the bar holds; returns the addresses of the pages they opened. */
	private Set<String> clickAds(ViewGroup ads) {
		Set<String> opened = new HashSet<>();
		for (int i = 0; i < ads.getChildCount(); i++) {
			ads.getChildAt(i).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			// An ad either opens its address as intent data or passes it as the "url" extra; both
			// are collected.
			opened.add(intent.getData() != null ? intent.getDataString() : intent.getStringExtra("url"));
		}
		return opened;
	}

	@Test
	public void paperCellStartsPaperAndOpensReport() throws Exception {
		login("13800000001", "123456");
		// A finished record by uid 1 for paper 2 gives the second cell a report button.
		server.store().list("records").add(new HashMap<>(Map.of("id", 1, "uid", 1, "pdid", 2, "finished", true, "score", "80")));
		open();
		loaded();
		grid.getChildAt(1).findViewById(com.belrefen.tiku.R.id.tv_mocklist_item_report_btn).performClick();
		assertEquals(7, started(TikuActivity.class));
		// The report page takes its paper and subject from ExamState, set before starting page 7.
		assertEquals(2, ExamState.getInstance().paperId);
		assertEquals("1", ExamState.getInstance().sourceId);

		View start = grid.getChildAt(0).findViewById(com.belrefen.tiku.R.id.tv_mocklist_item_status_btn);
		assertEquals("开始答题", ((TextView) start).getText());
		start.performClick();
		// Starting a paper first fetches its questions, so page 103 opens only once the request
		// finishes.
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(103, started(TikuActivity.class));
		assertEquals(4, ExamState.getInstance().questions.size());
		assertTrue(ExamState.getInstance().dirty);

		// With the paper gone from the server, starting it again shows 试卷不存在 instead of opening a
		// page.
		server.store().list("papers").remove(0);
		start.performClick();
		idleUntil(() -> "试卷不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** After a cell's report, the paper is redone and handed in: page 7 reports the new record. */
	@Test
	public void reportAfterRedoShowsHandedInRecord() throws Exception {
		login("13800000001", "123456");
		// A finished record with score 4 for paper 1 exists before the redo.
		server.store().list("records").add(new HashMap<>(Map.of("id", 1, "uid", 1, "pdid", 1, "finished", true,
				"score", 4, "right_num", 2, "runtime", 60, "answers", Map.of())));
		open();
		loaded();
		View cell = grid.getChildAt(0);
		cell.findViewById(com.belrefen.tiku.R.id.tv_mocklist_item_report_btn).performClick();
		assertEquals(7, started(TikuActivity.class));
		// Redoing fetches the paper again and opens page 103 with fresh answers.
		cell.findViewById(com.belrefen.tiku.R.id.tv_mocklist_item_reform_btn).performClick();
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(103, started(TikuActivity.class));

		ExamState.getInstance().questions.get(0).setUserAnswer("B");
		// Page 105 is opened directly on the shared ExamState after one answer is set.
		TikuActivity sheet = open(105);
		sheet.findViewById(R.id.tk_submit_btn).performClick();
		// Idling lets the confirm dialog be shown before its fragment is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		((DialogFragment) sheet.getSupportFragmentManager().findFragmentByTag("ConfirmDialog")).getDialog()
				.findViewById(R.id.gen_dialog_positive).performClick();
		idleUntil(() -> shadowOf(sheet).peekNextStartedActivity() != null);
		final TextView figures = open(7).findViewById(R.id.tk_report_figures);
		idleUntil(() -> figures.length() > 0);
		// The report shows the new record's score of 0, not the earlier 4.
		assertTrue(figures.getText().toString().startsWith("得分 0　"));
	}

	/**
	 * Opens a TikuActivity for the given page id, passed as the short "KEY" extra.
	 */
	private static TikuActivity open(int page) {
		return Robolectric.buildActivity(TikuActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				TikuActivity.class).putExtra("KEY", (short) page)).setup().get();
	}

	@Test
	public void expiredSessionSendsToLoginOnce() throws Exception {
		AccountManager.getInstance().setUid("1");
		AccountManager.getInstance().setToken("expired");
		open();
		// All loads fail with the expired token; each could send the user to login.
		idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()) && !refresh.isRefreshing());
		// An extra second of looper time lets any late failure start another activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(AccountManager.getInstance().isLoggedIn());
		assertEquals(1, started(AccountActivity.class));
		// Exactly one login page start proves the expired session is handled once.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void sideMenuOpensPagesByLogin() throws Exception {
		ActivityController<MainActivity> controller = open();
		TextView name = main.findViewById(R.id.usernameText);
		assertEquals("未登录", name.getText());
		click(R.id.tv_slide_record);
		assertEquals(1, started(AccountActivity.class));

		// Pausing and resuming makes the menu reread the account logged in meanwhile.
		controller.pause();
		login("13800000001", "123456");
		controller.resume();
		assertEquals("张三", name.getText());
		click(R.id.usernameText);
		// Once logged in, the same menu items open different pages, each checked by its page id.
		assertEquals(16, started(AccountActivity.class));
		click(R.id.tv_slide_record);
		assertEquals(151, started(TikuActivity.class));
		click(R.id.tv_slide_note);
		assertEquals(203, started(TikuActivity.class));
		click(R.id.tv_slide_setting);
		assertEquals(1, started(SettingsActivity.class));
		click(R.id.home_tv_weixin);
		assertEquals(19, started(AccountActivity.class));

		// More functions checks the session first; with an expired one the user is logged out and
		// shown the toast, yet the web page still opens with its address.
		AccountManager.getInstance().setToken("expired");
		click(R.id.home_tv_more_function);
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(AccountManager.getInstance().isLoggedIn());
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://example.com/apps", web.getStringExtra("url"));
	}
}
