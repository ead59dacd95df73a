/* Stand-in for Android-PickerView's wheel adapter type: the items a WheelView shows. */
package com.bigkoo.pickerview.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
