/*
 * Shows one note in a list, with a collect button whose toggle is confirmed by the server before
 * the note changes. bindData fills the avatar, nickname, content, send time and collect count from
 * a Note, and shows a public/hidden toggle only on the user's own notes. A tap on the collect
 * button flips the button's text and selection at once, disables it, and starts a NoteCollectTask
 * with this view as its callback. When the task reports back, onTaskResult writes the confirmed
 * toggle into the note the request was started for, then re-enables the button.
 */
package com.belrefen.tiku.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.DateFormatter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.request.NoteCollectTask;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.util.ui.view.RoundImageView;

public class NoteItemView extends AbsLinearLayout implements Animator.AnimatorListener,
		ValueAnimator.AnimatorUpdateListener, View.OnClickListener, TaskCallback {

	public NoteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public NoteItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoteItemView(Context context) {
		super(context);
	}

	private RoundImageView avatarView;
	private TextView nicknameText;
	private TextView permissionButton;
	private TextView contentText;
	private TextView collectButton;
	private TextView animText;
	private TextView dateText;

	private Note note;

	private NoteCollectTask collectTask;
	/** The note and row position the collect request was started for; the row may be rebound since. */
	private Note collectNote;
	private int collectPosition;

	/**
	 * 执行点赞动画
	 */
	private void playCollectAnimation() {
		// getTextSize returns pixels, so the size runs from the current size up to three times it
		// and back within 300 ms, e.g. 14 px, then 42 px, then 14 px. onAnimationUpdate applies
		// each value, and the start and end callbacks show and then hide animText around it.
		float normalSize = animText.getTextSize();
		ValueAnimator va = ValueAnimator.ofFloat(normalSize, 3 * normalSize,
				normalSize);
		va.setDuration(300);
		va.setRepeatCount(0);
		va.setInterpolator(new AccelerateDecelerateInterpolator());
		va.addUpdateListener(this);
		va.addListener(this);
		va.start();
	}

	@Override
	protected void initViews() {
		avatarView = (RoundImageView) findViewById(R.id.tk_note_avatar);
		nicknameText = (TextView) findViewById(R.id.tk_note_nickname_text);
		permissionButton = (TextView) findViewById(R.id.tk_note_permission_btn);
		contentText = (TextView) findViewById(R.id.tk_note_content_text);
		collectButton = (TextView) findViewById(R.id.tk_note_collect);
		collectButton.setOnClickListener(this);
		animText = (TextView) findViewById(R.id.tk_note_anim_text);
		dateText = (TextView) findViewById(R.id.tk_note_date_text);
	}

	@Override
	protected void bindData(Object o) {
		note = (Note) o;

		// 头像
		Glide.with(getContext()).load(note.getAvatarUrl()).placeholder(R.drawable.ac_default_avatar)
				.into(avatarView);
		// nickname
		nicknameText.setText(note.getNickname());
		// 权限
		if (note.isMine()) {
			// Only the owner sees this toggle, and both its selected state and its text follow
			// isPublic.
			boolean isPub = note.isPublic();
			permissionButton.setVisibility(View.VISIBLE);
			permissionButton.setSelected(isPub);
			permissionButton.setText(isPub ? R.string.tk_note_pub
					: R.string.tk_note_hide);
		} else {
			permissionButton.setVisibility(View.GONE);
		}
		// 内容
		contentText.setText(note.getContent());

		// 发布时间
		String sendTime = getResources().getString(R.string.tk_note_sendtime,
				DateFormatter.format(note.getSendTime()));
		dateText.setText(sendTime);

		// 收藏状态
		collectButton.setSelected(note.isCollected());
		// The text is rebuilt from the note's stored count, so rebinding drops any count that
		// onClick showed but the task has not yet confirmed.
		collectButton.setText(getResources().getString(
				R.string.tk_note_do_collect, note.getCollectCount()));

	}

	@Override
	protected void release() {

	}

	@Override
	public void onAnimationCancel(Animator animator) {

	}

	@Override
	public void onAnimationEnd(Animator animator) {
		animText.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animator animator) {

	}

	@Override
	public void onAnimationStart(Animator animator) {
		animText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		float value = (Float) animator.getAnimatedValue();
		// The unit is pixels because the animated values came from getTextSize; a scaled unit
		// would enlarge them a second time.
		animText.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
	}

	@Override
	public void onClick(View v) {
		// Only the button is updated here; note keeps its old state and count until the task
		// confirms. The button stays disabled until onTaskResult, so a second tap cannot start
		// another request.
		int count = note.getCollectCount();
		boolean collected = note.isCollected();
		// Works from the note's stored state, e.g. uncollected with 5 shows 6 and selected,
		// collected with 5 shows 4 and unselected.
		if (!collected) {
			collected = true;
			// The animation plays only when collecting, not when taking a collect back.
			playCollectAnimation();
			++count;
		} else {
			collected = false;
			--count;
		}

		collectButton.setText(getResources().getString(
				R.string.tk_note_do_collect, count));
		collectButton.setSelected(collected);

		collectButton.setEnabled(false);

		collectNote = note;
		collectPosition = position;
		// 512 is the id that onTaskResult checks for, and collected is the requested new state,
		// not the current one.
		collectTask = new NoteCollectTask(this, (short) 512,
				note.getNoteId(), note.getQuestionId(), note.getUserId(), collected);
		collectTask.start();

	}

	@Override
	public void onTaskResult(short taskId) {
		if (taskId == 512) {
			// Without a started request there is nothing to apply, and the button is left as it
			// is.
			if (collectTask == null || collectButton == null || collectNote == null) {
				return;
			}
			// The toggle is recomputed from the tapped note's stored state rather than from the
			// button, which onClick already changed; e.g. stored false with 5 and result 100
			// becomes true with 6.
			boolean collected = collectNote.isCollected();
			int count = collectNote.getCollectCount();
			// Any result code other than 100 leaves collected and count as stored, so the button
			// below goes back to the note's old state.
			if (collectTask.resultCode == 100) {
				if (!collected) {
					collected = true;
				} else {
					collected = false;
				}

				if (collected) {
					++count;
				} else {
					--count;
				}

				// Only a confirmed toggle is written into the tapped note, and only then is the
				// listener told (event 4660 with the tapped row's position).
				collectNote.setCollected(collected);
				collectNote.setCollectCount(count);

				if (eventListener != null) {
					eventListener.onEvent((short) 4660, collectPosition);
				}

			}
			// A row rebound to another note meanwhile already shows that note.
			if (collectNote == note) {
				collectButton.setText(getResources().getString(
						R.string.tk_note_do_collect, count));
				collectButton.setSelected(collected);
			}
			// Re-enabled on every result, success or failure, so the user can tap again.
			collectButton.setEnabled(true);
		}

	}

}
