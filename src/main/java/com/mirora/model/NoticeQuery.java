package com.mirora.model;

import android.content.Context;

/**
 * 公告查询
 * <p>
 * Server operation "notice": the entries the More page lists, answered by a NoticeResponse.
 */
public final class NoticeQuery extends ResponseData {

    public NoticeQuery(Context context) {
        super(context, "notice");
    }

    @Override
    protected void translateResponse(byte[] data) {
        super.translateResponse(data);

        response = new NoticeResponse(responseBundle);
    }
}
