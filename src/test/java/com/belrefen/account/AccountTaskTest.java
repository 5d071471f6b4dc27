/*
 * Drives each account task against the test server and checks the status, message and account data
 * it reports. Every task is run through run(), which starts it and blocks in await() until it
 * calls back with its id. Verification codes are read from the server's console output by
 * sendCode(). logIn() stores a successful account in the AccountManager singleton, and
 * PasswordTask, BindMobileTask and the upload tasks later send that stored session. The tests
 * therefore depend on call order: code, then register or reset or bind, then log in.
 */
package com.belrefen.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.belrefen.ServerTestCase;
import com.belrefen.account.model.AccountManager;
import com.belrefen.account.task.AuthCodeTask;
import com.belrefen.account.task.AvatarUploadTask;
import com.belrefen.account.task.BaseTask;
import com.belrefen.account.task.BindMobileTask;
import com.belrefen.account.task.CityUploadTask;
import com.belrefen.account.task.LoginTask;
import com.belrefen.account.task.NameUploadTask;
import com.belrefen.account.task.PasswordResetTask;
import com.belrefen.account.task.PasswordTask;
import com.belrefen.account.task.RegisterTask;
import com.belrefen.media.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The account jobs through their tasks, against the server stand-in. */
public class AccountTaskTest extends ServerTestCase {

	/** Runs the task and returns it once it has called back with its id. */
	private <T extends BaseTask> T run(T task) throws Exception {
		// await() blocks until the task calls back with the short it was built with; every task
		// here is given 42, so any other value means the wrong task answered.
		task.start();
		assertEquals(42, await());
		return task;
	}

	/** Asks for a code and returns {token, code}, the code read from what the stand-in printed. */
	private String[] sendCode(String phone, int type) throws Exception {
		// The code is printed rather than returned, so System.out is redirected into a buffer for
		// the task's run only.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		AuthCodeTask task;
		try {
			task = run(new AuthCodeTask(phone, type, this, (short) 42));
		} finally {
			// Restoring in finally keeps later output visible even when the task throws or the
			// await assertion fails.
			System.setOut(out);
		}
		// The task's message is the assertion text, so a refused request shows the server's
		// reason.
		assertEquals(task.getMessage(), 100, task.getStatus());
		// The code is the six digits after "SMS to <phone>: "; if the server printed no such line,
		// m.group(1) throws IllegalStateException because find() is not checked.
		Matcher m = Pattern.compile("SMS to " + phone + ": (\\d{6})").matcher(printed.toString("UTF-8"));
		m.find();
		return new String[] {task.getToken(), m.group(1)};
	}

	/**
	 * Logs in and, only on status 100, makes the returned account the current one, so the
	 * session-bound tasks that follow act for this user; a refused login leaves the previous
	 * account in place.
	 */
	private LoginTask logIn(String phone, String password) throws Exception {
		LoginTask login = run(new LoginTask(phone, password, "device", this, (short) 42));
		if (login.getStatus() == 100) {
			AccountManager.getInstance().setAccount(RuntimeEnvironment.getApplication(), login.getAccount());
		}
		return login;
	}

	@Test
	public void registerWithPrintedCodeThenLogIn() throws Exception {
		String[] sent = sendCode("13900000009", 1);
		// Builds a code certain to differ from the sent one: if the printed code is 000000 it
		// sends 111111, otherwise 000000.
		RegisterTask wrong = run(new RegisterTask("13900000009", "000000".equals(sent[1]) ? "111111" : "000000",
				"王五", "abcdef", sent[0], this, (short) 42));
		assertEquals(101, wrong.getStatus());
		assertEquals("验证码错误", wrong.getMessage());

		RegisterTask register = run(new RegisterTask("13900000009", sent[1], "王五", "abcdef", sent[0], this, (short) 42));
		assertEquals(100, register.getStatus());
		assertEquals("王五", register.getAccount().getName());
		// A second code request of type 1 for a phone that is now registered is refused with 101.
		assertEquals(101, run(new AuthCodeTask("13900000009", 1, this, (short) 42)).getStatus());

		LoginTask login = logIn("13900000009", "abcdef");
		// Register and login must resolve to the same uid, and logIn() has made this phone the
		// stored one.
		assertEquals(register.getAccount().getUid(), login.getAccount().getUid());
		assertEquals("13900000009", AccountManager.getInstance().getPhone());
	}

	@Test
	public void resetThenChangePasswordCheckingTheOldOne() throws Exception {
		// Type 2 is the code type this reset accepts; the token from the same request must go
		// along with it.
		String[] sent = sendCode("13800000001", 2);
		assertEquals(100, run(new PasswordResetTask(null, "13800000001", sent[1], "newpass", sent[0], this,
				(short) 42)).getStatus());
		LoginTask old = logIn("13800000001", "123456");
		assertEquals(101, old.getStatus());
		assertEquals("密码错误", old.getMessage());
		assertEquals(100, logIn("13800000001", "newpass").getStatus());

		// PasswordTask checks the old password against the account logged in on the previous line,
		// so "123456" is now wrong after the reset.
		PasswordTask wrong = run(new PasswordTask("123456", "second", this, (short) 42));
		assertEquals(101, wrong.getStatus());
		assertEquals("原密码错误", wrong.getMessage());
		assertEquals(100, run(new PasswordTask("newpass", "second", this, (short) 42)).getStatus());
		// Logging in with "second" proves the change was saved and not only accepted.
		assertEquals(100, logIn("13800000001", "second").getStatus());
	}

	@Test
	public void bindPhoneSetNameCityAndAvatar() throws Exception {
		// This login supplies the session the bind and upload tasks use; its result is not
		// checked.
		logIn("13800000002", "654321");
		String[] sent = sendCode("13700000007", 1);
		assertEquals(100, run(new BindMobileTask("13700000007", sent[1], sent[0], this, (short) 42)).getStatus());
		assertEquals("新名字", run(new NameUploadTask("新名字", this, (short) 42)).name);
		assertEquals(100, run(new CityUploadTask("广东", this, (short) 42)).getStatus());
		// Seven arbitrary bytes; the test only needs them to come back unchanged from the avatar
		// address.
		byte[] jpeg = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
		AvatarUploadTask avatar = run(new AvatarUploadTask(this, (short) 42, jpeg));
		assertEquals(100, avatar.getStatus());
		// The uploaded avatar is fetched over HTTP from the address the task returned and compared
		// byte for byte.
		try (InputStream in = new URL(avatar.avatarUrl).openStream()) {
			assertArrayEquals(jpeg, in.readAllBytes());
		}

		// Logging in with the newly bound phone and the old password shows the bind replaced the
		// phone while keeping the password, and the fresh account carries the name, city and
		// avatar set above.
		AccountManager account = logIn("13700000007", "654321").getAccount();
		assertNotNull(account);
		assertEquals("新名字", account.getName());
		assertEquals("广东", account.getCity());
		assertEquals(avatar.avatarUrl, account.getAvatarUrl());
	}

	@Test
	public void endedSessionAndNoServerAreReported() throws Exception {
		// "ended" is not a session the server issued, so a session-bound task is answered with 401
		// and the re-login message.
		AccountManager.getInstance().setUid("1");
		AccountManager.getInstance().setToken("ended");
		NameUploadTask task = run(new NameUploadTask("张三丰", this, (short) 42));
		assertEquals(401, task.getStatus());
		assertEquals("登录已过期，请重新登录", task.getMessage());

		// With the server down the task still calls back with its id, with status 0 and the app's
		// network error text.
		server.stop();
		task = run(new NameUploadTask("张三丰", this, (short) 42));
		assertEquals(0, task.getStatus());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gen_network_error), task.getMessage());
	}
}
