/*
 * Draws a disc whose angle maps to hue and whose distance from the centre maps to saturation, and
 * lets the user drag a pointer over it. onSizeChanged builds the shader and geometry that onDraw
 * and onTouchEvent both read, so drawing and touch agree only after a layout pass. The view keeps
 * its own hue and saturation. setController and later controller callbacks overwrite them, and a
 * drag changes them locally. Only the lifted finger hands them to the controller, which then does
 * not call this view back because it is the source.
 */
package com.renvivan.view.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue and saturation disc of the lamp screen: the angle is the hue, the distance from the centre
 * the saturation. The pointer follows the finger; the choice goes to the controller on release.
 */
public class ColorPickerView extends View implements ColorPickerController.ColorChangeListener {
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorPickerController controller;
    /**
     * Centre and disc radius in pixels, set in onSizeChanged and zero until then.
     */
    private float cx, cy, radius;
    private float hue, saturation;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        pointerPaint.setColor(Color.DKGRAY);
    }

    public void setController(ColorPickerController controller) {
        this.controller = controller;
        controller.addListener(this);
        // Pulls the controller's current hue and saturation at once so the pointer starts at the
        // shared colour.
        onColorChanged(controller, 0, 0);
    }

    @Override
    public void onColorChanged(ColorPickerController controller, int deviceType, int from) {
        hue = controller.getHue();
        saturation = controller.getSaturation();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cx = w / 2f;
        cy = h / 2f;
        // Leaves four stroke widths at the rim so the pointer ring, three strokes in radius, still
        // fits. The floor of 1 keeps RadialGradient's radius positive and keeps onTouchEvent from
        // dividing by zero.
        radius = Math.max(1f, Math.min(w, h) / 2f - pointerPaint.getStrokeWidth() * 4);
        // The sweep starts at the right and runs clockwise on screen, so red, magenta, blue
        // clockwise is red, yellow, green counter-clockwise; e.g. yellow, hue 60, sits at 5/6 of
        // the clockwise sweep, 300°.
        int[] hues = {Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};
        Shader sweep = new SweepGradient(cx, cy, hues, null);
        // White at the centre fading to transparent at the rim, drawn over the sweep, gives
        // saturation 0 in the middle and full saturation at the edge.
        Shader white = new RadialGradient(cx, cy, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        discPaint.setShader(new ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(cx, cy, radius, discPaint);
        // The wheel runs counter-clockwise on screen, so the angle is mirrored.
        double angle = Math.toRadians(-hue);
        // E.g. hue 90 and saturation 1: cos(-90°) = 0 and sin(-90°) = -1, so the pointer sits one
        // radius straight above the centre, and a touch there gives hue 90 back.
        float px = cx + (float) Math.cos(angle) * saturation * radius;
        float py = cy + (float) Math.sin(angle) * saturation * radius;
        canvas.drawCircle(px, py, pointerPaint.getStrokeWidth() * 3, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller == null || !isEnabled()) {
            return false;
        }
        float dx = event.getX() - cx;
        float dy = event.getY() - cy;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch starting outside the disc is declined, so the view gets no more events
                // of that gesture.
                if (Math.hypot(dx, dy) > radius) {
                    return false;
                }
                // Keeps a scrolling parent from taking over the drag; with no break, the down
                // event falls through and also places the pointer.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Screen y grows downward, so dy is negated to measure the angle
                // counter-clockwise; adding 360 before the remainder maps -180..180 to 0..360,
                // e.g. a touch straight below gives -90 + 360 = 270.
                hue = (float) ((Math.toDegrees(Math.atan2(-dy, dx)) + 360) % 360);
                // Moves past the rim are clamped to saturation 1.
                saturation = (float) Math.min(1, Math.hypot(dx, dy) / radius);
                invalidate();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only the release reaches the controller, with this view as source, which
                    // makes deviceType 1 for the other listeners.
                    controller.setHueSaturation(hue, saturation, this);
                }
                return true;
        }
        return true;
    }
}
