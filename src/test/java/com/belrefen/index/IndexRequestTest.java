/*
 * Runs ZixunListRequest page by page against the test server: start sends it, await returns the id
 * given to the constructor, and getList and getStatus read the parsed reply. Page 2 of the three
 * stored news items comes back empty, with status 100.
 */
package com.belrefen.index;

import static org.junit.Assert.assertEquals;

import com.belrefen.ServerTestCase;
import com.belrefen.index.bean.ZixunItem;
import com.belrefen.index.request.ZixunListRequest;

import java.util.List;

import org.junit.Test;

/** News through its request, against the server stand-in. */
public class IndexRequestTest extends ServerTestCase {

	@Test
	public void listNewsByPage() throws Exception {
		ZixunListRequest news = new ZixunListRequest(this, (short) 291, 1);
		news.start();
		assertEquals(291, await());
		List<ZixunItem> items = news.getList();
		assertEquals(3, items.size());
		assertEquals("注册会计师考试大纲发布", items.get(0).getTitle());
		assertEquals("2026-02-20", items.get(0).getDate());

		news = new ZixunListRequest(this, (short) 291, 2);
		news.start();
		await();
		assertEquals(100, news.getStatus());
		assertEquals(0, news.getList().size());
	}
}
