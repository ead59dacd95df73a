/*
 * Shows a message strip that slides down by its own height while fading in, then hides it either
 * after a fixed delay or when asked. Callers drive it only through show with one of the three mode
 * constants. Timed mode re-arms a 1.5 second hide, sticky mode keeps the strip up until a later
 * hide-mode call, and timed requests are ignored while sticky. The sticky and showing flags,
 * together with the single shared hideTask, record what is on screen, so repeated calls neither
 * restart the entrance animation nor leave several hide callbacks queued.
 */
package com.renvivan.activity.ctrler.visual;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 小提示窗口,显示一个窗口,给用户提示
 */
public class TipPopup {

    /**
     * 显示的模式
     */
    public static final int MODE_TIMED = 1;   //短暂显示
    public static final int MODE_STICKY = 2;  //按下时显示
    public static final int MODE_HIDE = 3;   //隐藏提示

    private View view;
    private TextView messageView;
    private boolean sticky = false; //窗口状态
    /**
     * A Handler built with no arguments binds to the Looper of the constructing thread, so the
     * popup must be created on a thread that has one; hideTask then runs on that thread.
     */
    private Handler handler = new Handler();
    private boolean showing = false; //显示状态
    /**
     * Hides the view at once, with no exit animation, and clears showing so the next show call
     * animates in again.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            view.setVisibility(View.GONE); //消失
            showing = false;
        }
    };

    public TipPopup(View stripeView, TextView messageView) {
        view = stripeView;
        this.messageView = messageView;
    }

    /**
     * 按照 {@code MODE_*} 的模式显示,不能在mode已经设定为 {@link #MODE_STICKY} 的情况下使用
     * 调用 {@link #show(int, String)} 并结合 {@link #MODE_HIDE} 来隐藏
     */
    public void show(int mode, String message) {
        // Any value other than the three constants matches no case and is ignored.
        switch (mode) {
            case MODE_TIMED: //默认为 1.5 秒后 关闭显示
                if (!sticky) {
                    // Removing the pending hide before posting a new one keeps at most one queued,
                    // so calls at 0 ms and 1000 ms hide the strip at 2500 ms. While the strip is
                    // already up, the text is not replaced and the first message stays.
                    handler.removeCallbacks(hideTask);
                    if (!showing) {
                        messageView.setText(message);
                        animateIn();
                    }
                    // 1.5 秒后关闭显示
                    handler.postDelayed(hideTask, 1500);
                }
                break;
            case MODE_STICKY:
                if (!sticky) {
                    // Setting sticky first blocks later timed calls. A second sticky call while
                    // sticky does nothing, so its message is dropped.
                    sticky = true;
                    handler.removeCallbacks(hideTask);
                    messageView.setText(message);
                    if (!showing) {
                        animateIn();
                    }
                }
                break;
            case MODE_HIDE:
                // Only a sticky display can be hidden this way; a timed one ignores the request
                // and waits for its delay.
                if (sticky) {
                    handler.removeCallbacks(hideTask);
                    sticky = false;
                    handler.post(hideTask);
                }
                break;
        }
    }

    private void animateIn() {
        showing = true;
        view.setVisibility(View.VISIBLE);
        // If the view has never been laid out, getHeight returns 0, so the slide distance is zero
        // and only the fade is visible.
        view.startAnimation(createEntranceAnimation(view.getHeight()));
    }

    /**
     * 创建从顶部滑入的动画
     */
    protected Animation createEntranceAnimation(int stripOffset) {
        Animation translate1 = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, -stripOffset, Animation.ABSOLUTE, 0.0f);
        translate1.setDuration(300);
        Animation translate2 = new AlphaAnimation(0f, 1f);
        translate2.setDuration(300);

        // Both parts last 300 ms and share one interpolator, so the slide and the fade run
        // together.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translate1);
        set.addAnimation(translate2);
        return set;
    }

}
