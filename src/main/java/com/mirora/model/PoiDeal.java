package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.List;

/**
 * A deal or review line of a POI. Keys: 0 title, 1 subtitle, 2 labels (PoiLabel).
 */
public final class PoiDeal extends ResponseParser {

    public static final ResponseFactory FACTORY = new ResponseFactory() {
        @Override
        public Object create(Bundle2 response) {
            return new PoiDeal(response);
        }
    };

    private final String title;
    private final String subtitle;
    private final List<PoiLabel> labels;

    public PoiDeal(Bundle2 response) {
        super(response);
        title = getStringValue((byte) 0);
        subtitle = getStringValue((byte) 1);
        labels = getList((byte) 2, PoiLabel.FACTORY);
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<PoiLabel> getLabels() {
        return labels;
    }
}
