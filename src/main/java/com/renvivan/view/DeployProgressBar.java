/*
 * Draws a horizontal pill-shaped progress bar. A light grey full-width track sits under a filled
 * part whose width is progress/max of the view, painted with an orange left-to-right gradient that
 * spans the whole view. The bounds and the gradient depend on size, so they are set in
 * onSizeChanged. The setters only store values and request a redraw.
 */
package com.renvivan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class DeployProgressBar extends View {
    private int viewWidth, viewHeight;

    private RectF bounds = new RectF();
    private RectF progressBounds = new RectF();

    private final Paint backgroundPaint;
    private final Paint progressPaint;

    private int max = 100;
    private int progress = 0;

    public DeployProgressBar(Context context) {
        this(context, null);
    }

    public DeployProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeployProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.LTGRAY);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setMaxAndProgress(int max, int progress) {
        this.max = max;
        this.progress = progress;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives fully rounded ends.
        canvas.drawRoundRect(bounds, bounds.height() / 2, bounds.height() / 2, backgroundPaint);
        // Example: a width of 400, progress 30 and max 100 give a right edge of 120. The result is
        // not clamped to the range 0 to max.
        progressBounds.set(bounds.left, bounds.top, bounds.right * progress / max, bounds.bottom);
        canvas.drawRoundRect(progressBounds, progressBounds.height() / 2, progressBounds.height() / 2, progressPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;

        bounds.set(0, 0, w, h);

        // The gradient spans the full width, so a partly filled bar shows only the start of the
        // colour range.
        progressPaint.setShader(new LinearGradient(0, 0, w, 0, new int[]{0xFFF7BF67, 0xFFF25A3F}, null, Shader.TileMode.CLAMP));

    }

    public void setProgress(int progress) {
        // The redraw is skipped when the value is unchanged, whereas setMaxAndProgress always
        // redraws.
        if (this.progress == progress)
            return;
        this.progress = progress;
        invalidate();
    }
}
