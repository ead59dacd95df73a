/*
 * Shows a hint overlay that pops in with a scale-and-fade, stays for a second, fades out, then
 * becomes GONE and notifies an optional listener. show() starts the chain. Its end schedules
 * hideRunnable on the shared handler, and a lift over the close icon runs the same runnable at
 * once after cancelling the pending one. A type attribute of 1, read while the view is built,
 * recolours the title and swaps the icon.
 */
package com.renvivan.activity.ctrler.visual;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivan.R;

/**
 * 带入场与淡出动画的激光提示视图
 */
public class LaserHintView extends RelativeLayout {


    /**
     * The entry animations use 400 ms, the hold is 1000 ms and the fade is 400 ms, so a hint lasts
     * about 1800 ms from show() to GONE.
     */
    private static final int ANIMATION_DURATION = 400; // 动画时长（毫秒）
    private static final int HIDE_DELAY_MS = 1000;     // 延迟隐藏时间（毫秒）
    private static final int FADE_DURATION = 400;

    private int titleHeight = 100;

    /**
     * Created without a looper, so it binds to the constructing thread. The delayed hide and the
     * close-icon hide go through this one handler, which lets either cancel the other.
     */
    private Handler handler = new Handler();
    private TextView hintText;
    private View crossIcon;
    private boolean isAnimatingShow = false; // 显示动画状态
    private boolean isAnimatingHide = false; // 隐藏动画状态
    private int hintType;

    //动画结束事件接口
    public interface HintEndListener {
        void onAnimationEnd();
    }
    /**
     * Called only after the fade-out has ended and the view is GONE. It is skipped when null.
     */
    private HintEndListener animationEndListener;
    public void setAnimationEnd(HintEndListener listener) {
        this.animationEndListener = listener;
    }

    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
    }

    public LaserHintView(Context context) {
        this(context, null);
    }

    public LaserHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LaserHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);  // 应用自定义属性
    }

    /**
     * Builds the view. The attribute is read first, and the child lookups must follow the inflate
     * because the children do not exist before it. When attrs is null, as for a view made in code,
     * hintType stays 0 and the default style is kept.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LaserHintView);
            // Index 0 of the styleable array is read as an integer and defaults to 0 when the
            // attribute is absent.
            hintType = obtainStyledAttributes.getInteger(0,0);
            obtainStyledAttributes.recycle();
        }

        LayoutInflater.from(getContext()).inflate(R.layout.view_laser_hint, this, true);
        hintText = findViewById(R.id.tv_1);
        crossIcon = findViewById(R.id.iv_cross);

        TextView title = findViewById(R.id.title);
        ImageView tipIcon = findViewById(R.id.icon);

        // 类型 1 为警告样式
        if(hintType == 1){
            title.setTextColor(0xFFFF6262);
            tipIcon.setImageResource(R.drawable.img_warning2);
        }


        setOnTouchListener(touchListener);  // 设置触摸监听
    }

    // 触摸监听器
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a finger lift whose x lies strictly between the close icon's left and right
            // edges hides the hint, whatever its y. Removing the pending delayed hide first stops
            // it from starting a second fade later.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() > crossIcon.getLeft() && event.getX() < crossIcon.getRight()) {
                    handler.removeCallbacks(hideRunnable);  // 清除隐藏回调
                    handler.post(hideRunnable);            // 立即隐藏
                }
            }
            // Returning true consumes every touch on the hint, so touches do not pass to views
            // beneath it while it is shown.
            return true;
        }
    };


    // 显示自身 含入场动画
    public void show() {
        // A hint that is already visible, even one that is fading out, is not restarted. Repeated
        // calls therefore add no extra hide timers.
        if (getVisibility() == VISIBLE) return;

        setVisibility(View.VISIBLE);

        // 入场动画（缩放+渐显）
        ScaleAnimation scaleAnim = new ScaleAnimation(
                0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        // The scale runs from half size to full size around the view's centre, with pivots at 0.5
        // relative to itself. The alpha runs from 0 to 1 over the same 400 ms.
        scaleAnim.setDuration(ANIMATION_DURATION);
        scaleAnim.setFillAfter(true);

        AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
        alphaAnim.setDuration(ANIMATION_DURATION);

        // true makes both child animations share one interpolator, so they stay in step.
        AnimationSet showSet = new AnimationSet(true);
        showSet.addAnimation(scaleAnim);
        showSet.addAnimation(alphaAnim);

        this.startAnimation(showSet);
        showSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimatingShow = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后清理状态
                clearAnimation(); // 停止动画
                isAnimatingShow = false;
                // The one-second hold is counted from the end of the entry animation, not from the
                // call to show().
                hideDelayed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    // 延迟隐藏逻辑
    private void hideDelayed() {
        handler.postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    // 隐藏动画
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // The view stays VISIBLE and touchable during this 400 ms fade, and it only becomes
            // GONE when the fade ends.
            AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(FADE_DURATION);

            AnimationSet hideSet = new AnimationSet(true);
            hideSet.addAnimation(fadeOut);
            startAnimation(hideSet);

            hideSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimatingHide = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once the view is GONE, the next show() passes its visibility check again.
                    LaserHintView.this.setVisibility(View.GONE);  // 隐藏控件
                    isAnimatingHide = false;

                    if(LaserHintView.this.animationEndListener != null) {
                        animationEndListener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }


            });
        }
    };

    /**
     * Returns this so the text and the display can be chained, e.g. setHintText(s).show(). The
     * null check covers a layout without that id.
     */
    public LaserHintView setHintText(String s) {
        if(hintText != null)
            hintText.setText(s);
        return this;
    }
}
