/*
 * Turns a tap on a section entry into a discover request. The tapped view's tag holds a CommentTag
 * whose data type and id become the dty and dataid parameters. A stats event is logged for that
 * type, extra parameters are added, and the request is handed to the section's load. Types 13 and
 * 14 differ only in their stats code and nf string. Type 22 sends a shorter nf, or opens the POI
 * info page when there is no id. Any other type builds the request but sends nothing.
 */
package com.mirora.ui.poi;

import android.text.TextUtils;
import android.view.View;

import com.mirora.R;
import com.mirora.model.CommentTag;
import com.mirora.model.DiscoverRequest;
import com.app.AppState;
import com.app.map.projection.Projection;

/**
 * 区块条目点击监听器，按数据类型发起查询
 *
 */
final class CommentActionClickListener implements
        View.OnClickListener {
    /**
     * 所属区块
     */
    final YanchuSectionView section;

    /**
     * 构造函数
     * @param section 所属区块
     */
    private CommentActionClickListener(YanchuSectionView section) {
        this.section = section;
    }

    /**
     * 构造函数
     * @param section 所属区块
     */
    CommentActionClickListener(YanchuSectionView section, byte commentActionclicklistener) {
        // The byte argument is ignored. It only gives this constructor a signature distinct from
        // the private one.
        this(section);
    }

    @Override
    public final void onClick(View v) {
        // The tag must be a CommentTag set when the view was bound. A view without a tag yields
        // null here, and getDataType then throws.
        CommentTag comment = (CommentTag) v.getTag();
        String type = comment.getDataType();

        DiscoverRequest queryCommentDiscoverRequest = new DiscoverRequest(section.activity);
        queryCommentDiscoverRequest.addParameter("dty", type);
        queryCommentDiscoverRequest.addParameter("op", "r");
        String id = comment.getDataId();
        // dataid is added only for a non-empty id. Otherwise the parameter is left out entirely.
        if (id != null && !TextUtils.isEmpty(id)) {
            queryCommentDiscoverRequest.addParameter("dataid", id);
        }

        // Putting the literal on the left means a null type matches no branch instead of throwing.
        if ("13".equals(type)) {

            section.parent.stats.logArgs(section.parent.statsTag
                    + "BK");
            // nf is a fixed concatenation followed by a Projection hex value for 5. This string
            // differs from the type 14 one only by the extra 1a piece after 1012 and 19. The
            // pieces are joined without separators, so edit both branches in step.
            queryCommentDiscoverRequest
                    .addParameter("nf", "00010414"
                                    + "07"
                                    + "08"
                    + "0a0b"
                    + "0c0f"
                    + "1012191a"
                    + Projection.toHexString((byte) 5) );
            // pic holds two semicolon-separated segments. Each is a Projection hex value, a colon,
            // an AppState tile size key (3 here, 6 in the second segment) and the suffix _[0].
            queryCommentDiscoverRequest.addParameter("pic", Projection
                    .toHexString((byte) 4)
                    + ":" + AppState.getTileSizeKey(3)
                    + "_[0]"
                    + ";"
                    + Projection
                            .toHexString((byte) 20)
                    + ":" + AppState.getTileSizeKey(6)
                    + "_[0]");
            // setup takes the city id, the parent fragment's id twice, and the please-wait text.
            queryCommentDiscoverRequest.setup(AppState.getCity().getId(), section.parent.getId(), section.parent.getId(), section.activity.getString(R.string.please_wait));
            section.load(queryCommentDiscoverRequest);
        } else if ("14".equals(type)) {

            section.parent.stats.logArgs(section.parent.statsTag
                    + "BL");
            queryCommentDiscoverRequest
                    .addParameter("nf", "00010414"
                                    + "07"
                                    + "08"
                    + "0a0b"
                    + "0c0f"
                    + "1012"
                    + "19"
                    + Projection.toHexString((byte) 5) );
            queryCommentDiscoverRequest.addParameter("pic", Projection
                    .toHexString((byte) 4)
                    + ":" + AppState.getTileSizeKey(3)
                    + "_[0]"
                    + ";"
                    + Projection
                            .toHexString((byte) 20)
                    + ":" + AppState.getTileSizeKey(6)
                    + "_[0]");
            queryCommentDiscoverRequest.setup(AppState.getCity().getId(), section.parent.getId(), section.parent.getId(), section.activity.getString(R.string.please_wait));
            section.load(queryCommentDiscoverRequest);
        } else if ("22".equals(type)) {
            // With no data id nothing is sent. The POI info list is shown and loads the items of
            // the section's own poiModel instead.
            if (id == null || TextUtils.isEmpty(id)){
                // 没有dataid，不发起查询
                section.parent.stats.logArgs(section.parent.statsTag
                        + "CB");
                section.activity.openPage(R.id.page_poi_info);
                section.activity.getPoiInfoFragment().loadPoi(section.poiModel);

            } else {
                section.parent.stats.logArgs(section.parent.statsTag
                        + "CA");

                // This nf is one fixed string with no Projection suffix, and no pic parameter is
                // added for this type.
                queryCommentDiscoverRequest
                        .addParameter("nf", "0001"
                                        + "020304050607080910");
                queryCommentDiscoverRequest.setup(AppState.getCity().getId(), section.parent.getId(), section.parent.getId(), section.activity.getString(R.string.please_wait));
                section.load(queryCommentDiscoverRequest);
            }

        }

    }

}
