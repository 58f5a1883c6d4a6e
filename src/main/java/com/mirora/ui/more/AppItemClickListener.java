/*
 * Handles a tap on a recommended-app row. It looks up the Banner at the tapped position in the
 * activity's apps list and logs the tap. When the banner has a non-empty description, it asks for
 * confirmation and hands that description to DownloadConfirmListener as the download URL.
 */
package com.mirora.ui.more;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mirora.R;
import com.mirora.model.Banner;
import com.mirora.util.DialogUtil;

final class AppItemClickListener implements AdapterView.OnItemClickListener {

    AppRecommendActivity activity;
    
    AppItemClickListener(AppRecommendActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Banner banner = (Banner) activity.apps.get(position);
        if (banner != null) {
            activity.statsManager.logArgs(activity.logTag + "ZG", Integer.valueOf(position), banner.getTitle());
            String url = banner.getDescription();
            // A null or empty description still logs the tap but opens no dialog.
            if (!TextUtils.isEmpty(url)) {
                DialogUtil.showConfirmDialog(activity.context, activity.getString(R.string.app_download_confirm), new DownloadConfirmListener(this, url, banner));
            }
        }
    }
}
