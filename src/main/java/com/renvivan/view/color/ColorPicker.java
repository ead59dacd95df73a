/*
 * Holds the colour as an HSV array plus an alpha, with the hue kept in its own field. Ring touches
 * set the hue, and the bars report back through onBarChanged, which rebuilds hsv and alpha from
 * that hue and the bars' state. getColor then packs them into one ARGB int. Geometry is computed
 * in onSizeChanged, so drawing and hit-testing rely on a completed layout.
 */
package com.renvivan.view.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue ring with the chosen colour in its centre (after the open-source HoloColorPicker). The
 * attached SVBar sets saturation and brightness, the OpacityBar the alpha. setColor is silent; the
 * listener hears the user: onColorSelected when the ring is released, onColorChanged when a bar is
 * released, onColorCommitted when the centre is tapped.
 */
public class ColorPicker extends View {

    public interface OnColorSelectedListener {
        void onColorChanged(int value);

        void onColorSelected(int value);

        void onColorCommitted(int value);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint oldCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cx, cy, ringRadius, ringWidth, centerRadius;
    /**
     * onBarChanged copies this value into hsv[0] before anything else, so the hue chosen on the
     * ring wins over whatever hsv held.
     */
    private float hue;
    private float[] hsv = {0f, 1f, 1f};
    private int alpha = 0xFF;
    /**
     * Holds the colour last set or committed. It starts as opaque red, from alpha 255 and hsv {0,
     * 1, 1}.
     */
    private int oldColor;
    private boolean showOldCenterColor = true;
    private boolean draggingRing, pressingCenter;
    private SVBar svBar;
    private OpacityBar opacityBar;
    private OnColorSelectedListener listener;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ringWidth = 16 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        pointerPaint.setColor(Color.WHITE);
        pointerPaint.setShadowLayer(4, 0, 1, Color.GRAY);
        oldColor = getColor();
    }

    public void addSVBar(SVBar bar) {
        svBar = bar;
        bar.setColorPicker(this);
        bar.setFromColor(hsv);
    }

    public void addOpacityBar(OpacityBar bar) {
        opacityBar = bar;
        bar.setColorPicker(this);
        bar.setPosition(alpha / 255f);
    }

    public void setShowOldCenterColor(boolean show) {
        showOldCenterColor = show;
        invalidate();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    /**
     * Sets ring, bars and centre from the colour without telling the listener.
     */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        alpha = Color.alpha(color);
        // The set colour also becomes the old colour, so both centre halves match until the user
        // changes something.
        oldColor = color;
        if (svBar != null) {
            svBar.setFromColor(hsv);
        }
        if (opacityBar != null) {
            opacityBar.setPosition(alpha / 255f);
        }
        invalidate();
    }

    /**
     * The bars follow the picker.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (svBar != null) {
            svBar.setVisibility(visibility);
        }
        if (opacityBar != null) {
            opacityBar.setVisibility(visibility);
        }
    }

    float getHue() {
        return hue;
    }

    /**
     * Called by the bars while they move; released tells the listener.
     */
    void onBarChanged(boolean released) {
        hsv[0] = hue;
        if (svBar != null) {
            svBar.applyTo(hue, hsv);
        }
        if (opacityBar != null) {
            // Converts the bar position back to alpha: 0.5 gives round(127.5) = 128.
            alpha = Math.round(opacityBar.getPosition() * 255);
        }
        invalidate();
        // Moves only redraw. A bar release reaches the listener here, while ring drags pass false
        // and report through onColorSelected instead.
        if (released && listener != null) {
            listener.onColorChanged(getColor());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cx = w / 2f;
        cy = h / 2f;
        // The ring is inset by its stroke width: a 300 by 400 view at density 2 gives a radius of
        // 150 - 32 = 118. The floor of 1 keeps a tiny view drawable.
        ringRadius = Math.max(1f, Math.min(w, h) / 2f - ringWidth);
        centerRadius = ringRadius * 0.55f;
        int[] hues = {Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};
        // A sweep gradient runs clockwise on screen from the right. Listing the colours red,
        // magenta, blue and onward therefore matches hues that increase counter-clockwise.
        ringPaint.setShader(new SweepGradient(cx, cy, hues, null));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(cx, cy, ringRadius, ringPaint);
        // The hue is negated because screen y grows downward. For example, hue 120 gives cos -0.5
        // and sin -0.866, placing the pointer up and to the left, over the green of the gradient.
        double angle = Math.toRadians(-hue);
        canvas.drawCircle(cx + (float) Math.cos(angle) * ringRadius, cy + (float) Math.sin(angle) * ringRadius,
                ringWidth * 0.7f, pointerPaint);
        centerPaint.setColor(getColor());
        if (showOldCenterColor) {
            // Left half the colour set last, right half the new one.
            oldCenterPaint.setColor(oldColor);
            // Angle 90 points straight down on screen, so a 180-degree sweep from there covers the
            // left side.
            canvas.drawArc(cx - centerRadius, cy - centerRadius, cx + centerRadius, cy + centerRadius, 90, 180, true, oldCenterPaint);
            canvas.drawArc(cx - centerRadius, cy - centerRadius, cx + centerRadius, cy + centerRadius, 270, 180, true, centerPaint);
        } else {
            canvas.drawCircle(cx, cy, centerRadius, centerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float dx = event.getX() - cx;
        float dy = event.getY() - cy;
        double distance = Math.hypot(dx, dy);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressingCenter = distance <= centerRadius;
                // A press counts as on the ring within 1.5 stroke widths of the ring's centre
                // line, which is 48 px either side with a 32 px stroke. A press elsewhere returns
                // false and is left to other views.
                draggingRing = !pressingCenter && Math.abs(distance - ringRadius) <= ringWidth * 1.5f;
                if (!pressingCenter && !draggingRing) {
                    return false;
                }
                if (draggingRing && svBar != null && (hsv[1] == 0 || hsv[2] == 0)) {
                    // white, grey or black shows no hue: the bar goes to the pure colour
                    svBar.setPosition(0.5f);
                }
                // This stops a scrolling parent from taking the gesture. The case then falls
                // through into ACTION_MOVE, so the press itself already sets the hue.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                if (draggingRing) {
                    // atan2 of -dy gives the counter-clockwise angle, and adding 360 before the
                    // remainder maps -90 to 270, keeping the hue within 0..360.
                    hue = (float) ((Math.toDegrees(Math.atan2(-dy, dx)) + 360) % 360);
                    onBarChanged(false);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (draggingRing) {
                    draggingRing = false;
                    hue = (float) ((Math.toDegrees(Math.atan2(-dy, dx)) + 360) % 360);
                    onBarChanged(false);
                    if (listener != null) {
                        listener.onColorSelected(getColor());
                    }
                } else if (pressingCenter && distance <= centerRadius) {
                    oldColor = getColor();
                    invalidate();
                    if (listener != null) {
                        listener.onColorCommitted(getColor());
                    }
                }
                pressingCenter = false;
                return true;
        }
        return true;
    }
}
