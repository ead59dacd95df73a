/*
 * Draws a ring whose arc shows a percentage from 0 to 100, and can mirror the value as text in a
 * supplied TextView. Progress changes through incrementProgress or setPercentage. When
 * setPercentage jumps upward by more than one, a shared one-second animator moves the value in
 * steps instead. Every path ends by updating the text and invalidating the view, and onDraw then
 * paints a grey full circle with the progress arc on top. onMeasure forces the view to be square,
 * so the ring geometry is derived from the width alone.
 */
package com.renvivan.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.renvivan.R;

/**
 * 百分比圆形进度条
 */
public class CirclePercentView extends View {
    /**
     * The stroke width is the radius divided by this value, so a larger divisor gives a thinner
     * ring.
     */
    public static final int DEFAULT_STROKE_DIVISOR = 8;
    public static final int MAX_PERCENT = 100;
    private int progressPercent = 0;
    private Paint paint;
    private int backgroundColor = 0xFFE0E0E0, progressColor = 0xFFFE7251;
    private int strokeDivisor = DEFAULT_STROKE_DIVISOR;

    private RectF arcBounds;
    private ValueAnimator animator;
    private TextView textView;

    private int targetPercent;

    public CirclePercentView(Context context) {
        super(context);
        initPaint();
    }

    public int getProgressPercent() {
        return this.progressPercent;
    }

    public CirclePercentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by their position in the CirclePercentView styleable: 0 is the
        // background colour, 1 the progress colour, 2 the stroke divisor. The other two
        // constructors keep the field defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView);
        backgroundColor = typedArray.getColor(0, 0xFFE0E0E0);
        progressColor = typedArray.getColor(1, 0xFFFE7251);
        strokeDivisor = typedArray.getInt(2, DEFAULT_STROKE_DIVISOR);
        typedArray.recycle();
        initPaint();
    }

    public CirclePercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() / 2;
        // Example: a view 200 px wide gives a radius w of 100 and a stroke of 100 / 8 = 12, using
        // integer division.
        int strokeWidth = w / strokeDivisor;
        paint.setShader(null);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(backgroundColor);
        // The radius is reduced by half the stroke so the stroke stays inside the view; in the
        // example it is 94.
        canvas.drawCircle(w, w, w - strokeWidth / 2, paint);
        if (arcBounds == null) {
            arcBounds = new RectF();
        }
        // The arc box is inset by the same half stroke, giving (6, 6, 194, 194) in the example, so
        // the arc lies exactly on the background circle.
        arcBounds.set(strokeWidth / 2, strokeWidth / 2, w * 2 - strokeWidth / 2, w * 2 - strokeWidth / 2);
        paint.setColor(progressColor);
        // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise 3.6 degrees per percent;
        // for example, 25 gives 90 degrees.
        canvas.drawArc(arcBounds, -90, progressPercent * 360 * 1.0f / MAX_PERCENT, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is set to the measured width, which keeps the view square.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public void incrementProgress(TextView tv) {
        // Each call raises the value by one, capped at MAX_PERCENT.
        progressPercent += 1;
        this.textView = tv;
        if (progressPercent > MAX_PERCENT)
            progressPercent = MAX_PERCENT;
        updateText();
        invalidate();
    }

    @Keep
    public void setPercentage(int percent, TextView tv) {
        this.textView = tv;
        // A value above 100 is ignored, although the TextView reference has already been replaced.
        if (percent > MAX_PERCENT)
            return;
        // Only upward jumps of two or more are animated. A step of one, or any decrease, is
        // applied at once.
        if (percent - progressPercent > 1) {
            animateTo(percent);
        } else {
            this.progressPercent = percent;
            updateText();
            invalidate();
        }
    }

    private void updateText() {
        if (textView != null)
            textView.setText(String.valueOf(progressPercent));
    }

    private void animateTo(int percent) {
        this.targetPercent = percent;
        animator.start();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Each frame adds a share of the remaining gap equal to the animated fraction,
                // rounded. Example, target 50 from 0: at fraction 0.1 it adds 5, and at 0.2 it
                // adds round(45 * 0.2) = 9. At fraction 1 the whole remaining gap is added, so the
                // value ends on the target.
                int progress = Math.round((targetPercent - progressPercent) * value);
                if (progress >= 1) {
                    progressPercent = progressPercent + progress;
                    updateText();
                    invalidate();
                }
            }
        });
    }
}
