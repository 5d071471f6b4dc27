package com.belrefen.tiku.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.tiku.R;

import java.text.NumberFormat;

/**
 * A pie chart revealed clockwise by a 0 to 360 degree animation, with percentage labels on leader
 * lines. With no slices it draws a plain disc with text.
 */
public class PieChartView extends View implements ValueAnimator.AnimatorUpdateListener {
  /**
   * Slice colours cycle by index. The first colour also fills the empty-state disc, and the last
   * colours its text.
   */
  private static final int[] sliceColors = { -1, -4789258, -8135184,
      -11350294, -16205087, -16207647 };
  private int lableTextSize;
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

  public PieChartView(Context paramContext) {
    super(paramContext);
    init(paramContext);
  }

  public PieChartView(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
    init(paramContext);
  }

  public PieChartView(Context paramContext, AttributeSet paramAttributeSet,
      int paramInt) {
    super(paramContext, paramAttributeSet, paramInt);
    init(paramContext);
  }

  private int dpToPx(int paramInt) {
    return (int) (paramInt * this.density + 0.5F);
  }

  private void computeSlices() {
    if ((this.values == null) || (this.values.length <= 0)) {
      this.slices = null;
      return;
    }
    int i = this.values.length;
    this.slices = new PieSlice[i];
    float f1 = 0.0F;
    int j = this.values.length;
    for (int i1 = 0;; ++i1) {
      if (i1 >= j) {
        // A zero total has no shares: the empty state is drawn.
        if (f1 == 0.0F) {
          this.slices = null;
          return;
        }
        int k = 0;
        // -90 degrees is 12 o'clock in Canvas angles, so slices run clockwise from the top.
        float f2 = -90.0F;
        while (true) {
          if (k >= i)
            return;
          // Each slice's share of the total. For example, {1, 3} gives 0.25 and 0.75, which are
          // sweeps of 90 and 270 degrees.
          float f3 = this.values[k] / f1;
          logDebug("computeData: ratio = " + f3);
          float f4 = 360.0F * f3;
          this.slices[k] = new PieSlice(f2, f2 + f4, f4, f3);
          f2 += f4;
          ++k;
        }
      }
      f1 += this.values[i1];
    }
  }

  private void init(Context paramContext) {
    this.density = getResources().getDisplayMetrics().density;
    this.lableTextSize = dpToPx(14);
    this.fillPaint = new Paint(1);
    this.fillPaint.setColor(sliceColors[0]);
    this.bounds = new RectF();
    this.strokePaint = new Paint(1);
    this.strokePaint.setColor(-1);
    this.strokePaint.setStyle(Paint.Style.STROKE);
    this.strokePaint.setStrokeWidth(4.0F);
    this.center = new PointF();
    this.path = new Path();
    this.pathMeasure = new PathMeasure();
  }

  private void logDebug(String paramString) {
  }

  protected void onDraw(Canvas paramCanvas) {
    if ((this.slices != null) && (this.slices.length > 0)) {
      int i1 = this.slices.length;
      float f = 0.0F;
      float start = -90.0F;
      for (int i = 0; i < i1; ++i) {
        this.fillPaint.setColor(sliceColors[(i % sliceColors.length)]);
        int i2;
        // A slice is drawn whole once sweepProgress covers it, and every slice at the end of the
        // reveal. The first slice not yet covered is drawn only up to sweepProgress, and drawing
        // stops there.
        if (this.slices[i].sweepAngle + f <= this.sweepProgress || this.sweepProgress >= 360.0F) {
          paramCanvas.drawArc(this.bounds, start, this.slices[i].sweepAngle,
              true, this.fillPaint);
          start += this.slices[i].sweepAngle;
          f += this.slices[i].sweepAngle;
          i2 = 0;
        } else {
          // slice only partly revealed by the running animation
          paramCanvas.drawArc(this.bounds, start, this.sweepProgress - f,
              true, this.fillPaint);
          i2 = 1;
        }
        // The centre dot switches strokePaint to FILL, and it stays that way afterwards.
        this.strokePaint.setStyle(Paint.Style.FILL);
        paramCanvas.drawCircle(this.center.x, this.center.y, 6.0F,
            this.strokePaint);
        if (i2 != 0)
          return;
        // Labels appear only for fully revealed slices.
        this.slices[i].draw(paramCanvas);
      }
      return;
    }
    this.fillPaint.setColor(sliceColors[0]);
    paramCanvas.drawArc(this.bounds, 0.0F, 360.0F, true, this.fillPaint);
    this.fillPaint.setColor(sliceColors[(-1 + sliceColors.length)]);
    this.fillPaint.setTextSize(this.lableTextSize);
    this.fillPaint.setTextAlign(Paint.Align.CENTER);
    Paint.FontMetricsInt localFontMetricsInt = this.fillPaint
        .getFontMetricsInt();
    // Centres the text vertically within bounds.
    int i = (int) ((this.bounds.bottom + this.bounds.top
        - localFontMetricsInt.bottom - localFontMetricsInt.top) / 2.0F);
    paramCanvas.drawText("暂无", (int) this.bounds.centerX(), i, this.fillPaint);
  }

  protected void onMeasure(int paramInt1, int paramInt2) {
    super.onMeasure(paramInt1, paramInt2);
    this.width = getMeasuredWidth();
    this.height = getMeasuredHeight();
    float cx = this.width / 2.0F;
    float cy = this.height / 2.0F;
    // bounds is the largest centred square, so the pie stays round in a non-square view.
    int mSize = Math.min(this.width, this.height);
    this.bounds.set(cx - mSize / 2, cy - mSize / 2, mSize / 2 + cx, mSize / 2
        + cy);
    this.center.set(cx, cy);
    this.radius = (mSize / 2.0F);
    this.path.reset();
    this.path.addArc(this.bounds, -90.0F, 270.0F);
    this.pathMeasure.setPath(this.path, false);
  }

  /**
   * Receives sweepProgress from the animator started in setDatas.
   */
  public void onAnimationUpdate(ValueAnimator paramValueAnimator) {
    this.sweepProgress = ((Float) paramValueAnimator.getAnimatedValue())
        .floatValue();
    postInvalidate();
  }

  public void setDatas(float[] paramArrayOfFloat) {
    this.values = paramArrayOfFloat;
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
    ValueAnimator localValueAnimator = ValueAnimator.ofFloat(0.0F, 360.0F);
    this.animator = localValueAnimator;
    localValueAnimator.setDuration(this.animDuration);
    localValueAnimator.addUpdateListener(this);
    localValueAnimator.start();
  }

  /**
   * Holds one slice's angles and ratio, and draws its leader line and percentage label.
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
      this.linePaint = new Paint(1);
      this.linePaint
          .setColor(PieChartView.this.getResources()
              .getColor(R.color.white));
      this.linePaint.setStyle(Paint.Style.STROKE);
      this.linePaint.setStrokeWidth(4.0F);
      this.textPaint = new Paint(1);
      this.textPaint.setTextSize(lableTextSize);
      this.textPaint.setColor(PieChartView.this.getResources()
          .getColor(R.color.white));
      this.labelPath = new Path();
      this.percentFormat = NumberFormat.getNumberInstance();
      this.percentFormat.setMaximumFractionDigits(1);
      logDebug("centerX = " + this.centerX + "; centerY = " + this.centerY);
    }

    private void drawLabel(Canvas paramCanvas, float paramReal1,
        float paramReal2, boolean paramBoolean2) {
      // Shows at most one fraction digit in the default locale format. For example, a ratio of
      // 0.125 shows as 12.5%.
      String str = this.percentFormat.format(100.0F * this.ratio) + "%";
      this.textPaint.setTextAlign(paramBoolean2 ? Paint.Align.RIGHT
          : Paint.Align.LEFT);
      // Near the top edge the label goes below the line end. Otherwise it sits 12 px above.
      if (paramReal2 - lableTextSize < 8.0F)
        paramCanvas.drawText(str, paramReal1, paramReal2 + lableTextSize + 8.0F,
            this.textPaint);
      else
        paramCanvas.drawText(str, paramReal1, paramReal2 - 12.0F, this.textPaint);
    }

    void draw(Canvas paramCanvas) {
      this.centerX = PieChartView.this.center.x;
      this.centerY = PieChartView.this.center.y;
      // Adding 90 makes sin and cos measure from 12 o'clock. A slice from -90 to 0 has its middle
      // at -45, giving d = 45°, which points up and right.
      double d = Math.toRadians(this.startAngle + this.sweepAngle / 2.0F + 90.0F);
      // The leader line starts at 0.8 × radius inside the slice and bends at 1.2 × radius outside
      // it.
      float f1 = 1.2F * PieChartView.this.radius;
      float f2 = 0.8F * PieChartView.this.radius;
      float f3 = this.centerX + (float) (Math.sin(d) * f2);
      float f4 = this.centerY - (float) (Math.cos(d) * f2);
      float f5 = this.centerX + (float) (Math.sin(d) * f1);
      float f6 = this.centerY - (float) (Math.cos(d) * f1);
      // Keeps the bend within 2 px of the top and bottom edges of the view.
      if (f6 < 0.0F)
        f6 = 2.0F;
      else if (f6 > height)
        f6 = height - 2;
      this.labelPath.reset();
      this.labelPath.moveTo(f3, f4);
      this.labelPath.lineTo(f5, f6);
      // On the right half the line runs one radius further right, stopping at 4 px short of the
      // width, and the label is right-aligned to its end. The left half mirrors this.
      if (f3 > centerX) {
        f2 = f5 + radius;
        if (f2 > width)
          f2 = width - 4;
        this.labelPath.lineTo(f2, f6);
        drawLabel(paramCanvas, f2, f6, true);
      } else {
        f2 = f5 - radius;
        if (f2 <= 0)
          f2 = 4;
        this.labelPath.lineTo(f2, f6);
        drawLabel(paramCanvas, f2, f6, false);
      }

      paramCanvas.drawPath(this.labelPath, this.linePaint);
    }
  }

}
