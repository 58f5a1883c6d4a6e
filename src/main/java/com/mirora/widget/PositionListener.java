package com.mirora.widget;

/**
 * 顶部位置移动的接口
 */
public interface PositionListener {
    /**
     * 当顶部位置移动了时候
     * @param offsetTop 顶部位置的偏移量
     */
    void onPositionChanged(int offsetTop);
}
