/*
 * Turns a numeric EditText into six code boxes: input is cut to six digits, the cursor and
 * background are hidden, and onDraw draws each entered digit in its own box instead of the normal
 * text. A TextWatcher hands the whole current text to the registered listener after every change,
 * including the one caused by clear(). Box size and spacing are recomputed from the view's size on
 * each draw.
 */
package com.welnotor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input for a 6-digit verification code, drawn as six boxes with one digit each. The listener
 * hears every change with the whole text so far.
 */
public class CodeView extends EditText {
    private static final int LENGTH = 6;

    public interface OnPasChangeListener {
        void onPasChange(String str);
    }

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private OnPasChangeListener listener;

    public CodeView(Context context) {
        this(context, null);
    }

    public CodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The length filter keeps the text at six characters at most, so onDraw never indexes past
        // the last box.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.parseColor("#282828"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, so the listener sees partial codes and deletions
                // too, not only a finished six-digit code.
                if (listener != null)
                    listener.onPasChange(s.toString());
            }
        });
    }

    public void setOnPasChangeListener(OnPasChangeListener listener) {
        this.listener = listener;
    }

    public void clear() {
        // Clearing goes through the text watcher, so the listener receives an empty string.
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The boxes replace the normal text drawing; the next box to fill is highlighted.
        String code = getText().toString();
        // For a 600-pixel-wide view the gap is 600 / 30 = 20, and each box is at most (600 - 100)
        // / 6 ≈ 83.3, or less if the height minus the stroke is smaller.
        float gap = getWidth() / (LENGTH * 5f);
        float size = Math.min((getWidth() - gap * (LENGTH - 1)) / LENGTH, getHeight() - boxPaint.getStrokeWidth());
        // Leftover width is split evenly on both sides, so the row of boxes is centred
        // horizontally; top does the same vertically.
        float left = (getWidth() - size * LENGTH - gap * (LENGTH - 1)) / 2;
        float top = (getHeight() - size) / 2;
        textPaint.setTextSize(size * 0.6f);
        for (int i = 0; i < LENGTH; i++) {
            box.set(left, top, left + size, top + size);
            // The box at index code.length() is the next one to fill; once all six digits are
            // entered, no box is highlighted.
            boxPaint.setColor(i == code.length() ? Color.parseColor("#1E88E5") : Color.LTGRAY);
            canvas.drawRoundRect(box, size / 8, size / 8, boxPaint);
            if (i < code.length()) {
                // Subtracting half of ascent plus descent moves the baseline so the digit is
                // centred vertically in the box.
                canvas.drawText(code.substring(i, i + 1), box.centerX(),
                        box.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            }
            left += size + gap;
        }
    }
}
