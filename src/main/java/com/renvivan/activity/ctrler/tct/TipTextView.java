/*
 * A TextView tip that slides down by titleHeight pixels when show() is called while it is GONE,
 * then slides back up and fades out together, ending GONE. lastShowTime is shared state: every
 * show() call refreshes it, even while visible, so repeated calls postpone the hide. scheduleHide
 * re-checks every HIDE_DELAY ms and reschedules itself while the last show was under a second ago.
 * A show() during the exit animation is caught by its end listener, which shows the tip again.
 */
package com.renvivan.activity.ctrler.tct;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class TipTextView extends TextView{
    private static final int ANIM_DURATION = 400;
    private static final int FADE_DURATION = 400;
    private static final int HIDE_DELAY = 1000;

    private long lastShowTime = 0;
    /**
     * Slide distance in pixels; the same value is used for the entry and exit translations.
     */
    private int titleHeight = 147;

    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
    }

    private void scheduleHide() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: show at 0 ms, slide ends at 400, check at 1400 finds 1400 ms elapsed
                // and hides; had show() been called again at 900, the gap would be 500 and the
                // check would repeat at 2400.
                if (System.currentTimeMillis() - lastShowTime < HIDE_DELAY) {
                    scheduleHide();
                    return;
                }

                final long fadeStart = System.currentTimeMillis();
                TranslateAnimation anim = new TranslateAnimation(0, 0, titleHeight, 0);
                anim.setDuration(ANIM_DURATION);
                anim.setFillAfter(true);

                AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
                alphaAnim.setDuration(FADE_DURATION);

                AnimationSet set = new AnimationSet(true);
                set.addAnimation(anim);
                set.addAnimation(alphaAnim);
                startAnimation(set);

                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setVisibility(GONE);
                        // A show() that arrived after the fade began was ignored because the view
                        // was still visible, so it is replayed here.
                        if (lastShowTime > fadeStart) {
                            show();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }, HIDE_DELAY);
    }

    public void show() {
        lastShowTime = System.currentTimeMillis();
        // While visible, only the timestamp is refreshed, which extends the display time.
        if (getVisibility() != GONE) {
            return;
        }
        setVisibility(VISIBLE);
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, titleHeight);
        anim.setDuration(ANIM_DURATION);
        anim.setFillAfter(true);
        startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scheduleHide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public TipTextView(Context context) {
        super(context);
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
