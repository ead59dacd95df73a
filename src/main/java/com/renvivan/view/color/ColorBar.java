/*
 * Base class for the picker's sliders. It holds a position clamped to 0..1, draws a track inset by
 * pad with a thumb at that fraction, and turns touches into new positions reported to the attached
 * ColorPicker through onBarChanged. Subclasses supply only the shader, which is rebuilt on each
 * draw from the picker's current hue.
 */
package com.renvivan.view.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar of a ColorPicker: a position 0..1 set by touch, drawn over the gradient the
 * subclass gives for the picker's hue.
 */
abstract class ColorBar extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected ColorPicker picker;
    protected float position;
    protected float pad;

    ColorBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // pad is 12 dp in pixels. It insets the track at both ends, sets the track's thickness to
        // two thirds of pad and sets the thumb radius to 0.8 pad.
        pad = 12 * getResources().getDisplayMetrics().density;
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(4, 0, 1, Color.GRAY);
    }

    protected abstract Shader createShader(float left, float right, float hue);

    void setColorPicker(ColorPicker picker) {
        this.picker = picker;
    }

    float getPosition() {
        return position;
    }

    void setPosition(float position) {
        this.position = Math.max(0f, Math.min(1f, position));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        // The right edge is kept at least one pixel past the left, so the shader still gets a
        // non-empty span on a view narrower than twice pad. With no picker attached, the hue is 0.
        barPaint.setShader(createShader(pad, Math.max(pad + 1, getWidth() - pad), picker == null ? 0 : picker.getHue()));
        canvas.drawRect(pad, cy - pad / 3, getWidth() - pad, cy + pad / 3, barPaint);
        canvas.drawCircle(pad + position * (getWidth() - 2 * pad), cy, pad * 0.8f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (picker == null || !isEnabled()) {
            return false;
        }
        // Maps x to a fraction of the track: at width 300 and pad 30, x 150 gives 120 / 240 = 0.5.
        // Touches beyond either end clamp to 0 or 1.
        setPosition((event.getX() - pad) / Math.max(1f, getWidth() - 2 * pad));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        picker.onBarChanged(event.getAction() == MotionEvent.ACTION_UP);
        return true;
    }
}
