/*
 * A horizontal seek bar drawn entirely on the canvas. It picks an integer from min to max, and
 * shows a bitmap thumb, a bubble over the thumb with the current value, end dots labelled min and
 * max, and labelled dots at markValues. onMeasure sets leftX, rightX and unitWidth (pixels per
 * value step), which onDraw and onTouchEvent use to turn values into x and back, so both depend on
 * a measure pass. A touch near the thumb drags it, and a hold of at least 100 ms elsewhere jumps
 * to the touched value. The listener hears drag start and end, each change, and a finished jump.
 */
package com.belrefen.tiku.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.belrefen.tiku.R;

public class MarkedSeekBar extends View {
  public MarkedSeekBar(Context context) {
    super(context);
    init(context);
  }

  public MarkedSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public MarkedSeekBar(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * Scales roll_circle so its width becomes the thumb diameter: a 60 px source with radius 28
   * gives scale 56 / 60. setRadius calls this, so the bitmap follows every radius change.
   */
  private void createThumb() {
    Bitmap source = BitmapFactory
        .decodeResource(getResources(), R.drawable.roll_circle);
    Matrix matrix = new Matrix();
    float scale = 2.0F * this.radius / source.getWidth();
    matrix.postScale(scale, scale);
    this.thumbBitmap = Bitmap.createBitmap(source, 0, 0,
        source.getWidth(), source.getHeight(), matrix, true);
  }

  private void drawLabel(Canvas canvas, String text, int x,
      int top, boolean selected) {
    // A true flag, passed when the label equals the current progress, selects selectedTextColor.
    this.textPaint.setColor(selected ? this.selectedTextColor
        : this.defaultTextColor);
    canvas.drawText(text, x, top + this.textHeight,
        this.textPaint);
  }

  /**
   * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
   */
  private int dpToPx(int dp) {
    return (int) (dp * this.density + 0.5F);
  }

  private void init(Context context) {
    // Density has to be set before the setters below, because each one converts through dpToPx.
    this.density = getResources().getDisplayMetrics().density;
    setRadius(10).setDotRadius(4).setTextMargin(4).setTextSize(12);
    this.lineStrokeWidth = dpToPx(1);
    Log.d("ProgressView", "init: mRadius = " + this.radius
        + "; mDotRadius = " + this.dotRadius + "; lineStrokeWidth = "
        + this.lineStrokeWidth + "; textMargin = " + this.textMargin
        + "; textSize = " + this.textSize);
    // These paints are created after the setters run, so setRadius must not touch them;
    // createThumb only needs resources and radius.
    this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.textPaint.setTextAlign(Paint.Align.CENTER);
    this.textPaint.setColor(this.defaultTextColor);
    this.textPaint.setTextSize(this.textSize);
    this.bubbleRect = new RectF();
    this.bubblePath = new Path();
    this.bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The bubble fill is the same colour value as selectedTextColor.
    this.bubblePaint.setColor(-16205087);
    createThumb();
  }

  /**
   * bubbleHeight is the thumb diameter plus 8 px: radius 28 gives 64. None of the setters request
   * layout or a redraw, so new sizes show after the next measure and draw.
   */
  public MarkedSeekBar setRadius(int dp) {
    this.radius = dpToPx(dp);
    this.bubbleHeight = 2 * this.radius + 8;
    createThumb();
    return this;
  }

  public MarkedSeekBar setDotRadius(int dp) {
    this.dotRadius = dpToPx(dp);
    return this;
  }

  public MarkedSeekBar setTextMargin(int dp) {
    this.textMargin = dpToPx(dp);
    return this;
  }

  /**
   * Stores pixels only; the label paint picks up the new size in init or at the end of the next
   * onDraw.
   */
  public MarkedSeekBar setTextSize(int dp) {
    this.textSize = dpToPx(dp);
    return this;
  }

  public int getProgress() {
    return this.progress;
  }

  protected void onDraw(Canvas canvas) {
    // trackY is the track's y: one thumb radius below the top padding, moved down by bubbleHeight
    // when the bubble is shown.
    int trackY = radius + this.getPaddingTop();
    if (this.showBubble)
      trackY += bubbleHeight;
    // linePaint is shared by the track and all dots, so its grey is reset on every draw after the
    // marks loop has changed it.
    this.linePaint.setStrokeWidth(lineStrokeWidth);
    this.linePaint.setColor(-1447447);
    canvas.drawLine(this.leftX, trackY, this.rightX, trackY, this.linePaint);
    // labelTop is the top of the label row, textMargin below the thumb's lower edge.
    int labelTop = trackY + this.radius + this.textMargin;
    if (this.showEndLabels) {
      canvas.drawCircle(this.leftX + this.dotRadius, trackY, this.dotRadius,
          this.linePaint);
      canvas.drawCircle(this.rightX - this.dotRadius, trackY, this.dotRadius,
          this.linePaint);
      drawLabel(canvas, this.min + "", this.leftX + this.dotRadius, labelTop,
          this.progress == this.min);
      drawLabel(canvas, this.max + "", this.rightX - this.dotRadius, labelTop,
          this.progress == this.max);
    }
    if (this.markValues != null) {
      this.linePaint.setColor(-82073);
      for (int i = 0;; ++i) {
        if (i >= this.markValues.length)
          break;
        int mark = markValues[i];
        // With leftX 40, unitWidth 10 and min 1, a mark at 5 sits at 40 + 10 × 4 = 80.
        int markX = (int) (leftX + unitWidth * (mark - this.min));
        canvas.drawCircle(markX, trackY, this.dotRadius, this.linePaint);
        // Custom labels are used only when there is one for every mark; otherwise each mark shows
        // its number.
        String label = (this.markLabels != null)
            && (this.markLabels.length == this.markValues.length) ? this.markLabels[i]
            : mark + "";
        drawLabel(canvas, label, markX, labelTop, this.progress == mark);
      }
    }
    // Same value-to-x mapping as the marks, so the thumb centres on a mark dot when progress
    // equals that mark.
    int thumbX = (int) (this.leftX + this.unitWidth * (this.progress - this.min));
    canvas.drawBitmap(thumbBitmap, thumbX - radius, trackY - radius, null);
    this.bubblePath.reset();
    // The triangle is 12 px wide and 10 px tall, with its point on the thumb's top edge (trackY -
    // radius), bridging the gap under bubbleRect.
    this.bubblePath.moveTo(thumbX - 6, trackY - radius - 10);
    this.bubblePath.lineTo(thumbX + 6, trackY - radius - 10);
    this.bubblePath.lineTo(thumbX, trackY - radius);
    this.bubblePath.lineTo(thumbX - 6, trackY - radius - 10);
    // The rectangle is 3 × radius wide and centred on the thumb. It runs from bubbleHeight above
    // the thumb's top edge down to the triangle's base, so it is bubbleHeight - 10 tall.
    this.bubbleRect.set(thumbX - 1.5F * radius, trackY - radius - bubbleHeight,
        thumbX + 1.5F * this.radius, trackY - radius - 10);
    this.bubblePath.addRoundRect(this.bubbleRect, 8.0F, 8.0F,
        Path.Direction.CW);
    canvas.drawPath(this.bubblePath, this.bubblePaint);
    this.textPaint.setColor(Color.WHITE);
    // The bubble text is two thirds of the rectangle's height: bubbleHeight 64 gives 54 × 2 / 3 =
    // 36 px.
    this.textPaint.setTextSize((this.bubbleHeight - 10) * 2 / 3);
    Paint.FontMetricsInt fm = this.textPaint
        .getFontMetricsInt();
    // Averaging the rect's top and bottom, then subtracting the font's top and bottom offsets,
    // puts the glyphs' vertical middle on the rect's centre.
    int baseline = (int) (this.bubbleRect.bottom + this.bubbleRect.top
        - fm.bottom - fm.top) / 2;
    canvas.drawText(this.progress + "", thumbX, baseline, this.textPaint);
    // The labels and onMeasure read the paint at the label size.
    this.textPaint.setTextSize(this.textSize);
  }

  /**
   * Height is the padding plus the thumb diameter, textMargin, one label line and 4 px, plus the
   * bubble when it is shown. Width comes from the spec.
   */
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    Paint.FontMetricsInt fm = this.textPaint
        .getFontMetricsInt();
    this.textHeight = (fm.descent - fm.ascent);
    this.measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
    this.measuredHeight = (getPaddingTop() + getPaddingBottom() + 2
        * this.radius + this.textMargin + this.textHeight + 4);
    if (this.showBubble)
      this.measuredHeight += bubbleHeight;
    setMeasuredDimension(this.measuredWidth, this.measuredHeight);
    // The ends are inset 1.5 × radius so the 3 × radius wide bubble stays inside the view at min
    // and max.
    this.leftX = (int) (getPaddingLeft() + 1.5F * this.radius);
    this.rightX = (int) (this.measuredWidth - getPaddingRight() - 1.5F
        * this.radius);
    this.trackWidth = (this.rightX - this.leftX);
    // Pixels per value step: a track of 590 px over 1..60 gives 590 / 59 = 10.
    this.unitWidth = (1.0F * this.trackWidth / (this.max - this.min));
  }

  public boolean onTouchEvent(MotionEvent event) {
    boolean result = true;
    if (!this.isEnabled())
      return false;
    // This keeps a scrolling parent from taking over the gesture once it reaches this view.
    getParent().requestDisallowInterceptTouchEvent(true);
    switch (event.getAction()) {
    // Every other action is still consumed, because result is true.
    default:
      return result;
    // A touch within 2 × radius of the thumb centre starts a drag. Elsewhere, a 100 ms timer
    // arms a tap-to-jump.
    case MotionEvent.ACTION_DOWN:
      downX = event.getX();
      float currentX = leftX + unitWidth * (this.progress - this.min);
      if (Math.abs(downX - currentX) <= 2 * radius) {
        this.dragging = true;
        if (progressListener != null) {
          progressListener.onTouchStart(this);
        }
        return result;
      }
      this.postDelayed(this.longPressRunnable, 100L);
      return result;
    // An up event ends a drag, or performs the jump if the timer has already fired.
    case MotionEvent.ACTION_UP:
      if (this.dragging) {
        if (progressListener != null) {
          this.progressListener.onTouchEnd(this);
        }
        this.dragging = false;
        return result;
      }
      // The timer is cancelled so it cannot arm a jump after the finger is up. If the release
      // comes within 100 ms, longPressed is still false and nothing changes.
      this.removeCallbacks(this.longPressRunnable);
      if (!this.longPressed)
        return result;
      this.longPressed = false;
      // jump to the nearest value under the touch point
      this.progress = (int) ((downX - leftX + unitWidth / 2.0F) / unitWidth + this.min);
      // A touch outside the track resets to min instead of clamping.
      if (progress < this.min || this.progress > this.max) {
        this.progress = this.min;
      }
      invalidate();
      if (progressListener != null) {
        this.progressListener.onProgressFinished(this, this.progress);
      }
      return result;
    // While dragging, x is clamped to the track and truncated, not rounded, to a value.
    case MotionEvent.ACTION_MOVE:
      float curX = event.getX();
      if (this.dragging) {
        if (curX < leftX) {
          curX = leftX;
        } else if (curX > rightX) {
          curX = rightX;
        }
        // With the same numbers, curX 87 gives 4.7 + 1 = 5.7, which becomes 5, whereas a tap at
        // the same point yields 6.
        progress = (int) ((curX - leftX) / unitWidth + this.min);
        invalidate();
        if (progressListener != null) {
          this.progressListener.onProgressChanged(this, this.progress, true);
        }
      } else if (Math.abs(curX - downX) > radius * 2) {
        // 当滑动超过指定的值时，不再触发长按事件
        this.removeCallbacks(this.longPressRunnable);
        this.longPressed = false;
      }
      return result;
    }
  }

  public void setOnProgressChangedListener(
      OnProgressChangedListener listener) {
    this.progressListener = listener;
  }

  /**
   * Out-of-range values fall back to min. postInvalidate lets this be called off the UI thread,
   * and the listener is told fromUser false.
   */
  public void setProgress(int value) {
    if ((value < this.min) || (value > this.max))
      value = this.min;
    this.progress = value;
    postInvalidate();
    if (progressListener != null)
      this.progressListener.onProgressChanged(this, value, false);
  }

  /**
   * Animates progress from its current value to the target over 300 ms, redrawing each frame. The
   * listener gets the final value at once, before the animation has moved.
   */
  public void setProgressSmoth(int value) {
    int from = this.progress;
    if ((value < this.min) || (value > this.max))
      value = this.min;
    ValueAnimator animator = ValueAnimator.ofInt(from, value);
    animator.setDuration(300L);
    animator
        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          public void onAnimationUpdate(ValueAnimator animation) {
            progress = ((Integer) animation.getAnimatedValue())
                .intValue();
            postInvalidate();
          }
        });
    animator.start();
    if (progressListener != null)
      this.progressListener.onProgressChanged(this, value, false);
  }

  /**
   * onTouchStart and onTouchEnd bracket a drag; onProgressChanged fires on every drag move and
   * from the setters; onProgressFinished follows a tap jump.
   */
  public interface OnProgressChangedListener {
    void onProgressChanged(
        MarkedSeekBar seekBar, int progress,
        boolean fromUser);

    void onProgressFinished(MarkedSeekBar seekBar,
        int progress);

    void onTouchEnd(MarkedSeekBar seekBar);

    void onTouchStart(MarkedSeekBar seekBar);
  }

  private int defaultTextColor = -6316129;
  private Paint bubblePaint;
  private Path bubblePath;
  private RectF bubbleRect;
  private int bubbleHeight;
  private boolean showBubble = true;
  private float density;
  private boolean dragging = false;
  private float downX;
  private int dotRadius;
  private int selectedTextColor = -16205087;
  private Paint linePaint;
  private int lineStrokeWidth;
  private int leftX;
  private boolean longPressed = false;

  /**
   * Fires 100 ms after a down event away from the thumb. The flag it sets lets the matching up
   * event perform the jump.
   */
  private Runnable longPressRunnable = new Runnable() {
    public void run() {
      longPressed = true;
    }
  };
  /**
   * The default range runs from 1 to 60 inclusive, with progress starting at 30.
   */
  private int max = 60;
  private String[] markLabels;
  private int[] markValues = { 5, 10, 20, 30 };
  private int measuredHeight;
  private int measuredWidth;
  private int min = 1;
  private boolean showEndLabels = true;
  private OnProgressChangedListener progressListener;
  private int progress = 30;
  private int radius;
  private int rightX;
  private Paint textPaint;
  private int textHeight;
  private int textMargin;
  private int textSize;
  private Bitmap thumbBitmap;
  /**
   * Pixels per value step, set in onMeasure; it stays 0 until the first measure.
   */
  private float unitWidth;
  private int trackWidth;
}
