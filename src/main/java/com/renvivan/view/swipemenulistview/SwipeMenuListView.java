/*
 * Wraps the adapter given to setAdapter in a MenuAdapter whose rows are horizontal LinearLayouts.
 * Each holds the inner row view, then, for the one row at openPosition, a button for each
 * SwipeMenuItem that menuCreator adds. onTouchEvent decides at release: a mostly horizontal move
 * beyond the touch slop opens the pressed row's menu if it went left and closes it if it went
 * right, and a still tap on another row closes it. openMenu and the inner adapter's change events
 * end in notifyDataSetChanged, which rebuilds the rows through getView.
 */
package com.renvivan.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows open a menu (SwipeMenuCreator) when swiped to the left; a swipe to the
 * right or a tap elsewhere closes it. Rows of a SwipeMenuAdapter for which
 * isMenuDisabled(position) is true get no menu.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** false closes the menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * The returned value is not used by this list.
     */
    public interface OnListItemClickListener {
        boolean onListItemClick(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private ListAdapter innerAdapter;
    private MenuAdapter menuAdapter;
    /**
     * The one open row; the list never shows more than one menu.
     */
    private int openPosition = INVALID_POSITION;
    private float downX, downY;
    /**
     * Comes from pointToPosition, which gives INVALID_POSITION when the touch misses every row;
     * hasMenu then rejects it.
     */
    private int downPosition;
    private final int touchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Minimum movement in pixels, scaled for the display, that counts as a swipe rather than a
        // tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /**
     * Replaces any item-click listener already set on the list.
     */
    public void setOnListItemClickListener(final OnListItemClickListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onListItemClick(position);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaches the observer from the old adapter so its changes no longer reset or refresh
        // this list.
        if (menuAdapter != null) {
            innerAdapter.unregisterDataSetObserver(menuAdapter.observer);
        }
        innerAdapter = adapter;
        // The MenuAdapter constructor registers with innerAdapter, so innerAdapter must be
        // assigned first.
        menuAdapter = adapter == null ? null : new MenuAdapter();
        super.setAdapter(menuAdapter);
    }

    private boolean hasMenu(int position) {
        // Positions outside the adapter's rows, including INVALID_POSITION, have no menu, and
        // neither do rows the SwipeMenuAdapter disables.
        return menuCreator != null && position >= 0 && position < innerAdapter.getCount()
                && !(innerAdapter instanceof SwipeMenuAdapter && ((SwipeMenuAdapter) innerAdapter).isMenuDisabled(position));
    }

    /** Opens the menu of one row (INVALID_POSITION closes it). */
    public void openMenu(int position) {
        // A row without a menu closes any open one instead.
        openPosition = hasMenu(position) ? position : INVALID_POSITION;
        if (menuAdapter != null) {
            // Rebuilds the visible rows so getView adds or drops the buttons.
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                break;
            // The swipe is judged only at release, from the total movement since the down event;
            // no menu follows the finger.
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                // E.g. with a touch slop of 24: down at (300, 100) and up at (200, 110) give dx =
                // -100, beyond the slop and larger than the 10 px vertical move, so the pressed
                // row opens. Up at (380, 110) instead closes any menu.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    openMenu(dx < 0 ? downPosition : INVALID_POSITION);
                    // A swipe is no tap: the list drops its pending click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    // obtain copies the event so the original keeps its UP action, and the copy is
                    // recycled after use. Returning true withholds the UP from the list, so no
                    // item click fires.
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                // A tap within the slop on any row other than the open one closes the menu. A tap
                // on the open row leaves it open and still reaches the list as a click.
                if (openPosition != INVALID_POSITION && downPosition != openPosition
                        && Math.abs(dx) <= touchSlop && Math.abs(ev.getY() - downY) <= touchSlop) {
                    openMenu(INVALID_POSITION);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Wraps each row of the given adapter with its menu. */
    private class MenuAdapter extends BaseAdapter {

        private DataSetObserver observer;

        MenuAdapter() {
            innerAdapter.registerDataSetObserver(observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Row positions may have shifted, so the open menu is dropped on every change.
                    openPosition = INVALID_POSITION;
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return innerAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return innerAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return innerAdapter.getItemId(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The cast expects convertView to be a row this adapter built.
            LinearLayout row = (LinearLayout) convertView;
            // The inner adapter gets back its own earlier content view, the row's first child, for
            // reuse.
            View content = innerAdapter.getView(position, row == null ? null : row.getChildAt(0), row);
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
            }
            // Clears buttons added for an earlier position before the row is refilled.
            row.removeAllViews();
            // Zero width with weight 1 lets the content take whatever space the menu buttons
            // leave.
            row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (position == openPosition) {
                // A new menu is built on each call, so menuCreator runs every time the open row is
                // rebuilt.
                final SwipeMenu menu = new SwipeMenu();
                menuCreator.create(menu);
                for (int i = 0; i < menu.getMenuItems().size(); i++) {
                    SwipeMenuItem item = menu.getMenuItems().get(i);
                    TextView button = new TextView(getContext());
                    button.setGravity(Gravity.CENTER);
                    button.setBackground(item.getBackground());
                    button.setText(item.getTitle());
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                    button.setTextColor(item.getTitleColor());
                    final int index = i;
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position and menu are captured per getView call, so the tap reports
                            // the row that was open when these buttons were made.
                            if (menuItemClickListener == null
                                    || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
                                openMenu(INVALID_POSITION);
                            }
                        }
                    });
                    // Item width in pixels; the height fills the row.
                    row.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            return row;
        }
    }
}
