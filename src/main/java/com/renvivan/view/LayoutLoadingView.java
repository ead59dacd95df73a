/*
 * A layout that shows a centred loading spinner and removes itself from its parent when dismiss is
 * called, or on its own after ten seconds. Every constructor adds the spinner through initView.
 */
package com.renvivan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.welnotor.LoadingView;
import com.renvivan.util2.AppUtils;

public class LayoutLoadingView extends RelativeLayout {
    private LoadingView loadingView;

    public LayoutLoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LayoutLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LayoutLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The spinner is a fixed 27 dp square centred in this layout.
        LayoutParams layoutParams = new LayoutParams(AppUtils.dpToPx(context, 27.0F), AppUtils.dpToPx(context, 27.0F));
        layoutParams.addRule(CENTER_IN_PARENT);
        loadingView = new LoadingView(context);
        addView(loadingView, layoutParams);

        // The layout editor preview skips the timed removal.
        if (isInEditMode()) return;

        // After 10000 ms, dismiss runs whether or not it was already called.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 10000);
    }

    public void dismiss() {
        loadingView.clearAnimation();
        ViewParent viewParent = getParent();
        // A detached view has no parent, so a second dismiss only clears the animation. The parent
        // is assumed to be a ViewGroup.
        if (viewParent != null) {
            ((ViewGroup) viewParent).removeView(LayoutLoadingView.this);
        }
    }
}
