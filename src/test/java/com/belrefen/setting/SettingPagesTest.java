/*
 * Drives SettingsActivity and the update dialog in CustomDialogActivity through clicks and
 * touches, against the test server and the app's cache and apk folders. The static helpers are
 * shared with IndexPagesTest. open builds an activity with a short page id under the KEY extra,
 * and idleUntil sleeps and runs the main looper until a condition holds, giving asynchronous work
 * time to post its results back. confirm, touch and pull act as a user on the ConfirmDialog and on
 * the swipe-refresh list. updateAfterConfirm chains the update check, the dialog and the download
 * for the failure tests.
 */
package com.belrefen.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrefen.ServerTestCase;
import com.belrefen.account.model.AccountManager;
import com.belrefen.common.util.FileUtil;
import com.belrefen.common.util.PrefsUtil;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.util.ui.EventDispatcher;
import com.ixberix.tiku.cpabzt.AccountActivity;
import com.ixberix.tiku.cpabzt.CustomDialogActivity;
import com.ixberix.tiku.cpabzt.R;
import com.ixberix.tiku.cpabzt.SettingsActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings page, its update dialog and the feedback page, opened as the side menu opens them. */
public class SettingPagesTest extends ServerTestCase {

	private final Context app = RuntimeEnvironment.getApplication();

	public static <T extends Activity> T open(Class<T> type, int page) {
		// The page id goes in as a short, matching how nextPage and the tests read KEY back with
		// getShortExtra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("KEY", (short) page);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Polls at most 1000 times, 10 ms apart, so for about ten seconds. On timeout it returns
		// silently and leaves the next assertion to fail.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The page id that the activity's next started intent carries to the host. */
	static short nextPage(Activity activity, Class<?> host) {
		// This consumes the next started intent, so a second call sees the one after it.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(host.getName(), next.getComponent().getClassName());
		return next.getShortExtra("KEY", (short) 0);
	}

	/** Confirms the page's ConfirmDialog and returns its message, or null when none shows. */
	private static String confirm(FragmentActivity activity) {
		// Idling first lets a pending dialog show. The dialog is then looked up among the children
		// of the activity's first fragment, not of the activity itself.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)
				.getChildFragmentManager().findFragmentByTag("ConfirmDialog");
		if (dialog == null) {
			return null;
		}
		String message = ((TextView) dialog.getView().findViewById(R.id.gen_dialog_message)).getText().toString();
		dialog.getView().findViewById(R.id.gen_dialog_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	private static void touch(View view, int action, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, y, 0));
	}

	/** A finger drag of dy pixels from the middle of the view. */
	private static void pull(View view, int dy) {
		// Down, two moves and up, all at the same x. A negative dy drags upward, which the
		// feedback test uses at the list's end, and a positive dy pulls down from the top.
		float y = view.getHeight() / 2f;
		touch(view, MotionEvent.ACTION_DOWN, y);
		touch(view, MotionEvent.ACTION_MOVE, y + dy / 3f);
		touch(view, MotionEvent.ACTION_MOVE, y + dy);
		touch(view, MotionEvent.ACTION_UP, y + dy);
	}

	@Test
	public void settingsDoTheirJobs() throws Exception {
		login("13800000001", "123456");
		File cached = new File(FileUtil.getCacheDir(app, "img"), "a");
		// A 3000-byte file in the img cache gives the cache line a known size to show, and later
		// to clear down to 0K.
		Files.write(cached.toPath(), new byte[3000]);
		SettingsActivity a = open(SettingsActivity.class, 1);
		TextView hotline = (TextView) a.findViewById(R.id.hotline_text);
		TextView cache = (TextView) a.findViewById(R.id.cache_size_text);
		idleUntil(() -> hotline.length() > 0 && cache.length() > 0);
		assertEquals("1.0", text(a, R.id.tv_version_code));
		assertEquals("400-000-0000", hotline.getText().toString());
		assertEquals(FileUtil.formatSize(3000), cache.getText().toString());

		a.findViewById(R.id.st_hotline).performClick();
		assertEquals("拨打客服热线 400-000-0000？", confirm(a));
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());

		View push = a.findViewById(R.id.switch_btn);
		// A down and an up at the same point act as a tap. The server's user record and the
		// open_push preference both turning false show that the switch went off on both sides.
		touch(push, MotionEvent.ACTION_DOWN, 1);
		touch(push, MotionEvent.ACTION_UP, 1);
		idleUntil(() -> Boolean.FALSE.equals(server.store().user(1).get("push")));
		assertFalse(PrefsUtil.getBoolean(app, "open_push", true));

		a.findViewById(R.id.st_clear_cache).performClick();
		idleUntil(() -> "0K".equals(cache.getText().toString()));
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());

		a.findViewById(R.id.st_feedback).performClick();
		assertEquals(2, nextPage(a, SettingsActivity.class));

		// Confirming logout must log the user out, set loginChanged, leave event 3 waiting on the
		// EventDispatcher and close the settings page.
		a.findViewById(R.id.logout).performClick();
		assertEquals("确定要退出登录吗？", confirm(a));
		assertFalse(AccountManager.getInstance().isLoggedIn());
		assertTrue(AccountManager.getInstance().loginChanged);
		List<Short> events = new ArrayList<>();
		EventDispatcher.getInstance().dispatch((event, params) -> events.add(event));
		assertTrue(events.contains((short) 3));
		assertTrue(a.isFinishing());
	}

	@Test
	public void guestWithoutServerIsSentToLogin() throws Exception {
		// With the server stopped and no login, no hotline number arrives and logout stays hidden.
		// The message and feedback items both send the guest to AccountActivity with page 1.
		server.stop();
		SettingsActivity a = open(SettingsActivity.class, 1);
		assertEquals(View.GONE, a.findViewById(R.id.logout).getVisibility());
		// No number, no call.
		a.findViewById(R.id.st_hotline).performClick();
		assertNull(confirm(a));
		a.findViewById(R.id.st_sysem_message).performClick();
		assertEquals(1, nextPage(a, AccountActivity.class));
		a.findViewById(R.id.st_feedback).performClick();
		assertEquals(1, nextPage(a, AccountActivity.class));
	}

	@Test
	public void updateIsCheckedDownloadedAndInstalled() throws Exception {
		// Clearing updateAvailable keeps another test's result from being reused. The first click,
		// with appVersion 1, finds nothing, and the second, with 2, opens the update dialog as
		// page 18.
		EventDispatcher.getInstance().updateAvailable = false;
		server.store().list("versions").get(0).put("appVersion", 1);
		SettingsActivity a = open(SettingsActivity.class, 1);
		a.findViewById(R.id.st_update).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

		server.store().list("versions").get(0).put("appVersion", 2);
		a.findViewById(R.id.st_update).performClick();
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(18, intent.getShortExtra("KEY", (short) 0));
		CustomDialogActivity d = Robolectric.buildActivity(CustomDialogActivity.class, intent).setup().get();
		ViewFlipper flipper = (ViewFlipper) d.findViewById(R.id.viewFlipper_update);
		assertEquals("2.0", text(d, R.id.update_subtitle));
		assertEquals("修复已知问题", text(d, R.id.update_content));
		flipper.getCurrentView().findViewById(R.id.update_btn_positive).performClick();
		// The flipper's children are the update steps: 0 offers the update, 1 shows while
		// downloading, 2 is the failure with retry, and 3 is the finished download, whose positive
		// button installs.
		assertEquals(1, flipper.getDisplayedChild());
		TextView progress = (TextView) d.findViewById(R.id.tv_progress);
		idleUntil(() -> flipper.getDisplayedChild() == 3);
		// The progress text ending with the formatted size of 20000 bytes shows that the whole apk
		// arrived.
		assertTrue(progress.getText().toString().endsWith("/" + FileUtil.formatSize(20000)));

		flipper.getCurrentView().findViewById(R.id.update_btn_positive).performClick();
		Intent install = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file's bytes must equal the apk the server stores.
		assertArrayEquals(server.store().files.get("cpaBzt-2.apk"),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void missingApkOffersRetry() throws Exception {
		// Pointing the version at an apk the server does not have makes the download fail.
		server.store().list("versions").get(0).put("apk", "none.apk");
		ViewFlipper flipper = updateAfterConfirm();
		assertEquals("更新失败", ((TextView) flipper.getCurrentView().findViewById(R.id.update_title)).getText());
	}

	/** Checks for an update, confirms it in the update dialog and waits for the error screen. */
	private ViewFlipper updateAfterConfirm() throws Exception {
		// The check finishes before page 18 opens, so the dialog has version data to show.
		EventDispatcher.getInstance().checkUpdate(app);
		EventDispatcher.getInstance().register(this, (short) 3838);
		await();
		CustomDialogActivity d = open(CustomDialogActivity.class, 18);
		ViewFlipper flipper = (ViewFlipper) d.findViewById(R.id.viewFlipper_update);
		flipper.getCurrentView().findViewById(R.id.update_btn_positive).performClick();
		idleUntil(() -> flipper.getDisplayedChild() == 2);
		return flipper;
	}

	/** A folder where the apk is written: the dialog offers a retry instead of waiting. */
	@Test
	public void unwritableApkFileOffersRetry() throws Exception {
		// A non-empty directory named cpaBzt.apk occupies the path the download writes to, so the
		// write fails and retry screen 2 shows.
		new File(FileUtil.getAppDir(app, "apk"), "cpaBzt.apk/in-the-way").mkdirs();
		assertEquals(2, updateAfterConfirm().getDisplayedChild());
	}

	@Test
	public void feedbackPagesAndSends() throws Exception {
		login("13800000001", "123456");
		List<Map<String, Object>> stored = server.store().list("feedback");
		// Twelve items of type 2 are stored. The first load shows 11 rows, the first of type 4,
		// and two upward pulls from the end grow the list to 13 and then report that there is no
		// more.
		for (int i = 1; i <= 12; i++) {
			stored.add(Map.of("uid", server.store().user(1).get("uid"), "type", "2", "content", "问" + i,
					"reply_content", "答" + i, "time", 1700000000 + i));
		}
		SettingsActivity a = open(SettingsActivity.class, 2);
		ListView list = (ListView) a.findViewById(R.id.lv_communicate);
		idleUntil(() -> list.getCount() > 1);
		assertEquals(11, list.getCount());
		assertEquals("4", ((FeedbackItem) list.getItemAtPosition(0)).getType());

		View refresh = a.findViewById(R.id.swipeRefresh);
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		pull(refresh, -300);
		idleUntil(() -> list.getCount() > 11);
		assertEquals("问12", ((FeedbackItem) list.getItemAtPosition(12)).getContent());
		list.setSelection(12);
		shadowOf(Looper.getMainLooper()).idle();
		pull(refresh, -300);
		idleUntil(() -> "暂无更多反馈".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, list.getCount());

		EditText input = (EditText) a.findViewById(R.id.edt_context);
		View send = a.findViewById(R.id.btn_send);
		// Send starts disabled. While a pull-down reload runs, sending is refused with a wait
		// toast, and the reload resets the list to 11 rows.
		assertFalse(send.isEnabled());
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(refresh, 300);
		input.setText("题目有错字");
		send.performClick();
		assertEquals("正在加载，请稍候再发送", ShadowToast.getTextOfLatestToast());
		idleUntil(() -> list.getCount() == 11);

		// Input of only whitespace is rejected. A real message is appended as row 12 with type 1,
		// clears the input and is stored as the server's thirteenth feedback item.
		input.setText("  ");
		send.performClick();
		idleUntil(() -> "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()));
		input.setText("题目有错字");
		send.performClick();
		idleUntil(() -> list.getCount() == 12);
		FeedbackItem sent = (FeedbackItem) list.getItemAtPosition(11);
		assertEquals("1", sent.getType());
		assertEquals("题目有错字", sent.getContent());
		assertEquals("", input.getText().toString());
		assertEquals("题目有错字", stored.get(12).get("content"));
	}
}
