/*
 * A two-state switch drawn by toggling between an on image and an off image inflated into this
 * layout. A tap released inside the view flips mChecked, swaps which image is visible and tells
 * the listener. setChecked changes the state and the images without notifying. setEnable blocks
 * only tap toggling.
 */
package com.welnotor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvivan.R;

public class WallSwitchBtn extends RelativeLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(WallSwitchBtn csSwitchBtn, boolean isChecked);
    }

    private ImageView iv_on;
    private ImageView iv_off;

    private int bg_on;
    private int bg_off;

    private boolean mChecked = false;

    private boolean enable = true;

    private OnCheckedChangeListener listener;

    public WallSwitchBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallSwitchBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void checkChanged() {
        if (listener != null)
            listener.onCheckedChanged(this, mChecked);
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_wall_switch, this, true);
        iv_on = findViewById(R.id.wall_switch_on);
        iv_off = findViewById(R.id.wall_switch_off);

        //获取在values中定义的属性数组
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CsSwitchBtn);

        // 属性索引: 1 = 打开时背景, 0 = 关闭时背景
        bg_on = a.getResourceId(1, R.drawable.wall_switch_on);
        // Attributes are read by raw index rather than by styleable constants, so the attribute
        // order in CsSwitchBtn decides which value lands where. Missing attributes fall back to
        // the default drawables.
        bg_off = a.getResourceId(0, R.drawable.wall_switch_off);
        // Neither image is hidden here, so which one shows first comes from the layout until
        // updateView runs.
        iv_on.setBackgroundResource(bg_on);
        iv_off.setBackgroundResource(bg_off);

        // Recycling returns the TypedArray, so it must not be read after this.
        a.recycle();
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action, including ACTION_DOWN, is what lets this view receive
        // the following ACTION_UP.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // The hit test checks against the view's size. With left 20 and right 120, an up
                // at x 99 gives 119 < 120 and toggles, while x 100 gives 120 and is ignored.
                if ((event.getX() >= 0 && x + getLeft() < getRight())
                        && (event.getY() >= 0 && y + getTop() < getBottom())) {
                    // A disabled switch still consumes the touch but leaves its state unchanged.
                    if (!enable)
                        break;
                    mChecked = !mChecked;
                    updateView();
                    checkChanged();
                }
                break;
        }
        return true;
    }

    public void setChecked(boolean checked) {
        // Only a real change updates the images, and the listener is never called here, so setting
        // the state in code gives no callback.
        if (mChecked != checked) {
            mChecked = checked;
            updateView();
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setOnCheckedChangeListener(
            OnCheckedChangeListener checkedChangeListener) {
        this.listener = checkedChangeListener;
    }

    /**
     * 根据mChecked 的boolean 值来更新UI，是关还是开
     */
    private void updateView() {
        iv_on.setVisibility(mChecked ? VISIBLE : GONE);
        iv_off.setVisibility(mChecked ? GONE : VISIBLE);
    }

}
