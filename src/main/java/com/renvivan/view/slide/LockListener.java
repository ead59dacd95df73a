package com.renvivan.view.slide;

import android.view.View;

/**
 * Tap callbacks of LockImgButton.
 */
public interface LockListener {
    void onLock(View view);

    void onUnlock(View view);
}
