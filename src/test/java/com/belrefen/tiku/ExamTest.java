/*
 * Tests the exam jobs without any UI: listing papers, starting and continuing one, handing it in
 * and reading its report, favouriting, one-by-one submission, the wrong-answer book and local
 * answer judging. Each job is started through TaskManager or a request and then awaited. Results
 * are read from ExamState or from the request object's public fields. startPaper runs the report
 * job and then the preview job, because the preview loads question bodies into the list that the
 * report job put into ExamState.
 */
package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrefen.ServerTestCase;
import com.belrefen.account.model.AccountManager;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.ExamInfo;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.CancelErrorItemRequest;
import com.belrefen.tiku.request.FavorResult;
import com.belrefen.tiku.request.GetLikeItemRequest;
import com.belrefen.tiku.request.SubmitOneByOneRequest;
import com.belrefen.tiku.request.TestPaperRequest;
import com.belrefen.tiku.request.TestReportRequest;
import com.belrefen.tiku.task.TaskManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Papers, answering, reports, favourites and the wrong-answer book, through TaskManager and the requests. */
public class ExamTest extends ServerTestCase implements TaskManager.TaskListener {

	private final TaskManager tasks = new TaskManager();

	@Before
	public void pickSubject() {
		// ExamState is a shared singleton, so state from other tests is cleared here.
		ExamState.getInstance().clear();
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
		// The error code is ORed into the task id, so that await() can tell, for example, 512
		// alone (success) from 512 | STATE_SESSION_INVALID.
		result = (short) (taskId | errorCode);
	}

	private List<ExamInfo> papers(int paperType) throws InterruptedException {
		TestPaperRequest request = new TestPaperRequest(this, (short) 273);
		request.setPaperType(paperType);
		request.start();
		// The request was built with id 273, which onSuccess stores as the result.
		assertEquals(273, await());
		return request.papers;
	}

	/** Starts paper 1 and loads its question bodies, as HomeFragment and DoQuestionFragment do. */
	private List<Question> startPaper() throws InterruptedException {
		// The report job answers with 512 and fills ExamState.questions. The preview job then
		// answers with 16 once the bodies are filled into that same list.
		tasks.startReport(3, 1, 0, this);
		assertEquals(512, await());
		List<Question> list = ExamState.getInstance().questions;
		tasks.startPreview(RuntimeEnvironment.getApplication(), list, this);
		assertEquals(16, await());
		return list;
	}

	@Test
	public void listsPastAndMockPapers() throws Exception {
		List<ExamInfo> past = papers(3);
		assertEquals(2, past.size());
		assertEquals("2019年注册会计师《会计》真题", past.get(0).title);
		assertEquals(999, past.get(0).status);
		assertEquals(0, past.get(0).mode);
		List<ExamInfo> mock = papers(4);
		assertEquals(1, mock.size());
		assertEquals(3, mock.get(0).paperId);
	}

	@Test
	public void startsPaperLoadsQuestionsAndContinuesIt() throws Exception {
		tasks.startReport(3, 1, 0, this);
		// Without a login the start job fails with the session-invalid code.
		assertEquals(512 | TaskCode.STATE_SESSION_INVALID, await());

		login("13800000001", "123456");
		List<Question> list = startPaper();
		ExamState state = ExamState.getInstance();
		assertEquals(3, state.mode);
		assertEquals(132, state.pageState);
		assertEquals(1, state.paperId);
		assertEquals("2019年注册会计师《会计》真题", state.paperName);
		// 10800 seconds is three hours, which the paper page shows as "3:00:00".
		assertEquals(10800, state.countDownTime);
		assertEquals(4, list.size());
		assertEquals(3, list.get(3).getIndex());
		assertEquals("投资收益", list.get(0).getOptions()[0]);
		assertTrue(list.get(2).getAnalysis().contains("可变现净值"));
		Question composite = list.get(3);
		// Type 5 is the composite whose parts are held as sub-questions.
		assertEquals(5, composite.getType());
		assertEquals(2, composite.getSubQuestions().size());
		assertEquals("A", composite.getSubQuestions().get(0).getCorrectAnswer());
		assertTrue(composite.getSubQuestions().get(1).getTitle().contains("履约义务"));

		ExamInfo info = papers(3).get(0);
		// Once started, the paper lists with status 0 and mode 2. startSubmit continues it under
		// its own id and answers with 256.
		assertEquals(0, info.status);
		assertEquals(2, info.mode);
		tasks.startSubmit(3, info.id, this);
		assertEquals(256, await());
		assertEquals(4, ExamState.getInstance().questions.size());
	}

	@Test
	public void submitsPaperAndReadsReport() throws Exception {
		login("13800000001", "123456");
		List<Question> list = startPaper();
		// Only question 1's "A" is right. Question 3 is left blank, and one part of the composite
		// is wrong.
		list.get(0).setUserAnswer("A");
		list.get(1).setUserAnswer("A");
		list.get(3).getSubQuestions().get(0).setUserAnswer("A");
		list.get(3).getSubQuestions().get(1).setUserAnswer("B");
		tasks.startSubmitPaper("2", 600, this);
		assertEquals(8, await());

		TestReportRequest report = new TestReportRequest(this, (short) 7, 1, 0);
		report.start();
		await();
		// One right answer of four gives 25 percent accuracy. The 600 seconds passed at hand-in
		// read back as "00:10:00".
		assertEquals(100, report.status);
		assertEquals("2", report.score);
		assertEquals(1, report.rightNum);
		assertEquals(25, report.accuracy);
		assertEquals("00:10:00", report.runtime);
		assertEquals(4, report.scList.size());
		assertEquals("1/1", report.scList.get(0).get("count"));
		assertEquals(4, report.qList.size());
		assertEquals(3, report.wrongList.size());
		// An unanswered question comes back with an empty answer, not null.
		assertEquals("", report.qList.get(2).getUserAnswer());
		assertEquals("B", report.qList.get(3).getSubQuestions().get(1).getUserAnswer());
		assertEquals(2, report.ads.size());

		ExamInfo info = papers(3).get(0);
		// After hand-in the paper lists as finished (status 1, mode 1) with the report's score.
		assertEquals(1, info.status);
		assertEquals(1, info.mode);
		assertEquals("2", info.score);
	}

	/** A redone paper is scored again: right answers earn their points, a composite all of its own. */
	@Test
	public void redonePaperScoresEveryRightAnswer() throws Exception {
		login("13800000001", "123456");
		startPaper();
		// A first hand-in with no answers and zero time finishes the attempt. startLoad (1024)
		// then loads it again for a redo.
		tasks.startSubmitPaper("1", 0, this);
		assertEquals(8, await());
		tasks.startLoad(3, 1, this);
		assertEquals(1024, await());
		String[] answers = {"A", "A,B", "A"};
		List<Question> list = ExamState.getInstance().questions;
		for (int i = 0; i < 3; i++) {
			list.get(i).setUserAnswer(answers[i]);
		}
		for (Question sub : list.get(3).getSubQuestions()) {
			sub.setUserAnswer("A");
		}
		tasks.startSubmitPaper("2", 60, this);
		assertEquals(8, await());
		TestReportRequest report = new TestReportRequest(this, (short) 7, 1, 0);
		report.start();
		await();
		// All answers right earn 8 points with nothing wrong. Over the two attempts, (0 + 8) / 2
		// gives an average of "4.0" and 2 attempts.
		assertEquals("8", report.score);
		assertEquals(0, report.wrongList.size());
		assertEquals("4.0", report.averageScore);
		assertEquals(2, report.costTimes);
	}

	@Test
	public void favoursAndUnfavoursQuestion() throws Exception {
		login("13800000001", "123456");
		FavorResult favor = tasks.startFavor(101, true, this);
		assertEquals(1, await());
		assertTrue(favor.favored);
		assertEquals(100, favor.status);
		// Favouring is checked through the like-item list, whose entry carries the favourite flag.
		assertTrue(likeItem101().isFavorite());

		tasks.startFavor(101, false, this);
		assertEquals(1, await());
		assertFalse(likeItem101().isFavorite());
	}

	/** Question 101 as a question like 108 (both test knowledge point 11). */
	private Question likeItem101() throws InterruptedException {
		// Task id 9 is only the id the request reports back with. The request asks for questions
		// like 108.
		GetLikeItemRequest like = new GetLikeItemRequest(this, (short) 9, 108, 0);
		like.start();
		await();
		assertEquals(3666, like.status);
		assertEquals(1, like.count);
		assertEquals(101, like.items.get(0).getId());
		return like.items.get(0);
	}

	/**
	 * One-by-one submits judge each answered question once (a composite by all its parts); the
	 * wrong ones go into the wrong-answer book, from which they can be removed once.
	 */
	@Test
	public void submitsOneByOneAndRemovesFromWrongAnswerBook() throws Exception {
		login("13800000001", "123456");
		List<Question> list = startPaper();
		list.get(0).setUserAnswer("A");
		// Question 1 is right ("A"), question 2 wrong ("A,C"), question 3 blank, and the composite
		// has only one of its two parts answered.
		list.get(1).setUserAnswer("A,C");
		list.get(3).getSubQuestions().get(0).setUserAnswer("A");
		SubmitOneByOneRequest sync = tasks.startSync(this);
		assertEquals(4, await());
		assertEquals(3, sync.answers.size());
		assertEquals(2, sync.wrongAnswers.size());
		// Correct level 1 marks right and 2 wrong. The composite counts as wrong because its
		// unanswered part is not right.
		assertEquals(1, list.get(0).getCorrectLevel());
		assertEquals(2, list.get(1).getCorrectLevel());
		assertEquals(2, list.get(3).getCorrectLevel());
		assertFalse(list.get(2).isSubmitted());

		sync = tasks.startSync(this);
		assertEquals(4, await());
		// Questions already judged are not sent again, so the second sync carries no answers.
		assertEquals(0, sync.answers.size());

		CancelErrorItemRequest cancel = new CancelErrorItemRequest(this, (short) 17, list.get(1));
		cancel.start();
		assertEquals(17, await());
		assertTrue(cancel.success);
		// Removing a question from the book also sets the shared paused flag.
		assertTrue(ExamState.getInstance().paused);
		cancel = new CancelErrorItemRequest(this, (short) 17, list.get(1));
		cancel.start();
		await();
		assertFalse(cancel.success);
		assertEquals("该题不在错题本中", cancel.ret);
		// Question 1 was right, so it never entered the book and cannot be removed.
		cancel = new CancelErrorItemRequest(this, (short) 17, list.get(0));
		cancel.start();
		await();
		assertFalse(cancel.success);
	}

	/** Answers are judged by equality with the right one; a judged question keeps its verdict. */
	@Test
	public void judgesAnswers() {
		Question q = new Question();
		q.setCorrectAnswer("A,C");
		assertFalse(q.isAnswered());
		assertFalse(q.isCorrect());
		q.setUserAnswer("A");
		assertTrue(q.isAnswered());
		// Answer state 2 is a mismatch and 1 an exact match: "A" against "A,C" is only partly
		// right and still counts as wrong.
		assertEquals(2, q.getAnswerState());
		q.setUserAnswer("A,C");
		assertEquals(1, q.getAnswerState());
		// A stored correct level overrides the comparison, so a matching answer judged wrong stays
		// wrong.
		q.setCorrectLevel(2);
		assertFalse(q.isCorrect());

		Question composite = new Question();
		composite.setType(5);
		// A composite with no parts is never correct.
		assertFalse(composite.isCorrect());
		composite.addSubQuestion(q);
		composite.addSubQuestion(new Question());
		// One answered part makes the composite answered, but it is correct only when every part
		// has level 1.
		assertTrue(composite.isAnswered());
		q.setCorrectLevel(1);
		assertFalse(composite.isCorrect());
		composite.getSubQuestions().get(1).setCorrectLevel(1);
		assertTrue(composite.isCorrect());
	}
}
