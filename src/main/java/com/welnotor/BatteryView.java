/*
 * Draws a battery icon sized from the view's bounds: a gray rounded outline with a terminal cap on
 * the right, a fill whose width is proportional to the level, and a white bolt polygon while
 * charging. setData clamps and stores the two values and asks for a redraw, and onDraw derives
 * every stroke, inset and bolt point from the current width and height. The paints, rectangle and
 * path are reused on every draw.
 */
package com.welnotor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery icon: an outline filled to the level (0..100). The fill is red at 20 or below, green
 * otherwise; while charging a white bolt is drawn over it.
 */
public class BatteryView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path bolt = new Path();

    private int level = 0;
    private boolean charging = false;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.GRAY);
    }

    public void setData(int level, boolean charging) {
        // Levels outside 0..100 are pinned, so the fill never runs past the body: 130 becomes 100
        // and -5 becomes 0.
        this.level = Math.max(0, Math.min(100, level));
        this.charging = charging;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 24 by 12 dp, which a parent's exact or at-most spec can override.
        setMeasuredDimension(resolveSize((int) (24 * density), widthMeasureSpec),
                resolveSize((int) (12 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The stroke is a tenth of the height but never under one pixel, and the outline is inset
        // by half of it so the line stays inside the bounds.
        float stroke = Math.max(1, h / 10);
        float cap = w / 12;
        linePaint.setStrokeWidth(stroke);

        // body and the small terminal cap on the right
        rect.set(stroke / 2, stroke / 2, w - cap - stroke / 2, h - stroke / 2);
        canvas.drawRoundRect(rect, stroke, stroke, linePaint);
        fillPaint.setColor(Color.GRAY);
        // The cap is a solid bar the last twelfth of the width wide, over the middle third of the
        // height.
        canvas.drawRect(w - cap, h / 3, w, h * 2 / 3, fillPaint);

        // The fill sits one and a half strokes inside the outline so a gap shows between them.
        float inner = stroke * 1.5f;
        float fullWidth = w - cap - 2 * inner;
        fillPaint.setColor(level <= 20 ? Color.parseColor("#F25A3F") : Color.parseColor("#4CAF50"));
        // For a 48 by 24 view the stroke is 2.4, cap 4 and inset 3.6, so fullWidth is 36.8; at
        // level 50 the fill ends at 3.6 + 18.4 = 22.
        rect.set(inner, inner, inner + fullWidth * level / 100, h - inner);
        canvas.drawRect(rect, fillPaint);

        if (charging) {
            // The bolt is centred on the body without the cap, and its size scales with the height
            // only.
            float cx = (w - cap) / 2;
            bolt.reset();
            bolt.moveTo(cx + h * 0.1f, inner);
            bolt.lineTo(cx - h * 0.25f, h * 0.55f);
            bolt.lineTo(cx, h * 0.55f);
            bolt.lineTo(cx - h * 0.1f, h - inner);
            bolt.lineTo(cx + h * 0.25f, h * 0.45f);
            bolt.lineTo(cx, h * 0.45f);
            bolt.close();
            fillPaint.setColor(Color.WHITE);
            canvas.drawPath(bolt, fillPaint);
        }
    }
}
