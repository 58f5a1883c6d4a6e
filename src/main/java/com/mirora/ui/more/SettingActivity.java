/*
 * Settings screen of six fixed rows, each a SettingItem paired by index with a row view and a
 * background. onCreate builds the items with types 1 to 6 and binds them; bindItem copies an
 * item's title, summary, check state and icon visibility onto its view. onResume re-reads the GPS
 * state and the stored wake-lock and radar switches into the items of types 1, 2 and 3, then
 * rebinds every row. The static helpers flip the wake lock and radar push and store each switch as
 * a preference in which an empty string means on.
 */
package com.mirora.ui.more;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.radar.AlarmHelper;
import com.mirora.radar.AlarmInitReceiver;
import com.mirora.service.PullService;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;

/**
 * 我的设置处理类
 *
 */
public class SettingActivity extends BaseActivity {

    // 设置项视图
    private View[] itemViews;
    
    Handler uiHandler;
    
    /**
     * Built on the first showProgress and reused on later calls.
     */
    private Dialog progressDialog;
    /**
     * One background per row index, grouping the rows into two blocks: rows 0 to 3, then rows 4
     * and 5.
     */
    private static final int[] itemBackgrounds = {
        R.drawable.list_header,
        R.drawable.list_middle,
        R.drawable.list_middle,
        R.drawable.list_footer,
        R.drawable.list_header,
        R.drawable.list_footer,
    };
    
    // 设置项列表
    ArrayList<SettingItem> items;
    // 滚动条
    private ScrollView scrollView;
    
    /**
     * Lets bindItem add the extra title padding on the first bind only; the padding is read back
     * from the view, so adding it on every bind would make it grow each time.
     */
    private boolean compact;
    
    /**
     * Scans from the end, so it returns the last item of the given type, or null when none
     * matches.
     */
    private SettingItem findItem(int type) {
        for (int i = items.size()-1; i >=0; i--) {
            SettingItem item = (SettingItem) items.get(i);
            if(item.type == type){
                return item;
            }
        }
        return null;
    }

    /**
     * 检查GPS开关是否打开
     */
    public static boolean isGpsEnabled(Context context) {
        // The setting holds the allowed providers as a comma-separated string; a null or empty
        // value counts as GPS off, and otherwise a plain substring check looks for the GPS
        // provider name.
        String providers = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (!TextUtils.isEmpty(providers)) {
            return providers.contains(LocationManager.GPS_PROVIDER);
        }
        return false;
    }
    
    /**
     * An empty stored value, including the unset default, means on; any other value, such as the
     * "off" written by toggleRadarPull, means off.
     */
    public static boolean isRadarPullEnabled(Context context) {
        String key = Preferences.getString(context, "prefs_radar_pull_service_switch", "");
        return TextUtils.isEmpty(key);
    }

    static void refreshItem(SettingActivity owner, int index) {
        owner.bindItem(index);
    }

    // 切换屏幕常亮锁，并保存其状态
    static void toggleWakeLock(SettingActivity owner) {
        if (owner.wakeLock.isHeld()) {
            owner.wakeLock.release();
        } else {
            owner.wakeLock.acquire();
        }
        // Stores "" while the lock is held and "1" once released, which onResume reads back as
        // checked when empty.
        Preferences.putString(owner.activity, "acquire_wakelock", owner.wakeLock.isHeld() ? "" : "1");
    }

    // 切换雷达推送服务开关
    static void toggleRadarPull(SettingActivity owner) {
        // Turning off stores "off" and cancels the alarm for PullService's pull intent; turning on
        // clears the value and broadcasts to AlarmInitReceiver.
        if (isRadarPullEnabled(owner.activity)) {
            Preferences.putString(owner.activity, "prefs_radar_pull_service_switch", "off");
            AlarmHelper.cancelAlarm(owner.activity, PullService.pullCallback.buildIntent(owner.activity));
        } else {
            Preferences.putString(owner.activity, "prefs_radar_pull_service_switch", "");
            Intent intent = new Intent(owner.activity, AlarmInitReceiver.class);
            owner.activity.sendBroadcast(intent);
        }
    }

    static void showConfirmDialog(SettingActivity owner) {
        DialogUtil.showConfirmDialog(owner.activity, owner.activity.getString(R.string.setting_confirm), new SettingClearDialogListener(owner));
    }
    
    /**
     * 根据设置值绑定界面
     */
    @SuppressWarnings("deprecation")
    void bindItem(int index) {
        // index must be 0 to 5, as it picks the item, the view and the background alike.
        SettingItem item = (SettingItem) items.get(index);

        View view = itemViews[index];
        TextView titleTextView = (TextView) view.findViewById(R.id.title_text_view);
        TextView summaryTextView = (TextView) view.findViewById(R.id.summary_text_view);
        ImageView gpsIconView = (ImageView) view.findViewById(R.id.gps_icon);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
        view.setBackgroundDrawable(getResources().getDrawable(itemBackgrounds[index]));
        
        titleTextView.setText(item.title);
        
        // A row without a summary hides the summary line and, on the first bind only, pads its
        // title by 8dp so the title alone fills the row.
        if (TextUtils.isEmpty(item.summary)) {
            summaryTextView.setVisibility(View.GONE);
            titleTextView.setPadding(
                    titleTextView.getPaddingLeft(),
                    titleTextView.getPaddingTop() + (compact ? 0 : DialogUtil.dipToPx(activity, 8.0F)),
                    titleTextView.getPaddingRight(),
                    titleTextView.getPaddingTop() + (compact ? 0 : DialogUtil.dipToPx(activity, 8.0F)));
            titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        }
        
        summaryTextView.setText(item.summary);

        // Only rows with a click listener show the check box; INVISIBLE rather than GONE keeps the
        // same layout for rows without one.
        if (item.clickListener != null) {
            checkBox.setOnClickListener(item.clickListener);
            checkBox.setChecked(item.checked);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.INVISIBLE);
        }
        
        // The enabled flag only decides whether the icon shows; rows stay clickable either way.
        if (item.enabled) {
            gpsIconView.setVisibility(View.VISIBLE);
        } else {
            gpsIconView.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Sets compact only after the loop, so every row of this pass binds with the current value.
     */
    private void refreshItems() {
        for (int i = 0; i < items.size(); i++) {
            bindItem(i);
        }
        compact = true;
    }

    @Override
    protected final void initViews() {
        super.initViews();

        scrollView = (ScrollView) findViewById(R.id.scroll);
        
        // 设置项视图
        itemViews = new View[6];

        // Same order as the items added in onCreate, since bindItem pairs the two by index.
        itemViews[0] = findViewById(R.id.more_location);
        itemViews[1] = findViewById(R.id.more_lock);
        itemViews[2] = findViewById(R.id.more_radar);
        itemViews[3] = findViewById(R.id.more_intelligent_search);
        itemViews[4] = findViewById(R.id.more_cache);
        itemViews[5] = findViewById(R.id.more_reorder);
    }

    @Override
    protected final void initListeners() {
        super.initListeners();

        // Each listener receives its row index; the count of 6 must match itemViews.
        for (int i = 0; i < 6; i++) {
            itemViews[i].setOnClickListener(new SettingItemClickListener(this, i));
        }
    }

    /**
     * Back can cancel the dialog but an outside touch cannot; calling this while it shows does
     * nothing.
     */
    final void showProgress() {
        if (progressDialog == null) {
            View view = activity.getLayoutInflater().inflate(R.layout.progress_dialog, null);
            TextView progressTextView = (TextView) view
                    .findViewById(R.id.progress_dialog_text_tv);
            progressTextView.setText(activity.getString(R.string.common_pending));
            progressDialog = DialogUtil.createDialog(activity, view);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    
    /**
     * Does nothing if the dialog was never built or is already hidden.
     */
    final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        logTag = "CF";
        setContentView(R.layout.settings_activity);
        initViews();
        initListeners();
        
        titleView.setText(R.string.btd_settings);
        bottomView.setVisibility(View.GONE);
        
        compact = false;
        
        uiHandler = new SettingHandler(this);
        
        // 添加设置项
        items = new ArrayList<SettingItem>();
        SettingItem item = new SettingItem(this, activity.getString(R.string.turn_on_location), activity.getString(R.string.turn_on_location_hint));
        item.enabled = true;
        item.type = 1;
        items.add(item);
        
        item = new SettingItem(this, activity.getString(R.string.lock_screen), activity.getString(R.string.lock_screen_hint));
        // Types 2 and 3 get click listeners, so only their rows show a check box.
        item.clickListener = new SettingCheckListener(this, item);
        item.enabled = false;
        item.type = 2;
        items.add(item);
        
        // 雷达功能
        item = new SettingItem(this, activity.getString(R.string.radar_search_setting), activity.getString(R.string.radar_search_setting_none_photo));
        item.clickListener = new SettingSecondCheckListener(this, item);
        item.enabled = false;
        item.type = 3;
        items.add(item);
        
        // An empty summary makes bindItem hide this row's summary line, as it does for the two
        // rows after it.
        item = new SettingItem(this, activity.getString(R.string.clear_cache), "");
        item.enabled = false;
        item.type = 4;
        items.add(item);
        
        item = new SettingItem(this, activity.getString(R.string.adjust_poi_list_str), "");
        item.enabled = true;
        item.type = 5;
        items.add(item);
        
        item = new SettingItem(this, activity.getString(R.string.my_reading_packet_str), "");
        item.enabled = true;
        item.type = 6;
        items.add(item);

        // Needs both items and itemViews filled, so it runs after the list is built.
        refreshItems();
        
        // 使滚动条处于顶部
        scrollView.smoothScrollTo(0, 0);
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // 根据GPS开关状态更新GPS条目的内容
        boolean gpsEnabled = isGpsEnabled(activity);
        // Read on each resume, so a GPS change made in system settings while away shows on return.
        SettingItem item = findItem(1);
        if (item != null) {
            if (gpsEnabled) {
                item.title = activity.getString(R.string.turn_on_location_on);
                item.summary = activity.getString(R.string.turn_on_location_hint_on);
            } else {
                item.title = activity.getString(R.string.turn_on_location);
                item.summary = activity.getString(R.string.turn_on_location_hint);
            }
        }
        
        item = findItem(2);
        if (item != null) {
            // Checked when the stored value is empty, the value toggleWakeLock writes while the
            // lock is held.
            item.checked = TextUtils.isEmpty(Preferences.getString(activity, "acquire_wakelock"));
        }
        
        item = findItem(3);
        if (item != null) {
            item.checked = isRadarPullEnabled(activity);
        }
        
        // compact is already true, so this rebind adds no title padding.
        refreshItems();
    }
}
