/*
 * Turns status codes into handler work. Code 1 cancels the pending runnable and shows the hint,
 * 200 schedules that runnable after three seconds, and any other code sends the unavailable-toast
 * message.
 */
package com.mirora;

final class MapStatusListener implements com.mirora.map.ZoomCallback {

    final Runnable runnable;
    final Sphinx sphinx;

    @Override
    public void onZoomChanged(int i1)
    {
        if (i1 == 1)
        {
            // Removing the runnable first stops one queued by an earlier 200 from firing after the
            // hint shows.
            sphinx.handler.removeCallbacks(runnable);
            sphinx.handler.sendEmptyMessage(Sphinx.MSG_SHOW_HINT);
        } else
        if (i1 == 200)
            sphinx.handler.postDelayed(runnable, 3000L);
        else
            sphinx.handler.sendEmptyMessage(Sphinx.MSG_TOAST_UNAVAILABLE);
    }

    MapStatusListener(Sphinx sphinx1, Runnable runnable1)
    {
        sphinx = sphinx1;
        runnable = runnable1;
    }
}
