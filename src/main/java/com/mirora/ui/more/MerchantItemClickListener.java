/*
 * Handles a click on one merchant button and logs it with the merchant's tip. A type 1 merchant
 * with a URL opens in the browser. A type 1 merchant without one, or any merchant once
 * AppState.userSettings is set, is queried. Otherwise the merchant is stored as pendingShangjia
 * and the login page opens with the fragment's id as source, target and fallback.
 */
package com.mirora.ui.more;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.app.AppState;
import com.mirora.R;
import com.mirora.model.Shangjia;
import com.mirora.ui.user.UserBaseActivity;

final class MerchantItemClickListener implements View.OnClickListener {
    
    final MerchantFragment fragment;
    final Shangjia shangjia;
    
    MerchantItemClickListener(MerchantFragment fragment, Shangjia shangjia) {
        this.fragment = fragment;
        this.shangjia = shangjia;
    }
    
    @Override
    public void onClick(View v) {
        fragment.stats.logArgs(fragment.statsTag + "BA", shangjia.getTip());
        
        if (!TextUtils.isEmpty(shangjia.getUrl()) && shangjia.getType() == 1) {
            fragment.openBrowser(shangjia);
        } else if (shangjia.getType() == 1 || AppState.userSettings != null) {
            fragment.submitQuery(shangjia);
        } else {
            // attachToBar queries this merchant when the fragment shows again with user settings
            // present.
            fragment.pendingShangjia = shangjia;
            
            Intent intent = new Intent();
            intent.putExtra(UserBaseActivity.EXTRA_SOURCE_VIEW_ID, fragment.getId());
            intent.putExtra(UserBaseActivity.EXTRA_TARGET_VIEW_ID, fragment.getId());
            intent.putExtra(UserBaseActivity.EXTRA_FALLBACK_VIEW_ID, fragment.getId());
            fragment.activity.openPage(R.id.page_user_login_regist, intent);
        }
        
    }
    

}
