/*
 * Drives the EventDispatcher singleton directly against the test server. checkUpdate starts a
 * version check, register ties this test to a short id that await then returns, and the
 * dispatcher's public fields hold the outcome. The second test shows that post only queues events
 * and sets pending, until dispatch hands each one to a callback in the order it was posted.
 */
package com.belrefen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrefen.ServerTestCase;
import com.belrefen.util.ui.EventDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The settings page's update check through EventDispatcher, and its held events. */
public class UpdateCheckTest extends ServerTestCase {

	@Test
	public void checkFindsNewerVersionOnly() throws Exception {
		EventDispatcher dispatcher = EventDispatcher.getInstance();
		dispatcher.checkUpdate(RuntimeEnvironment.getApplication());
		// Registering after the check has started is still enough for await to receive the id.
		dispatcher.register(this, (short) 3838);
		assertEquals(3838, await());
		assertTrue(dispatcher.updateAvailable);
		assertEquals(1, dispatcher.updateType);
		assertEquals(2, dispatcher.latestVersionCode);
		assertEquals("2.0", dispatcher.versionTitle);
		// The apk url is the server's base url plus the stored file name under files/.
		assertEquals(server.baseUrl() + "files/cpaBzt-2.apk", dispatcher.apkUrl);

		// The app's own version code is 1.
		server.store().list("versions").get(0).put("appVersion", 1);
		// The same check is run again, and with equal versions it must now report no update.
		dispatcher.checkUpdate(RuntimeEnvironment.getApplication());
		dispatcher.register(this, (short) 3838);
		assertEquals(3838, await());
		assertFalse(dispatcher.updateAvailable);
	}

	@Test
	public void postedEventsWaitForDispatch() {
		EventDispatcher dispatcher = EventDispatcher.getInstance();
		dispatcher.post(3, false);
		dispatcher.post(5);
		assertTrue(dispatcher.pending);
		final List<String> got = new ArrayList<>();
		dispatcher.dispatch((event, params) -> got.add(event + Arrays.toString(params)));
		assertEquals(Arrays.asList("3[false]", "5[]"), got);
		assertFalse(dispatcher.pending);
	}
}
