/*
 * Reads the string in field 3 as content on top of FilterData. DiscoverRequest builds it for op u
 * with data type 11.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class ContentResponse extends FilterData {

    private String content;
    
    public ContentResponse(Bundle2 response) {
        super(response);

        byte FIELD_OP_RESULT2 = 3;
        content = getStringValue(FIELD_OP_RESULT2);
    }

    public String getContent() {
        return content;
    }
}
