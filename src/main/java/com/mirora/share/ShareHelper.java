package com.mirora.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.location.Position;
import com.mirora.map.MapViewState;
import com.mirora.model.Poi;
import com.mirora.model.RouteSegment;
import com.mirora.model.StoreItem;
import com.mirora.util.DialogUtil;
import com.mirora.util.RouteTextFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The share menu of a place or a route, and the stored authorizations of the share accounts,
 * kept in the preferences under the account keys "com_mirora_share_impl_SinaWeiboShare" and
 * "com_mirora_share_impl_TencentOpenShare".
 */
public final class ShareHelper {

    /** String: the text a send screen starts with. */
    public static final String EXTRA_SHARE_CONTENT = "com.mirora.share.EXTRA_SHARE_CONTENT";

    /** String: the uri of the picture WeiboSendActivity posts with the text. */
    public static final String EXTRA_SHARE_PIC_URI = "com.mirora.share.EXTRA_SHARE_PIC_URI";

    private ShareHelper() {
    }

    /**
     * The stored authorization of the account, or null when it is not authorized.
     */
    public static WeiboShareData getAuthData(Context context, String key) {
        return WeiboShareData.fromJson(Preferences.getString(context, key));
    }

    public static void saveAuthData(Context context, String key, WeiboShareData data) {
        Preferences.putString(context, key, data.toJson());
    }

    public static void clearAuthData(Context context, String key) {
        Preferences.remove(context, key);
    }

    /**
     * Opens the Weibo send screen with the item's Weibo text and the map picture at uri (may be
     * null).
     */
    public static void shareToSina(Activity activity, StoreItem item, Uri uri) {
        Intent intent = new Intent(activity, WeiboSendActivity.class);
        intent.putExtra(EXTRA_SHARE_CONTENT, RouteTextFormatter.describeItem(activity, item, 1));
        if (uri != null) {
            intent.putExtra(EXTRA_SHARE_PIC_URI, uri.toString());
        }
        activity.startActivity(intent);
    }

    /**
     * Opens the QZone send screen with the item's QZone text.
     */
    public static void shareToTencent(Activity activity, StoreItem item) {
        Intent intent = new Intent(activity, QZoneSendActivity.class);
        intent.putExtra(EXTRA_SHARE_CONTENT, RouteTextFormatter.describeItem(activity, item, 2));
        activity.startActivity(intent);
    }

    /**
     * The share menu of a place. A map picture is taken around position, and the map is put back
     * as it is now.
     */
    public static void share(Sphinx sphinx, StoreItem item, Position position, String statsTag) {
        showShareMenu(sphinx, item, position, sphinx.getMapView().getViewState(), statsTag);
    }

    /**
     * The share menu of a route already drawn on the map; mapViewState is the map before it was
     * drawn.
     */
    public static void shareRoute(Sphinx sphinx, RouteSegment segment, Position position,
            MapViewState mapViewState, String statsTag) {
        showShareMenu(sphinx, segment, position, mapViewState, statsTag);
    }

    /**
     * The labels of R.array.share are, in order: SMS, WeChat chat, WeChat moments, Sina Weibo,
     * QZone and map picture. The WeChat choices are offered for places only, and only while
     * WeChat takes them.
     */
    private static void showShareMenu(Sphinx sphinx, StoreItem item, Position position,
            MapViewState mapViewState, String statsTag) {
        String[] labels = sphinx.getResources().getStringArray(R.array.share);
        ShareManager weixin = ShareManager.getInstance(sphinx);
        List items = new ArrayList(Arrays.asList(labels));
        if (!(item instanceof Poi) || !weixin.isSendDirectEnabled()) {
            items.remove(labels[2]);
        }
        if (!(item instanceof Poi) || !weixin.isSendEnabled()) {
            items.remove(labels[1]);
        }
        ListView listView = DialogUtil.createListView(sphinx);
        listView.setAdapter(new ArrayAdapter(sphinx, android.R.layout.simple_list_item_1, items));
        Dialog dialog = DialogUtil.createDialog(sphinx, sphinx.getString(R.string.share_title_message), null,
                listView, null, null, null);
        listView.setOnItemClickListener(new ShareMenuItemClickListener(sphinx.statsManager, statsTag, items,
                labels, sphinx, item, weixin, sphinx, position, mapViewState, dialog));
        dialog.show();
    }
}
