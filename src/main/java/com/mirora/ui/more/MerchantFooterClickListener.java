/*
 * Handles a click on the merchant page's more button: it logs the stats tag plus "BB", shows the
 * alternate loading indicator, calls postDismiss on the fragment and then opens the hotel settings
 * page.
 */
package com.mirora.ui.more;

import android.view.View;

import com.mirora.R;

final class MerchantFooterClickListener implements View.OnClickListener {
    
    final MerchantFragment fragment;
    
    MerchantFooterClickListener(MerchantFragment fragment) {
        this.fragment = fragment;
    }
    
    public final void onClick(View button) {
        fragment.stats.logArgs(fragment.statsTag + "BB");
        
        fragment.activity.showLoadingIndicatorAlt();
        fragment.postDismiss();
        fragment.activity.openPage(R.id.page_hotel_settings);
    }
}
