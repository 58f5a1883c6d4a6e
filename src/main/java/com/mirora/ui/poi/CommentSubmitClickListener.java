/*
 * Handles a tap on a shop comment row by sending two discover requests as one batch. The first
 * re-queries the tapped entry by its data type and id. The second asks for data type 16 using the
 * entry's related data id. ShopCommentSection.onTaskFinished pairs the replies, attaching the type
 * 16 data to the type 2 result before opening the discover pager.
 */
package com.mirora.ui.poi;

import android.text.TextUtils;
import android.view.View;

import com.mirora.R;
import com.mirora.model.CommentTag;
import com.mirora.model.DiscoverRequest;
import com.app.AppState;
import com.app.map.projection.Projection;

import java.util.ArrayList;
import java.util.List;

final class CommentSubmitClickListener implements
        android.view.View.OnClickListener {
     final ShopCommentSection section;

     CommentSubmitClickListener(ShopCommentSection shopCommentSection) {
         section = shopCommentSection;
     }

     public final void onClick(View v) {
         // A view without a tag is ignored, so tapping an unbound row does nothing.
         if (v.getTag() != null) {
             CommentTag comment = (CommentTag) v.getTag();
             String dty = comment.getDataType();
             DiscoverRequest queryCommentDiscoverRequest = new DiscoverRequest(section.activity);
             queryCommentDiscoverRequest.addParameter("dty", dty);
             queryCommentDiscoverRequest.addParameter("op", "r");
             String id = comment.getDataId();
             if (id != null && !TextUtils.isEmpty(id)) {
                 queryCommentDiscoverRequest.addParameter("dataid", id);
             }
             // onTaskFinished attaches type 16 data only after it has met a type 2 result, so the
             // comment query is added to this list first.
             List list = new ArrayList();
             // This stats event is logged once per tap, whatever the entry's data type.
             section.parent.stats.logArgs(section.parent.statsTag
                            + "BM");
                // A longer fixed nf ending in Projection hex values for 15, 29 and 30. The pieces
                // are joined without separators, so their order matters.
                queryCommentDiscoverRequest
                        .addParameter("nf", "00010405"
                                        + "14"
                                        + "0b0c0d0e"
                                        + "10"
                                        + "19"
                                        + "1f20222324252650"
                                        + "565758595b5c"
                                        + Projection.toHexString((byte) 15) 
                                        + Projection.toHexString((byte) 29)
                                        + Projection.toHexString((byte) 30) );
                // pic has three semicolon-separated segments. Each pairs a Projection hex value
                // with a tile size key (sizes 2, 4 and 5) and the _[0] suffix.
                queryCommentDiscoverRequest
                        .addParameter("pic", Projection
                                        .toHexString((byte) 4)
                                        + ":" + AppState.getTileSizeKey(2)
                        + "_[0]"
                                        + ";"
                                        + Projection
                                                .toHexString((byte) 20)
                                        + ":" + AppState.getTileSizeKey(4)
                        + "_[0]"
                                        + ";"
                                        + Projection
                                                .toHexString((byte) 30)
                                        + ":" + AppState.getTileSizeKey(5)
                        + "_[0]"
                                        );
                queryCommentDiscoverRequest.setup(AppState.getCity().getId(), section.parent.getId(), section.parent.getId(), section.activity.getString(R.string.please_wait));
                list.add(queryCommentDiscoverRequest);

                DiscoverRequest queryDealDiscoverRequest = new DiscoverRequest(section.activity);
                queryDealDiscoverRequest.addParameter("op", "r");
                queryDealDiscoverRequest.addParameter("dty", "16");
                // The related id is passed straight through, without the empty check applied to
                // dataid above.
                queryDealDiscoverRequest.addParameter("dataid", comment.getRelatedDataId());
                // This nf is a fixed string with no Projection suffix, and this request carries no
                // pic.
                queryDealDiscoverRequest.addParameter("nf", "505657"
                    + "58"
                    + "59" + "5b"
                    + "5c"
                );
                queryDealDiscoverRequest.setup(AppState.getCity().getId(), section.parent.getId(), section.parent.getId(), section.activity.getString(R.string.please_wait));

                list.add(queryDealDiscoverRequest);

                section.load(list);
         }
     }
}
