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
        // Holds timerLock so that centring on the target screen point and cancelling the long
        // press happen as one step against other timer work.
        synchronized (this.owner.timerLock) {
            MapGLView.access$2900(this.owner);
            Position position = this.owner.toPosition(target.x, target.y);
            this.owner.mapView.setCenterPosition(position);
            this.owner.cancelLongPress();
        }
    }
}
