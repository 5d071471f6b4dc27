package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belrefen.account.model.AccountManager;
import com.belrefen.tiku.adapter.AnswerAdapter;
import com.belrefen.tiku.adapter.QuestionPagerAdapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.widget.OptionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Answering on a question page, and the answer-sheet cells. */
@RunWith(RobolectricTestRunner.class)
public class AnswerViewsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Short> events = new ArrayList<>();

	private static Question question(int type, String userAnswer, String correctAnswer) {
		Question q = new Question();
		q.setType(type);
		q.setOptions(new String[] {"甲", "乙", "丙", "丁"});
		q.setUserAnswer(userAnswer);
		q.setCorrectAnswer(correctAnswer);
		return q;
	}

	private ViewGroup optionsOf(Question q) {
		QuestionPagerAdapter adapter = new QuestionPagerAdapter(Arrays.asList(q),
				(event, params) -> events.add(event), false, false);
		View page = (View) adapter.instantiateItem(new FrameLayout(context), 0);
		return (ViewGroup) page.findViewById(R.id.tk_block_option_container);
	}

	@Test
	public void tappedOptionsBecomeTheAnswer() {
		AccountManager.getInstance().setToken("t");
		Question multiple = question(2, null, "A,C");
		ViewGroup options = optionsOf(multiple);
		options.getChildAt(2).performClick();
		options.getChildAt(0).performClick();
		assertEquals("A,C", multiple.getUserAnswer());
		assertTrue(events.isEmpty());

		// A single choice replaces the earlier one and moves on to the next question.
		Question single = question(1, "A", "B");
		options = optionsOf(single);
		assertTrue(((OptionButton) options.getChildAt(0)).isChecked());
		options.getChildAt(1).performClick();
		assertEquals("B", single.getUserAnswer());
		assertFalse(((OptionButton) options.getChildAt(0)).isChecked());
		assertEquals(Arrays.asList((short) 1), events);

		// Logged out, a tap asks for a login and leaves the answer alone.
		AccountManager.getInstance().logout(context);
		options.getChildAt(2).performClick();
		assertEquals("B", single.getUserAnswer());
		assertEquals(Arrays.asList((short) 1, (short) 99), events);
	}

	@Test
	public void sheetCellsShowAnsweredThenRightAndWrong() {
		List<Question> list = Arrays.asList(question(1, "A", "A"), question(1, "B", "A"),
				question(1, null, "A"));
		AnswerAdapter adapter = new AnswerAdapter(list);
		FrameLayout parent = new FrameLayout(context);
		boolean[] answered = new boolean[3];
		for (int i = 0; i < 3; i++) {
			answered[i] = ((OptionButton) adapter.getView(i, null, parent)
					.findViewById(R.id.tk_item_option)).isChecked();
		}
		assertTrue(answered[0] && answered[1] && !answered[2]);

		// In the result, an unanswered question counts as wrong.
		adapter.setShowResult(true);
		adapter.setShowAnalysis(true);
		String[] shown = new String[3];
		for (int i = 0; i < 3; i++) {
			OptionButton cell = (OptionButton) adapter.getView(i, null, parent)
					.findViewById(R.id.tk_item_option);
			shown[i] = cell.isSelected() ? "right" : cell.isActivated() ? "wrong" : "none";
		}
		assertEquals(Arrays.asList("right", "wrong", "wrong"), Arrays.asList(shown));
	}
}
