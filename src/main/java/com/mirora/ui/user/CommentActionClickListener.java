/*
 * Handles a tap on a comment row's action view. It logs the tap, then does one of three things:
 * opens the place detail page at once, asks the server for the comment's detail first, or says the
 * comment is still under review.
 */
package com.mirora.ui.user;

import android.view.View;

import com.app.AppState;
import com.mirora.R;
import com.mirora.model.DiscoverRequest;
import com.mirora.model.Poi;
import com.mirora.util.DialogUtil;

/**
 * 我的点评-我评的点评点击处理
 */
final class CommentActionClickListener implements View.OnClickListener {

    final UserCommentsFragment fragment;

    CommentActionClickListener(UserCommentsFragment commentsFragment) {
        this.fragment = commentsFragment;
    }

    @Override
    public final void onClick(View v) {
        // The row position comes from the view tag, which must be an Integer index into commentItems.
        int position = (Integer)v.getTag();
        com.mirora.model.Comment comment = (com.mirora.model.Comment) fragment.commentItems.get(position);
        fragment.stats.logArgs(fragment.statsTag + "BA", position, comment.getImageUrl());
        // A negative start time means the comment is still under review, so only a message is
        // shown.
        if (comment.getStartTime() >= 0) {
            Poi poi = comment.createDetail();
            // A place that already has a location is shown directly; otherwise the DiscoverRequest
            // reply is matched back to a row in UserCommentsFragment.unsetListener.
            if (poi.getLocation() != null) {
                fragment.activity.openPage(R.id.page_poi_detail);
                fragment.activity.getPoiDetailFragment().showPoi(poi, position);
            } else {
                // 请求点评详细内容
                DiscoverRequest discoverRequest = new DiscoverRequest(fragment.activity);
                discoverRequest.addParameter("dty", "1");
                discoverRequest.addParameter("subty", "0");
                discoverRequest.addParameter("op", "r");
                discoverRequest.addParameter("dataid", poi.getUuid());

                discoverRequest.addParameter("nf", "0001030405060708090a0b1213141516175658");
                // Starts from the current city id, and keeps it when getNumericCode() does not
                // parse as an int or throws.
                int cityId = AppState.getCity().getId();
                try {
                    cityId = Integer.parseInt(comment.getNumericCode());
                } catch (Exception e) {}
                discoverRequest.setup(cityId, fragment.getId(), fragment.getId(), fragment.activity.getString(R.string.get_comment_detail_info));
                fragment.activity.executeRequest(discoverRequest);
            }
        } else {
            DialogUtil.showMessage(fragment.activity, fragment.activity.getString(R.string.comment_is_reviewing));
        }
    }
}
