package com.welnotor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Bottom tab: a label with its icon above (android:text, android:drawableTop). Checking it
 * selects the view, so state-list icons and text colours show the checked tab.
 */
public class MyRadioView extends TextView {
    public boolean isCheck = false;

    public MyRadioView(Context context) {
        this(context, null);
    }

    public MyRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    public void setCheck(boolean check) {
        isCheck = check;
        setSelected(check);
    }
}
