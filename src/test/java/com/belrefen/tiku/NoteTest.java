/*
 * Tests the notes jobs against the test server: listing the user's own and collected notes,
 * collecting, opening a note's question, and how NoteListAdapter handles a collect tap when its
 * row is rebound. notes() runs a NoteListRequest for either tab and checks for the success status
 * 100. The adapter test combines both lists and relies on SettingPagesTest.idleUntil to wait out
 * the request.
 */
package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.belrefen.setting.SettingPagesTest.idleUntil;

import android.view.View;
import android.widget.FrameLayout;

import com.belrefen.ServerTestCase;
import com.belrefen.account.model.AccountManager;
import com.belrefen.tiku.adapter.NoteListAdapter;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.request.NoteCollectTask;
import com.belrefen.tiku.request.NoteListRequest;
import com.belrefen.tiku.request.NoteQuestionTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The notes page's jobs: the user's and the collected notes, collecting, and a note's question. */
public class NoteTest extends ServerTestCase {

	private List<Note> notes(boolean mine) throws InterruptedException {
		// mine chooses the user's own notes over the collected ones. The other numbers are passed
		// as they stand.
		NoteListRequest request = new NoteListRequest(this, (short) 18, 1, 0, mine, 1);
		request.start();
		await();
		assertEquals(100, request.status);
		return request.noteList;
	}

	@Test
	public void listsCollectsAndOpensNotes() throws Exception {
		login("13800000001", "123456");
		AccountManager.getInstance().setSubjectId("1");
		List<Note> mine = notes(true);
		assertEquals(1, mine.size());
		assertTrue(mine.get(0).isMine());
		assertEquals("张三", mine.get(0).getNickname());
		assertEquals(101, mine.get(0).getQuestionId());
		// The own note has one collector, which NoteListAdapter's test below raises to 2.
		assertEquals(1, mine.get(0).getCollectCount());

		List<Note> collected = notes(false);
		assertEquals(1, collected.size());
		Note note = collected.get(0);
		assertEquals("李四", note.getNickname());
		assertEquals(2, note.getUserId());
		assertEquals(1567400000L, note.getSendTime());

		// Un-collecting uses the note's id, question and author. Afterwards the collected list is
		// empty.
		NoteCollectTask uncollect = new NoteCollectTask(this, (short) 512, note.getNoteId(),
				note.getQuestionId(), note.getUserId(), false);
		uncollect.start();
		assertEquals(512, await());
		assertEquals(100, uncollect.resultCode);
		assertEquals(0, notes(false).size());

		// Opening the note that was just un-collected still works and gives its question, 102.
		NoteQuestionTask open = new NoteQuestionTask(this, (short) 20, note.getNoteId());
		open.start();
		assertEquals(20, await());
		assertEquals(100, open.status);
		assertEquals(102, open.questions.get(0).getId());
		assertEquals("A,B", open.questions.get(0).getCorrectAnswer());
	}

	/** Another user's private note can be neither opened nor collected. */
	@Test
	public void refusesOthersPrivateNote() throws Exception {
		login("13800000001", "123456");
		NoteQuestionTask open = new NoteQuestionTask(this, (short) 20, 4);
		open.start();
		await();
		// Note 4 belongs to user 2 and is private: both jobs fail with status 101, and the open
		// job leaves questions null.
		assertEquals(101, open.status);
		assertEquals("笔记不存在", open.ret);
		assertNull(open.questions);
		NoteCollectTask collect = new NoteCollectTask(this, (short) 512, 4, 104, 2, true);
		collect.start();
		await();
		assertEquals(101, collect.resultCode);
	}

	/** A row reused for another note while its collect request runs still counts the tapped note. */
	@Test
	public void collectCountsTappedNoteWhenRowIsReused() throws Exception {
		login("13800000001", "123456");
		AccountManager.getInstance().setSubjectId("1");
		List<Note> list = new ArrayList<>(notes(true));
		list.addAll(notes(false));
		List<Object> confirmed = new ArrayList<>();
		// The listener records params[0] for each confirmed collect. It is checked later to be
		// position 0.
		NoteListAdapter adapter = new NoteListAdapter(list, (event, params) -> confirmed.add(params[0]));
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		View collect = row.findViewById(R.id.tk_note_collect);
		collect.performClick();
		// Rebinding the same row view to position 1 while row 0's request runs is the reuse under
		// test.
		adapter.getView(1, row, parent);
		idleUntil(collect::isEnabled);
		assertTrue(list.get(0).isCollected());
		// Only the tapped note changes, from 1 to 2. Note 1 keeps its collected flag and count of
		// 1.
		assertEquals(2, list.get(0).getCollectCount());
		assertTrue(list.get(1).isCollected());
		assertEquals(1, list.get(1).getCollectCount());
		assertEquals(Arrays.asList(0), confirmed);
	}
}
