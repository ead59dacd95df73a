package com.welnotor;

import android.view.View;

/**
 * Hears DaysSelectView: onDaysSelect while at least one day is chosen, onAllDaysSelectClear
 * when the last one is taken off.
 */
public interface DaysSelectListener {
    void onDaysSelect(View view);

    void onAllDaysSelectClear(View view);
}
