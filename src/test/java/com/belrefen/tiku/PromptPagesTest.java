/*
 * Builds two screens with Robolectric from Intents with a short "KEY" extra: 8 on
 * CustomDialogActivity for the subject list after registering, 19 on AccountActivity for the code
 * image. Their views fill only after posted work has run, so each test pumps the main looper
 * through idleUntil before asserting. The subject test then clicks one row and checks that the
 * pick reaches AccountManager, UserPreferences and ExerciseFragment's pending-action state.
 */
package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.ServerTestCase;
import com.belrefen.account.model.AccountManager;
import com.belrefen.common.util.AppUtils;
import com.belrefen.db.UserPreferences;
import com.belrefen.tiku.question.ExerciseFragment;
import com.ixberix.tiku.cpabzt.AccountActivity;
import com.ixberix.tiku.cpabzt.CustomDialogActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The prompt pages: the subject choice after registering, and the WeChat code. */
public class PromptPagesTest extends ServerTestCase {

	@Test
	public void afterRegisterThePickedSubjectIsKept() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Static fields keep their values from earlier tests in the same run, so they are set
		// before the dialog is built.
		AppUtils.subjects = null;
		ExerciseFragment.pageType = 5;
		ExerciseFragment.pendingAction = 0;
		CustomDialogActivity activity = Robolectric.buildActivity(CustomDialogActivity.class,
				new Intent(app, CustomDialogActivity.class).putExtra("KEY", (short) 8)).setup().get();
		final LinearLayout paths = (LinearLayout) activity.findViewById(R.id.tk_exercise_paths);
		idleUntil(() -> paths.getChildCount() > 0);
		assertEquals("注册成功，请选择要学习的科目",
				((TextView) activity.findViewById(R.id.tk_exercise_tips)).getText().toString());
		// The list has one row per subject from the server, six for this project.
		assertEquals(6, paths.getChildCount());
		assertTrue(ExerciseFragment.hasPendingAction(activity));

		// Row 1 is the second subject, and picking it must give subject id "2" below.
		Button audit = (Button) paths.getChildAt(1).findViewById(R.id.tk_sp_btn_path);
		assertEquals("审计", audit.getText().toString());
		audit.performClick();
		assertEquals("2", AccountManager.getInstance().getSubjectId());
		assertEquals("审计", UserPreferences.getSharedPreData(app, "subject_name"));
		assertTrue(activity.isFinishing());
		assertFalse(ExerciseFragment.hasPendingAction(activity));
	}

	@Test
	public void userInfoShowsTheWeixinCode() throws Exception {
		AccountActivity activity = Robolectric.buildActivity(AccountActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)
						.putExtra("KEY", (short) 19)).setup().get();
		final TextView title = (TextView) activity.findViewById(R.id.ac_weixin_title);
		idleUntil(() -> title.length() > 0);
		assertEquals("关注公众号", title.getText().toString());
		// Glide keeps its request, with the address it loads, as the image view's tag.
		Object request = activity.findViewById(R.id.ac_weixin_code).getTag();
		// The field is read by reflection, so if the request class has no field named model this
		// throws NoSuchFieldException.
		Field model = request.getClass().getDeclaredField("model");
		model.setAccessible(true);
		assertEquals(server.baseUrl() + "files/weixin.png", model.get(request));
	}

	/**
	 * Polls at most 1000 times, about 10 s. Each pass sleeps 10 ms, so other threads can post
	 * their work, and then runs the main looper's due tasks. At the limit it returns quietly, and
	 * the assertion after the call is what fails.
	 */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
