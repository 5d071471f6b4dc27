package com.belrefen.tiku.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.belrefen.tiku.R;

/**
 * A seek bar drawn entirely on the canvas. It has a track from leftX to rightX, optional end dots
 * with min and max labels, marked values with labels, a bitmap thumb, and a bubble above the thumb
 * showing the progress.
 */
public class MarkedSeekBar extends View {
  public MarkedSeekBar(Context paramContext) {
    super(paramContext);
    init(paramContext);
  }

  public MarkedSeekBar(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
    init(paramContext);
  }

  public MarkedSeekBar(Context paramContext, AttributeSet paramAttributeSet,
      int paramInt) {
    super(paramContext, paramAttributeSet, paramInt);
    init(paramContext);
  }

  private void createThumb() {
    Bitmap localBitmap = BitmapFactory
        .decodeResource(getResources(), R.drawable.roll_circle);
    Matrix localMatrix = new Matrix();
    // Scales the bitmap so its width equals the thumb diameter. For example, radius 20 px and a 40
    // px wide source give a scale of 1.0.
    float f = 2.0F * this.radius / localBitmap.getWidth();
    localMatrix.postScale(f, f);
    this.thumbBitmap = Bitmap.createBitmap(localBitmap, 0, 0,
        localBitmap.getWidth(), localBitmap.getHeight(), localMatrix, true);
  }

  private void drawLabel(Canvas paramCanvas, String paramString, int paramInt1,
      int paramInt2, boolean paramBoolean) {
    // A true flag, passed when the label equals the current progress, selects inactiveTextColor.
    this.textPaint.setColor(paramBoolean ? this.inactiveTextColor
        : this.activeTextColor);
    // The y passed in is the label's top. Adding textHeight turns it into a baseline, and
    // textHeight is only set in onMeasure.
    paramCanvas.drawText(paramString, paramInt1, paramInt2 + (this.textHeight),
        this.textPaint);
  }

  private int dpToPx(int paramInt) {
    // Rounds to the nearest pixel, with halves rounding up. For example, 3 dp at density 1.5 gives
    // 4.5 + 0.5, so 5.
    return (int) (paramInt * this.density + 0.5F);
  }

  private void init(Context paramContext) {
    // Density must be read before the setters below, because each one converts dp through dpToPx.
    this.density = getResources().getDisplayMetrics().density;
    setRadius(10).setDotRadius(4).setTextMargin(4).setTextSize(12);
    this.lineStrokeWidth = dpToPx(1);
    Log.d("ProgressView", "init: mRadius = " + this.radius
        + "; mDotRadius = " + this.dotRadius + "; lineStrokeWidth = "
        + this.lineStrokeWidth + "; textMargin = " + this.textMargin
        + "; textSize = " + this.textSize);
    this.linePaint = new Paint(1);
    this.textPaint = new Paint(1);
    this.textPaint.setTextAlign(Paint.Align.CENTER);
    this.textPaint.setColor(this.activeTextColor);
    this.textPaint.setTextSize(this.textSize);
    this.bubbleRect = new RectF();
    this.bubblePath = new Path();
    this.bubblePaint = new Paint(1);
    this.bubblePaint.setColor(-16205087);
    createThumb();
  }

  public MarkedSeekBar setRadius(int paramInt) {
    this.radius = dpToPx(paramInt);
    // The bubble's rounded rect is bubbleHeight - 10 tall. The other 10 px hold the pointer
    // triangle drawn in onDraw.
    this.bubbleHeight = 2 * this.radius + 8;
    createThumb();
    return this;
  }

  public MarkedSeekBar setDotRadius(int paramInt) {
    this.dotRadius = dpToPx(paramInt);
    return this;
  }

  public MarkedSeekBar setTextMargin(int paramInt) {
    this.textMargin = dpToPx(paramInt);
    return this;
  }

  public MarkedSeekBar setTextSize(int paramInt) {
    this.textSize = dpToPx(paramInt);
    return this;
  }

  public int getProgress() {
    return this.progress;
  }

  protected void onDraw(Canvas paramCanvas) {
    // i is the track's y: one thumb radius below the top padding, moved down by bubbleHeight when
    // the bubble is shown.
    int i = radius + this.getPaddingTop();
    if (this.showBubble)
      i += bubbleHeight;
    this.linePaint.setStrokeWidth(lineStrokeWidth);
    this.linePaint.setColor(-1447447);
    paramCanvas.drawLine(this.leftX, i, this.rightX, i, this.linePaint);
    // j is the top of the label row, textMargin below the thumb's lower edge.
    int j = i + this.radius + this.textMargin;
    if (this.showEndLabels) {
      paramCanvas.drawCircle(this.leftX + this.dotRadius, i, this.dotRadius,
          this.linePaint);
      paramCanvas.drawCircle(this.rightX - this.dotRadius, i, this.dotRadius,
          this.linePaint);
      drawLabel(paramCanvas, this.min + "", this.leftX + this.dotRadius, j,
          this.progress == this.min);
      drawLabel(paramCanvas, this.max + "", this.rightX - this.dotRadius, j,
          this.progress == this.max);
    }
    if (this.markValues != null) {
      this.linePaint.setColor(-82073);
      for (int i1 = 0;; ++i1) {
        if (i1 >= this.markValues.length)
          break;
        int i2 = markValues[i1];
        // Marks use the same value-to-x mapping as the thumb. With min 1 and unitWidth 10, mark 30
        // sits at leftX + 290.
        int i3 = (int) (leftX + unitWidth * (i2 - this.min));
        paramCanvas.drawCircle(i3, i, this.dotRadius, this.linePaint);
        // Custom labels are used only when markLabels has exactly as many entries as markValues.
        // Otherwise the number itself is shown.
        String str = (this.markLabels != null)
            && (this.markLabels.length == this.markValues.length) ? this.markLabels[i1]
            : i2 + "";
        drawLabel(paramCanvas, str, i3, j, this.progress == i2);
      }
    }
    int k = (int) (this.leftX + this.unitWidth * (this.progress - this.min));
    paramCanvas.drawBitmap(thumbBitmap, k - radius, i - radius, null);
    this.bubblePath.reset();
    // The triangle is 12 px wide and 10 px tall, with its point on the thumb's top edge (i -
    // radius), bridging the gap under bubbleRect.
    this.bubblePath.moveTo(k - 6, i - radius - 10);
    this.bubblePath.lineTo((k + 6), i - radius - 10);
    this.bubblePath.lineTo(k, i - radius);
    this.bubblePath.lineTo(k - 6, i - radius - 10);
    this.bubbleRect.set(k - 1.5F * radius, i - radius - bubbleHeight,
        k + 1.5F * this.radius, i - radius - 10);
    this.bubblePath.addRoundRect(this.bubbleRect, 8.0F, 8.0F,
        Path.Direction.CW);
    paramCanvas.drawPath(this.bubblePath, this.bubblePaint);
    this.textPaint.setColor(-1);
    this.textPaint.setTextSize((this.bubbleHeight - 10) * 2 / 3);
    Paint.FontMetricsInt localFontMetricsInt = this.textPaint
        .getFontMetricsInt();
    // Centres the text vertically in bubbleRect: baseline = (top + bottom - fm.top - fm.bottom) /
    // 2.
    int m = (int) (this.bubbleRect.bottom + this.bubbleRect.top
        - (localFontMetricsInt.bottom) - (localFontMetricsInt.top)) / 2;
    paramCanvas.drawText(this.progress + "", k, m, this.textPaint);
    // The labels and onMeasure read the paint at the label size.
    this.textPaint.setTextSize(this.textSize);
  }

  protected void onMeasure(int paramInt1, int paramInt2) {
    Paint.FontMetricsInt localFontMetricsInt = this.textPaint
        .getFontMetricsInt();
    this.textHeight = (localFontMetricsInt.descent - localFontMetricsInt.ascent);
    this.measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), paramInt1);
    // Height stack: vertical padding, thumb diameter, textMargin, label height and 4 px, plus
    // bubbleHeight when the bubble is shown.
    this.measuredHeight = (getPaddingTop() + getPaddingBottom() + 2
        * this.radius + this.textMargin + this.textHeight + 4);
    if (this.showBubble)
      this.measuredHeight += bubbleHeight;
    setMeasuredDimension(this.measuredWidth, this.measuredHeight);
    // The track ends are inset 1.5 × radius from the padding. The 3 × radius wide bubble, centred
    // on the thumb, then stays inside at either end.
    this.leftX = (int) (getPaddingLeft() + 1.5F * this.radius);
    this.rightX = (int) (this.measuredWidth - getPaddingRight() - 1.5F
        * this.radius);
    this.trackWidth = (this.rightX - this.leftX);
    // Pixels per progress step. max must stay greater than min for this and every x mapping.
    this.unitWidth = (1.0F * this.trackWidth / (this.max - this.min));
  }

  public boolean onTouchEvent(MotionEvent paramMotionEvent) {
    boolean result = true;
    if (!this.isEnabled())
      return false;
    // Keeps parents such as a scroll view from taking over the gesture once it starts here.
    getParent().requestDisallowInterceptTouchEvent(true);
    switch (paramMotionEvent.getAction()) {
    default:
      return result;
    // Action 0 is a down event. A touch within 2 × radius of the thumb centre starts a drag.
    // Elsewhere, a 100 ms timer arms a tap-to-jump.
    case 0:
      downX = paramMotionEvent.getX();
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
    // Action 1 is an up event. It ends a drag, or performs the jump if the timer has already
    // fired.
    case 1:
      if (this.dragging) {
        if (progressListener != null) {
          this.progressListener.onTouchEnd(this);
        }
        this.dragging = false;
        return result;
      }
      this.removeCallbacks(this.longPressRunnable);
      if (!this.longPressed)
        return result;
      this.longPressed = false;
      // jump to the nearest value under the touch point
      this.progress = (int) ((downX - leftX + unitWidth / 2.0F) / unitWidth + this.min);
      // Out-of-range results fall back to min rather than being clamped to the nearest end.
      if (progress < this.min || this.progress > this.max) {
        this.progress = this.min;
      }
      invalidate();
      if (progressListener != null) {
        this.progressListener.onProgressFinished(this, this.progress);
      }
      return result;
    // Action 2 is a move event. While dragging, x is clamped to the track and truncated, not
    // rounded, to a value.
    case 2:
      float curX = paramMotionEvent.getX();
      if (this.dragging) {
        if (curX < leftX) {
          curX = leftX;
        } else if (curX > rightX) {
          curX = rightX;
        }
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
      OnProgressChangedListener paramOnProgressChangedListener) {
    this.progressListener = paramOnProgressChangedListener;
  }

  public void setProgress(int paramInt) {
    // Out-of-range input becomes min. The listener is told with fromUser false.
    if ((paramInt < this.min) || (paramInt > this.max))
      paramInt = this.min;
    this.progress = paramInt;
    postInvalidate();
    if (progressListener != null)
      this.progressListener.onProgressChanged(this, paramInt, false);
  }

  public void setProgressSmoth(int paramInt) {
    int i = this.progress;
    if ((paramInt < this.min) || (paramInt > this.max))
      paramInt = this.min;
    // Animates from the shown progress over 300 ms. The listener receives the final value at once,
    // before the animation reaches it.
    ValueAnimator animator = ValueAnimator.ofInt(i, paramInt);
    animator.setDuration(300L);
    animator
        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          public void onAnimationUpdate(ValueAnimator paramAnonymousValueAnimator) {
            progress = ((Integer) paramAnonymousValueAnimator.getAnimatedValue())
                .intValue();
            postInvalidate();
          }
        });
    animator.start();
    if (progressListener != null)
      this.progressListener.onProgressChanged(this, paramInt, false);
  }

  /**
   * The boolean of onProgressChanged is true only for drag moves.
   */
  public static abstract interface OnProgressChangedListener {
    public abstract void onProgressChanged(
        MarkedSeekBar paramMarkedSeekBar, int paramInt,
        boolean paramBoolean);

    public abstract void onProgressFinished(MarkedSeekBar paramMarkedSeekBar,
        int paramInt);

    public abstract void onTouchEnd(MarkedSeekBar paramMarkedSeekBar);

    public abstract void onTouchStart(MarkedSeekBar paramMarkedSeekBar);
  }

  private int activeTextColor = -6316129;
  private Paint bubblePaint;
  private Path bubblePath;
  private RectF bubbleRect;
  private int bubbleHeight;
  private boolean showBubble = true;
  private float density;
  private boolean dragging = false;
  private float downX;
  private int dotRadius;
  private int inactiveTextColor = -16205087;
  private Paint linePaint;
  private int lineStrokeWidth;
  private int leftX;
  private boolean longPressed = false;

  /**
   * Posted 100 ms after a down event away from the thumb. It only sets the flag that the next up
   * event checks.
   */
  private Runnable longPressRunnable = new Runnable() {
    public void run() {
      longPressed = true;
    }
  };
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
  private float unitWidth;
  private int trackWidth;
}
