package com.mirora.model;

import android.content.Context;

import com.mirora.util.DialogUtil;

/**
 * 上报请求
 * <p>
 * Server operation "report": sends what the client reports, each under its own parameter:
 * "applist" the installed apps, "display" the splash display log, "fe" feedback, "sat" the
 * satisfaction rating, "md" a POI or route error report, "nc" a new merchant, "lip" a location,
 * "pv" a shown item (see report), and the cached logs under their tags ("tr" actions, "gps" and
 * "nl" locations). A report without any of them tells the server of the city the client is in.
 */
public final class ReportRequest extends ResponseData {

    public ReportRequest(Context context) {
        super(context, "report");
    }

    /**
     * Adds a cached log's content under its tag; the content of a tag added before is followed by
     * this one.
     */
    public final void addLog(String tag, String content) {
        String before = getParameter(tag);
        addParameter(tag, before != null && content != null ? before + content : content);
    }

    /**
     * Reports at once, on a thread of its own, that a page showed an item: the page's stats tag,
     * the item's position and id, and for a detail page whether its data was loaded ("1") or not
     * ("0"), joined by ',' in parameter "pv".
     */
    public static void report(Context context, String loaded, String statsTag, int position, String uid, int cityId) {
        ReportRequest request = new ReportRequest(context);
        request.addParameter("pv", loaded != null
                ? DialogUtil.joinString(",", statsTag, String.valueOf(position), uid, loaded)
                : DialogUtil.joinString(",", statsTag, String.valueOf(position), uid));
        request.setCityId(cityId);
        new Thread(new DelayedRunner(request)).start();
    }
}
