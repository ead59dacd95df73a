/*
 * Draws eight dots in a circle and advances a step counter every 100 ms through a self-reposting
 * Runnable, so the brightest dot moves clockwise and the ones behind it fade. Ticks are scheduled
 * only while running is true and the view is shown. Attach, visibility changes and start()
 * reschedule, while stop() and detach remove the pending tick. Each reschedule first removes the
 * old callback, so only one tick chain is ever pending.
 */
package com.welnotor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small busy indicator: a ring of dots whose bright dot goes round while the view is shown. It
 * runs from the start; stop() freezes it and start() runs it again.
 */
public class IndicatorView extends View {
    private static final int DOTS = 8;
    private static final long STEP_MS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step = 0;
    private boolean running = true;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The step wraps from 7 back to 0, so the bright dot goes round indefinitely.
            step = (step + 1) % DOTS;
            invalidate();
            // The chain ends by itself once the view is hidden or stopped; schedule() restarts it
            // later.
            if (running && isShown())
                postDelayed(this, STEP_MS);
        }
    };

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.GRAY);
    }

    public void start() {
        running = true;
        schedule();
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
    }

    private void schedule() {
        // Removing first stops a second call, for example attach followed by a visibility change,
        // from starting a parallel chain that would double the speed.
        removeCallbacks(tick);
        if (running && isShown())
            postDelayed(tick, STEP_MS);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        schedule();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the tick on detach keeps a queued Runnable from holding the view after it
        // leaves the window.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int def = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 60-pixel view, cx is 30, the dot radius is 6 and the ring radius is 24, so the
        // dots just touch the edge.
        float dot = Math.min(cx, cy) / 5f;
        float radius = Math.min(cx, cy) - dot;
        // The dot at `step` is fully opaque; the ones behind it fade out.
        for (int i = 0; i < DOTS; i++) {
            // Subtracting π/2 puts dot 0 at the top, and angles increase clockwise in screen
            // coordinates.
            double angle = 2 * Math.PI * i / DOTS - Math.PI / 2;
            // The age is how many steps a dot lies behind the current one: with step 2, dot 0 has
            // age 2 and alpha 255 - 400 / 8 = 205, and dot 3 has age 7 and alpha 255 - 175 = 80.
            int age = (step - i + DOTS) % DOTS;
            paint.setAlpha(255 - age * 200 / DOTS);
            canvas.drawCircle(cx + (float) (radius * Math.cos(angle)),
                    cy + (float) (radius * Math.sin(angle)), dot, paint);
        }
    }
}
