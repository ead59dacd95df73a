package com.renvivan.view.slide;

import android.view.View;

/**
 * Tap callbacks of PowerImgButton.
 */
public interface PowerListener {
    void onPowerOn(View view);

    void onPowerOff(View view);
}
