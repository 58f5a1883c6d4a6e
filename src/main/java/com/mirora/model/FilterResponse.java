/*
 * Base filter response that keeps three untyped lists from keys 17, 18 and 19, a single option
 * group from key 33 and an option pair from key 34. Each field stays null when its key is absent;
 * FilterDetailResponse and the SearchSection content build on these fields.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.List;

public class FilterResponse extends FilterData {
    protected List firstList;
    protected List secondList;
    protected List thirdList;
    protected FilterGroupData leftGroup;
    protected FilterGroupPair rightGroup;

    public FilterResponse(Bundle2 r) {
        super(r);
        if (response.containsKey((byte) 17)) {
            // toList turns the bundle's DataList into a java.util.List for callers.
            firstList = response.getList((byte) 17).toList();
        }
        if (response.containsKey((byte) 18)) {
            secondList = response.getList((byte) 18).toList();
        }
        if (response.containsKey((byte) 19)) {
            thirdList = response.getList((byte) 19).toList();
        }
        if (response.containsKey((byte) 33)) {
            leftGroup = new FilterGroupData(response.getBundle((byte) 33));
        }
        if (response.containsKey((byte) 34)) {
            rightGroup = new FilterGroupPair(response.getBundle((byte) 34));
        }
    }

    public final List getFirstList() {
        return firstList;
    }

    public final List getSecondList() {
        return secondList;
    }

    public final List getThirdList() {
        return thirdList;
    }

    public final FilterGroupData getLeftGroup() {
        return leftGroup;
    }

    public final FilterGroupPair getRightGroup() {
        return rightGroup;
    }

}
