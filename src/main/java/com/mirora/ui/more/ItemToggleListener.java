/*
 * Flips the checked flag of the tapped option in AddMerchantActivity's optionChecked array and
 * refreshes optionAdapter so the row redraws. ConfirmSelectionListener reads these flags later.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.AdapterView;

final class ItemToggleListener implements AdapterView.OnItemClickListener {

    AddMerchantActivity activity;
    
    ItemToggleListener(AddMerchantActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.optionChecked[position] = !activity.optionChecked[position];
        activity.optionAdapter.notifyDataSetChanged();
    }

}
