/*
 * Scrolls the host panel's list so position sits at its top edge. offset is always 0, since the
 * only constructor sets it.
 */
package com.mirora.ui.traffic;

final class ScrollToPositionTask implements Runnable {
    final RouteListPanel host;
    final int position;
    final int offset;

    ScrollToPositionTask(RouteListPanel host, int position) {
        this.host = host;
        this.position = position;
        this.offset = 0;
    }
    
    @Override
    public void run() {
        host.listView.setSelectionFromTop(position, offset);
    }
}
