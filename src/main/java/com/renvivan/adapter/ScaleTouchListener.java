/*
 * Gives a touched view a press-and-grow effect. On touch down it schedules pressRunnable to run
 * 150 ms later. If the finger is still down then, the view scales to 1.1 around its centre over
 * 200 ms. When that ends, a view still pressed grows on to 1.14; otherwise it shrinks back to 1.0
 * in 100 ms. resetRunnable clears the animating flag once that follow-up's time has passed.
 * onTouch returns false, so the view's own touch handling still runs.
 */
package com.renvivan.adapter;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * タッチのSCALE動画
 */
public class ScaleTouchListener implements OnTouchListener {
    /**
     * Read twice: when the delayed runnable fires, and when the first animation ends, to choose
     * between growing on and shrinking back.
     */
    private boolean pressed = false;    // このViewがタップされたかどうかのフラグ
    private boolean animating = false;  // animationが未完かどうかのフラグ
    /**
     * Replaced on every touch event. A listener shared by several views animates the view touched
     * most recently.
     */
    private View touchedView;          // 現在タップ操作が発動しているView
    private Handler handler = new Handler();
    // タップ直後のRunnable
    private Runnable pressRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressed) {
                // A tap released within 150 ms clears pressed before this runs, so no animation
                // starts.
                touchedView.startAnimation(createScaleAnimation());
            }
        }
    };
    // 終了後のRunnable
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            animating = false;
        }
    };
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchedView = v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // タッチした場合
                pressed = true;
                // The runnable is not removed on release. It checks pressed itself when it runs.
                handler.postDelayed(pressRunnable, 150L);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pressed = false;
                break;
        }
        // Returning false leaves the event to the view, so its click and long-press handling still
        // fire.
        return false;
    }

    /**
     * True from the start of the first scale until resetRunnable runs after the follow-up
     * animation.
     */
    public boolean isAnimating() {
        return animating;
    }
    protected Animation createScaleAnimation() {
        // A pivot of 0.5 relative to the view itself makes the view scale around its centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200L);
        // Fill-after holds the 1.1 scale until the follow-up animation replaces it.
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Example: the finger goes down at 0 and lifts at 300 ms. The first scale runs
                // from 150 to 350 ms, so pressed is false here and the view shrinks back.
                if (pressed) {
                    // もし解放されていないなら、次のアニメーションを発動します。 (1.1->1.14)
                    ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.1f, 1.14f, 1.1f, 1.14f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation1.setDuration(200L);
                    touchedView.startAnimation(scaleAnimation1);
                    // 200ミリ秒後にアニメーション中フラグをリセットします。
                    handler.postDelayed(resetRunnable, 200L);
                } else {
                    // 解放されると、すぐに縮小動画1.1->1.0を発動します。
                    ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation2.setDuration(100L);
                    touchedView.startAnimation(scaleAnimation2);
                    // 100ミリ秒後にアニメーション中フラグをリセットします。
                    handler.postDelayed(resetRunnable, 100L);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return scaleAnimation;
    }
}
