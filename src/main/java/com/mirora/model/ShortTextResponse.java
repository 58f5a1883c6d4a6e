/*
 * Reads the string in field 2 as text. DiscoverRequest builds it for op c with data type 8.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class ShortTextResponse extends FilterData {

    private String text;
    
    public ShortTextResponse(Bundle2 response) {
        super(response);

        final byte FIELD_TEXT = 2;
        text = getStringValue(FIELD_TEXT);
    }
    
    public String getText() {
        return text;
    }
}
