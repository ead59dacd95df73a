package com.welnotor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position, for titles that fade in as the page scrolls.
 */
public class MyScrollView extends ScrollView {

    /**
     * maxSc is half of the scroll range, the point from which a title starts to show; sc is
     * the current scroll position.
     */
    public interface ScrollChangeListener {
        void onScroll(int maxSc, int sc);
    }

    private ScrollChangeListener listener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollChangeListener(ScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null && getChildCount() > 0) {
            int range = getChildAt(0).getHeight() - getHeight();
            listener.onScroll(Math.max(1, range / 2), t);
        }
    }
}
