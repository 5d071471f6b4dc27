/*
 * Base for tests that talk to a local TikuServer. Before each test it starts the server on the
 * port of the base_url resource and logs out; after each test it stops the server. The tests'
 * tasks call back into this class, which stores the code in result. await pumps the main looper
 * until that happens, and login builds on both.
 */
package com.belrefen;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.common.framework.BaseDataRequest;
import com.belrefen.media.R;
import com.belrefen.util.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.TikuServer;

/**
 * A test against the server stand-in, started on the port of the app's base_url with fresh data,
 * and logged out. It is the callback of the tasks it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase implements TaskCallback {

	protected TikuServer server;
	/**
	 * Boxed so that null can mean no callback yet.
	 */
	protected Short result;

	@Before
	public void startServer() throws Exception {
		String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.base_url);
		server = TikuServer.start(Uri.parse(baseUrl).getPort());
		AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Override
	public void onTaskResult(short code) {
		result = code;
	}

	/** Logs in through the server's login action and takes the answer as the app's account. */
	protected void login(final String phone, final String password) throws InterruptedException {
		final AccountManager[] account = new AccountManager[1];
		new BaseDataRequest(this, (short) 1) {
			{
				url = BaseApiConstants.apiUrl;
			}

			@Override
			protected Map<String, String> buildParams() {
				Map<String, String> params = new HashMap<>();
				params.put("phone", phone);
				params.put("password", password);
				BaseApiConstants.putCommonParams(params, "login");
				return params;
			}

			@Override
			protected void parseData(String data) throws JSONException {
				account[0] = new AccountManager(new JSONObject(data));
			}
		}.start();
		await();
		// account[0] stays null if the answer was not parsed; the array lets the anonymous request
		// write it.
		AccountManager.getInstance().setAccount(RuntimeEnvironment.getApplication(), account[0]);
	}

	/** Runs the main looper until a task has called back, and returns its code. */
	protected short await() throws InterruptedException {
		result = null;
		// Polls up to 1000 times with 10 ms sleeps, about 10 seconds; the worker thread posts the
		// callback to the main looper, which runs only when idle() is called here.
		for (int i = 0; i < 1000 && result == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// If no callback came in time, result is still null and unboxing it throws
		// NullPointerException, failing the test.
		return result;
	}
}
