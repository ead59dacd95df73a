package com.renvivan.activity.ctrler.visual;

/**
 * 新值监听器
 */
public interface ValueListener {

    /**
     * 当值改变时将执行回调
     *
     * @param value 新值
     */
    void onValueChanged(float value);
}
