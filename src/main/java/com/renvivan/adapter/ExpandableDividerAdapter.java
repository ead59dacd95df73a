/*
 * Wraps another expandable list adapter and interleaves divider rows between its groups and
 * between its children. Outer positions map to wrapped positions by halving. Even group positions
 * are real groups and odd ones are dividers. Inside a real group, odd child positions are real
 * children and even ones are dividers, so each child has a divider above it. Dividers use one
 * extra view type, placed after the wrapped adapter's types, and are inflated from the given
 * layouts. Data-set notifications and observer registration go straight to the wrapped adapter.
 */
package com.renvivan.adapter;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.renvivan.R;

public class ExpandableDividerAdapter extends BaseExpandableListAdapter {
    private BaseExpandableListAdapter wrapped;
    private int childDividerLayout;
    private int groupDividerLayout;
    public ExpandableDividerAdapter(BaseExpandableListAdapter wrapped) {
        // The default uses the same divider layout for groups and for children.
        this(wrapped, R.layout.expandablelistview_group_divider, R.layout.expandablelistview_group_divider);
    }

    public ExpandableDividerAdapter(BaseExpandableListAdapter wrapped, int groupDividerLayout, int childDividerLayout) {
        this.wrapped = wrapped;

        this.groupDividerLayout = groupDividerLayout;
        this.childDividerLayout = childDividerLayout;
    }

    /**
     * At group level an even position is real. For children, callers invert the test, so there an
     * even position is a divider.
     */
    private boolean isRealPosition(int position) {
        return (position % 2) == 0;
    }

    @Override public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    /**
     * Example: group 4, child 3 maps to wrapped group 2, child 1. Child 2 of the same group is a
     * divider and yields an empty string, and so does any child of an odd group.
     */
    @Override public Object getChild(int groupPosition, int childPosition) {
        // if child is real (always start with index 1 in some group)
        if (isRealPosition(groupPosition) && (!isRealPosition(childPosition)))
            return wrapped.getChild(groupPosition / 2, childPosition / 2);

        // if group is divider
        return "";
    }

    @Override public long getChildId(int groupPosition, int childPosition) {
        return getCombinedChildId(groupPosition, childPosition);
    }

    /**
     * Dividers get the last type index. With a wrapped adapter that has 2 child types, real
     * children use 0 and 1 and dividers use 2.
     */
    @Override public int getChildType(int groupPosition, int childPosition) {
        if (isRealPosition(groupPosition) && (!isRealPosition(childPosition)))
            return wrapped.getChildType(groupPosition / 2, childPosition / 2);

        // if group is divider
        return getChildTypeCount() - 1;
    }

    @Override public int getChildTypeCount() {
        // one for our divider
        return wrapped.getChildTypeCount() + 1;
    }

    @Override public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // if child is real (always start with index 1 in some group)
        if (isRealPosition(groupPosition) && (!isRealPosition(childPosition)))
            return wrapped.getChildView(groupPosition / 2, childPosition / 2, isLastChild, convertView, parent);

        // A divider view is inflated only when there is nothing to recycle. Otherwise the recycled
        // view, which the list passes per view type, is returned as it is.
        if (convertView == null && getChildType(groupPosition, childPosition) == getChildTypeCount() - 1) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return inflater.inflate(childDividerLayout, parent, false);
        }

        // if group is divider
        return convertView;
    }

    @Override public int getChildrenCount(int groupPosition) {
        // A real group with n children shows 2n rows. For example, 3 children give 6 rows, with
        // real children at 1, 3 and 5. Divider groups have no children.
        if (isRealPosition(groupPosition))
            return wrapped.getChildrenCount(groupPosition / 2) * 2;

        return 0;
    }

    /**
     * A divider group returns its own outer position as its group object.
     */
    @Override public Object getGroup(int groupPosition) {
        // if group is writable (always start with index 0 in every group)
        if (isRealPosition(groupPosition))
            return wrapped.getGroup(groupPosition / 2);

        // if group is divider
        return groupPosition;
    }

    @Override public int getGroupCount() {
        int count = wrapped.getGroupCount();
        // With 0 or 1 groups there is nothing to separate. With 3 groups there are 5 positions: 0,
        // 2 and 4 are real and 1 and 3 are dividers.
        if (count < 2)
            return count;
        return (count * 2) - 1;
    }

    /**
     * Ids are combined from outer positions, and hasStableIds reports false, so a row's id shifts
     * when groups are added or removed.
     */
    @Override public long getGroupId(int groupPosition) {
        return getCombinedGroupId(groupPosition);
    }

    @Override public int getGroupType(int groupPosition) {
        if (isRealPosition(groupPosition))
            return wrapped.getGroupType(groupPosition / 2);

        // The group divider type is the wrapped group type count, one past the last real type.
        return getGroupTypeCount() - 1;
    }

    @Override public int getGroupTypeCount() {
        // one for our divider
        return wrapped.getGroupTypeCount() + 1;
    }

    @Override public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (isRealPosition(groupPosition))
            return wrapped.getGroupView(groupPosition / 2, isExpanded, convertView, parent);

        if (convertView == null && getGroupType(groupPosition) == getGroupTypeCount() - 1) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return inflater.inflate(groupDividerLayout, parent, false);
        }

        return convertView;
    }

    @Override public boolean hasStableIds() {
        return false;
    }

    /**
     * Both positions are halved without a parity check, so a divider answers with the item it maps
     * to. For example, child 2 of group 0 asks about wrapped child 1.
     */
    @Override public boolean isChildSelectable(int groupPosition, int childPosition) {
        return wrapped.isChildSelectable(groupPosition / 2, childPosition / 2);
    }

    @Override public boolean isEmpty() {
        return wrapped.isEmpty();
    }

    /**
     * Observers registered through this wrapper end up on the wrapped adapter, so notifying the
     * wrapped adapter reaches them.
     */
    @Override public void notifyDataSetChanged() {
        wrapped.notifyDataSetChanged();
    }

    @Override public void notifyDataSetInvalidated() {
        wrapped.notifyDataSetInvalidated();
    }

    /**
     * Collapsing or expanding a divider group is not forwarded.
     */
    @Override public void onGroupCollapsed(int groupPosition) {
        if (isRealPosition(groupPosition))
            wrapped.onGroupCollapsed(groupPosition / 2);
    }

    @Override public void onGroupExpanded(int groupPosition) {
        if (isRealPosition(groupPosition))
            wrapped.onGroupExpanded(groupPosition / 2);
    }

    @Override public void registerDataSetObserver(DataSetObserver observer) {
        wrapped.registerDataSetObserver(observer);
    }

    @Override public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }

}
