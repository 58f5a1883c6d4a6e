/*
 * Pans the map just far enough that the target overlay's info window, drawn at the overlay's
 * screen point, fits inside the screen width, below the top of the map's visible rect and above
 * the screen bottom. It reads the window rectangle and overlay position from the shared map view
 * and returns early when the window already fits. Otherwise it shifts the screen point of the map
 * center by each overhang plus a margin, converts that point back to a position and pans there.
 */
package com.mirora;

import android.graphics.RectF;

import com.app.AppState;
import com.app.map.projection.Projection;
import com.app.map.projection.ScreenPoint;
import com.a.render.Overlay;
import com.mirora.android.location.Position;

/**
 * Moves the map so that the info window of the target overlay lies fully on screen.
 */
final class BubbleOnScreenAdjuster implements Runnable {

    final Overlay target;
    final Sphinx sphinx;

    @Override
    public void run()
    {
        RectF rectf = sphinx.mapView.getInfoWindowRect();
        ScreenPoint screenpoint = sphinx.mapView.toScreenPoint(target.getPosition());
        // The window rectangle is relative to the overlay's point, so its edges are moved into
        // screen coordinates, and the top is raised by the anchor's y.
        rectf.left += screenpoint.x;
        rectf.right += screenpoint.x;
        rectf.top += screenpoint.y - sphinx.mapView.getInfoWindow().getAnchor().y;
        float bottom = rectf.bottom;
        rectf.bottom = screenpoint.y + bottom;
        // The upper limit is the top of the map's visible rect, not zero.
        int i = sphinx.mapView.getVisibleRect().top;
        if (rectf.left >= 0F && rectf.right <= AppState.displayMetrics.widthPixels && rectf.top >= i && rectf.bottom <= AppState.displayMetrics.heightPixels)
            return;
        Position position = sphinx.mapView.getCenterPosition();
        ScreenPoint screenpoint1 = sphinx.mapView.toScreenPoint(position);
        // Overhangs on opposite edges add together. For example, a window 20 px past the left edge
        // moves the center 20 px plus 5 dp left, so the content shifts right into view.
        if (rectf.left < 0F)
        {
            screenpoint1.x += rectf.left - Projection.dipToPixels(AppState.displayMetrics.density, 5F);
        }
        if (rectf.right > AppState.displayMetrics.widthPixels)
        {
            screenpoint1.x += rectf.right - AppState.displayMetrics.widthPixels + Projection.dipToPixels(AppState.displayMetrics.density, 5F);
        }
        if (rectf.top < i)
        {
            float y = screenpoint1.y;
            screenpoint1.y = rectf.top - i - Projection.dipToPixels(AppState.displayMetrics.density, 5F) + y;
        }
        if (rectf.bottom > AppState.displayMetrics.heightPixels)
        {
            float y = screenpoint1.y;
            screenpoint1.y = rectf.bottom - AppState.displayMetrics.heightPixels + Projection.dipToPixels(AppState.displayMetrics.density, 5F) + y;
        }
        Position position1 = sphinx.mapView.fromScreenPoint(screenpoint1);
        sphinx.mapView.panToPosition(position1);
    }

    BubbleOnScreenAdjuster(Sphinx sphinx1, Overlay overlay)
    {
        sphinx = sphinx1;
        target = overlay;
    }
}
