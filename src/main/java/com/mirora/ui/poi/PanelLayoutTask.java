/*
 * Runs after the page's view is laid out and copies the header's window position and size, plus
 * the toggle's width, into the owning page, where drag handling uses them to place the slide
 * panel.
 */
package com.mirora.ui.poi;

final class PanelLayoutTask implements Runnable {
    final PoiCategoryPage owner;

    PanelLayoutTask(PoiCategoryPage owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        int[] location = new int[2];
        owner.headerView.getLocationInWindow(location);
        owner.panelOriginX = location[0];
        owner.panelOriginY = location[1];
        owner.panelWidth = owner.headerView.getRight() - owner.headerView.getLeft();
        owner.panelHeight = owner.headerView.getBottom() - owner.headerView.getTop();
        owner.toggleWidth = owner.toggleButton.getRight() - owner.toggleButton.getLeft();
    }
}
