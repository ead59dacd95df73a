package com.renvivan.activity.ctrler.visual;

/**
 * 完成监听器
 */
public interface CompletionListener {

    /**
     * 当操作完成时将执行回调
     */
    void onComplete();
}
