/*
 * Builds tiku widgets and adapters directly in a Robolectric context, with no activities and no
 * server. QuestionPagerAdapter pages are inflated into a bare FrameLayout and their option buttons
 * clicked; the adapter's callback records each event id in events, and AccountManager's token
 * decides whether a tap counts. AnswerAdapter and PaperGridAdapter cells are read from getView.
 * TextSwitcher is driven by synthetic touches, and MarkedSeekBar is checked by drawing it into a
 * bitmap.
 */
package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belrefen.account.model.AccountManager;
import com.belrefen.tiku.adapter.AnswerAdapter;
import com.belrefen.tiku.adapter.QuestionPagerAdapter;
import com.belrefen.tiku.common.PaperGridAdapter;
import com.belrefen.tiku.model.ExamInfo;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.widget.MarkedSeekBar;
import com.belrefen.tiku.widget.OptionButton;
import com.belrefen.tiku.widget.TextSwitcher;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Answering on a question page, the answer-sheet and paper cells, and the tiku widgets. */
@RunWith(RobolectricTestRunner.class)
public class AnswerViewsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Short> events = new ArrayList<>();

	/**
	 * Gives the question four options and takes answers as letters joined by commas, as A,C for
	 * options 0 and 2.
	 */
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
		// Position 0 inflates the single question's page into a throwaway parent.
		View page = (View) adapter.instantiateItem(new FrameLayout(context), 0);
		return (ViewGroup) page.findViewById(R.id.tk_block_option_container);
	}

	@Test
	public void tappedOptionsBecomeTheAnswer() {
		// Setting a token makes the taps count as answers.
		AccountManager.getInstance().setToken("t");
		Question multiple = question(2, null, "A,C");
		ViewGroup options = optionsOf(multiple);
		// Tapping C and then A still gives A,C, so a multiple answer is kept in option order, and
		// multiple choice raises no event.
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
		// Before results are shown, a cell is checked for any answer, right or wrong.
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
			// In result mode, a right answer sets the cell selected, and a wrong or missing one
			// sets it activated.
			shown[i] = cell.isSelected() ? "right" : cell.isActivated() ? "wrong" : "none";
		}
		assertEquals(Arrays.asList("right", "wrong", "wrong"), Arrays.asList(shown));
	}

	/** A paper cell reused for a paper of another status drops the unfinished label. */
	@Test
	public void reusedPaperCellShowsItsOwnStatus() throws Exception {
		PaperGridAdapter adapter = new PaperGridAdapter(Arrays.asList(
				new ExamInfo(new JSONObject("{\"status\":0}")), new ExamInfo(new JSONObject("{\"status\":1}"))));
		FrameLayout parent = new FrameLayout(context);
		View cell = adapter.getView(0, null, parent);
		View unfinished = cell.findViewById(R.id.tv_mocklist_item_text_unfinished);
		assertEquals(View.VISIBLE, unfinished.getVisibility());
		// Passing the first cell back as convertView reuses it for the status-1 paper.
		adapter.getView(1, cell, parent);
		assertEquals(View.GONE, unfinished.getVisibility());
	}

	private static void touch(View view, int action) {
		// Using the current uptime for both down and up makes each tap as brief as possible.
		// Idling a second between taps lets any delayed handling finish before the next tap.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, 20, 0));
	}

	/** Each brief tap on the switch toggles it, however soon it is lifted. */
	@Test
	public void briefTapsToggleTheSwitch() {
		TextSwitcher switcher = new TextSwitcher(context);
		new FrameLayout(context).addView(switcher);
		List<Integer> states = new ArrayList<>();
		switcher.setOnSwitchChangedListener((s, status) -> states.add(status));
		for (int i = 0; i < 2; i++) {
			touch(switcher, MotionEvent.ACTION_DOWN);
			touch(switcher, MotionEvent.ACTION_UP);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals(Arrays.asList(1, 0), states);
	}

	/** The progress bubble is drawn inside the seek bar, above its thumb. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void seekBarShowsItsBubble() {
		MarkedSeekBar bar = new MarkedSeekBar(context);
		// The bar is measured at exactly 300 px wide with free height and laid out to that size,
		// so draw has a size to place things in.
		bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		bar.layout(0, 0, 300, bar.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(300, bar.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(bitmap));
		boolean bubble = false;
		for (int x = 0; x < 300; x++) {
			// Scans pixel row 2, near the top, for the bubble's exact colour value. NATIVE
			// graphics mode makes getPixel return what was really drawn.
			bubble |= bitmap.getPixel(x, 2) == 0xff08bae1;
		}
		assertTrue(bubble);
	}
}
