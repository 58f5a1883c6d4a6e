/*
 * Adds a timestamp from field 1 and a title from field 3 to what ResponseParser reads from the
 * bundle. Both fields are protected, so subclasses can reassign them after this constructor runs.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public class BaseRecord extends ResponseParser {

    protected long timestamp;

    protected String title;

    public BaseRecord(Bundle2 response) {
        super(response);

        timestamp = getLongValue((byte) 1);
        title = getStringValue((byte) 3);
    }

    /**
     * @return the timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }
}
