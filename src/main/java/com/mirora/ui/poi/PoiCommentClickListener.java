package com.mirora.ui.poi;

import android.view.View;

import com.mirora.model.Poi;

/**
 * Opens the tapped POI on the comment page together with its row position.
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
        // The comment page is reset before the POI and position are set.
        adapter.section.activity.getCommentPage().reset();
        adapter.section.activity.getCommentPage().setPoi(comment, position);
        adapter.section.parent.stats.logEvent(adapter.section.parent.statsTag + "CF", comment.getSubtitle(), comment.getName());
    }
}
