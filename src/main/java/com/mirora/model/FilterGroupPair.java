/*
 * Parses a titled pair of filter option lists, the left from the bundles under key 18 and the
 * right from those under key 19, turning each item into a FilterOption.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;

import java.util.ArrayList;
import java.util.List;

public final class FilterGroupPair extends ResponseParser {
    String title;
    private List<FilterOption> leftOptions;
    private List<FilterOption> rightOptions;

    public FilterGroupPair(Bundle2 r) {
        super(r);
        title = getStringValue((byte) 1);
        // Both lists are always created, so callers get an empty list rather than null when a key
        // is missing.
        leftOptions = new ArrayList<FilterOption>();
        if (response.containsKey((byte) 18)) {
            DataList list = response.getList((byte) 18);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                FilterOption option = new FilterOption((Bundle2) list.get(i));
                option.setId(i);
                leftOptions.add(option);
            }
        }
        rightOptions = new ArrayList<FilterOption>();
        if (response.containsKey((byte) 19)) {
            DataList list = response.getList((byte) 19);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                FilterOption option = new FilterOption((Bundle2) list.get(i));
                // Ids restart at zero for the right list, so a left and a right option can share
                // an id; FilterOption.equals then tells them apart only by parentId and name.
                option.setId(i);
                rightOptions.add(option);
            }
        }
    }

    public final String getTitle() {
        return title;
    }

    public final List<FilterOption> getLeftOptions() {
        return leftOptions;
    }

    public final List<FilterOption> getRightOptions() {
        return rightOptions;
    }
    
    @Override
    public final Bundle2 getResponse() {
        return response;
    }
}
