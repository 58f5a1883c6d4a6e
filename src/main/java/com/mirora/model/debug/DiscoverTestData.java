package com.mirora.model.debug;

import android.content.Context;

import com.mirora.R;
import com.mirora.model.data.Bundle2;

/**
 * Canned answers of the discover reads ("d" requests) for debug mode. Each has the base part of
 * ActivityHelper.fillBaseResponse and, under key 2, one item with its id and name.
 */
public final class DiscoverTestData {

    private static final String URL = "http://www.mapservice.example";

    private DiscoverTestData() {
    }

    private static Bundle2 createResponse(Bundle2 item) {
        Bundle2 bundle = ActivityHelper.fillBaseResponse(new Bundle2());
        bundle.put((byte) 2, item);
        return bundle;
    }

    // an item whose id and name are under keys 0 and 1 (Dianying, Yanchu, Zhanlan, Comment)
    private static Bundle2 createItem(String name) {
        Bundle2 item = new Bundle2();
        item.put((byte) 0, "1");
        item.put((byte) 1, name);
        return item;
    }

    /** A POI detail (ElResponse). */
    public static Bundle2 createPoiResponse() {
        return createResponse((Bundle2) PoiTestData.createPoiList("POI", 1).get(0));
    }

    /** A group buy (GbResponse): PoiInfo2 keeps its name under key 0 and address under key 1. */
    public static Bundle2 createPoiInfo2Response(Context context) {
        Bundle2 item = new Bundle2();
        item.put((byte) 0, context.getString(R.string.app_name));
        item.put((byte) 1, "FIELD_ADDRESS");
        return createResponse(item);
    }

    /** A place (CwResponse): PlaceInfo keeps its id under key 80 and web site under key 85. */
    public static Bundle2 createPlaceInfoResponse() {
        Bundle2 item = new Bundle2();
        item.put((byte) 80, "1");
        item.put((byte) 82, "FIELD_SHORT_NAME");
        item.put((byte) 85, URL);
        return createResponse(item);
    }

    public static Bundle2 createDianyingResponse() {
        return createResponse(createItem("FIELD_DIANYING"));
    }

    /** Showtimes (YingxunResponse): Yingxun keeps its id under key 0x20 and name under 0x26. */
    public static Bundle2 createYingxunResponse() {
        Bundle2 item = new Bundle2();
        item.put((byte) 0x20, "1");
        item.put((byte) 0x26, "FIELD_YINGXUN");
        return createResponse(item);
    }

    public static Bundle2 createYanchuResponse() {
        return createResponse(createItem("FIELD_YANCHU"));
    }

    public static Bundle2 createZhanlanResponse() {
        return createResponse(createItem("FIELD_ZHANLAN"));
    }

    public static Bundle2 createCommentResponse() {
        return createResponse(createItem("FIELD_COMMENT"));
    }

    /** An edit (ContentResponse): the text is under key 3. */
    public static Bundle2 createUpdateResponse() {
        Bundle2 bundle = ActivityHelper.fillBaseResponse(new Bundle2());
        bundle.put((byte) 3, "FIELD_CONTENT");
        return bundle;
    }
}
