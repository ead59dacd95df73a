/*
 * Lets an expandable list measure to the full height of all its rows, so a scrolling parent can
 * lay out the whole list.
 */
package com.renvivan.activity.auto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that takes the full height of its rows, so it can sit inside a ScrollView.
 */
public class SwipeExpandableListView extends ExpandableListView {
    public SwipeExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwipeExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeExpandableListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so the largest size it can carry is
        // MAX_VALUE shifted right by two; AT_MOST with that bound lets the list report every row's
        // height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
