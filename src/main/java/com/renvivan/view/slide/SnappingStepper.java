package com.renvivan.view.slide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stepper for a set temperature: "-" on the left, the value in the middle, "+" on the right.
 * Dragging sideways moves the value one step per stepWidth pixels; a tap on either end moves it
 * one step. The value snaps to 0.5 steps between 5 and maxValue. The listener hears the touch
 * going down, every change while the finger is down, and the final value when it is lifted.
 */
public class SnappingStepper extends View {
    private static final double STEP = 0.5;
    private double minValue = 5.0;
    private double maxValue = 35.0;
    private double value = minValue;
    private boolean touching;
    private boolean moved;
    private float downX;
    private double downValue;
    private float stepWidth;
    private OnValueChangeListener listener;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SnappingStepper(Context context) {
        this(context, null);
    }

    public SnappingStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        stepWidth = 12 * density;
        bgPaint.setColor(0xffffa06e);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * density);
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    public double getValue() {
        return value;
    }

    /**
     * Sets the value, snapped and kept within range, without telling the listener.
     */
    public void setValue(double newValue) {
        value = snap(newValue);
    }

    /**
     * Same as setValue and redraws at once.
     */
    public void updateValue(double newValue) {
        setValue(newValue);
        invalidate();
    }

    public boolean isTouching() {
        return touching;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    private double snap(double v) {
        v = Math.round(v / STEP) * STEP;
        return Math.max(minValue, Math.min(maxValue, v));
    }

    private void changeTo(double newValue) {
        newValue = snap(newValue);
        if (newValue == value)
            return;
        value = newValue;
        invalidate();
        if (listener != null)
            listener.onValueChanging(this, value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                moved = false;
                downX = event.getX();
                downValue = value;
                if (listener != null)
                    listener.onActionDown(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                int steps = (int) ((event.getX() - downX) / stepWidth);
                if (steps != 0)
                    moved = true;
                changeTo(downValue + steps * STEP);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without a drag steps once on the "-" or "+" third.
                if (!moved && event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() < getWidth() / 3f)
                        changeTo(value - STEP);
                    else if (event.getX() > getWidth() * 2 / 3f)
                        changeTo(value + STEP);
                }
                touching = false;
                if (listener != null)
                    listener.onValueChanged(this, value);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, h / 2, h / 2, bgPaint);
        float y = h / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText("-", w / 6, y, textPaint);
        canvas.drawText(value + "°", w / 2, y, textPaint);
        canvas.drawText("+", w * 5 / 6, y, textPaint);
    }
}
