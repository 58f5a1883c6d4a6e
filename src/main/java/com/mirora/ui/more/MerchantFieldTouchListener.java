/*
 * Logs which field of the add-merchant form the user touched, with a separate code for each of the
 * city, phone, address, merchant type and name views. It always returns false, so the touched
 * field still handles the touch itself.
 */
package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

import com.mirora.R;

final class MerchantFieldTouchListener implements View.OnTouchListener {

    private final AddMerchantActivity activity;

    MerchantFieldTouchListener(final AddMerchantActivity activity) {
        this.activity = activity;
    }
    
    @Override
	public boolean onTouch(View v, MotionEvent event) {
        // Checking ACTION_UP logs one entry per tap instead of one for each down, move and up
        // event. Views with other ids are not logged.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch(v.getId()){
            case R.id.city:
                activity.statsManager.logArgs(activity.logTag + "BB");
                break;
            case R.id.phone_edit:
                activity.statsManager.logArgs(activity.logTag + "BC");
                break;
            case R.id.address_edit:
                activity.statsManager.logArgs(activity.logTag + "BD");
                break;
            case R.id.merchant_type:
                activity.statsManager.logArgs(activity.logTag + "BG");
                break;
            case R.id.name_edit:
                activity.statsManager.logArgs(activity.logTag + "BF");
                break;
            }
        }
        return false;
    }
}
