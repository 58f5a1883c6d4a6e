package com.mirora.android.c.a;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Requests focus first so the keyboard has a target. A null view does nothing.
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
            owner.inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    final KeyboardHelper owner;
    View view;
}
