package com.a.render;

import com.app.map.projection.ScreenPoint;
import com.mirora.android.location.Position;

import java.util.TimerTask;

final class CenterTask extends TimerTask {
    final  MapGLView owner;
    final ScreenPoint target;

    CenterTask( MapGLView GLTextureView2, ScreenPoint screenPoint) {
        this.owner = GLTextureView2;
        this.target = screenPoint;
    }

    @Override
    public final void run() {
        // Holds timerLock so that ending the gesture, reporting the long press at the target
        // screen point and cancelling the long-press timer happen as one step against other timer
        // work. The cancelled gesture makes the finger's lift count as neither tap nor drag.
        synchronized (this.owner.timerLock) {
            this.owner.gestureCancelled = true;
            Position position = this.owner.screenToPosition(target.x, target.y);
            this.owner.mapView.onLongPress(position);
            this.owner.cancelLongPressTimer();
        }
    }
}
