package com.a.render;

/**
 * Queued on the GL thread when the map data changed: the cached tiles and label textures are
 * dropped, so every tile is rendered again from the new data.
 */
final class UpdateRunnable implements Runnable {
    final MapGLView owner;

    UpdateRunnable(MapGLView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.renderer.releaseResources();
        this.owner.requestRedraw();
    }
}
