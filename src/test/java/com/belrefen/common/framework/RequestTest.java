/*
 * Checks the two request families against the test server. SubjectListRequest unwraps the server's
 * envelope and reports a code that TaskCode splits into task id and state, leaving parsed data or
 * an error message on the request. BaseNetworkTask leaves parsing to its subclass, which receives
 * the raw body and gets its id back whatever happened.
 */
package com.belrefen.common.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrefen.ServerTestCase;
import com.belrefen.account.model.AccountManager;
import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.home.request.SubjectListRequest;
import com.belrefen.util.network.BaseNetworkTask;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Both request families against the server stand-in. */
public class RequestTest extends ServerTestCase {

	@Test
	public void dataRequestUnwrapsEnvelopeIntoStates() throws Exception {
		// Subject "1" exists on the server; its list has six entries, the first named 会计.
		SubjectListRequest subjects = new SubjectListRequest(this, (short) 513, "1");
		subjects.start();
		short code = await();
		assertEquals(513, TaskCode.getTaskId(code));
		assertEquals(TaskCode.STATE_OK, TaskCode.getState(code));
		assertEquals(6, subjects.subjects.size());
		assertEquals("会计", subjects.subjects.get(0).getName());

		// An unknown subject yields STATE_MESSAGE with the server's message and leaves subjects
		// null rather than empty.
		SubjectListRequest unknown = new SubjectListRequest(this, (short) 513, "9");
		unknown.start();
		code = await();
		assertEquals(513, TaskCode.getTaskId(code));
		assertEquals(TaskCode.STATE_MESSAGE, TaskCode.getState(code));
		assertEquals("没有该项目", unknown.errorMessage);
		assertNull(unknown.subjects);
	}

	@Test
	public void dataRequestReportsEndedSessionAndNoServer() throws Exception {
		AccountManager account = AccountManager.getInstance();
		account.setUid("1");
		// An unissued token gives STATE_SESSION_INVALID for data requests, the counterpart of
		// status 401 for account tasks.
		account.setToken("ended");
		new SubjectListRequest(this, (short) 513, "1").start();
		assertEquals(TaskCode.STATE_SESSION_INVALID, TaskCode.getState(await()));

		server.stop();
		SubjectListRequest offline = new SubjectListRequest(this, (short) 513, "1");
		offline.start();
		short code = await();
		assertEquals(513, TaskCode.getTaskId(code));
		// A stopped server still returns the request's own id, now with STATE_NETWORK and a fixed
		// connection message.
		assertEquals(TaskCode.STATE_NETWORK, TaskCode.getState(code));
		assertEquals("网络连接失败，请检查网络", offline.errorMessage);
	}

	/** A network task gets the whole body, and its id back unchanged, whatever happened. */
	@Test
	public void networkTaskHandsOverWholeBody() throws Exception {
		// A one-element array lets the anonymous subclass hand the body back to the test.
		final String[] body = new String[1];
		BaseNetworkTask task = new BaseNetworkTask(this, (short) 4660) {
			{
				// The instance initializer sets url before start() is ever called.
				url = BaseApiConstants.apiUrl;
			}

			@Override
			protected Map<String, String> buildParams() {
				Map<String, String> params = new HashMap<>();
				params.put("phone", "13800000001");
				params.put("password", "wrong");
				// Adds the shared request parameters, passing "login" for this call.
				BaseApiConstants.putCommonParams(params, "login");
				return params;
			}

			@Override
			protected void parseResponse(String response) {
				body[0] = response;
			}
		};
		task.start();
		assertEquals(4660, await());
		// The whole envelope reaches parseResponse, so a refused login still shows its status 101
		// and message.
		assertTrue(body[0], body[0].contains("\"status\":101") && body[0].contains("密码错误"));

		server.stop();
		body[0] = null;
		// The same task object is started again; with no server parseResponse is never called, so
		// body stays null while the id still comes back.
		task.start();
		assertEquals(4660, await());
		assertNull(body[0]);
	}
}
