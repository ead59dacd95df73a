/*
 * Inflates a layout holding an "on" and an "off" image into this layout and shows exactly one of
 * them according to the checked flag. A touch that lifts inside the bounds goes through
 * performClick, which toggles the flag, swaps the images and calls the listener, but only while
 * the view is enabled. setChecked changes the flag and images without calling the listener.
 */
package com.welnotor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvivan.R;

/**
 * On/off switch. A tap toggles it and calls the listener; setChecked changes only the look.
 */
public class QwSwitchBtn extends RelativeLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(QwSwitchBtn qwSwitchBtn, boolean isChecked);
    }

    private ImageView iv_on;
    private ImageView iv_off;

    private boolean mChecked = false;

    private OnCheckedChangeListener listener;

    public QwSwitchBtn(Context context) {
        this(context, null);
    }

    public QwSwitchBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QwSwitchBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to this means the two image views become children of the switch, so
        // findViewById can find them below.
        LayoutInflater.from(context).inflate(R.layout.view_qw_switch, this, true);
        iv_on = findViewById(R.id.qw_switch_on);
        iv_off = findViewById(R.id.qw_switch_off);
        setClickable(true);
        // The first update shows the off image, since mChecked starts false.
        updateView();
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Releasing the finger inside the view counts as a tap.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= 0 && event.getX() < getWidth()
                && event.getY() >= 0 && event.getY() < getHeight()) {
            performClick();
        }
        // All events are consumed, so the switch keeps receiving the gesture until ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        // A disabled switch neither toggles nor notifies.
        if (isEnabled()) {
            mChecked = !mChecked;
            updateView();
            if (listener != null)
                listener.onCheckedChanged(this, mChecked);
        }
        // The superclass call still runs when disabled, so any OnClickListener set on the view is
        // called either way.
        return super.performClick();
    }

    public void setChecked(boolean checked) {
        // Programmatic changes update the images but never call the listener; only a tap does.
        if (mChecked != checked) {
            mChecked = checked;
            updateView();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.listener = checkedChangeListener;
    }

    private void updateView() {
        // The two visibilities are always opposite, so exactly one image shows.
        iv_on.setVisibility(mChecked ? VISIBLE : GONE);
        iv_off.setVisibility(mChecked ? GONE : VISIBLE);
    }
}
