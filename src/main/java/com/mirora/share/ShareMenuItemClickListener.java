/*
 * Handles a tap in the share menu dialog. The tapped label is compared with menuLabels in a fixed
 * order: SMS, two Poi sends through ShareManager, a Sina share after map data loads, a Tencent
 * share, and the share dialog after map data loads. The branches that finish later pass this
 * listener to a callback, which then reads its activity, shareModel and sphinx fields. Every tap
 * ends by adding a dismiss listener and closing the dialog.
 */
package com.mirora.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mirora.map.MapDataRequest;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.app.TKActivity;
import com.mirora.android.location.Position;
import com.mirora.cache.ActionLog;
import com.mirora.map.MapViewState;
import com.mirora.model.Poi;
import com.mirora.model.StoreItem;
import com.mirora.util.RouteTextFormatter;

import java.util.List;

final class ShareMenuItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    
    final ActionLog statLogger;
    final String logPrefix;
    /**
     * Labels in adapter order; menuItems.get(which) must be a String, or the cast fails.
     */
    final List menuItems;
    /**
     * Reference labels. Indices 0 to 5 are compared in turn, so the array needs six entries unless
     * an earlier label matches.
     */
    final String[] menuLabels;
    final Activity activity;
    final StoreItem shareModel;
    final ShareManager shareHelper;
    final Sphinx sphinx;
    final Position position;
    final MapViewState mapView;
    final Dialog dialog;

    
    ShareMenuItemClickListener(ActionLog statsManager, String tag, List menuItemList, String[] menuItemNames, 
            Activity activity, StoreItem item, ShareManager dataSender, Sphinx sphinx, Position position, MapViewState mapView, Dialog dialog) {
        this.statLogger = statsManager;
        this.logPrefix = tag;
        this.menuItems = menuItemList;
        this.menuLabels = menuItemNames;
        this.activity = activity;
        this.shareModel = item;
        this.shareHelper = dataSender;
        this.sphinx = sphinx;
        this.position = position;
        this.mapView = mapView;
        this.dialog = dialog;
    }

    @Override
   public final void onItemClick(AdapterView adapterview, View view, int which, long l)
   {
       // Logs the tap position and the adapter's item before any action is chosen.
       statLogger.logArgs(logPrefix+"ZUZG", which, adapterview.getAdapter().getItem(which));
       
       String itemName = (String)menuItems.get(which);
       String text = null;
       if (menuLabels[0].equals(itemName)) {
           text = RouteTextFormatter.describeItem(activity, shareModel, 3);
           // A VIEW intent with the SMS MIME type and both text extras opens a message composer
           // filled with the description. If no app can handle it, a toast is shown and nothing is
           // thrown.
           Intent localIntent = new Intent("android.intent.action.VIEW");
           localIntent.putExtra("android.intent.extra.TEXT", text);
           localIntent.putExtra("sms_body", text);
           localIntent.setType("vnd.android-dir/mms-sms");
           try {
               activity.startActivity(localIntent);
           } catch (ActivityNotFoundException e) {
               Toast.makeText(activity,
                       R.string.share_sms_unavailable,
                       Toast.LENGTH_SHORT).show();
           }
       } else if (menuLabels[1].equals(itemName) && shareModel instanceof Poi) {
           // Labels 1 and 2 act only on Poi items, and only while ShareManager reports that kind
           // of send as enabled. Label 1 passes false to send and label 2 passes true.
           if (shareHelper.isSendEnabled()) {
               shareHelper.send(ShareManager.buildPoiMessage(activity, (Poi)shareModel), false);
           }
       } else if (menuLabels[2].equals(itemName) && shareModel instanceof Poi) {
           if (shareHelper.isSendDirectEnabled()) {
               shareHelper.send(ShareManager.buildPoiMessage(activity, (Poi)shareModel), true);
           }
       } else if (menuLabels[3].equals(itemName)) {
           // Nothing is shared here; SinaShareUriCallback.onSaved shares later with the saved Uri.
           sphinx.loadMapData(new MapDataRequest(null, mapView, true), position, new SinaShareUriCallback(this));
           
       } else if (menuLabels[4].equals(itemName)) {
           // Without stored Tencent auth data, only a TencentAuthDoneCallback is registered on the
           // activity, which must be a TKActivity. The share happens when that callback fires.
           WeiboShareData tencent = ShareHelper.getAuthData(activity, "com_mirora_share_impl_TencentOpenShare");
           if (tencent == null) {
               ((TKActivity)activity).setShareCallbackTencent(new TencentAuthDoneCallback(this));
           } else {
               ShareHelper.shareToTencent(activity, shareModel);
           }
    
       } else if (menuLabels[5].equals(itemName)) {
           // 分享地图
           sphinx.loadMapData(new MapDataRequest(null, mapView, true), position, new LocationShareCallback(this));
       }
       // The listener is set just before the dismiss, so every tap logs the close, including taps
       // that match no label.
       dialog.setOnDismissListener(new ShareDismissListener(this));
       dialog.dismiss();
   }

}
