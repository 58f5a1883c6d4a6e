package com.mirora.model;

import android.content.Context;

import com.app.map.exception.MapException;
import com.mirora.Preferences;

/**
 * 公交线路与站点查询
 * <p>
 * Server operation "b": the bus lines, or else the stops, whose name matches "k" in the city, "s"
 * of them from index "i" (a page of Preferences.getPageSize() unless "s" is set). The answer
 * carries the BuslineResult under key 2.
 */
public final class BuslineRequest extends ResponseData {

    static final byte FIELD_RESULT = 2;

    private BuslineResult result;

    public BuslineRequest(Context context) {
        super(context, "b");
    }

    /**
     * @param cityId the city to search in
     * @param keyword the line or stop name
     * @param page the index of the first result asked for
     * @param turnPage true when the request asks for a further page of an earlier result
     * @param targetViewId the page that gets the answer; it also sends the request
     * @param tipText shown in the progress dialog while the request runs; null shows none
     */
    public final void setup(int cityId, String keyword, int page, boolean turnPage, int targetViewId, String tipText) {
        this.keyword = keyword;
        this.page = page;
        setup(cityId, targetViewId, targetViewId, tipText, turnPage);
    }

    /**
     * The lines or stops found; null before an answer came, or when it carried none.
     */
    public final BuslineResult getResult() {
        return result;
    }

    /**
     * Sets the result without asking the server, as for a stored favourite or the lines a POI
     * search found.
     */
    public final void setResult(BuslineResult result) {
        this.result = result;
    }

    @Override
    protected void checkRequestParameters() throws MapException {
        super.checkRequestParameters();
        checkParameters(new String[] {"k"});
    }

    @Override
    protected void fillParams() {
        super.fillParams();
        addParameter("k", keyword);
        addParameter("i", String.valueOf(page));
        if (!hasParameter("s")) {
            addParameter("s", String.valueOf(Preferences.getPageSize()));
        }
    }

    @Override
    protected void translateResponse(byte[] data) {
        super.translateResponse(data);

        result = responseBundle.containsKey(FIELD_RESULT) ? new BuslineResult(responseBundle.getBundle(FIELD_RESULT)) : null;
    }
}
