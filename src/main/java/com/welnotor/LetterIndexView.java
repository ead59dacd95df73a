/*
 * Draws A to Z in equal-height cells and maps a touch's Y position to a cell index. Down and move
 * events report a letter only when the index changes, and up or cancel clears the highlight and
 * reports the end of the touch. The current index is shared between touch handling and drawing,
 * which colours that letter blue.
 */
package com.welnotor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A-Z index down the side of a list. Touching or sliding over it reports each letter reached;
 * lifting the finger reports touchFinish.
 */
public class LetterIndexView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnTouchLetterIndex {
        void touchLetterWitch(String letter);

        void touchFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterIndex listener;
    /**
     * -1 means no letter is touched, so none is highlighted.
     */
    private int current = -1;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void init(OnTouchLetterIndex listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // For a 520-pixel-high view, a touch at y = 130 gives 130 / 520 * 26 = 6.5,
                // truncated to 6, which is "G".
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // A finger dragged above or below the view is pinned to A or Z instead of going
                // out of range.
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Each letter is reported once, when the finger first reaches it.
                if (index != current) {
                    current = index;
                    invalidate();
                    if (listener != null)
                        listener.touchLetterWitch(LETTERS[index]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = -1;
                invalidate();
                if (listener != null)
                    listener.touchFinish();
                break;
        }
        // Returning true for every event keeps the move and up events coming after the down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == current ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
            // Each letter's baseline is set so the glyph is centred vertically in its cell.
            float y = cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }
}
