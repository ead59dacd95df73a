package com.renvivan.view.swipemenulistview;

import android.widget.BaseAdapter;

/**
 * Adapter base for SwipeMenuListView: a(position) tells which rows get no swipe menu (section
 * headers). Every row has one by default.
 */
public abstract class h extends BaseAdapter {

    public boolean a(int position) {
        return false;
    }
}
