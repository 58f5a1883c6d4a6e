/*
 * Scroll listener for the stop list that, when the scroll state changes, reads the last touched
 * row's stored position and the fragment's selected position.
 */
package com.mirora.ui.traffic;

import android.widget.AbsListView;

final class TrafficScrollListener implements AbsListView.OnScrollListener {
	
	final TrafficSuggestFragment panel;
	
	TrafficScrollListener(TrafficSuggestFragment panel) {
        this.panel = panel;
    }
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // selectedView stays null until a row has been pressed, and the tag read below would fail
        // on null.
        if (panel.selectedView == null) {
            return;
        }
        
        int selectedIndex = ((ItemHolder)panel.selectedView.getTag()).index;
        int selectedPosition = panel.selectedPosition;
    }

}
