package com.mirora;

/**
 * Runs Sphinx.uploadAppList on the Sphinx held by the exit dialog listener.
 */
final class SphinxUpdateTask implements Runnable{
    final SphinxExitDialogListener holder;

    SphinxUpdateTask(SphinxExitDialogListener holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        Sphinx.uploadAppList(holder.sphinx);
    }

}
