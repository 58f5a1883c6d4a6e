/*
 * Moves the panel's list view back to its first row, flush with the top edge.
 * TrafficResultPanel.scrollToTop posts it with a delay.
 */
package com.mirora.ui.traffic;

final class ScrollToTopTask implements Runnable
{
    final TrafficResultPanel owner;
    ScrollToTopTask(TrafficResultPanel routeResultPanel)
    {
        super();
        owner = routeResultPanel;
    }

    public final void run()
    {
        owner.listView.setSelectionFromTop(0, 0);
    }
}
