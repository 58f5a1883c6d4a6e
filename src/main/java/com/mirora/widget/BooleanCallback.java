package com.mirora.widget;

/**
 * boolean值变化回调接口
 */
public interface BooleanCallback {
    /**
     * boolean值变化时回调
     * @param bool 当前值
     * */
    void onValueChanged(boolean bool);
}
