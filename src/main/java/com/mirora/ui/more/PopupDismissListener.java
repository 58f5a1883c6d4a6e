package com.mirora.ui.more;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {

    AddMerchantActivity activity;
    
    PopupDismissListener(AddMerchantActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onDismiss() {
        // Both time lists drop their adapters whenever the popup closes, however it was dismissed.
        activity.startTimeList.clearAdapters();
        activity.endTimeList.clearAdapters();
    }

}
