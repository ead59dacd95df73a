package com.renvivan.view.slide;

import android.view.View;

/**
 * Callbacks of SnappingStepper: a touch went down, the value moves while dragging, and the final
 * value once the finger is lifted.
 */
public interface OnValueChangeListener {
    void onValueChanged(View view, double value);

    void onValueChanging(View view, double value);

    void onActionDown(View view);
}
