/*
 * Toggle button for a lock state, where the checked image means locked. A tap flips the state, and
 * then onToggled reports it to the listener. ToggleImgButton's setCheck changes the picture
 * without reporting.
 */
package com.renvivan.view.slide;

import android.content.Context;
import android.util.AttributeSet;

import com.renvivan.R;

/**
 * Child-lock button: a tap locks or unlocks and tells the listener.
 */
public class LockImgButton extends ToggleImgButton {
    private LockListener lockListener;

    public LockImgButton(Context context) {
        this(context, null);
    }

    public LockImgButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.img_round_checked, R.drawable.img_round_unchecked);
    }

    public void setLockListener(LockListener listener) {
        this.lockListener = listener;
    }

    @Override
    protected void onToggled(boolean checked) {
        // Without a listener a tap still flips the picture; only the report is skipped.
        if (lockListener == null)
            return;
        if (checked)
            lockListener.onLock(this);
        else
            lockListener.onUnlock(this);
    }
}
