package com.mirora.android.c.a;

import android.view.View;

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
            owner.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
        }
    }

    final KeyboardHelper owner;
    View view;
}
