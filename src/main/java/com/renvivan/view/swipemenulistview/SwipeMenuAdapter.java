package com.renvivan.view.swipemenulistview;

import android.widget.BaseAdapter;

/**
 * Adapter base for SwipeMenuListView: isMenuDisabled(position) tells which rows get no swipe
 * menu (section headers). Every row has one by default.
 */
public abstract class SwipeMenuAdapter extends BaseAdapter {

    public boolean isMenuDisabled(int position) {
        return false;
    }
}
