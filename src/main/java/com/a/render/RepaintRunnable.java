/*
 * Runnable that makes the owning view's renderer release its resources when run.
 */
package com.a.render;

final class RepaintRunnable implements Runnable {
    final  MapGLView owner;

    RepaintRunnable( MapGLView Level1PanelView08) {
        this.owner = Level1PanelView08;
    }

    @Override
    public final void run() {
        this.owner.renderer.releaseResources();
    }
}
