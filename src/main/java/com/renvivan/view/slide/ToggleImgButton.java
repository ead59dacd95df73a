package com.renvivan.view.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Image button with an on and an off picture. A tap flips the shown state and calls onToggled;
 * setCheck only redraws, so the screen can put back the device's state when a command fails.
 */
public abstract class ToggleImgButton extends ImageView {
    private final int onImage;
    private final int offImage;
    private boolean checked;

    protected ToggleImgButton(Context context, AttributeSet attrs, int onImage, int offImage) {
        super(context, attrs);
        this.onImage = onImage;
        this.offImage = offImage;
        updateView();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheck(!checked);
                onToggled(checked);
            }
        });
    }

    protected abstract void onToggled(boolean checked);

    public void setCheck(boolean check) {
        checked = check;
        updateView();
    }

    public boolean isCheck() {
        return checked;
    }

    private void updateView() {
        setImageResource(checked ? onImage : offImage);
        setSelected(checked);
    }
}
