/*
 * Toggle button for a power state, where the checked image means on. A tap flips the state, and
 * then onToggled reports it to the listener. ToggleImgButton's setCheck changes the picture
 * without reporting.
 */
package com.renvivan.view.slide;

import android.content.Context;
import android.util.AttributeSet;

import com.renvivan.R;

/**
 * Power button: a tap switches on or off and tells the listener.
 */
public class PowerImgButton extends ToggleImgButton {
    private PowerListener powerListener;

    public PowerImgButton(Context context) {
        this(context, null);
    }

    public PowerImgButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.sock_open, R.drawable.sock_open_off);
    }

    public void setPowerListener(PowerListener listener) {
        this.powerListener = listener;
    }

    @Override
    protected void onToggled(boolean checked) {
        // Without a listener a tap still flips the picture; only the report is skipped.
        if (powerListener == null)
            return;
        if (checked)
            powerListener.onPowerOn(this);
        else
            powerListener.onPowerOff(this);
    }
}
