/*
 * Runnable with the same effect: running it calls releaseResources on the owning view's renderer.
 */
package com.a.render;

final class RepaintRunnableAlt implements Runnable {
    final  MapGLView owner;

    RepaintRunnableAlt( MapGLView Level1PanelView082) {
        this.owner = Level1PanelView082;
    }

    @Override
    public final void run() {
        this.owner.renderer.releaseResources();
    }
}
