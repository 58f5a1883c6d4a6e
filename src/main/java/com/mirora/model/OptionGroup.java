/*
 * Base record listing Poi options from key 2 and a title from key 4, stamping every option with
 * the group id passed in as its type code.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.List;

public final class OptionGroup extends BaseRecord {
    private int groupId;
    private List<Poi> options;
    private String title;
    
    public OptionGroup(Bundle2 r, int groupId) {
        super(r);
        this.groupId = groupId;
        options = getList((byte) 2, Poi.CREATOR);
        // Nothing is stamped when getList yields no list.
        if (options != null) {
            int size = options.size();
            for (int i = 0; i < size; i++) {
                options.get(i).setTypeCode(this.groupId);
            }
        }
        title = getStringValue((byte) 4);
    }

    public final String getTitle2() {
        return title;
    }
    public final List<Poi> getOptions() {
        return options;
    }
}
