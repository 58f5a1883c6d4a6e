package com.mirora.android.c.a;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Helper-class for handling the soft keyboard
 */
public final class KeyboardHelper
{


    /**
     * Construct a KeyboardHelper
     * @param activity The Activity containing the soft keyboard
     */
    public KeyboardHelper(Activity activity)
    {
        // There is one reusable task of each kind. A second request before the first runs only
        // changes the shared view, so both runs use the latest one.
        showTask = new ShowKeyboardTask(this, (byte)0);
        hideTask = new HideKeyboardTask(this, (byte)0);
        this.activity = activity;
        inputMethodManager = (InputMethodManager)activity.getSystemService("input_method");
        // Tasks run on the activity's main thread, where view and input method calls belong.
        handler = new Handler(activity.getMainLooper());
    }

    /**
     * Shows the virtual keyboard.
     */
    public final void showKeyboard()
    {
        View v = activity.getCurrentFocus();
        if(v != null)
        {
            showTask.view = v;
            // Runs after a 200 ms delay. Nothing is scheduled when no view has focus.
            handler.postDelayed(showTask, 200L);
        }
    }

    public final void showKeyboardOn(View v) {
        if (v != null) {
            showTask.view = v;
            handler.postDelayed(showTask, 200L);
        }
    }
    /**
     * Hides the virtual keyboard.
     * @param clearFocus Whether to clear the focus from the active view.
     */
    public final void hideKeyboard(boolean clearFocus)
    {
        handler.removeCallbacks(showTask);
        View v = activity.getCurrentFocus();
        if(v != null)
        {
            if(clearFocus)
                v.clearFocus();
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Queues the hide for the next main-loop pass rather than running it inline.
     */
    public final void hideKeyboardNow()
    {
        handler.removeCallbacks(showTask);
        View v = activity.getCurrentFocus();
        if(v != null)
        {
            hideTask.view = v;
            handler.post(hideTask);
        }
    }

    /**
     * Acts on the given view rather than the current focus. It always clears focus, and
     * HIDE_IMPLICIT_ONLY leaves a keyboard the user opened explicitly on screen.
     */
    public final void hideKeyboardFrom(View v)
    {
        handler.removeCallbacks(showTask);
        if(v != null)
        {
            v.clearFocus();
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    Activity activity;
    InputMethodManager inputMethodManager;
    Handler handler;
    private final ShowKeyboardTask showTask;
    private final HideKeyboardTask hideTask;
}
