/*
 * Parses a check-in result: session name, checkout name and checkout time from fields 3 to 5. It
 * then derives checkedIn from the counts that the comment store keeps for checkoutName under
 * states 0 and 1.
 */
package com.mirora.model;

import com.mirora.android.app.TKApplication;
import com.mirora.model.data.Bundle2;

public final class CheckinInfo extends FilterData {

    private String sessionName;
    
    private String checkoutName;
    
    private long checkoutTime;
    
    private boolean checkedIn;
    
    public CheckinInfo(Bundle2 response) {
        super(response);

        byte FIELD_SESSION_NAME = 3;
        sessionName = getStringValue(FIELD_SESSION_NAME);
        
        byte FIELD_CHECKOUT_NAME = 4;
        checkoutName = getStringValue(FIELD_CHECKOUT_NAME);
        
        byte FIELD_CHECKOUT_TIME = 5;
        checkoutTime = getLongValue(FIELD_CHECKOUT_TIME);
        
        CommendStore store = Comment.getStore();
        TKApplication.getInstance();
        // State 0 wins. A positive count there sets checkedIn and adds one to checkoutTime, so
        // 1000 becomes 1001. State 1 is consulted only when state 0 has no entry, and it leaves
        // the time unchanged.
        if (store.countOf(checkoutName, 0) > 0) {
            checkedIn = true;
            checkoutTime += 1;
        } else {
            CommendStore otherStore = Comment.getStore();
            TKApplication.getInstance();
            checkedIn = otherStore.countOf(checkoutName, 1) > 0;
        }
    }

    public String getSessionName() {
        return sessionName;
    }
    
    public String getCheckoutName() {
        return checkoutName;
    }
    
    public long getCheckoutTime() {
        return checkoutTime;
    }
    
    public boolean isCheckedIn() {
        return checkedIn;
    }
}
