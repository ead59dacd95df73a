package com.renvivan.activity.ctrler.tct;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * Image button that, once held past a long press, calls the repeat listener every intervalMs
 * until it is released. A short tap is an ordinary click.
 */
public class LongClickButton extends ImageButton {

    public interface LongClickListener {
        void onRepeat();
    }

    private LongClickListener repeatListener;
    private int intervalMs;
    private boolean repeating;

    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (!repeating || repeatListener == null)
                return;
            repeatListener.onRepeat();
            postDelayed(this, intervalMs);
        }
    };

    public LongClickButton(Context context) {
        this(context, null);
    }

    public LongClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Consuming the long press keeps the release from also counting as a click.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                repeating = true;
                post(repeatRunnable);
                return true;
            }
        });
    }

    public void setRepeatListener(LongClickListener listener, int intervalMs) {
        this.repeatListener = listener;
        this.intervalMs = intervalMs;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            repeating = false;
            removeCallbacks(repeatRunnable);
        }
        return super.onTouchEvent(event);
    }
}
