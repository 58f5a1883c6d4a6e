/*
 * Holds the state of one settings row: its title and summary, checked and enabled flags, a type
 * code and a click listener. A new item starts unchecked and disabled.
 */
package com.mirora.ui.more;

import android.view.View;

final class SettingItem {
    
    SettingActivity activity;
    
    protected String title;
    protected String summary;
    protected boolean checked;
    protected boolean enabled;
    /**
     * SettingItemClickListener switches on this value, with branches for 1 through 6.
     */
    protected int type;
    protected View.OnClickListener clickListener;

    public SettingItem(SettingActivity activity, String title, String summary) {
        super();
        this.activity = activity;
        this.checked = false;
        this.enabled = false;
        this.title = title;
        this.summary = summary;
    }

}
