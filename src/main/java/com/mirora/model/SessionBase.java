/*
 * Base record adding a start time (key 4) and an end time (key 5), shared by DishList and
 * ZhanlanList.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public class SessionBase extends BaseRecord {

    protected long startTime;
    protected long endTime;
    
    public SessionBase(Bundle2 r) {
        super(r);
        startTime = getLongValue((byte) 4);
        endTime = getLongValue((byte) 5);
    }

}
