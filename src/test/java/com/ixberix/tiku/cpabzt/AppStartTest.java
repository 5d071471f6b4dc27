/*
 * Checks that CpabztApplication.onCreate sets AppUtils.channel and loads an account saved in
 * UserPreferences into the AccountManager singleton.
 */
package com.ixberix.tiku.cpabzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrefen.account.model.AccountManager;
import com.belrefen.common.util.AppUtils;
import com.belrefen.db.UserPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startReadsChannelAndRestoresSavedAccount() throws Exception {
		CpabztApplication app = (CpabztApplication) RuntimeEnvironment.getApplication();
		// Robolectric already ran onCreate once when it created the application, so the channel is
		// set before the test body runs.
		assertEquals("cpabzt_official", AppUtils.channel);

		AccountManager saved = new AccountManager(new JSONObject(
				"{\"uid\":\"7\",\"token\":\"t7\",\"name\":\"王五\",\"phone\":\"13900000007\"}"));
		UserPreferences.save(app, saved);
		// Runs onCreate again so that the restore step sees the account just saved.
		app.onCreate();

		AccountManager account = AccountManager.getInstance();
		assertTrue(account.isLoggedIn());
		assertEquals("7", account.getUid());
		assertEquals("王五", account.getName());
		// The project id comes from the app, since the saved JSON has none.
		assertEquals("1", account.getProjectId());
		assertEquals("13900000007", UserPreferences.getLastPhone(app));
	}
}
