package com.renvivan.view.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renvivan.R;

/**
 * Power button. A tap flips the shown state and tells the listener; setCheck only redraws, so the
 * screen can put back the device's state when a command fails.
 */
public class PowerImgButton extends ImageView {
    private boolean checked;
    private PowerListener powerListener;

    public PowerImgButton(Context context) {
        this(context, null);
    }

    public PowerImgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateView();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheck(!checked);
                if (powerListener == null)
                    return;
                if (checked)
                    powerListener.onPowerOn(PowerImgButton.this);
                else
                    powerListener.onPowerOff(PowerImgButton.this);
            }
        });
    }

    public void setCheck(boolean check) {
        checked = check;
        updateView();
    }

    public boolean isCheck() {
        return checked;
    }

    public void setPowerListener(PowerListener listener) {
        this.powerListener = listener;
    }

    private void updateView() {
        setImageResource(checked ? R.drawable.sock_open : R.drawable.sock_open_off);
        setSelected(checked);
    }
}
