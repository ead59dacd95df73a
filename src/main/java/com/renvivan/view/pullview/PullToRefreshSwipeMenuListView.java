/*
 * Stacks a SwipeMenuListView that fills the frame under a ProgressBar centred at the top. The
 * progress bar is added second, so it draws over the list. The indicator shows from construction
 * until onRefreshComplete hides it, and nothing in this class shows it again. Callers reach the
 * list through getRefreshableView to set its adapter and listeners.
 */
package com.renvivan.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.renvivan.view.swipemenulistview.SwipeMenuListView;

/**
 * A SwipeMenuListView with a loading indicator over it, shown until the owner calls
 * onRefreshComplete. Pull-up loading can be switched on and off.
 */
public class PullToRefreshSwipeMenuListView extends FrameLayout {

    private final SwipeMenuListView listView;
    private final ProgressBar refreshingView;
    /**
     * Only stored and reported here; nothing in this class reads it for behaviour.
     */
    private boolean pullUpRefreshEnabled = true;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new SwipeMenuListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshingView = new ProgressBar(context);
        addView(refreshingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public SwipeMenuListView getRefreshableView() {
        return listView;
    }

    public void onRefreshComplete() {
        refreshingView.setVisibility(GONE);
    }

    public boolean isPullUpRefreshEnabled() {
        return pullUpRefreshEnabled;
    }

    public void setPullUpRefreshEnabled(boolean enabled) {
        pullUpRefreshEnabled = enabled;
    }
}
