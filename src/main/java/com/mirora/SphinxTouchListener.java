package com.mirora;

import android.view.MotionEvent;
import android.view.View;

/**
 * Resets the map when a touch is released.
 * @see Sphinx
 */
final class SphinxTouchListener implements View.OnTouchListener {

    final Sphinx sphinx;

    SphinxTouchListener(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        if (motionevent.getAction() == MotionEvent.ACTION_UP)
            Sphinx.onInfoWindowClicked(sphinx);
        // Every event is consumed, so the view keeps receiving the gesture through to the release.
        return true;
    }
}
