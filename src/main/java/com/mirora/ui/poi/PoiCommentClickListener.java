package com.mirora.ui.poi;

import android.view.View;

import com.mirora.model.Poi;

/**
 * Shows the tapped POI on the detail page together with its row position.
 */
final class PoiCommentClickListener implements android.view.View.OnClickListener {
    final PoiCommentAdapter adapter;
    final Poi comment;
    final int position;

    PoiCommentClickListener(PoiCommentAdapter poicommentadapter, Poi poi, int i)
    {
        adapter = poicommentadapter;
        comment = poi;
        position = i;
    }

    @Override
    public final void onClick(View view)
    {
        // The detail page scrolls back to the top before the POI and position are set.
        adapter.section.activity.getPoiDetailFragment().scrollToTop();
        adapter.section.activity.getPoiDetailFragment().showPoi(comment, position);
        adapter.section.parent.stats.logArgs(adapter.section.parent.statsTag + "CF", comment.getUuid(), comment.getName());
    }
}
