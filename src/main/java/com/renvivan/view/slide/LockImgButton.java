package com.renvivan.view.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renvivan.R;

/**
 * Child-lock button. A tap flips the shown state and tells the listener; setCheck only redraws,
 * so the screen can put back the device's state when a command fails.
 */
public class LockImgButton extends ImageView {
    private boolean checked;
    private LockListener lockListener;

    public LockImgButton(Context context) {
        this(context, null);
    }

    public LockImgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateView();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheck(!checked);
                if (lockListener == null)
                    return;
                if (checked)
                    lockListener.onLock(LockImgButton.this);
                else
                    lockListener.onUnlock(LockImgButton.this);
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

    public void setLockListener(LockListener listener) {
        this.lockListener = listener;
    }

    private void updateView() {
        setImageResource(checked ? R.drawable.img_round_checked : R.drawable.img_round_unchecked);
        setSelected(checked);
    }
}
