/*
 * Robolectric tests for three TikuActivity pages: the paper report (7), error correction (104) and
 * the exam record list (151). Each test prepares server or ExamState data through TaskManager or
 * directly, opens the page with the id as a short "KEY" extra, then polls the main looper until
 * the page has loaded before checking its views and the server store. Every test runs logged in
 * with subject 1, after ExamState has been cleared.
 */
package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrefen.ServerTestCase;
import com.belrefen.account.model.AccountManager;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.task.TaskManager;
import com.ixberix.tiku.cpabzt.TikuActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The paper report, error correction and exam record pages of TikuActivity. */
public class PagesTest extends ServerTestCase implements TaskManager.TaskListener {

	private final TaskManager tasks = new TaskManager();

	@Before
	public void logIn() throws Exception {
		// ExamState is static, so questions from another test would otherwise leak in.
		ExamState.getInstance().clear();
		login("13800000001", "123456");
		AccountManager.getInstance().setSubjectId("1");
	}

	@Override
	public void onStart(short taskId) {
	}

	@Override
	public void onSuccess(short taskId) {
		result = taskId;
	}

	@Override
	public void onError(short taskId, int errorCode, String message) {
		// The error code is ORed into the task id, so a failed job never awaits as its bare id.
		result = (short) (taskId | errorCode);
	}

	private TikuActivity open(int page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TikuActivity.class);
		intent.putExtra("KEY", (short) page);
		return Robolectric.buildActivity(TikuActivity.class, intent).setup().get();
	}

	/**
	 * Polls about ten seconds at most, draining the main looper each round, and returns silently
	 * on timeout.
	 */
	private void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void reportShowsSubmittedPaperAndReviewsWrongOnes() throws Exception {
		tasks.startReport(3, 1, 0, this);
		assertEquals(512, await());
		// Only question 1 is answered and right, giving one right of four: score 2 and 25%
		// accuracy.
		ExamState.getInstance().questions.get(0).setUserAnswer("A");
		tasks.startSubmitPaper("2", 600, this);
		assertEquals(8, await());

		TikuActivity activity = open(7);
		final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.tk_report_rows);
		idleUntil(() -> rows.getChildCount() > 0);
		// One row per question type, each showing right over answered, here "1/1".
		assertEquals(4, rows.getChildCount());
		assertEquals("单项选择题", ((TextView) rows.getChildAt(0).findViewById(R.id.tk_report_item_type)).getText());
		assertEquals("1/1", ((TextView) rows.getChildAt(0).findViewById(R.id.tk_report_item_count)).getText());
		assertTrue(((TextView) activity.findViewById(R.id.tk_report_figures)).getText().toString().startsWith("得分 2　正确率 25%"));
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.tk_report_ads)).getChildCount());

		// The wrong-answers button puts only the three wrong or unanswered questions into
		// ExamState and opens the paper page with page state 130.
		activity.findViewById(R.id.tk_report_wrong).performClick();
		assertEquals(103, shadowOf(activity).getNextStartedActivity().getShortExtra("KEY", (short) 0));
		assertEquals(3, ExamState.getInstance().questions.size());
		assertEquals(130, ExamState.getInstance().pageState);
	}

	@Test
	public void correctionIsSentAndStored() throws Exception {
		Question question = new Question();
		question.setId(101);
		// The correction page reads the question from ExamState, so it is set before the page
		// opens.
		ExamState.getInstance().question = question;
		final TikuActivity activity = open(104);
		((RadioGroup) activity.findViewById(R.id.tk_correct_types)).check(R.id.tk_correct_type2);
		((EditText) activity.findViewById(R.id.tk_correct_text)).setText("答案应为B");
		activity.findViewById(R.id.tk_correct_submit).performClick();
		// The page finishes once the server has accepted the correction, so waiting for that waits
		// for the request.
		idleUntil(activity::isFinishing);

		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		Map<String, Object> stored = server.store().list("corrections").get(0);
		assertEquals(101, stored.get("item_id"));
		assertEquals(2, stored.get("error_type"));
		assertEquals("答案应为B", stored.get("error_string"));
	}

	@Test
	public void recordListsStartedPaperAndContinuesIt() throws Exception {
		tasks.startReport(3, 1, 0, this);
		assertEquals(512, await());

		final TikuActivity activity = open(151);
		final ListView list = (ListView) activity.findViewById(R.id.tk_record_list);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("2019年注册会计师《会计》真题", ((TextView) row.findViewById(R.id.tk_paper_title)).getText());
		// A started but unfinished paper offers continue and hides redo.
		assertEquals(View.GONE, row.findViewById(R.id.tk_redo_btn).getVisibility());

		row.findViewById(R.id.tk_continue_btn).performClick();
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(103, shadowOf(activity).getNextStartedActivity().getShortExtra("KEY", (short) 0));
		// Continuing loads the paper's four questions into ExamState before opening the paper
		// page.
		assertEquals(4, ExamState.getInstance().questions.size());
	}
}
