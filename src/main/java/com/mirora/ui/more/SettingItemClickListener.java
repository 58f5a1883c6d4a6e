/*
 * Dispatches a click on a settings row according to the type of the SettingItem at this listener's
 * fixed position in the activity's items list. Each branch logs a stats event with its own suffix.
 * Depending on the type, it then opens the system location settings, toggles the wake-lock or
 * radar option, shows a confirm dialog, opens a help page in BrowserActivity, or opens
 * AboutUsActivity.
 */
package com.mirora.ui.more;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.app.AppState;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.model.HelpTask;
import com.mirora.ui.common.BrowserActivity;

final class SettingItemClickListener implements View.OnClickListener {

    SettingActivity activity;

    int position;

    SettingItemClickListener(SettingActivity activity, int position) {
        super();
        this.activity = activity;
        this.position = position;
    }

    public final void onClick(View v) {
        SettingItem item = activity.items.get(position);
        // A null item, or a type outside 1 to 6, does nothing.
        if (item != null) {
            switch (item.type) {
            case 1:
                // The GPS state is logged before the system screen opens. Its result comes back
                // under the page_location_settings request code.
                activity.statsManager.logArgs(activity.logTag + "BA", String.valueOf(SettingActivity.isGpsEnabled(activity.context)));
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivityForResult(intent, R.id.page_location_settings);
                break;
            case 2:
                // The flag is flipped before bindItem so the redrawn row shows the new state.
                // bindItem gets type - 1, for example 1 for this type 2 row.
                item.checked = !item.checked;
                activity.statsManager.logArgs(activity.logTag + "BB", String.valueOf(item.checked));
                activity.bindItem(item.type - 1);
                SettingActivity.toggleWakeLock(activity);
                break;
            case 3:
                // Follows the same order as type 2: flip, log, redraw with type - 1, which is 2
                // here, then apply the toggle.
                item.checked = !item.checked;
                activity.statsManager.logArgs(activity.logTag + "BC", String.valueOf(item.checked));
                activity.bindItem(item.type - 1);
                SettingActivity.toggleRadarPull(activity);
                break;
            case 4:
                activity.statsManager.logArgs(activity.logTag + "BD");
                SettingActivity.showConfirmDialog(activity);
                break;
            case 5:
                activity.statsManager.logArgs(activity.logTag + "BE");
                intent = new Intent(activity.context, BrowserActivity.class);
                intent.putExtra("title", activity.getString(R.string.help_title));
                HelpTask helpTask = new HelpTask(activity.context);
                helpTask.setCity(AppState.getCity(), false);
                // The host is formatted into the preference URL pattern. A question mark and the
                // help query, which carries the current city, are appended after it.
                intent.putExtra("url", String.format(Preferences.getUrlFormat(), Preferences.getHost()) + "?" + helpTask.getQuery(Preferences.getKeyParam()));
                activity.startActivityForResult(intent, 0);
                break;
            case 6:
                activity.statsManager.logArgs(activity.logTag + "BF");
                intent = new Intent(activity, AboutUsActivity.class);
                activity.startActivityForResult(intent, 0);
                break;
            }
        }
    }

}
