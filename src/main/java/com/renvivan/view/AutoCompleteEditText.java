/*
 * An auto-complete text field with a tap-to-clear icon and a shake animation. The icon lives in
 * the right compound drawable slot and is shown only while the field has focus and holds text. The
 * view registers itself as its own focus listener and text listener, so both kinds of event update
 * the icon. onTouchEvent clears the text when a finger lifts over the icon, and shake runs a short
 * horizontal back-and-forth translation.
 */
package com.renvivan.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AutoCompleteTextView;

import com.renvivan.R;

public class AutoCompleteEditText extends AutoCompleteTextView implements View.OnFocusChangeListener, TextWatcher {
    /**
     * 删除按钮的引用
     */
    private Drawable clearIcon;
    // 控制删除按钮的显示和隐藏
    private boolean focused;

    public AutoCompleteEditText(Context context) {
        this(context, null);
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        // Because initClearIcon sets this view as its own focus listener, a later
        // setOnFocusChangeListener call replaces it, and the icon then stops following focus.
        initClearIcon();
    }

    private void initClearIcon() {
        // 获取EditText的DrawableRight, 假如没有设置我们就使用默认的图片
        clearIcon = getCompoundDrawables()[2];
        // A right-hand drawable (index 2 of getCompoundDrawables) set in the layout becomes the
        // clear icon. The bundled image is used only when there is none.
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.img_news_del);
        }
        // setCompoundDrawables draws each drawable at its own bounds. Without this call the icon
        // would have zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // 默认不显示按钮
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }

    public void shake() {
        Animation shakeAnimation = createShakeAnimation(5);
        this.startAnimation(shakeAnimation);
    }

    /**
     * The translation goes from x offset 0 toward 10 pixels. The sine-shaped CycleInterpolator
     * swings the view between +10 and -10 pixels, counts times over 1000 ms; for shake that is 5
     * swings of 200 ms each.
     */
    public static Animation createShakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 10, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            // When the field regains focus, the icon reappears only if text is already present.
            setClearIconVisible(getText().length() > 0 ? true : false);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing through the icon also passes through here with an empty string, which hides the
        // icon again.
        if (focused) {
            setClearIconVisible(s.length() > 0 ? true : false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 当手指抬起的位置在clean的图标的区域
     * 我们将此视为进行清除操作
     * getWidth():得到控件的宽度
     * event.getX():抬起时的坐标(改坐标是相对于控件本身而言的)
     * getTotalPaddingRight():clean的图标左边缘至控件右边缘的距离
     * getPaddingRight():clean的图标右边缘至控件右边缘的距离
     * 于是:
     * 当 getWidth() - getTotalPaddingRight() < event.getX() < getWidth() - getPaddingRight()
     * 而且这个school是抬起的动作的话 则视为点击了clean图标 执行删除工作
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The check reads the current right drawable, so while the icon is hidden (null) a
            // lift never clears the text.
            if (getCompoundDrawables()[2] != null) {

                // Example: with a width of 300, a total right padding of 60 (the icon plus its
                // padding) and a plain right padding of 10, a lift at x strictly between 240 and
                // 290 counts as a tap on the icon.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && event.getX() < (getWidth() - getPaddingRight());

                if (touchable) {
                    this.setText("");
                }
            }
        }
        // The event still reaches the base class, so normal cursor and selection handling also
        // happen.
        return super.onTouchEvent(event);
    }

    /**
     * 设置删除图片
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // The left, top and bottom drawables are passed back unchanged; only the right slot is
        // swapped.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
}
