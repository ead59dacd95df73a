/*
 * Draws a bar from black to the controller's colour at full brightness, with a thumb at the
 * current brightness, and lets the user drag the thumb. onColorChanged rebuilds the gradient from
 * the controller's hue and saturation and reads its brightness. onSizeChanged repeats this because
 * the gradient's end depends on the width. A drag moves the thumb locally, and only the release
 * calls setValue on the controller.
 */
package com.renvivan.view.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Brightness bar of the lamp screen, dark on the left and the current colour on the right. The
 * value goes to the controller on release, marked from 1.
 */
public class ValueView extends View implements ColorPickerController.ColorChangeListener {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorPickerController controller;
    private float value = 1f;
    /**
     * Inset at each end, 12 dp; it also sets the bar's half-height (a third of it) and the thumb
     * radius (0.8 of it).
     */
    private float pad;

    public ValueView(Context context) {
        this(context, null);
    }

    public ValueView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        pad = 12 * getResources().getDisplayMetrics().density;
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(4, 0, 1, Color.GRAY);
    }

    public void setController(ColorPickerController controller) {
        this.controller = controller;
        controller.addListener(this);
        onColorChanged(controller, 0, 0);
    }

    @Override
    public void onColorChanged(ColorPickerController controller, int deviceType, int from) {
        value = controller.getValue();
        // Brightness is forced to 1 so the right end shows the colour at its brightest; the thumb
        // shows the actual brightness.
        float[] hsv = {controller.getHue(), controller.getSaturation(), 1f};
        // Before layout getWidth() is 0, so the end is kept at least one pixel to the right of the
        // start.
        barPaint.setShader(new LinearGradient(pad, 0, Math.max(pad + 1, getWidth() - pad), 0,
                Color.BLACK, Color.HSVToColor(hsv), Shader.TileMode.CLAMP));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (controller != null) {
            onColorChanged(controller, 0, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        canvas.drawRect(pad, cy - pad / 3, getWidth() - pad, cy + pad / 3, barPaint);
        // The thumb runs from pad at value 0 to width - pad at value 1.
        canvas.drawCircle(pad + value * (getWidth() - 2 * pad), cy, pad * 0.8f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller == null || !isEnabled()) {
            return false;
        }
        float width = Math.max(1f, getWidth() - 2 * pad);
        // Inverse of the thumb position, clamped to 0..1; e.g. width 300 and pad 30 (density 2.5):
        // x = 150 gives (150 - 30) / 240 = 0.5. The width floor of 1 avoids division by zero.
        value = Math.max(0f, Math.min(1f, (event.getX() - pad) / width));
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // from is 1 for every brightness change made here, and a View source also makes
            // deviceType 1.
            controller.setValue(value, this, 1);
        }
        return true;
    }
}
