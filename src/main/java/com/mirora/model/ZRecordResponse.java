/*
 * Parses field 2 as a Comment through Comment.defaultOrder. DiscoverRequest builds it for op r
 * with data type 11.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class ZRecordResponse extends FilterData {

    private final Comment comment;
    
    public ZRecordResponse(Bundle2 response) {
        super(response);

        // Comment
        byte FIELD_OP_RESULT = 2;
        comment = (Comment) getObjectValue(FIELD_OP_RESULT, Comment.defaultOrder);
    }       
}
