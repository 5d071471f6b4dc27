/*
 * Draws a pie chart of float values. setDatas turns the values into slices sized by their share of
 * the total, starting at 12 o'clock and going clockwise. It then runs a 600 ms animator that moves
 * sweepProgress from 0 to 360 degrees, and onDraw reveals the slices up to that angle. Each whole
 * slice gets a leader line and a percentage label. With no data, or a zero total, onDraw shows a
 * full disc with centred text instead. onMeasure sets the bounds, centre and radius that onDraw
 * and PieSlice.draw both read.
 */
package com.belrefen.tiku.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.tiku.R;

import java.text.NumberFormat;

public class PieChartView extends View implements ValueAnimator.AnimatorUpdateListener {
  /**
   * Slices take these colours by index, wrapping after six. The first colour also fills the empty
   * disc, and the last one colours its text.
   */
  private static final int[] sliceColors = { -1, -4789258, -8135184,
      -11350294, -16205087, -16207647 };
  private int labelTextSize;
  private RectF bounds;
  private PointF center;
  private int width;
  private int height;
  private float density;
  private float sweepProgress;
  private float radius;
  private Paint fillPaint;
  private Paint strokePaint;
  private float[] values;
  private PieSlice[] slices;
  private int animDuration = 600;
  private ValueAnimator animator;
  private PathMeasure pathMeasure;
  private Path path;

  public PieChartView(Context context) {
    super(context);
    init(context);
  }

  public PieChartView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public PieChartView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private int dpToPx(int dp) {
    return (int) (dp * this.density + 0.5F);
  }

  /**
   * The first loop sums the values, then slices are built from -90 degrees onward. For {1, 3}:
   * total 4, ratios 0.25 and 0.75, slice 0 from -90 to 0 and slice 1 from 0 to 270.
   */
  private void computeSlices() {
    if ((this.values == null) || (this.values.length <= 0)) {
      this.slices = null;
      return;
    }
    int count = this.values.length;
    this.slices = new PieSlice[count];
    float total = 0.0F;
    int length = this.values.length;
    for (int i = 0;; ++i) {
      if (i >= length) {
        // A zero total has no shares: the empty state is drawn.
        if (total == 0.0F) {
          this.slices = null;
          return;
        }
        int index = 0;
        float startAngle = -90.0F;
        while (true) {
          if (index >= count)
            return;
          float ratio = this.values[index] / total;
          logDebug("computeData: ratio = " + ratio);
          float sweepAngle = 360.0F * ratio;
          this.slices[index] = new PieSlice(startAngle, startAngle + sweepAngle, sweepAngle, ratio);
          startAngle += sweepAngle;
          ++index;
        }
      }
      total += this.values[i];
    }
  }

  private void init(Context context) {
    this.density = getResources().getDisplayMetrics().density;
    this.labelTextSize = dpToPx(14);
    this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.fillPaint.setColor(sliceColors[0]);
    this.bounds = new RectF();
    this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.strokePaint.setColor(Color.WHITE);
    this.strokePaint.setStyle(Paint.Style.STROKE);
    this.strokePaint.setStrokeWidth(4.0F);
    this.center = new PointF();
    this.path = new Path();
    this.pathMeasure = new PathMeasure();
  }

  private void logDebug(String msg) {
  }

  protected void onDraw(Canvas canvas) {
    if ((this.slices != null) && (this.slices.length > 0)) {
      int count = this.slices.length;
      // drawnAngle counts the degrees already drawn whole; start is the canvas angle where the
      // next slice begins.
      float drawnAngle = 0.0F;
      float start = -90.0F;
      for (int i = 0; i < count; ++i) {
        this.fillPaint.setColor(sliceColors[i % sliceColors.length]);
        int partial;
        // A slice is drawn whole once sweepProgress covers it, and every slice at the end of the
        // reveal. The first slice not yet covered is drawn only up to sweepProgress, and drawing
        // stops there.
        if (this.slices[i].sweepAngle + drawnAngle <= this.sweepProgress || this.sweepProgress >= 360.0F) {
          // With slices of 90 and 270 degrees and sweepProgress 200, slice 0 is drawn whole, and
          // slice 1 is drawn for 200 - 90 = 110 degrees.
          canvas.drawArc(this.bounds, start, this.slices[i].sweepAngle,
              true, this.fillPaint);
          start += this.slices[i].sweepAngle;
          drawnAngle += this.slices[i].sweepAngle;
          partial = 0;
        } else {
          // slice only partly revealed by the running animation
          canvas.drawArc(this.bounds, start, this.sweepProgress - drawnAngle,
              true, this.fillPaint);
          partial = 1;
        }
        // strokePaint is switched to fill for the 6 px centre dot, which is redrawn after each
        // slice so it stays on top.
        this.strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(this.center.x, this.center.y, 6.0F,
            this.strokePaint);
        // Labels are drawn only for whole slices, so the label of a slice appears once the reveal
        // has passed it.
        if (partial != 0)
          return;
        this.slices[i].draw(canvas);
      }
      return;
    }
    this.fillPaint.setColor(sliceColors[0]);
    canvas.drawArc(this.bounds, 0.0F, 360.0F, true, this.fillPaint);
    this.fillPaint.setColor(sliceColors[sliceColors.length - 1]);
    this.fillPaint.setTextSize(this.labelTextSize);
    this.fillPaint.setTextAlign(Paint.Align.CENTER);
    Paint.FontMetricsInt fm = this.fillPaint
        .getFontMetricsInt();
    // Averaging the bounds' top and bottom, then subtracting the font's top and bottom offsets,
    // centres the text vertically in the disc.
    int baseline = (int) ((this.bounds.bottom + this.bounds.top
        - fm.bottom - fm.top) / 2.0F);
    canvas.drawText("暂无", (int) this.bounds.centerX(), baseline, this.fillPaint);
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    this.width = getMeasuredWidth();
    this.height = getMeasuredHeight();
    float cx = this.width / 2.0F;
    float cy = this.height / 2.0F;
    // Bounds form the largest centred square: a 400 × 300 view gets x 50..350 and y 0..300, with
    // radius 150.
    int size = Math.min(this.width, this.height);
    this.bounds.set(cx - size / 2, cy - size / 2, size / 2 + cx, size / 2
        + cy);
    this.center.set(cx, cy);
    this.radius = (size / 2.0F);
    this.path.reset();
    this.path.addArc(this.bounds, -90.0F, 270.0F);
    this.pathMeasure.setPath(this.path, false);
  }

  /**
   * Each frame stores the swept angle and redraws; postInvalidate also works off the UI thread.
   */
  public void onAnimationUpdate(ValueAnimator animation) {
    this.sweepProgress = ((Float) animation.getAnimatedValue())
        .floatValue();
    postInvalidate();
  }

  /**
   * The caller's array is kept as is. With a zero total, computeSlices clears the slices but the
   * animator still starts, and the empty disc is drawn.
   */
  public void setDatas(float[] values) {
    this.values = values;
    if ((this.values == null) || (this.values.length <= 0)) {
      // No data drops the earlier slices, so the empty state is drawn.
      this.slices = null;
      postInvalidate();
      return;
    }
    computeSlices();
    // Each call recomputes the slices and restarts the reveal from 0 with a new animator, which
    // replaces the running one.
    if (this.animator != null)
      this.animator.cancel();
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 360.0F);
    this.animator = valueAnimator;
    valueAnimator.setDuration(this.animDuration);
    valueAnimator.addUpdateListener(this);
    valueAnimator.start();
  }

  /**
   * Angles are canvas degrees, clockwise from 3 o'clock. ratio is the slice's share of the total,
   * used for its label.
   */
  class PieSlice {
    float endAngle;
    float startAngle;
    float sweepAngle;
    private float centerX;
    private float centerY;
    private Paint linePaint;
    private Paint textPaint;
    private float ratio;
    private NumberFormat percentFormat;
    private Path labelPath;

    public PieSlice(float startAngle, float endAngle, float sweepAngle,
        float ratio) {
      this.startAngle = startAngle;
      this.endAngle = endAngle;
      this.sweepAngle = sweepAngle;
      this.ratio = ratio;
      this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.linePaint
          .setColor(PieChartView.this.getResources()
              .getColor(R.color.white));
      this.linePaint.setStyle(Paint.Style.STROKE);
      this.linePaint.setStrokeWidth(4.0F);
      this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.textPaint.setTextSize(labelTextSize);
      this.textPaint.setColor(PieChartView.this.getResources()
          .getColor(R.color.white));
      this.labelPath = new Path();
      // Uses the locale's number format with at most one fraction digit, so a ratio of 0.33333
      // prints as 33.3%.
      this.percentFormat = NumberFormat.getNumberInstance();
      this.percentFormat.setMaximumFractionDigits(1);
      logDebug("centerX = " + this.centerX + "; centerY = " + this.centerY);
    }

    /**
     * The label sits 12 px above the horizontal leader line. If that would bring its top within 8
     * px of the view's top, it moves below the line: y 15 with 40 px text gives a baseline of 63.
     * Right alignment makes the text end at x.
     */
    private void drawLabel(Canvas canvas, float x,
        float y, boolean alignRight) {
      String text = this.percentFormat.format(100.0F * this.ratio) + "%";
      this.textPaint.setTextAlign(alignRight ? Paint.Align.RIGHT
          : Paint.Align.LEFT);
      if (y - labelTextSize < 8.0F)
        canvas.drawText(text, x, y + labelTextSize + 8.0F,
            this.textPaint);
      else
        canvas.drawText(text, x, y - 12.0F, this.textPaint);
    }

    /**
     * The leader runs from 0.8 × radius inside the slice to 1.2 × radius outside, along the
     * slice's middle angle, then one radius sideways. With centre (200, 150), radius 150 and
     * midAngle 45°, it goes from about (285, 65) to (327, 23) and then right to 477, which is
     * clamped to 396 in a 400 px view.
     */
    void draw(Canvas canvas) {
      this.centerX = PieChartView.this.center.x;
      this.centerY = PieChartView.this.center.y;
      // Adding 90 makes sin and cos measure from 12 o'clock. A slice from -90 to 0 has its middle
      // at -45, giving midAngle = 45°, which points up and right.
      double midAngle = Math.toRadians(this.startAngle + this.sweepAngle / 2.0F + 90.0F);
      float outerRadius = 1.2F * PieChartView.this.radius;
      float innerRadius = 0.8F * PieChartView.this.radius;
      float startX = this.centerX + (float) (Math.sin(midAngle) * innerRadius);
      float startY = this.centerY - (float) (Math.cos(midAngle) * innerRadius);
      float bendX = this.centerX + (float) (Math.sin(midAngle) * outerRadius);
      float bendY = this.centerY - (float) (Math.cos(midAngle) * outerRadius);
      // The bend is kept inside the view's height so the horizontal part and its label stay
      // visible.
      if (bendY < 0.0F)
        bendY = 2.0F;
      else if (bendY > height)
        bendY = height - 2;
      this.labelPath.reset();
      this.labelPath.moveTo(startX, startY);
      this.labelPath.lineTo(bendX, bendY);
      // Slices whose inner point lies right of the centre run their line to the right with the
      // label right-aligned at its end; the others run left with a left-aligned label.
      if (startX > centerX) {
        float endX = bendX + radius;
        if (endX > width)
          endX = width - 4;
        this.labelPath.lineTo(endX, bendY);
        drawLabel(canvas, endX, bendY, true);
      } else {
        float endX = bendX - radius;
        if (endX <= 0)
          endX = 4;
        this.labelPath.lineTo(endX, bendY);
        drawLabel(canvas, endX, bendY, false);
      }

      canvas.drawPath(this.labelPath, this.linePaint);
    }
  }

}
