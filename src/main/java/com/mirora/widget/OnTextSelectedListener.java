package com.mirora.widget;

/**
 * 文字点选事件的回调
 */
public interface OnTextSelectedListener {
    /**
     * 当被点击了文字时候回调
     * */
    void onTextSelected(String str);
}
