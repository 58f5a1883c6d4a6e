/*
 * Runs the fragment's search from the keyboard's search action or the enter key, and lets other
 * editor actions pass through.
 */
package com.mirora.ui.poi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class PoiSearchEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    final PoiSearchFragment fragment;

    PoiSearchEditorActionListener(PoiSearchFragment poisearchfragment)
    {
        fragment = poisearchfragment;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // Search on the IME search action or the enter key
        if(i == EditorInfo.IME_ACTION_SEARCH || keyevent != null && keyevent.getKeyCode() == KeyEvent.KEYCODE_ENTER)
        {
        	// With a key event, only the down action searches, so one enter press does not search
        	// twice. The up event is still consumed by returning true.
        	if(keyevent == null || keyevent.getAction() == KeyEvent.ACTION_DOWN)
        		fragment.search();
            return true;
        } else
        {
            return false;
        }
    }
}
