/*
 * Builds seven square TextViews in a centred horizontal row, one per weekday, and keeps their
 * on/off state in a boolean array with the same indices. Each view's tag holds its index, so the
 * shared click handler can toggle the matching flag, refresh that view's selected state and text
 * colour, and then notify the listener. setData only turns a day on, and any change reports either
 * "some day selected" or "all cleared".
 */
package com.welnotor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvivan.R;

/**
 * A row of seven day toggles, Monday to Sunday. getDays() index 0 is Monday and 6 is Sunday.
 */
public class DaysSelectView extends LinearLayout implements View.OnClickListener {
    private static final int[] DAY_NAMES = {R.string.mon1, R.string.tues1, R.string.wed1,
            R.string.thurs1, R.string.fri1, R.string.sat1, R.string.sun1};

    /**
     * Each flag's index matches both dayViews and DAY_NAMES, so all three must stay in step.
     */
    private final boolean[] days = new boolean[7];
    private final TextView[] dayViews = new TextView[7];
    private DaysSelectListener listener;

    public DaysSelectView(Context context) {
        this(context, null);
    }

    public DaysSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < dayViews.length; i++) {
            TextView day = new TextView(context);
            day.setGravity(Gravity.CENTER);
            day.setText(DAY_NAMES[i]);
            day.setTextSize(12);
            day.setBackgroundResource(R.drawable.view_day_bg);
            // The tag carries the index that onClick reads back, which lets one listener serve all
            // seven views.
            day.setTag(i);
            day.setOnClickListener(this);
            LayoutParams params = new LayoutParams(size, size);
            // Left and right margins of a ninth of the 36 dp side space the squares apart.
            params.leftMargin = params.rightMargin = size / 9;
            addView(day, params);
            dayViews[i] = day;
            updateDay(i);
        }
    }

    public void setOnDaysSelectListener(DaysSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A copy of the seven flags, Monday first.
     */
    public boolean[] getDays() {
        // A clone is returned so callers cannot change the selection without going through
        // updateDay.
        return days.clone();
    }

    /**
     * Selects the day at dayIndex (0 Monday .. 6 Sunday).
     */
    public void setData(int dayIndex) {
        // This only sets the flag and never clears it; an index outside 0..6 throws
        // ArrayIndexOutOfBoundsException.
        days[dayIndex] = true;
        updateDay(dayIndex);
        notifyListener();
    }

    @Override
    public void onClick(View v) {
        int i = (Integer) v.getTag();
        // Each tap flips the day, so a second tap deselects it.
        days[i] = !days[i];
        updateDay(i);
        notifyListener();
    }

    private void updateDay(int i) {
        dayViews[i].setSelected(days[i]);
        dayViews[i].setTextColor(days[i] ? Color.WHITE : Color.parseColor("#666666"));
    }

    private void notifyListener() {
        if (listener == null)
            return;
        // The listener is called exactly once: onDaysSelect at the first true flag, or
        // onAllDaysSelectClear if none is set.
        for (boolean day : days) {
            if (day) {
                listener.onDaysSelect(this);
                return;
            }
        }
        listener.onAllDaysSelectClear(this);
    }
}
