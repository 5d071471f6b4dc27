/*
 * Draws a two-state switch and drives it from touch: ACTION_DOWN records where finger and thumb
 * start, moves drag the thumb once past the touch slop, and ACTION_UP decides the new state and
 * animates the thumb there. thumbPlace is the one value drawing reads, shared by drags, the
 * animator and setOpen, while open holds the settled state. setOpen and a new touch cancel the
 * running animator first so it no longer writes thumbPlace.
 */
package com.belrefen.common.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.belrefen.media.R;

/**
 * On/off switch: a track with a round thumb that the user taps or slides. Only the user's change
 * reaches the OnSlideListener; setOpen does not.
 */
public class SlideSwitcher extends View {

	public interface OnSlideListener {
		void onPushSwitched(SlideSwitcher switcher, boolean open);
	}

	private OnSlideListener slideListener;
	private boolean open;
	/** Thumb place from 0 (off, left) to 1 (on, right). */
	private float thumbPlace;
	private ValueAnimator thumbAnimator;

	private final float density;
	private final int touchSlop;
	private final int openColor;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF trackRect = new RectF();

	private float downX;
	private float downPlace;
	private boolean dragging;

	public SlideSwitcher(Context context) {
		this(context, null);
	}

	public SlideSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		openColor = getResources().getColor(R.color.app_main_color);
		thumbPaint.setColor(0xffffffff);
		borderPaint.setColor(0xffcccccc);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(density);
	}

	public void setSlideListener(OnSlideListener listener) {
		slideListener = listener;
	}

	public void setOpen(boolean open) {
		// Cancelling first stops a running slide animation from later overwriting the place set
		// here.
		if (thumbAnimator != null) {
			thumbAnimator.cancel();
		}
		this.open = open;
		thumbPlace = open ? 1 : 0;
		invalidate();
	}

	/**
	 * resolveSize takes an exact size from the layout as given and shrinks the default to fit an
	 * at-most limit.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content gives 52dp x 30dp.
		setMeasuredDimension(resolveSize((int) (52 * density + 0.5f), widthMeasureSpec),
				resolveSize((int) (30 * density + 0.5f), heightMeasureSpec));
	}

	private float getThumbRadius() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
	}

	/** How far the thumb centre can travel. */
	private float getTravel() {
		// E.g. 52dp by 30dp with no padding: radius 15dp, so the centre travels 52 - 30 = 22dp.
		return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * getThumbRadius();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getThumbRadius();
		trackRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		// The colour follows the thumb, not open, so it flips as a slide passes the middle.
		trackPaint.setColor(thumbPlace > 0.5f ? openColor : 0xffcccccc);
		canvas.drawRoundRect(trackRect, radius, radius, trackPaint);

		float cx = getPaddingLeft() + radius + getTravel() * thumbPlace;
		float cy = getPaddingTop() + radius;
		float thumbRadius = radius - 2 * density;
		canvas.drawCircle(cx, cy, thumbRadius, thumbPaint);
		canvas.drawCircle(cx, cy, thumbRadius, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN :
				if (thumbAnimator != null) {
					thumbAnimator.cancel();
				}
				downX = event.getX();
				downPlace = thumbPlace;
				dragging = false;
				// Keeps a scrolling parent from taking over the gesture while the finger slides
				// sideways.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE :
				float dx = event.getX() - downX;
				if (!dragging && Math.abs(dx) > touchSlop) {
					dragging = true;
				}
				if (dragging && getTravel() > 0) {
					// The place moves by dx over the travel from where the drag started, clamped
					// to 0..1: with travel 66 px, downPlace 0 and dx 40 it is 40/66, about 0.61;
					// the check above avoids dividing by a travel of 0 or less.
					thumbPlace = Math.max(0, Math.min(1, downPlace + dx / getTravel()));
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP :
				// A slide ends on the nearer side; a tap flips the switch.
				boolean newOpen = dragging ? thumbPlace > 0.5f : !open;
				dragging = false;
				moveThumb(newOpen);
				// The listener is called only when the state really changes; a slide back to the
				// starting side just animates.
				if (newOpen != open) {
					open = newOpen;
					if (slideListener != null) {
						slideListener.onPushSwitched(this, open);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL :
				dragging = false;
				// A cancelled gesture returns the thumb to the side of the unchanged state.
				moveThumb(open);
				break;
		}
		return true;
	}

	private void moveThumb(boolean toOpen) {
		// Starts from the current place, so a release midway animates only the remaining distance
		// over 150 ms.
		thumbAnimator = ValueAnimator.ofFloat(thumbPlace, toOpen ? 1 : 0);
		thumbAnimator.setDuration(150);
		thumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				thumbPlace = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		thumbAnimator.start();
	}
}
