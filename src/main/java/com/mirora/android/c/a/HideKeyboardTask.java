package com.mirora.android.c.a;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Clears focus from the stored view and hides the keyboard with HIDE_NOT_ALWAYS. A null view makes
 * it do nothing.
 */
final class HideKeyboardTask
    implements Runnable
{

    private HideKeyboardTask(KeyboardHelper keyboardhelper)
    {
        owner = keyboardhelper;
    }

    /**
     * Construct a new HideKeyboardTask.
     * @param keyboardhelper The owning KeyboardHelper
     */
    HideKeyboardTask(KeyboardHelper keyboardhelper, byte byte0)
    {
        this(keyboardhelper);
    }

    @Override
    public final void run() {
        if (view != null) {
            view.clearFocus();
            owner.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    final KeyboardHelper owner;
    View view;
}
