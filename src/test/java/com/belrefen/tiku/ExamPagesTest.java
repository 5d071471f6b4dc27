/*
 * Robolectric tests that drive TikuActivity's exam and notes pages against the test server and
 * then check both the views and the rows the server stored. startPaper logs in, fetches paper 1
 * and starts or continues it through TaskManager, so that ExamState holds the questions before
 * page 103 opens. The helpers share the main looper: idleUntil polls it, dialog flushes it before
 * reading fragments, and started consumes the next started intent. ExamState and
 * DoQuestionFragment.showRemoveWrong are static, so pickSubject resets them before every test.
 */
package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.ServerTestCase;
import com.belrefen.account.model.AccountManager;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.db.UserPreferences;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.ExamInfo;
import com.belrefen.tiku.question.DoQuestionFragment;
import com.belrefen.tiku.question.NoteFragment;
import com.belrefen.tiku.request.TestPaperRequest;
import com.belrefen.tiku.task.TaskManager;
import com.ixberix.tiku.cpabzt.TikuActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Pages of TikuActivity: a paper (103), its answer sheet (105), the result sheet (106), notes (203). */
public class ExamPagesTest extends ServerTestCase implements TaskManager.TaskListener {

	/**
	 * Runs the start, continue and report jobs in startPaper, reporting back through this class as
	 * listener.
	 */
	private final TaskManager tasks = new TaskManager();

	@Before
	public void pickSubject() {
		// ExamState is a singleton that outlives each test, so questions and page state left by an
		// earlier test are cleared here.
		ExamState.getInstance().clear();
		AccountManager.getInstance().setSubjectId("1");
		UserPreferences.saveSubjectId(RuntimeEnvironment.getApplication(), "1");
		// Static switch for the remove-from-wrong-book button; only
		// removesQuestionsFromWrongAnswerBook sets it to true, and this line sets it back.
		DoQuestionFragment.showRemoveWrong = false;
	}

	public void onStart(short taskId) {}

	/**
	 * Only the task id is stored, so an error and a success of the same task look alike here.
	 * Callers of await() only wait and do not tell them apart.
	 */
	public void onSuccess(short taskId) { result = taskId; }

	public void onError(short taskId, int errorCode, String message) { result = taskId; }

	/**
	 * Polls up to 1000 times, sleeping 10 ms and draining the main looper each round, so it gives
	 * up after about ten seconds. It returns silently on timeout and leaves the next assertion to
	 * report the failure.
	 */
	private static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Advances the main looper's clock instead of sleeping, which lets the countdown tests cover
	 * seconds instantly.
	 */
	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Passes the page id as a short extra under "KEY". setup() runs the activity through create,
	 * start and resume.
	 */
	private static ActivityController<TikuActivity> open(int page) {
		return Robolectric.buildActivity(TikuActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				TikuActivity.class).putExtra("KEY", (short) page)).setup();
	}

	/** The page id of the activity a starts next. */
	private static int started(Activity a) throws Exception {
		// getNextStartedActivity removes the intent it returns, so a second call in the same test
		// reads the activity started after it.
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity().getShortExtra("KEY", (short) 0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs in and starts or continues paper 1 as the home page does. */
	private ActivityController<TikuActivity> startPaper() throws Exception {
		// The paper requests need a logged-in session.
		login("13800000001", "123456");
		TestPaperRequest papers = new TestPaperRequest(this, (short) 273);
		papers.setPaperType(3);
		papers.start();
		await();
		// The first paper listed for type 3, which the assertions show is the 2019 paper with four
		// questions.
		ExamInfo info = papers.papers.get(0);
		ExamState.getInstance().examInfo = info;
		// Preset as the home page would before opening the paper. The paper page reads these
		// values rather than fetching them.
		ExamState.getInstance().count = 4;
		ExamState.getInstance().pageState = 132;
		// Mode 0 means the paper has not been started, so a fresh attempt is begun by paperId.
		// Otherwise the existing attempt is continued by its own id, which is how a second
		// startPaper reuses the record.
		if (info.mode == 0) {
			tasks.startReport(3, info.paperId, 0, this);
		} else {
			tasks.startSubmit(3, info.id, this);
		}
		await();
		ActivityController<TikuActivity> dq = open(103);
		// The serial text stays empty until the questions are bound, so waiting on it ensures the
		// page has loaded.
		idleUntil(() -> text(dq.get(), R.id.tk_qustion_serial_text).length() > 0);
		return dq;
	}

	/** Taps option i of question q on the pager's pages. */
	private static void answer(Activity a, int q, int i) {
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.tk_question_viewpager);
		for (int k = 0; k < pager.getChildCount(); k++) {
			View found = pager.getChildAt(k).findViewById(R.id.tk_block_option_container);
			// Compares references: the option container's tag has to be the same Question object
			// held in ExamState, not an equal one. Several pager children may be alive at once, so
			// every child is checked.
			if (found.getTag() == ExamState.getInstance().questions.get(q)) {
				((ViewGroup) found).getChildAt(i).performClick();
			}
		}
	}

	/** The confirm dialog of a's page, else of a. */
	private static Dialog dialog(TikuActivity a, boolean ofPage) {
		// Lets pending fragment transactions commit, so that the ConfirmDialog fragment can be
		// found.
		shadowOf(Looper.getMainLooper()).idle();
		FragmentManager fm = a.getSupportFragmentManager();
		// A page's dialog lives in the child fragment manager of the activity's first fragment.
		// The answer sheet's dialog belongs to the activity itself.
		fm = ofPage ? fm.getFragments().get(0).getChildFragmentManager() : fm;
		return ((DialogFragment) fm.findFragmentByTag("ConfirmDialog")).getDialog();
	}

	/** Taps back and a button of the leave dialog; returns its message. */
	private static String leave(TikuActivity a, boolean positive) {
		a.findViewById(R.id.gen_btn_topleft).performClick();
		Dialog d = dialog(a, true);
		d.findViewById(positive ? R.id.gen_dialog_positive : R.id.gen_dialog_negative).performClick();
		// The message is read after the click; the dialog object is still reachable even if it has
		// been dismissed.
		return ((TextView) d.findViewById(R.id.gen_dialog_message)).getText().toString();
	}

	/**
	 * The latest attempt is the last row of the server's records list.
	 */
	private Map<String, Object> record() {
		List<Map<String, Object>> records = server.store().list("records");
		return records.get(records.size() - 1);
	}

	@Test
	public void answersPaperAndLeavesWithoutSavingThenContinues() throws Exception {
		TikuActivity activity = startPaper().get();
		assertEquals("1 / 4", text(activity, R.id.tk_qustion_serial_text));
		assertEquals("单项选择题", text(activity, R.id.tk_question_type_text));
		assertEquals("2019年注册会计师《会计》真题", text(activity, R.id.tk_exam_title));
		assertEquals("3:00:00", text(activity, R.id.tk_count_down));
		// Tapping an option of a single-choice question advances to the next question, so the
		// serial becomes "2 / 4".
		answer(activity, 0, 1);
		assertEquals("2 / 4", text(activity, R.id.tk_qustion_serial_text));

		activity.findViewById(R.id.tk_favor).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已收藏", text(activity, R.id.tk_favor));
		// The error-report button opens page 104 for the question now on screen, id 102, the
		// second question.
		activity.findViewById(R.id.tk_submit_err).performClick();
		assertEquals(104, started(activity));
		assertEquals(102, ExamState.getInstance().question.getId());

		// Declining to save finishes the page and leaves the server record unfinished.
		assertEquals("还有答案未保存，离开前是否保存？", leave(activity, false));
		assertTrue(activity.isFinishing());
		assertEquals(false, record().get("finished"));
		// Because the record is unfinished the paper is continued rather than started again, so
		// the record count stays at 1.
		startPaper();
		assertEquals(1, server.store().list("records").size());
	}

	@Test
	public void leavingWithSaveHandsInAndRecordRedoesPaper() throws Exception {
		TikuActivity activity = startPaper().get();
		answer(activity, 0, 0);
		// Saving on leave hands the paper in. With option 0 the first question is right, worth 2
		// points.
		leave(activity, true);
		idleUntil(activity::isFinishing);
		assertEquals("2", record().get("submit_type"));
		assertEquals(2, record().get("score"));

		// Page 151 lists the records, and its redo button on the finished record starts the paper
		// again as a second record.
		TikuActivity list = open(151).get();
		final ListView rows = (ListView) list.findViewById(R.id.tk_record_list);
		idleUntil(() -> rows.getAdapter() != null);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.tk_redo_btn).performClick();
		assertEquals(103, started(list));
		assertEquals(2, server.store().list("records").size());
	}

	/** The countdown starts from the paper's time, pauses with the page and hands in when it is up. */
	@Test
	public void countdownHandsInWhenTimeIsUp() throws Exception {
		// Sets paper 1's time to 3 seconds; the countdown shows it as "00:03".
		server.store().find("papers", "id", 1).put("time", 3);
		ActivityController<TikuActivity> dq = startPaper();
		TikuActivity activity = dq.get();
		assertEquals("00:03", text(activity, R.id.tk_count_down));
		dq.pause();
		// While paused, five seconds pass without the countdown moving.
		idleFor(5);
		assertEquals("00:03", text(activity, R.id.tk_count_down));
		dq.resume();
		// After resuming, four seconds outlast the three remaining and bring up the time-up
		// dialog. It has no negative button and cannot be cancelled, so handing in is the only
		// choice.
		idleFor(4);
		Dialog timeUp = dialog(activity, true);
		assertEquals(View.GONE, timeUp.findViewById(R.id.gen_dialog_negative).getVisibility());
		assertFalse(shadowOf(timeUp).isCancelable());
		timeUp.findViewById(R.id.gen_dialog_positive).performClick();
		assertEquals(7, started(activity));
		// Runtime is the full three seconds, so the paused span was not counted.
		assertEquals(3, record().get("runtime"));
	}

	/**
	 * The sheet shows the questions in order and by type; a tap goes back to one and the exam goes on
	 * (no right or wrong shown, the countdown paused with the page). Handing in opens the report.
	 */
	@Test
	public void answerSheetJumpsBackThenHandsIn() throws Exception {
		ActivityController<TikuActivity> dq = startPaper();
		TikuActivity activity = dq.get();
		answer(activity, 0, 0);
		activity.findViewById(R.id.tk_answer_sheet).performClick();
		assertEquals(105, started(activity));
		// The paper page is paused as the sheet activity comes in front of it.
		dq.pause();
		TikuActivity sheet = open(105).get();
		GridView grid = (GridView) sheet.findViewById(R.id.tk_submit_grid);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(4, ((ListView) sheet.findViewById(R.id.tk_submit_list)).getAdapter().getCount());
		// Item 0 of the grid is the first question, so the paper goes back to "1 / 4".
		grid.performItemClick(null, 0, 0);
		dq.resume();
		assertEquals("1 / 4", text(activity, R.id.tk_qustion_serial_text));
		// The right-or-wrong tip stays hidden during an exam.
		assertEquals(View.GONE, activity.findViewById(R.id.tk_isdone_tips_text).getVisibility());
		dq.pause();
		// The countdown still shows the full three hours because the paper has not run while
		// paused.
		idleFor(5);
		assertEquals("3:00:00", text(activity, R.id.tk_count_down));

		// A new sheet is opened because the first one finished when it jumped back.
		sheet = open(105).get();
		sheet.findViewById(R.id.tk_submit_btn).performClick();
		Dialog confirm = dialog(sheet, false);
		// One of four questions is answered, so the message counts three unanswered.
		assertEquals("还有3道题未作答，确定交卷吗？",
				((TextView) confirm.findViewById(R.id.gen_dialog_message)).getText().toString());
		confirm.findViewById(R.id.gen_dialog_positive).performClick();
		assertEquals(7, started(sheet));
		assertTrue(activity.isFinishing());
		assertEquals("2", record().get("submit_type"));
		// The sheet finishes only after a further second of looper time.
		idleFor(1);
		assertTrue(sheet.isFinishing());
	}

	/** Answers handed in one by one (mode 0) show on the result sheet, whose wrong ones open for review. */
	@Test
	public void resultSheetReviewsWrongAnswers() throws Exception {
		// The paper page is finished so that only the sheet and ExamState remain. Mode 0 then
		// makes handing in lead to the result sheet (106) instead of the report.
		startPaper().get().finish();
		ExamState.getInstance().mode = 0;
		ExamState.getInstance().questions.get(0).setUserAnswer("A");
		ExamState.getInstance().questions.get(1).setUserAnswer("B");
		TikuActivity sheet = open(105).get();
		sheet.findViewById(R.id.tk_submit_btn).performClick();
		dialog(sheet, false).findViewById(R.id.gen_dialog_positive).performClick();
		assertEquals(106, started(sheet));

		TikuActivity result = open(106).get();
		// "A" is right for question 1 and "B" wrong for question 2, so one right of two answered.
		assertEquals("1题", text(result, R.id.tk_num_right));
		assertEquals("2题", text(result, R.id.tk_num_size));
		assertEquals("还需努力，加油！", text(result, R.id.tk_result_text));
		result.findViewById(R.id.tk_analysis_wrong).performClick();
		// The wrong-answer review opens the paper page with only the one wrong question, shown as
		// "1 / 1" and marked wrong.
		assertEquals(103, started(result));
		TikuActivity review = open(103).get();
		idleUntil(() -> text(review, R.id.tk_isdone_tips_text).length() > 0);
		assertEquals("回答错误", text(review, R.id.tk_isdone_tips_text));
		assertEquals("1 / 1", text(review, R.id.tk_qustion_serial_text));
	}

	@Test
	public void removesQuestionsFromWrongAnswerBook() throws Exception {
		// Seeds question 101, the first, as being in user 1's wrong-answer book.
		server.store().list("wrong_items").add(Map.of("uid", 1, "item_id", 101));
		DoQuestionFragment.showRemoveWrong = true;
		final TikuActivity activity = startPaper().get();
		activity.findViewById(R.id.tk_remove_wrong).performClick();
		// Removing the current question drops it from the paper, leaving three questions with 102
		// now first.
		idleUntil(() -> "1 / 3".equals(text(activity, R.id.tk_qustion_serial_text)));
		assertTrue(server.store().list("wrong_items").isEmpty());
		// Question 102 was never in the book, so the server refuses it and the question stays on
		// screen.
		activity.findViewById(R.id.tk_remove_wrong).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该题不在错题本中", ShadowToast.getTextOfLatestToast());
		assertEquals(102, ExamState.getInstance().question.getId());
	}

	/** Saving with an expired session, or favouring logged out, asks for a login. */
	@Test
	public void loginIsAskedForWhenExpiredOrGone() throws Exception {
		TikuActivity activity = startPaper().get();
		answer(activity, 0, 0);
		// With a token the server rejects, saving shows a toast and opens page 1.
		AccountManager.getInstance().setToken("expired");
		leave(activity, true);
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(1, started(activity));

		// Logged out, favouriting is refused before any request: the checkbox stays unchecked and
		// page 1 opens.
		AccountManager.getInstance().logout(activity);
		activity.findViewById(R.id.tk_favor).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) activity.findViewById(R.id.tk_favor)).isChecked());
		assertEquals(1, started(activity));
	}

	/** The list of the notes tab in container, once it has loaded. */
	private static ListView notes(Activity a, int container) throws Exception {
		// Each notes tab has its own container, so gen_list_view is searched inside it. Otherwise
		// the other tab's list would be found.
		final ListView list = (ListView) a.findViewById(container).findViewById(R.id.gen_list_view);
		idleUntil(() -> list.getAdapter() != null);
		return list;
	}

	private static TextView collectButton(ListView list) {
		// A fresh view is built for row 0. Its collect button shares the note object with the
		// adapter, not with any on-screen row.
		return (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tk_note_collect);
	}

	/**
	 * Logged out the server refuses the notes; logged in they come in pages, and open their question
	 * (of the later note, when a second is tapped before the first question came).
	 */
	@Test
	public void notesPageAndOpenTheirQuestion() throws Exception {
		// Not logged in, so the request fails: the empty view shows and the refresh indicator has
		// stopped.
		TikuActivity activity = open(203).get();
		final View empty = activity.findViewById(R.id.gen_empty_view);
		idleUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.gen_refresh_layout)).isRefreshing());

		login("13800000001", "123456");
		for (int i = 0; i < 10; i++) {
			// Map.of alone is immutable, so the HashMap copy keeps the entry as changeable as the
			// other seeded notes. Decreasing regdate sets their order.
			server.store().list("notes").add(new HashMap<>(Map.of("id", 10 + i, "item_id", 103, "uid", 1,
					"public", true, "regdate", 1560000000 - i, "collectors", List.of())));
		}
		activity = open(203).get();
		final ListView mine = notes(activity, R.id.tk_my_note_container);
		// The first page holds 10 rows. Requesting page 2 through onRefresh adds the one remaining
		// note, making 11.
		assertEquals(10, mine.getAdapter().getCount());
		((NoteFragment) activity.getSupportFragmentManager().getFragments().get(0)).onRefresh(
				(SwipeRefreshLayout) activity.findViewById(R.id.gen_refresh_layout), 2);
		idleUntil(() -> mine.getAdapter().getCount() == 11);
		mine.performItemClick(null, 0, 0);
		// The second tap comes before the first tap's question has loaded. After the sleep, only
		// the later note's question is expected in ExamState.
		mine.performItemClick(null, 1, 1);
		Thread.sleep(300);
		assertEquals(103, started(activity));
		assertEquals(103, ExamState.getInstance().questions.get(0).getId());
	}

	/** A collected note is un-collected from its tab; the user's own note is collected and back. */
	@Test
	public void notesAreCollectedAndUncollected() throws Exception {
		login("13800000001", "123456");
		TikuActivity activity = open(203).get();
		notes(activity, R.id.tk_my_note_container);
		activity.findViewById(R.id.tk_radio_collect_note).performClick();
		final ListView collected = notes(activity, R.id.tk_collect_note_container);
		// The collected tab's only note is un-collected, which removes it from the tab and clears
		// its collectors on the server.
		collectButton(collected).performClick();
		idleUntil(() -> collected.getAdapter().getCount() == 0);
		assertTrue(((List<?>) server.store().find("notes", "id", 2).get("collectors")).isEmpty());

		activity.findViewById(R.id.tk_radio_my_note).performClick();
		final TextView own = collectButton(notes(activity, R.id.tk_my_note_container));
		own.performClick();
		// The button stays disabled while its request runs, so waiting for it to be enabled waits
		// for the server's answer.
		idleUntil(own::isEnabled);
		// Collecting the own note raises its count from 1 to 2, and tapping again brings it back
		// to 1.
		assertEquals("赞 2", own.getText().toString());
		own.performClick();
		idleUntil(own::isEnabled);
		assertEquals("赞 1", own.getText().toString());
	}
}
