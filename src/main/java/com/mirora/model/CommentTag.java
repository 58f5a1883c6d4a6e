package com.mirora.model;

import com.mirora.model.data.Bundle2;

/**
 * A piece of discover data linked to a POI (its services list): a group buy (data type "2"), a
 * show ("13"), an exhibition ("14"), dishes ("24"), a product ("22") and so on. Keys: 0 data type,
 * 1 data id, 2 related data id, 3 label, 4 content (the linked item's own bundle).
 */
public final class CommentTag extends ResponseParser {

    public static final ResponseFactory FACTORY = new ResponseFactory() {
        @Override
        public Object create(Bundle2 response) {
            return new CommentTag(response);
        }
    };

    private final String dataType;
    private final String dataId;
    private final String relatedDataId;
    private final String label;
    private final Bundle2 content;

    public CommentTag(Bundle2 response) {
        super(response);
        dataType = getStringValue((byte) 0);
        dataId = getStringValue((byte) 1);
        relatedDataId = getStringValue((byte) 2);
        label = getStringValue((byte) 3);
        content = response.containsKey((byte) 4) ? response.getBundle((byte) 4) : null;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDataId() {
        return dataId;
    }

    public String getRelatedDataId() {
        return relatedDataId;
    }

    public String getLabel() {
        return label;
    }

    public Bundle2 getContent() {
        return content;
    }
}
