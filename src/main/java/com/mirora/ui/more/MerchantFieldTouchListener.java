package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

import com.mirora.R;

/**
 * Logs which add-merchant field was tapped, one entry per tap.
 */
final class MerchantFieldTouchListener implements View.OnTouchListener {

    private final AddMerchantActivity activity;

    MerchantFieldTouchListener(final AddMerchantActivity activity) {
        this.activity = activity;
    }
    
    @Override
	public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP is logged, so a tap yields one entry rather than one per down and move
        // event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch(v.getId()){
            case R.id.city:
                activity.actionLog.logArgs(activity.logPrefix + "BB");
                break;
            case R.id.phone_edit:
                activity.actionLog.logArgs(activity.logPrefix + "BC");
                break;
            case R.id.address_edit:
                activity.actionLog.logArgs(activity.logPrefix + "BD");
                break;
            case R.id.merchant_type:
                activity.actionLog.logArgs(activity.logPrefix + "BG");
                break;
            case R.id.name_edit:
                activity.actionLog.logArgs(activity.logPrefix + "BF");
                break;
            }
        }
        // Returning false keeps the touch flowing to the field, so it still takes focus and input.
        return false;
    }
}
