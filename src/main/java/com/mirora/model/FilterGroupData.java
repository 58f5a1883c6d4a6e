/*
 * Parses a titled group of filter options: the title from key 1 and one FilterOption per bundle in
 * the list under key 17.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;

import java.util.ArrayList;
import java.util.List;

public final class FilterGroupData extends ResponseParser {
    String title;
    private List<FilterOption> options = new ArrayList<FilterOption>();
    public int index;

    public FilterGroupData(Bundle2 r) {
        super(r);
        title = getStringValue((byte) 1);
        if (response.containsKey((byte) 17)) {
            DataList list = response.getList((byte) 17);
            int size = list.size();
            // Each option's id is set to its position, so ids run from 0 to size-1 in list order;
            // without key 17 the list stays empty rather than null.
            for (int i = 0; i < size; i++) {
                FilterOption option = new FilterOption((Bundle2) list.get(i));
                option.setId(i);
                options.add(option);
            }
        }
    }
    
    public final String getTitle() {
        return title;
    }
    
    public final List<FilterOption> getOptions() {
        return options;
    }

    @Override
    public final Bundle2 getResponse() {
        return response;
    }
}
