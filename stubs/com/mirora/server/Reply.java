// Stand-in for the app's server: builds the Bundle2 answers in the layouts the app's parsers read.
package com.mirora.server;

import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;
import com.mirora.model.data.IntValue;

import java.util.List;

/**
 * Small builders for answers: the result code and description that every answer starts with,
 * coordinates as the app stores them (degrees times 100000), pictures, lists and pages.
 */
final class Reply {

    /** Preferences.POSITION_SCALE of the app. */
    static final int POSITION_SCALE = 100000;

    private Reply() {
    }

    static Bundle2 code(int code, String description) {
        Bundle2 bundle = new Bundle2();
        bundle.put((byte) 0, (long) code);
        bundle.put((byte) 1, description);
        return bundle;
    }

    static Bundle2 ok() {
        return code(200, "OK");
    }

    /** Longitude under xKey, latitude under yKey. */
    static void position(Bundle2 bundle, int xKey, int yKey, double lat, double lon) {
        bundle.put((byte) xKey, Math.round(lon * POSITION_SCALE));
        bundle.put((byte) yKey, Math.round(lat * POSITION_SCALE));
    }

    /** A picture (TKDrawable): its URL under key 0. */
    static Bundle2 drawable(String url) {
        Bundle2 bundle = new Bundle2();
        bundle.put((byte) 0, url);
        return bundle;
    }

    static DataList strings(String... values) {
        DataList list = new DataList();
        for (String value : values) {
            list.add(value);
        }
        return list;
    }

    static DataList longs(List<Long> values) {
        DataList list = new DataList();
        for (Long value : values) {
            list.add(new IntValue(value.longValue()));
        }
        return list;
    }

    /**
     * The page of items the request asks for: "s" of them from index "i" (10 when no size is
     * given), as a list bundle: the total under key 1, the page under key 2.
     */
    static Bundle2 page(StubServer.Call call, List<Bundle2> items) {
        int from = Math.max(0, Math.min(call.getInt("i", 0), items.size()));
        int to = Math.min(items.size(), from + Math.max(1, call.getInt("s", 10)));
        DataList list = new DataList();
        for (Bundle2 item : items.subList(from, to)) {
            list.add(item);
        }
        Bundle2 page = new Bundle2();
        page.put((byte) 1, (long) items.size());
        page.put((byte) 2, list);
        return page;
    }

    /** The bundle under key 2 of an OK answer. */
    static Bundle2 okWith(Bundle2 payload) {
        Bundle2 answer = ok();
        if (payload != null) {
            answer.put((byte) 2, payload);
        }
        return answer;
    }
}
