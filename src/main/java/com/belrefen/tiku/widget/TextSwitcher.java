/*
 * Draws a two-state switch by hand: a pill-shaped track, a round thumb and two labels, with status
 * 0 for the thumb on the left and 1 for the thumb on the right. The field progress, from 0 to 1,
 * places the thumb between startPoint and endPoint; ValueAnimator updates or finger drags set it
 * and onDraw reads it. While a finger drags, status holds 3 when moving from 0 toward 1 and 2 when
 * moving from 1 toward 0, and the release settles it back to 0 or 1. Short presses become clicks
 * through clickRunnable and responseClick, and onMeasure must run before drawing or dragging
 * because it computes every position used.
 */
package com.belrefen.tiku.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TextSwitcher extends View implements ValueAnimator.AnimatorUpdateListener {

	private int height;
	private int width;
	/**
	 * Pixel gap between the track edge and the thumb, also used as the label margin.
	 */
	private float padding;

	private int bgColor = 0xFF08BAE1;
	private int thumbColor = 0xFFFFFFFF;
	private int textSize;
	private int textColorValue = 0xFFFFFFFF;
	
	private PointF startPoint;
	private PointF endPoint;

	private RectF trackRect;

	/**
	 * Pixel distance the thumb center travels, set in onMeasure and used as the divisor in the
	 * drag math.
	 */
	private float slideRange;

	private float thumbRadius;
	
	/**
	 * 0 is left, 1 is right; 2 and 3 are the drag states described above.
	 */
	private int status;

	private String leftText = "中";
	private String rightText = "EN";
	
	private Paint bgPaint;
	private TextPaint textPaint;

	private OnSwitchChangedListener switchListener;
	
	/**
	 * Set by clickRunnable; when true at release, the gesture is taken as a toggle.
	 */
	private boolean responseClick;

	private float touchDownX;
	/**
	 * True from the press until the finger moves more than 4 px or lifts.
	 */
	private boolean touchPending;

	/**
	 * 0 puts the thumb at startPoint and 1 puts it at endPoint.
	 */
	private float progress;

	/** The running thumb animation; a new one, or a press, stops it. */
	private ValueAnimator animator;

	private float density;
	
	public interface OnSwitchChangedListener {
		void onSwitchChanged(TextSwitcher switcher, int status);
	}
	
	public TextSwitcher(Context context) {
		super(context);
		init();
	}

	public TextSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private int dpToPx(float dp){
    	return (int) (dp * density + 0.5f);
    }

	private void init() {
		
		density = getResources().getDisplayMetrics().density;
		
		// At density 2 this gives 28 px text and 4 px padding.
		textSize = dpToPx(14);
		padding = dpToPx(2);
		
		startPoint = new PointF();
		endPoint = new PointF();

		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setColor(bgColor);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);

		trackRect = new RectF();
	}

    public void toggle(){
    	
		// Status 2 or 3 matches neither branch, so a toggle during a drag does nothing.
		if (status == 0) {
			this.animateTo(0, 1, 300);
			// Status flips at once while the animation is still running, so it reports the target
			// side.
			status = 1;
		} else if (status == 1) {
			this.animateTo(1, 0, 300);
			status = 0;
		}
    }

    private void animateTo(float from, float to, int duration){

		if (animator != null)
			animator.cancel();
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
		animator = valueAnimator;
		valueAnimator.setDuration(duration);
		valueAnimator.addUpdateListener(this);
    	valueAnimator.start();
    }

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		progress = (Float) animation.getAnimatedValue();
		// Each animated value only stores progress and asks for a redraw.
		this.postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the height as the corner radius makes the track ends fully round.
		float cornerRadius = height / 2.0f;
		bgPaint.setColor(bgColor); // 绘制背景
		canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, bgPaint);
		bgPaint.setColor(thumbColor); // 绘制滑块
		
		// For example, width 100, height 40 and padding 4 give startPoint.x 20 and slideRange 60,
		// so progress 0.5 puts the center at 50.
		float centerX = startPoint.x + progress * slideRange;

		canvas.drawCircle(centerX, startPoint.y, thumbRadius, bgPaint);

		textPaint.setColor(textColorValue);
		textPaint.setTextSize(textSize); // 绘制文字
		// The left label spans from the padding to the thumb's travel, so at progress 0 its span
		// is 0 and it is not drawn; the right label's span shrinks past zero as the thumb reaches
		// the right.
		drawLabel(canvas, leftText, padding, progress * slideRange + padding);
		drawLabel(canvas, rightText, centerX + thumbRadius + padding, width - padding);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		
		// With height 40 and padding 4 the thumb radius is 20 - 4 = 16.
		float radius =  height / 2.0f;
		float centerY = radius;
		
		thumbRadius =  radius - padding;
		
		startPoint.set(radius, centerY);
		endPoint.set(width - radius, centerY);
		trackRect.set(0, 0, width, height);

		slideRange = endPoint.x - startPoint.x;
		log("onMeasure: mRectF = " + trackRect);
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		
		// Keeps parents such as scroll containers from taking over the gesture once it starts
		// here.
		getParent().requestDisallowInterceptTouchEvent(true);
		
		final int action = event.getActionMasked();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A press settles a running animation first, so a drag starts from the settled thumb.
			if (animator != null)
				animator.end();
			touchDownX = event.getX();
			touchPending = true;
			// A press that moves no more than 4 px is a click: armed after 100 ms, or at the release
			// if that comes first.
			postDelayed(clickRunnable, 100);
			break;
		case MotionEvent.ACTION_MOVE:
			float x =  event.getX();
			float deltaX = x - touchDownX;
			
			// Moving more than 4 px turns the press from a click into a drag and cancels the
			// pending click.
			if(touchPending && Math.abs(deltaX) > 4){
				log("onTouchEvent: remove response click  ");
				touchPending = false;
				removeCallbacks(clickRunnable);
				responseClick = false;
			}
			
			// From 0 or 3, a rightward drag maps distance to progress, e.g. deltaX 30 over
			// slideRange 60 gives 0.5, capped at 1; leftward moves leave progress unchanged here.
			if((status == 0  || status == 3) && deltaX > 4){
				progress = deltaX / slideRange;
				
				progress = progress > 1.0f ? 1.0f : progress;

				postInvalidate();
				status = 3;
			} else if ((status == 1 || status == 2) && deltaX < -4) {
				progress = Math.abs(deltaX) / slideRange;
				// 控制滑动的百分比在0.0 - 1.0之间
				progress = progress > 1.0f ? 1.0f : progress;
				progress = 1.0f - progress;

				postInvalidate();
				status = 2;
			}
			
			log("onTouchEvent: MOVE mStatus = " + status);
			break;
		case MotionEvent.ACTION_UP:
			// On a release before 100 ms, a press that is still pending runs the click at once.
			removeCallbacks(clickRunnable);
			if (touchPending)
				clickRunnable.run();
			log("onTouchEvent: ACTION_UP: mResponseClick = " + responseClick + "; mStatus = " + status);
			// A click is checked before the drag states, so it always toggles from the current
			// status.
			if (responseClick) {
				toggle();
				if(switchListener != null)
					switchListener.onSwitchChanged(this, status);
			} else if(status == 2){
				// The thumb animates the rest of the way with a proportional time, e.g. progress
				// 0.4 gives 120 ms.
				if(progress > 0){
					this.animateTo(progress, 0, (int) (progress * 300));
				}
				
				status = 0;
				if(switchListener != null)
					switchListener.onSwitchChanged(this, status);
				
			} else if(status == 3){
				if(progress < 1){
					// The remaining distance sets the time, e.g. progress 0.75 gives (1 - 0.75) *
					// 300 = 75 ms.
					this.animateTo(progress, 1, (int) ((1 - progress) * 300));
				}
				status = 1;
				if(switchListener != null)
					switchListener.onSwitchChanged(this, status);
			}
			// Cleared so the next gesture starts without a click armed.
			responseClick = false;
			break;
		}
		
		return true;
    }
	
	private Runnable clickRunnable = new Runnable() {
		
		@Override
		public void run() {
			log("response click ");
			responseClick = true;
		}
	};
	
	private void drawLabel(Canvas canvas, final String label, float start, float end) {
		if (end - start > padding * 2) {

			// The x position is the span's midpoint (start + end is cut to an int before halving);
			// the y position shifts the baseline by half of descent + ascent so the text sits
			// centered in the height.
			canvas.drawText(label, (int) (start + end) / 2,
					(int) (height / 2 - (textPaint.descent() + textPaint.ascent()) / 2), textPaint);
		}
	}
	
	public void setOnSwitchChangedListener(OnSwitchChangedListener switchListener){
		this.switchListener = switchListener;
	}
	
	public void setStatus(int status) {
		// Other values are ignored; the thumb jumps without animation and the listener is not
		// told.
		if(status == 0 || status == 1){
			progress = status == 0 ? 0F : 1F;
			this.status = status;
			postInvalidate();
		}
	}
	
	private void log(String msg){
	}
}
