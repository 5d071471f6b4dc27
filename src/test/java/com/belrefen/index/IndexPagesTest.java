/*
 * Opens the index-package activities the way the settings page, the news list and the dialogs
 * start them, logging in first where a page needs it, and checks what each shows and what it
 * starts next. The open, text and idleUntil helpers from SettingPagesTest build activities by page
 * id, read TextViews and run the main looper until an asynchronous list load lands. Message reads
 * are checked both on screen and in the test server's store. The dialog tests rely on
 * CustDialogActivity keeping one instance at a time.
 */
package com.belrefen.index;

import static com.belrefen.setting.SettingPagesTest.idleUntil;
import static com.belrefen.setting.SettingPagesTest.open;
import static com.belrefen.setting.SettingPagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belrefen.ServerTestCase;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.index.bean.SystemInfoItem;
import com.belrefen.index.bean.ZixunItem;
import com.belrefen.index.fragment.FloatAdFragment;
import com.belrefen.index.fragment.SystemInfoFragment;
import com.belrefen.tiku.data.HomeData;
import com.ixberix.tiku.cpabzt.CustDialogActivity;
import com.ixberix.tiku.cpabzt.CustomDialogActivity;
import com.ixberix.tiku.cpabzt.IndexActivity;
import com.ixberix.tiku.cpabzt.R;
import com.ixberix.tiku.cpabzt.SettingsActivity;
import com.ixberix.tiku.cpabzt.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** System messages, news, the float ad and the plain dialogs, opened as their callers open them. */
public class IndexPagesTest extends ServerTestCase {

	/**
	 * Runs the full setup lifecycle on an intent captured from another activity, so the page
	 * starts exactly as its caller asked.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void readingAMessageLowersTheUnreadCount() throws Exception {
		login("13800000001", "123456");
		// Seeding the home data with three unread messages gives the settings badge its starting
		// count, which reading one message lowers to two.
		HomeDataManager.getInstance().setHomeData(HomeData.parse("{\"unreadCount\":3}"));
		SettingsActivity settings = open(SettingsActivity.class, 1);
		assertEquals("3", text(settings, R.id.msg_count_text));
		settings.findViewById(R.id.st_sysem_message).performClick();
		// The message list is started from the intent the settings item launched, so it carries
		// the page id that the settings page chose.
		IndexActivity messages = start(IndexActivity.class, shadowOf(settings).getNextStartedActivity());
		ListView list = (ListView) messages.findViewById(R.id.gen_list_view);
		idleUntil(() -> list.getCount() == 3);
		SystemInfoItem item = (SystemInfoItem) list.getItemAtPosition(1);
		assertFalse(item.isRead());

		// Clicking position 1 marks the item read before the detail page opens. The detail intent
		// carries page 4, and the server's messageReads list then records the message's id 2.
		list.performItemClick(null, 1, 1);
		assertTrue(item.isRead());
		Intent detail = shadowOf(messages).getNextStartedActivity();
		assertEquals(4, detail.getShortExtra("KEY", (short) 0));
		IndexActivity page = start(IndexActivity.class, detail);
		assertEquals("题库更新通知", text(page, R.id.gen_title_subtext));
		assertEquals("会计、审计科目新增历年真题。", text(page, R.id.tvDetail));
		idleUntil(() -> server.store().list("messageReads").size() == 1);
		assertEquals(2, server.store().list("messageReads").get(0).get("id"));

		// A message already read leaves the count as it is.
		list.performItemClick(null, 1, 1);
		assertEquals("2", text(open(SettingsActivity.class, 1), R.id.msg_count_text));
	}

	@Test
	public void clearedMessagesReloadFromTheFirstPage() throws Exception {
		login("13800000001", "123456");
		// Ten messages added to the three the store already holds make thirteen, so page one
		// returns ten and page two the other three.
		for (int i = 4; i <= 13; i++) {
			server.store().list("messages").add(new HashMap<>(Map.of("id", i, "title", "消息" + i)));
		}
		IndexActivity messages = open(IndexActivity.class, 5);
		ListView list = (ListView) messages.findViewById(R.id.gen_list_view);
		idleUntil(() -> list.getCount() == 10);
		SystemInfoFragment page = (SystemInfoFragment) messages.getSupportFragmentManager().getFragments().get(0);
		// Loading page 2 appends to the list instead of replacing it, taking the count from 10 to
		// 13.
		page.onRefresh(null, 2);
		idleUntil(() -> list.getCount() == 13);
		// As the clear dialog's confirm does: the list is made again from page 1.
		page.onConfirm();
		idleUntil(() -> list.getCount() == 10);
		assertEquals(10, list.getCount());
	}

	@Test
	public void endedSessionLeavesMessagesEmpty() throws Exception {
		login("13800000001", "123456");
		// After openSession(1), the message request is expected to fail with the expired-login
		// toast and to leave the empty view showing.
		server.store().openSession(1);
		IndexActivity messages = open(IndexActivity.class, 5);
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, messages.findViewById(R.id.gen_empty_view).getVisibility());
	}

	@Test
	public void newsItemWithAnAddressOpensInTheWebView() throws Exception {
		// Only the second news item gets a url, so clicking position 1 must route to
		// WebViewActivity with that url as its extra.
		server.store().list("news").get(1).put("url", "https://example.com/news/2");
		IndexActivity news = open(IndexActivity.class, 2);
		ListView list = (ListView) news.findViewById(R.id.gen_list_view);
		idleUntil(() -> list.getCount() == 3);
		assertEquals("注册会计师考试大纲发布", ((ZixunItem) list.getItemAtPosition(0)).getTitle());
		list.performItemClick(null, 1, 1);
		Intent web = shadowOf(news).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://example.com/news/2", web.getStringExtra("url"));
	}

	@Test
	public void floatAdOpensItsPage() throws Exception {
		// The ad reaches the dialog page through FloatAdFragment's static field, which page 4
		// reads and which is cleared once the ad is clicked; when the field is null, the page
		// finishes at once.
		FloatAdFragment.adItem = new HomeData.AdItem(new JSONObject(
				"{\"type\":13,\"title\":\"考前冲刺\",\"url\":\"https://example.com/sprint\",\"image\":\""
						+ server.baseUrl() + "files/ad1.png\"}"));
		CustomDialogActivity ad = open(CustomDialogActivity.class, 4);
		ad.findViewById(R.id.ad_img).performClick();
		Intent web = shadowOf(ad).getNextStartedActivity();
		assertEquals("https://example.com/sprint", web.getStringExtra("url"));
		assertEquals("考前冲刺", web.getStringExtra("title"));
		assertTrue(ad.isFinishing());
		assertNull(FloatAdFragment.adItem);
		// With no ad the page closes at once.
		assertTrue(open(CustomDialogActivity.class, 4).isFinishing());
	}

	/**
	 * Passes the dialog type as a byte extra and the message as EXTRA_TEXT.
	 */
	private static CustDialogActivity dialog(int type, String message) {
		return start(CustDialogActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CustDialogActivity.class).putExtra("TYPE", (byte) type).putExtra(Intent.EXTRA_TEXT, message));
	}

	@Test
	public void custDialogsByType() {
		// Type 1 confirms with RESULT_OK and type 2 closes on back, while type 3 ignores back.
		// Starting type 4 finishes the dialog before it, dismissAll closes the current one, and
		// the unknown type 9 finishes at once.
		CustDialogActivity confirm = dialog(1, "确定删除吗？");
		assertEquals("确定删除吗？", text(confirm, R.id.gen_dialog_message));
		confirm.findViewById(R.id.gen_dialog_positive).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		assertTrue(confirm.isFinishing());

		CustDialogActivity alert = dialog(2, "已保存");
		alert.onBackPressed();
		assertTrue(alert.isFinishing());

		CustDialogActivity waiting = dialog(3, "请稍候");
		waiting.onBackPressed();
		assertFalse(waiting.isFinishing());
		// One dialog at a time: the next replaces it.
		CustDialogActivity loading = dialog(4, "加载中");
		assertTrue(waiting.isFinishing());
		CustDialogActivity.dismissAll();
		assertTrue(loading.isFinishing());
		assertTrue(dialog(9, null).isFinishing());
	}

	/** A dialog paused by the next one's launch is still replaced; dismissAll closes a paused one. */
	@Test
	public void pausedCustDialogIsStillReplacedAndDismissed() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustDialogActivity.class);
		// pause() after setup leaves each dialog as it would be once a later launch covers it, and
		// the second launch must still finish the first.
		CustDialogActivity waiting = Robolectric.buildActivity(CustDialogActivity.class,
				new Intent(intent).putExtra("TYPE", (byte) 3)).setup().pause().get();
		CustDialogActivity loading = Robolectric.buildActivity(CustDialogActivity.class,
				new Intent(intent).putExtra("TYPE", (byte) 4)).setup().pause().get();
		assertTrue(waiting.isFinishing());
		CustDialogActivity.dismissAll();
		assertTrue(loading.isFinishing());
	}
}
