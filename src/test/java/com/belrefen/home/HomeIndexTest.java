/*
 * Loads the home page's data, the subject list and the home index, from the test server and
 * round-trips each through CacheUtil. Requests report through await(), which on success returns
 * exactly the id given, and keep the raw JSON or data that the cache stores. The unread count
 * comes from the server's per-user read records, seeded before the request runs.
 */
package com.belrefen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belrefen.ServerTestCase;
import com.belrefen.account.model.AccountManager;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.home.request.HomeIndexRequest;
import com.belrefen.home.request.SubjectListRequest;
import com.belrefen.tiku.data.HomeData;
import com.belrefen.util.cache.CacheUtil;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The home page's loads: subjects and the home index, both kept in the cache. */
public class HomeIndexTest extends ServerTestCase {

	@Test
	public void loadsSubjectsAndHomeIndex() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SubjectListRequest subjects = new SubjectListRequest(this, (short) 513, "1");
		subjects.start();
		assertEquals(513, await());
		// The cache takes the request's raw JSON; loading it back parses again, so the second
		// subject must be 审计.
		CacheUtil.saveSubjects(app, subjects.rawJson);
		assertEquals("审计", CacheUtil.loadSubjects(app).get(1).getName());

		HomeIndexRequest index = new HomeIndexRequest(this, (short) 274);
		index.start();
		assertEquals(274, await());
		HomeData home = index.getIndexData();
		assertEquals(2, home.getLinkType());
		assertEquals("https://example.com/contact", home.getLinkUrl());
		assertEquals(0, home.getUnreadCount());
		assertTrue(home.isPushOpen());
		HomeData.AdItem ad = home.getAds().get(0);
		assertEquals(13, ad.getType());
		assertTrue(ad.isClickable());
		assertEquals("https://example.com/sprint", ad.getUrl());
		// The ad image is served from the test server's "files/" directory under its base address.
		assertEquals(server.baseUrl() + "files/ad1.png", ad.getImageUrl());
		assertEquals(14, home.getAds().get(1).getType());

		// The whole index is cached, and reloading it keeps both ads.
		CacheUtil.saveHomeData(app, index.rawData);
		assertEquals(2, CacheUtil.loadHomeData(app).getAds().size());
	}

	/** Unread = system messages the user has no read record of; others' reads do not count. */
	@Test
	public void unreadCountIsPerUser() throws Exception {
		// Only uid 1's read of message 2 counts for this user; uid 2's read of message 3 must not
		// reduce the count.
		server.store().list("messageReads").add(Map.of("uid", 1, "id", 2));
		server.store().list("messageReads").add(Map.of("uid", 2, "id", 3));
		AccountManager.getInstance().setUid("1");
		// openSession(1) issues a token the server accepts, so the index is built for uid 1.
		AccountManager.getInstance().setToken(server.store().openSession(1));

		HomeIndexRequest index = new HomeIndexRequest(this, (short) 274);
		index.start();
		assertEquals(TaskCode.STATE_OK, TaskCode.getState(await()));
		// Two unread means only the current user's read record was subtracted.
		assertEquals(2, index.getIndexData().getUnreadCount());
	}
}
