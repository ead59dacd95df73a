/* Stand-in for Android-PickerView's WheelView: a vertical wheel drawing the adapter's items around a
   centre line; dragged by touch, it snaps to the nearest item and reports that index. */
package com.bigkoo.pickerview.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    /** Scroll position in items; the item at round(position) sits on the centre line. */
    private float position;
    private float lastY;
    private ValueAnimator snapAnimator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setColor(0xff2a2a2a);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(0xffa8a8a8);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xffd5d5d5);
        setTextSize(16f);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        position = 0;
        requestLayout();
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        centerPaint.setTextSize(px);
        outerPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setCurrentItem(int index) {
        stopSnap();
        position = normalize(index);
        invalidate();
    }

    public int getCurrentItem() {
        return normalize(Math.round(position));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int normalize(int index) {
        int count = count();
        if (count == 0) {
            return 0;
        }
        return cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = resolveSize((int) (centerPaint.getTextSize() * 3) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Items are drawn flat, evenly spaced and all the same size; the library's WheelView bends and
     * shrinks them as on a turning drum.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        int count = count();
        if (count == 0) {
            return;
        }
        int half = VISIBLE_ITEMS / 2 + 1;
        int first = (int) Math.floor(position) - half;
        for (int k = first; k <= first + 2 * half + 1; k++) {
            if (!cyclic && (k < 0 || k >= count)) {
                continue;
            }
            float offset = k - position;
            Object item = adapter.getItem(normalize(k));
            Paint paint = Math.abs(offset) < 0.5f ? centerPaint : outerPaint;
            float baseline = centerY + offset * itemHeight - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(item == null ? "" : item.toString(), x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSnap();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                position -= (event.getY() - lastY) / itemHeight();
                if (!cyclic) {
                    position = Math.max(0, Math.min(count() - 1, position));
                }
                lastY = event.getY();
                invalidate();
                return true;
            // A release never flings here, because no velocity is tracked: the wheel only follows
            // the finger and then snaps to the nearest item, while the library's WheelView keeps
            // spinning after a quick swipe.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snap();
                return true;
            default:
                return true;
        }
    }

    private void stopSnap() {
        if (snapAnimator != null) {
            snapAnimator.cancel();
            snapAnimator = null;
        }
    }

    /** Glides to the nearest item, then reports it. */
    private void snap() {
        final float target = Math.round(position);
        snapAnimator = ValueAnimator.ofFloat(position, target);
        snapAnimator.setDuration(150);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
                if (animation.getAnimatedFraction() >= 1f && snapAnimator == animation) {
                    snapAnimator = null;
                    position = normalize((int) target);
                    if (listener != null) {
                        listener.onItemSelected((int) position);
                    }
                }
            }
        });
        snapAnimator.start();
    }
}
