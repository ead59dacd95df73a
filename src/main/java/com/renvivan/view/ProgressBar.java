/*
 * Draws a filled rectangle whose width is the clamped percentage of the view's width. The bar
 * hides itself once the percentage reaches 100 and shows again for any lower value.
 */
package com.renvivan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin loading bar across the top of a page. setSchedule takes 0..100; at 100 the bar hides,
 * below it shows.
 */
public class ProgressBar extends View {
    private final Paint progressPaint;
    private int schedule = 0;

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.parseColor("#1E88E5"));
    }

    public void setSchedule(int schedule) {
        // Out-of-range input is clamped: 130 becomes 100 and hides the bar, while -5 becomes 0 and
        // shows an empty bar.
        this.schedule = Math.max(0, Math.min(100, schedule));
        setVisibility(this.schedule >= 100 ? GONE : VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dividing by 100f keeps the fraction: at a width of 1080 and a schedule of 37, the bar
        // ends at 399.6 px.
        canvas.drawRect(0, 0, getWidth() * schedule / 100f, getHeight(), progressPaint);
    }
}
