package com.renvivan.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons shown when a row is swiped to the left.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
