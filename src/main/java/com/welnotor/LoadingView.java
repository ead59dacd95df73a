/*
 * Draws a round-capped blue arc of 270 degrees and spins the whole view with an endless linear
 * rotation that starts each time the view is attached. The arc itself is static; only the view
 * animation moves it.
 */
package com.welnotor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Spinning arc. The rotation starts when the view is attached; clearAnimation stops it.
 */
public class LoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#1E88E5"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pivots at half the width and half the height, so the arc turns about its own centre, one
        // full turn every 800 ms without easing.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a ninth of the shorter side.
        float stroke = Math.min(getWidth(), getHeight()) / 9f;
        paint.setStrokeWidth(stroke);
        // Insetting by a full stroke, not half, leaves room for the round caps as well as the line
        // width.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // The 90-degree gap is what makes the rotation visible.
        canvas.drawArc(oval, 0, 270, false, paint);
    }
}
