/*
 * Timer task that asks its view for a redraw on each run while tilesLoaded is false and
 * rotationReady is true.
 */
package com.a.render;

import java.util.TimerTask;

final class RedrawTask extends TimerTask {
    final  MapGLView owner;

    RedrawTask( MapGLView GLTextureView2) {
        this.owner = GLTextureView2;
    }

    @Override
    public final void run() {
        if (!this.owner.tilesLoaded && this.owner.rotationReady) {
            this.owner.requestRedraw();
        }
    }
}
