package com.mirora.android.c.a;

import android.view.View;

/**
 * Requests focus first so the keyboard has a target. Flag 1 is SHOW_IMPLICIT, and a null view does
 * nothing.
 */
final class ShowKeyboardTask implements Runnable {

    private ShowKeyboardTask (KeyboardHelper keyboardhelper) {
        owner = keyboardhelper;
    }

    ShowKeyboardTask(KeyboardHelper keyboardhelper, byte byte0) {
        this(keyboardhelper);
    }

    @Override
    public final void run() {
        if (view != null) {
            view.requestFocus();
            owner.inputMethodManager.showSoftInput(view, 1);
        }
    }

    final KeyboardHelper owner;
    View view;
}
