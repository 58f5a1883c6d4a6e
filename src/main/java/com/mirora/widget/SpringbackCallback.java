package com.mirora.widget;

/**
 * 带有回弹功能的组件
 */
public interface SpringbackCallback {
    /**
     * 设置观察者
     * */
    void setPositionListener(PositionListener listener);
    /**
     * 是否可以滚动
     * */
    boolean isScrollable();
}
