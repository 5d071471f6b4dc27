/*
 * Turns vertical drags over its single child into pull-to-refresh gestures by moving the child
 * with setTranslationY and drawing a spinner in the gap. onInterceptTouchEvent watches moves until
 * checkDrag sees a pull past the slop from an end the child cannot scroll, then takes over the
 * gesture; onTouchEvent sets offset from the finger and on release either holds the child at
 * holdDistance and calls the listener or animates back to 0. offset, shared by dragging, the
 * animator and dispatchDraw, is the one value the drawing reads. While refreshing is true, touches
 * pass straight to the child.
 */
package com.belrefen.common.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.belrefen.media.R;

/**
 * Wraps one list or grid. Pulling it down from its top asks for a refresh (direction 1); pulling
 * it up from its bottom asks for more (direction 2), which only setDirection(0) allows. The spinner
 * stays in the pulled gap until setRefreshing(false).
 */
public class SwipeRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh(SwipeRefreshLayout layout, int direction);
	}

	private static final int EDGE_TOP = 1;
	private static final int EDGE_BOTTOM = 2;

	private OnRefreshListener listener;
	/** 1: only the top can be pulled; 0: both ends. */
	private int direction = 1;
	private boolean refreshing;

	/** How far the list is moved: above 0 pulled down, below 0 pulled up. */
	private float offset;
	private ValueAnimator offsetAnimator;

	private final int touchSlop;
	/**
	 * A release must leave the child at least 64dp from its place to refresh; the child then rests
	 * 48dp away while refreshing.
	 */
	private final float triggerDistance;
	private final float holdDistance;
	private final float spinnerRadius;

	private float downY;
	/**
	 * Where the offset counts from: one slop past downY, so the child does not jump by the slop
	 * when the drag starts.
	 */
	private float startY;
	private boolean dragging;
	private int dragEdge;

	private final Paint circlePaint;
	private final Paint arcPaint;
	private final RectF arcRect = new RectF();

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = 64 * density;
		holdDistance = 48 * density;
		spinnerRadius = 12 * density;

		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(0xffffffff);
		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setColor(getResources().getColor(R.color.app_main_color));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(2.5f * density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * true shows the spinner at the top without telling the listener; false hides it at either end.
	 */
	public void setRefreshing(boolean refreshing) {
		// Both branches return early when nothing changes, so a repeated call does not restart the
		// animation.
		if (refreshing) {
			if (this.refreshing) {
				return;
			}
			this.refreshing = true;
			animateOffsetTo(holdDistance);
		} else {
			if (!this.refreshing) {
				return;
			}
			this.refreshing = false;
			animateOffsetTo(0);
		}
	}

	/**
	 * Shows the spinner at the top for a load the caller starts itself; the listener is not called.
	 */
	public void showRefreshing(Context context) {
		setRefreshing(true);
	}

	private View getTarget() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	/**
	 * dir below 0: can the target scroll towards its top; above 0: towards its bottom.
	 */
	private boolean canScroll(View target, int dir) {
		if (target instanceof AbsListView) {
			AbsListView list = (AbsListView) target;
			int count = list.getChildCount();
			// An empty list counts as unable to scroll either way, so it can be pulled from both
			// ends.
			if (count == 0) {
				return false;
			}
			if (dir < 0) {
				return list.getFirstVisiblePosition() > 0
						|| list.getChildAt(0).getTop() < list.getPaddingTop();
			}
			// E.g. first visible 10 with 5 children out of 20 items: 15 < 20, so it can still
			// scroll down; otherwise the last child must end below the bottom padding.
			return list.getFirstVisiblePosition() + count < list.getCount()
					|| list.getChildAt(count - 1).getBottom() > list.getHeight() - list.getPaddingBottom();
		}
		return target.canScrollVertically(dir);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Only the first child is measured and laid out, exactly filling the space inside the
		// padding.
		View target = getTarget();
		if (target != null) {
			target.measure(
					MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()),
							MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()),
							MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View target = getTarget();
		if (target != null) {
			target.layout(getPaddingLeft(), getPaddingTop(),
					getPaddingLeft() + target.getMeasuredWidth(),
					getPaddingTop() + target.getMeasuredHeight());
		}
	}

	private void setOffset(float value) {
		offset = value;
		View target = getTarget();
		if (target != null) {
			// Translation moves the drawn child without a new layout; invalidate redraws the
			// spinner in the gap.
			target.setTranslationY(value);
		}
		invalidate();
	}

	private void animateOffsetTo(float to) {
		if (offsetAnimator != null) {
			offsetAnimator.cancel();
		}
		offsetAnimator = ValueAnimator.ofFloat(offset, to);
		offsetAnimator.setDuration(200);
		offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		offsetAnimator.start();
	}

	/**
	 * Starts a drag once the finger has moved past the slop from an end the target cannot scroll
	 * past.
	 */
	private void checkDrag(float y) {
		View target = getTarget();
		if (target == null) {
			return;
		}
		float dy = y - downY;
		// A pull down is checked first, and a pull up also needs direction 0. E.g. slop 16, downY
		// 100 and a move to 120: dy 20 > 16, so startY becomes 116 when the top cannot scroll.
		if (dy > touchSlop && !canScroll(target, -1)) {
			dragEdge = EDGE_TOP;
			startY = downY + touchSlop;
		} else if (dy < -touchSlop && direction == 0 && !canScroll(target, 1)) {
			dragEdge = EDGE_BOTTOM;
			startY = downY - touchSlop;
		} else {
			return;
		}
		dragging = true;
		if (offsetAnimator != null) {
			offsetAnimator.cancel();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing || getTarget() == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN :
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE :
				if (!dragging) {
					checkDrag(ev.getY());
				}
				break;
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				dragging = false;
				break;
		}
		// Once a drag starts this returns true, and the rest of the gesture comes to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing || getTarget() == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN :
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE :
				if (!dragging) {
					checkDrag(ev.getY());
				}
				if (dragging) {
					// The list follows the finger at half its speed.
					float moved = (ev.getY() - startY) / 2;
					// Each side is clamped so a top pull can never push the child up, nor a bottom
					// pull down. E.g. startY 116 and the finger at 180 give an offset of 32.
					setOffset(dragEdge == EDGE_TOP ? Math.max(0, moved) : Math.min(0, moved));
				}
				break;
			case MotionEvent.ACTION_UP :
				if (dragging) {
					dragging = false;
					// With the trigger at 64dp the finger must travel 128dp past startY, as the
					// offset is half the move.
					if (Math.abs(offset) >= triggerDistance) {
						refreshing = true;
						animateOffsetTo(dragEdge == EDGE_TOP ? holdDistance : -holdDistance);
						if (listener != null) {
							listener.onRefresh(this, dragEdge);
						}
					} else {
						animateOffsetTo(0);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL :
				if (dragging) {
					dragging = false;
					animateOffsetTo(0);
				}
				break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (offset == 0) {
			return;
		}
		// The spinner sits in the middle of the gap the moved list leaves.
		float gap = Math.abs(offset);
		float cx = getWidth() / 2f;
		float cy = offset > 0 ? getPaddingTop() + gap / 2 : getHeight() - getPaddingBottom() - gap / 2;
		// The spinner shrinks to fit small gaps: an offset of 10 px gives a radius of 5 px.
		float radius = Math.min(spinnerRadius, gap / 2);
		canvas.drawCircle(cx, cy, radius, circlePaint);
		float arcRadius = radius * 0.6f;
		arcRect.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
		if (refreshing) {
			// The start angle turns once per second, and posting the next frame keeps it turning
			// as long as offset is not 0.
			float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
			canvas.drawArc(arcRect, start, 270, false, arcPaint);
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			// While pulling, the arc grows until the pull is long enough to refresh.
			float sweep = Math.min(1f, gap / triggerDistance) * 270;
			// -90 starts the arc at the top; a pull of half the trigger distance sweeps 135
			// degrees.
			canvas.drawArc(arcRect, -90, sweep, false, arcPaint);
		}
	}
}
