/*
 * Turns AddMerchantActivity's checked options into selectedDays and shows a matching label on
 * tagsButton. The option dialog is dismissed afterwards in every case.
 */
package com.mirora.ui.more;

import android.view.View;

import com.mirora.R;

final class ConfirmSelectionListener implements View.OnClickListener {
    
    AddMerchantActivity activity;
    
    ConfirmSelectionListener(AddMerchantActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View v) {
        // Pack the checked options into a bit mask, the first option in the lowest bit
        int selectedDays = 0;
        // Walking from the last option down leaves the first option in bit 0. For example, with
        // seven options and options 0 and 2 checked, the loop builds 1, then 2, then 5.
        for (int j = activity.optionChecked.length - 1; j >= 0; j--) {
            selectedDays = selectedDays << 1;
            selectedDays += (activity.optionChecked[j] ? 1 : 0);
        }
        activity.selectedDays = selectedDays;
        if (activity.selectedDays == 0) {
            activity.tagsButton.setText(null);
        } else if (activity.selectedDays == 127) {
            activity.tagsButton.setText(R.string.days_every_day);
        } else if (activity.selectedDays == 31) {
            activity.tagsButton.setText(R.string.days_weekdays);
        } else if (activity.selectedDays == 96) {
            activity.tagsButton.setText(R.string.days_weekends);
        } else {
            // Lists the checked option names in array order, separated by commas with no spaces;
            // for example, options 0 and 2 give "name0,name2".
            StringBuilder stringBuilder = new StringBuilder();
            for(int i = 0, j = activity.optionChecked.length; i < j; i++) {
                if (activity.optionChecked[i]) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(',');
                    }
                    stringBuilder.append(activity.optionNames[i]);
                }
            }
            activity.tagsButton.setText(stringBuilder.toString());
        }
        
        activity.optionDialog.dismiss();
    }

}
