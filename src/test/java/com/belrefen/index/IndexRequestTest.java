package com.belrefen.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrefen.ServerTestCase;
import com.belrefen.account.model.AccountManager;
import com.belrefen.account.task.LoginTask;
import com.belrefen.index.bean.SystemInfoItem;
import com.belrefen.index.bean.ZixunItem;
import com.belrefen.index.request.SystemInfoListRequest;
import com.belrefen.index.request.SystemInfoReadRequest;
import com.belrefen.index.request.ZixunListRequest;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** System messages and news through their requests, against the server stand-in. */
public class IndexRequestTest extends ServerTestCase {

	private List<SystemInfoItem> messages() throws Exception {
		SystemInfoListRequest list = new SystemInfoListRequest(this, (short) 1024, 1);
		list.start();
		assertEquals(1024, await());
		return list.getList();
	}

	@Test
	public void listAndReadSystemMessages() throws Exception {
		LoginTask login = new LoginTask("13800000001", "123456", "device", this, (short) 1);
		login.start();
		await();
		AccountManager.getInstance().setAccount(RuntimeEnvironment.getApplication(), login.getAccount());

		List<SystemInfoItem> items = messages();
		assertEquals(3, items.size());
		assertFalse(items.get(1).isRead());
		SystemInfoReadRequest read = new SystemInfoReadRequest(this, (short) 2048, items.get(1).getId());
		read.start();
		assertEquals(2048, await());
		assertEquals(100, read.getStatus());
		items = messages();
		assertTrue(items.get(1).isRead());
		assertFalse(items.get(0).isRead());
	}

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
