package com.renvivan.activity.ctrler.visual;

/**
 * 偏移量监听器
 */
public interface OffsetListener {

    /**
     * 当偏移量改变时将执行回调
     *
     * @param offsetX 横轴偏移量
     * @param offsetY 纵轴偏移量
     */
    void onOffsetChanged(int offsetX, int offsetY);
}
