package com.belrefen.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belrefen.ServerTestCase;
import com.belrefen.account.model.AccountManager;
import com.belrefen.account.task.LoginTask;
import com.belrefen.common.util.FileUtil;
import com.belrefen.setting.task.CacheTask;
import com.belrefen.setting.task.FeedbackListTask;
import com.belrefen.setting.task.FeedbackSubmitTask;
import com.belrefen.setting.task.HotlineTask;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The settings jobs through their tasks, against the server stand-in. */
public class SettingTaskTest extends ServerTestCase {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void sendFeedbackThenListIt() throws Exception {
		LoginTask login = new LoginTask("13800000001", "123456", "device", this, (short) 1);
		login.start();
		await();
		AccountManager.getInstance().setAccount(context, login.getAccount());

		FeedbackSubmitTask send = new FeedbackSubmitTask(null, "题目有错字", this, (short) 11);
		send.start();
		assertEquals(11, await());
		assertEquals(100, send.getStatus());

		FeedbackListTask list = new FeedbackListTask(this, (short) 10, 1);
		list.start();
		assertEquals(10, await());
		assertEquals(1, list.items.size());
		assertEquals("1", list.items.get(0).getType());
		assertEquals("题目有错字", list.items.get(0).getContent());
		list = new FeedbackListTask(this, (short) 10, 2);
		list.start();
		await();
		assertEquals(0, list.items.size());
	}

	@Test
	public void hotlineIsTheServersNumber() throws Exception {
		HotlineTask task = new HotlineTask(this, (short) 2);
		task.start();
		assertNull(task.getHotline());
		assertEquals(2, await());
		assertEquals("400-000-0000", task.getHotline());
	}

	@Test
	public void cacheIsMeasuredThenCleared() throws Exception {
		File dir = FileUtil.getCacheDir(context, "img");
		try (FileOutputStream out = new FileOutputStream(new File(dir, "a"))) {
			out.write(new byte[3000]);
		}
		final short[] step = new short[1];
		CacheTask.CacheListener listener = new CacheTask.CacheListener() {
			@Override
			public void onCacheResult(short s) {
				step[0] = s;
			}
		};
		File[] files = {FileUtil.getCacheDir(context, "")};
		CacheTask measure = new CacheTask(files, (short) 4096, listener);
		measure.start();
		for (int i = 0; i < 500 && step[0] == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(4096, step[0]);
		assertEquals(3000, measure.totalSize);

		step[0] = 0;
		new CacheTask(files, (short) 8192, listener).start();
		for (int i = 0; i < 500 && step[0] == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(8192, step[0]);
		assertFalse(dir.exists());
		assertTrue(files[0].exists());
	}
}
