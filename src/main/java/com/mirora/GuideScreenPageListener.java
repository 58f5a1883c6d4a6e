/*
 * Moves the guide screen's markers as the pager scrolls, and logs each page that is selected. On
 * every scroll callback it turns the page position and offset into one continuous value. It then
 * places each marker whose offset range contains that value, interpolating between the marker's
 * start and end screen fractions, and finally asks the activity to redraw the marker layer.
 */
package com.mirora;

import android.support.v4.view.ViewPager;

import com.app.AppState;

/**
 * View Pager 滑动时监听<br>
 */
final class GuideScreenPageListener implements ViewPager.OnPageChangeListener {
    /** 父组件 */
    final GuideScreenActivity activity;

    /**
     * 新建View Pager 滑动监听实例
     * @param guide
     */
    GuideScreenPageListener(GuideScreenActivity guide) {
        this.activity = guide;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageSelected(int position) {
        activity.statsManager.logArgs(activity.logTag + "ZF", position);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        final int width = AppState.displayMetrics.widthPixels;
        final int height = AppState.displayMetrics.heightPixels;

        // This is a continuous scroll position; for example, page 1 scrolled 40% of the way gives
        // 1.4.
        final float offset = position + positionOffset;

        int i = 0;
        while (i < activity.markers.length) {
            final GuideMarker markerView = activity.markers[i];

            if (markerView.startOffset <= offset && markerView.endOffset >= offset) {
                // This is the fraction through the marker's range; for example, a range of 1.0 to
                // 2.0 at 1.4 gives 0.4. The x value also subtracts the offset, so the marker
                // shifts with the scrolled pages.
                final float f = (offset - markerView.startOffset) / (markerView.endOffset - markerView.startOffset);
                markerView.x = (int) ((f * (markerView.endX - markerView.startX) + markerView.startX - offset) * width);
                markerView.y = (int) ((f * (markerView.endY - markerView.startY) + markerView.startY) * height);
                activity.activeMarkers.add(markerView);
                markerView.visible = true;
            } else {
                markerView.visible = false;
            }

            i += 1;
        }

        GuideScreenActivity.updateMarkers(activity, activity.markerLayer);
    }
}
