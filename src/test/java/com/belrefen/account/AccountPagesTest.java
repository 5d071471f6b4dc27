/*
 * Drives the account pages of AccountActivity under Robolectric against a running TikuServer,
 * checking toasts, started intents, server records and preferences. Helpers open a page by its KEY
 * extra, type into fields, click and wait for a toast, and read the SMS code the server prints to
 * standard output. Requests run on real threads, so every wait pumps the main looper in short
 * sleeps until a condition holds.
 */
package com.belrefen.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.belrefen.ServerTestCase;
import com.belrefen.account.model.AccountManager;
import com.belrefen.account.profile.CityFragment;
import com.belrefen.common.util.FileUtil;
import com.belrefen.db.UserPreferences;
import com.belrefen.tiku.question.ExerciseFragment;
import com.ixberix.tiku.cpabzt.AccountActivity;
import com.ixberix.tiku.cpabzt.CustomDialogActivity;
import com.ixberix.tiku.cpabzt.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account pages as the app opens them in AccountActivity, against the server stand-in. */
public class AccountPagesTest extends ServerTestCase {

	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<AccountActivity> controller;
	private AccountActivity page;

	private AccountActivity open(Intent intent) {
		// setup() takes the activity through create, start and resume, so its fragment and views
		// exist on return; the controller is kept so that a test can pause and resume the page
		// later.
		controller = Robolectric.buildActivity(AccountActivity.class, intent).setup();
		return page = controller.get();
	}

	private AccountActivity open(int key) {
		return open(new Intent(app, AccountActivity.class).putExtra("KEY", (short) key));
	}

	/** The page id of the account page this one started. */
	private int nextKey() {
		// getNextStartedActivity removes the intent from the queue, so repeated calls check the
		// starts in order; if nothing was started it gives null and the next line throws.
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
		// 0 means the short extra was missing.
		return next.getShortExtra("KEY", (short) 0);
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private void type(int id, String text) {
		((TextView) page.findViewById(id)).setText(text);
	}

	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Same 10-second limit as await, but it returns quietly on timeout, so the assertion after
		// it reports the failure.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Clicks the view and returns the toast it leads to, once any request has answered. */
	private String toast(int id) throws InterruptedException {
		// Counting toasts rather than reading the latest one keeps a toast from an earlier click
		// from passing as the new one.
		int count = ShadowToast.shownToastCount();
		page.findViewById(id).performClick();
		idleUntil(() -> ShadowToast.shownToastCount() > count);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the send button and returns the code the stand-in printed for the phone. */
	private String sendCode(int id, String phone) throws Exception {
		// Output is captured only for the click and restored even if the assertion fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			assertEquals("成功", toast(id));
		} finally {
			System.setOut(out);
		}
		// The code is the six digits after the phone in a line such as "SMS to <phone>: 123456";
		// find() takes the first match.
		Matcher m = Pattern.compile("SMS to " + phone + ": (\\d{6})").matcher(printed.toString("UTF-8"));
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	public void loginChecksTheFieldsThenLogsInAndUploadsTheQueue() throws Exception {
		open(1);
		// Empty fields give one message, a 5-character password fails the format check, and a
		// well-formed wrong one is refused, leaving the page open.
		assertEquals("账号信息有误", toast(R.id.loginBtn));
		type(R.id.identifyEditText, "13800000001");
		type(R.id.passwdEditText, "12345");
		assertEquals("密码格式不正确，请重新输入", toast(R.id.loginBtn));
		type(R.id.passwdEditText, "1234567");
		assertEquals("密码错误", toast(R.id.loginBtn));
		assertFalse(page.isFinishing());

		// A file waiting in user 1's queue directory must be uploaded after login; its removal
		// signals that the upload finished.
		File queued = new File(FileUtil.getDataDir(app, "queue/1"), "answers.txt");
		Files.write(queued.toPath(), new byte[] {1, 2, 3});
		type(R.id.passwdEditText, "123456");
		page.findViewById(R.id.loginBtn).performClick();
		idleUntil(() -> !queued.exists());
		assertTrue(page.isFinishing());
		assertEquals("张三", AccountManager.getInstance().getName());
		// The server stores the file under its queue path with '/' turned into '_'.
		assertArrayEquals(new byte[] {1, 2, 3}, server.store().files.get("queue_1_answers.txt"));
		// A freshly opened login page fills in the last phone used.
		assertEquals("13800000001", open(1).<TextView>findViewById(R.id.identifyEditText).getText().toString());
	}

	@Test
	public void buttonsOpenTheirPagesAndTheAgreementShowsItsText() throws Exception {
		open(1);
		page.findViewById(R.id.forgetPasswdBtn).performClick();
		// The forgot-password button opens page 3 over the login page, which stays open.
		assertEquals(3, nextKey());
		assertFalse(page.isFinishing());
		page.findViewById(com.belrefen.media.R.id.gen_btn_topright).performClick();
		// The top-right title button opens page 2 and closes the login page.
		assertEquals(2, nextKey());
		assertTrue(page.isFinishing());
		open(2).findViewById(R.id.tv_agree_btn).performClick();
		// Page 2's agreement link opens page 20, whose text view starts with the agreement
		// heading.
		assertEquals(20, nextKey());
		assertTrue(open(20).<TextView>findViewById(R.id.tv_user_agreeinfo).getText().toString()
				.startsWith("用户协议\n\n欢迎使用本应用。"));
	}

	@Test
	public void registerWithTheTextedCodeThenSetUpTheProfile() throws Exception {
		open(2);
		type(R.id.phoneEditText, "1390000");
		// A 7-digit number is refused with a message; the 11-digit one gets a texted code.
		assertEquals("请输入正确的手机号", toast(R.id.sendCodeBtn));
		type(R.id.phoneEditText, "13900000009");
		String code = sendCode(R.id.sendCodeBtn, "13900000009");
		TextView send = page.findViewById(R.id.sendCodeBtn);
		// After sending, the button stays disabled with a countdown label; 60 seconds of looper
		// time restore its label and enable it.
		assertFalse(send.isEnabled());
		assertEquals("60秒后重发", send.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(send.isEnabled());
		assertEquals("获取验证码", send.getText().toString());

		type(R.id.codeEditText, code);
		type(R.id.usernameEditText, "王五");
		type(R.id.passwdEditText, "abcdef");
		// A 2-character name fails the 3 to 20 length rule; the 4-character one passes.
		assertEquals("昵称长度应为3到20个字符", toast(R.id.registerBtn));
		type(R.id.usernameEditText, "王小五哥");
		page.findViewById(R.id.registerBtn).performClick();
		// Registration starts CustomDialogActivity with key 8 and sets ExerciseFragment.pageType
		// to 5; 1.2 seconds later the page opens page 16 and finishes.
		idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent prompt = shadowOf(page).getNextStartedActivity();
		assertEquals(CustomDialogActivity.class.getName(), prompt.getComponent().getClassName());
		assertEquals(8, prompt.getShortExtra("KEY", (short) 0));
		assertEquals(5, ExerciseFragment.pageType);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(16, next.getShortExtra("KEY", (short) 0));
		assertTrue(page.isFinishing());

		// Setup mode: a city picked here is only kept on the phone until the save sends it.
		open(next).findViewById(R.id.ll_city).performClick();
		// Kept so the personal page can be resumed after the city page closes.
		ActivityController<AccountActivity> personal = controller;
		assertEquals(View.GONE, page.findViewById(R.id.llToHide).getVisibility());
		String[] provinces = app.getResources().getStringArray(R.array.provice);
		// A province's list position is its index in the provice array, so the click targets it by
		// name and not by a fixed number.
		int guangdong = Arrays.asList(provinces).indexOf("广东");
		ListView list = open(shadowOf(page).getNextStartedActivity()).findViewById(R.id.lv_city);
		list.performItemClick(null, guangdong, guangdong);
		assertTrue(page.isFinishing());
		// Picking closes the city page without sending anything: the server still holds an empty
		// city.
		assertEquals("", server.store().find("users", "phone", "13900000009").get("city"));
		// Pausing and resuming the personal page makes it show the city kept on the phone.
		personal.pause().resume();
		page = personal.get();
		assertEquals("广东", text(R.id.tv_city));
		page.findViewById(R.id.bt_save).performClick();
		idleUntil(() -> "广东".equals(server.store().find("users", "phone", "13900000009").get("city")));
		// Saving in setup mode clears AccountActivity.enabled and closes the page once the server
		// has the city.
		assertFalse(AccountActivity.enabled);
		assertTrue(page.isFinishing());
	}

	@Test
	public void forgotPasswordSetsANewOneWithTheTextedCode() throws Exception {
		open(3);
		type(R.id.et_mobile, "13912345678");
		// An unregistered number is refused and the button stays enabled for another try.
		assertEquals("该手机号未注册", toast(R.id.send_mobile_authcode));
		assertTrue(page.findViewById(R.id.send_mobile_authcode).isEnabled());
		type(R.id.et_mobile, "13800000001");
		String code = sendCode(R.id.send_mobile_authcode, "13800000001");
		// Without a code the form is refused; a 4-character password then fails the format check.
		assertEquals("请输入验证码", toast(R.id.bt_ok));
		type(R.id.et_msg, code);
		type(R.id.et_new_pass, "new1");
		assertEquals("密码格式不正确，请重新输入", toast(R.id.bt_ok));
		type(R.id.et_new_pass, "newpass");
		assertEquals("成功", toast(R.id.bt_ok));
		assertTrue(page.isFinishing());
		assertEquals("newpass", server.store().user(1).get("password"));
	}

	/** Taps the head row and the option, and returns what the page started for its result. */
	private Intent pickAvatar(String option) {
		// The head row opens a dialog of options; the option is found by its visible text in the
		// latest dialog and clicked.
		page.findViewById(R.id.ll_head).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<View> found = new ArrayList<>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView()
				.findViewsWithText(found, option, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		return shadowOf(page).getNextStartedActivityForResult().intent;
	}

	@Test
	public void personalInfoTakesTheCroppedAvatarAndOpensItsRows() throws Exception {
		login("13800000001", "123456");
		// With enabled set, the top-right button of page 16 clears it and closes the page.
		AccountActivity.enabled = true;
		open(16).findViewById(com.belrefen.media.R.id.gen_btn_topright).performClick();
		assertFalse(AccountActivity.enabled);
		assertTrue(page.isFinishing());

		open(16);
		assertEquals("张三", text(R.id.name));
		assertEquals("北京", text(R.id.tv_city));
		int[] rows = {R.id.ll_name, R.id.ll_city, R.id.ll_mobile, R.id.ll_pass};
		for (int i = 0; i < rows.length; i++) {
			page.findViewById(rows[i]).performClick();
			// The name, city, phone and password rows open pages 12 to 15, in that order.
			assertEquals(new int[] {12, 13, 14, 15}[i], nextKey());
		}

		// The camera (its start needs a media provider Robolectric lacks) writes the page's temp
		// file, which the page then crops.
		page.getSupportFragmentManager().findFragmentById(com.belrefen.media.R.id.gen_fragment_container)
				.onActivityResult(1, Activity.RESULT_OK, null);
		Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(crop.getData().getPath().startsWith(FileUtil.getTempDir(app, "avatar").getPath()));

		Intent gallery = pickAvatar("从相册选择");
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri chosen = Uri.parse("content://media/external/images/media/7");
		// The picked image's uri is passed to the crop unchanged.
		shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(chosen));
		crop = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(chosen, crop.getData());
		int count = ShadowToast.shownToastCount();
		// The crop returns its bitmap in the data extra, which the page uploads; the success toast
		// marks the end of the upload.
		shadowOf(page).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888)));
		idleUntil(() -> ShadowToast.shownToastCount() > count);
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		// The server serves the upload as files/avatar_<user id>.jpg, and both the account and the
		// user record take that address.
		String url = server.baseUrl() + "files/avatar_1.jpg";
		assertEquals(url, AccountManager.getInstance().getAvatarUrl());
		assertEquals(url, server.store().user(1).get("avatar"));
		// Glide keeps its request, with the address it loads, as the image view's tag.
		Object request = page.findViewById(R.id.head).getTag();
		Field model = request.getClass().getDeclaredField("model");
		// The field is private, so it is read by reflection.
		model.setAccessible(true);
		assertEquals(url, model.get(request));
	}

	@Test
	public void setupSaveWhileTheCroppedAvatarUploadsReportsOnce() throws Exception {
		login("13800000001", "123456");
		AccountActivity.enabled = true;
		// Request code 2 with a bitmap is taken as the crop result and starts the avatar upload;
		// save is clicked while it runs.
		open(16).getSupportFragmentManager().findFragmentById(com.belrefen.media.R.id.gen_fragment_container)
				.onActivityResult(2, Activity.RESULT_OK,
						new Intent().putExtra("data", Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888)));
		int count = ShadowToast.shownToastCount();
		page.findViewById(R.id.bt_save).performClick();
		idleUntil(() -> ShadowToast.shownToastCount() > count);
		// The first new toast after the save click must be the upload's.
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void usernameIsCheckedAndSavedButNotOnAnEndedSession() throws Exception {
		login("13800000001", "123456");
		open(12);
		assertEquals("张三", text(R.id.et_name));
		// The current 2-character name fails the length check on save.
		assertEquals("昵称长度应为3到20个字符", toast(R.id.save));
		type(R.id.et_name, "张三丰");
		assertEquals("成功", toast(R.id.save));
		assertTrue(page.isFinishing());
		assertEquals("张三丰", server.store().user(1).get("name"));
		// A saved name reaches both the server record and the local preferences.
		assertEquals("张三丰", UserPreferences.getSharedPreData(app, "name"));

		// A token the server does not know makes the save fail with the expired-session message;
		// the page and the local name stay as they were.
		AccountManager.getInstance().setToken("ended");
		open(12);
		type(R.id.et_name, "张三丰丰");
		assertEquals("登录已过期，请重新登录", toast(R.id.save));
		assertFalse(page.isFinishing());
		assertEquals("张三丰", AccountManager.getInstance().getName());
	}

	@Test
	public void cityMarksTheChosenOneAndSavesTheLocatedOrSearchedOne() throws Exception {
		login("13800000001", "123456");
		ListView list = open(13).findViewById(R.id.lv_city);
		// The first row carries the chosen marker for the logged-in user's city.
		TextView chosen = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_chosen);
		assertEquals("已选", chosen.getText().toString());
		CityFragment city = (CityFragment) page.getSupportFragmentManager()
				.findFragmentById(com.belrefen.media.R.id.gen_fragment_container);
		// Its view made again (as on a return from the back stack) lists each province once.
		page.getSupportFragmentManager().beginTransaction().detach(city).commitNow();
		page.getSupportFragmentManager().beginTransaction().attach(city).commitNow();
		list = page.findViewById(R.id.lv_city);
		assertEquals(app.getResources().getStringArray(R.array.provice).length, list.getAdapter().getCount());
		// A location result shows the located name; clicking it saves the matching province name,
		// without the 省 suffix, to the server and the preferences.
		city.new LocationReceiver().onReceiveLocation(new BDLocation("广东省"));
		assertEquals("广东省", text(R.id.city_name));
		page.findViewById(R.id.city_name).performClick();
		idleUntil(() -> "广东".equals(server.store().user(1).get("city")));
		assertTrue(page.isFinishing());
		assertEquals("广东", UserPreferences.getSharedPreData(app, "city"));

		AutoCompleteTextView search = open(13).findViewById(R.id.actv);
		search.setText("江");
		// Waits for the four filtered suggestions for this character, then picks the second one
		// from the drop-down.
		idleUntil(() -> search.getAdapter().getCount() == 4);
		search.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("江苏", search.getAdapter().getItem(1));
		search.setListSelection(1);
		search.performCompletion();
		idleUntil(() -> "江苏".equals(server.store().user(1).get("city")));
		assertEquals("江苏", AccountManager.getInstance().getCity());
	}

	@Test
	public void bindPhoneWithTheTextedCode() throws Exception {
		login("13800000002", "654321");
		open(14);
		// Empty fields are refused with the fill-in message.
		assertEquals("请填写完整信息", toast(R.id.bt_bind));
		type(R.id.metPhone, "13700000007");
		// The texted code is typed straight in; binding updates both the account and user 2's
		// record.
		type(R.id.et_auth_code, sendCode(R.id.bt_send_code, "13700000007"));
		assertEquals("成功", toast(R.id.bt_bind));
		assertTrue(page.isFinishing());
		assertEquals("13700000007", AccountManager.getInstance().getPhone());
		assertEquals("13700000007", server.store().user(2).get("phone"));
	}

	@Test
	public void passwordChangeChecksTheFieldsAndTheOldOne() throws Exception {
		login("13800000001", "123456");
		open(15);
		// The checks run in order: password format, new same as old, the two new entries
		// differing, then the old password on the server.
		assertEquals("密码格式不正确，请重新输入", toast(R.id.finish));
		type(R.id.et_pass, "123456");
		type(R.id.et_newpass, "123456");
		assertEquals("新密码不能与旧密码相同", toast(R.id.finish));
		type(R.id.et_newpass, "abcdef");
		type(R.id.et_repass, "abcdeg");
		assertEquals("两次输入的新密码不一致", toast(R.id.finish));
		type(R.id.et_repass, "abcdef");
		type(R.id.et_pass, "654321");
		assertEquals("原密码错误", toast(R.id.finish));
		assertFalse(page.isFinishing());
		type(R.id.et_pass, "123456");
		// With the right old password the change is saved on the server and the page closes.
		assertEquals("成功", toast(R.id.finish));
		assertTrue(page.isFinishing());
		assertEquals("abcdef", server.store().user(1).get("password"));
	}
}
