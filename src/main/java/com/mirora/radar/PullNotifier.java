/*
 * Turns a pulled message into a status-bar notification. The message type picks the tap target:
 * type 10 opens the product URL, while types 20, 25, 30, 40 and 50 open LauncherActivity with the
 * message attached. Those targets are built only when the payload fields that the ticker text
 * reads later are present. Messages without a target, including any other type, are dropped
 * silently. A shown notification is logged, cancels itself when tapped and reuses one fixed id, so
 * each new one replaces the last.
 */
package com.mirora.radar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mirora.LauncherActivity;
import com.mirora.R;
import com.mirora.cache.ActionLog;
import com.mirora.model.PullMessage;

public final class PullNotifier {

    public static void showPullNotification(Context context, PullMessage.Message message) {
        if (message == null) {
            return;
        }
        PendingIntent pendingIntent = null;
        Intent intent = null;
        // The type is cast to int so it can drive the switch.
        switch ((int) message.getType()) {
        case 10:
            PullMessage.Message.PulledProductMessage productMessage = message.getProductMessage();
            // Type 10 needs a product message with a non-empty URL.
            if (productMessage == null || TextUtils.isEmpty(productMessage.getUrl()) == true) {
                break;
            }
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(message.getProductMessage().getUrl()));
            break;
        case 20:
        case 25:
            productMessage = message.getProductMessage();
            if (productMessage == null || productMessage.getDescription() == null) {
                break;
            }
            // CLEAR_TOP brings an existing LauncherActivity forward instead of stacking a new one,
            // and the whole message travels as the extra.
            intent = new Intent(context, LauncherActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("extra_pull_message", message);
            break;
        case 30:
            if (isPoi1314Message(message) == true) {
                intent = new Intent(context, LauncherActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("extra_pull_message", message);
            }
            break;
        case 40:
            if (isPoi43Message(message) == true) {
                intent = new Intent(context, LauncherActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("extra_pull_message", message);
            }
            break;
        case 50:
            PullMessage.Message.PulledDynamicPOI dynamicPoi = message.getDynamicPOI();
            if (dynamicPoi != null) {
                // Main type 4 must pass the 4/3 check; any other main type must pass the 13/14
                // check.
                if ("4".equals("" + dynamicPoi.getMainType())) {
                    if (isPoi43Message(message) == true) {
                        intent = new Intent(context, LauncherActivity.class).setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(
                                "extra_pull_message", message);
                    }
                } else {
                    if (isPoi1314Message(message) == true) {
                        intent = new Intent(context, LauncherActivity.class).setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(
                                "extra_pull_message", message);
                    }
                }
            }
            break;
        }
        if (intent == null) {
            pendingIntent = null;
        } else {
            // With request code 0 and FLAG_UPDATE_CURRENT, a new message's extras overwrite those
            // held by an existing matching PendingIntent.
            pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (pendingIntent == null) {
            return;
        }

        // Logs the type and the dynamic POI main type, or "none" when there is no POI.
        ActionLog.getInstance(context).logArgs(
                "FFBA",
                message.getType(),
                (message.getDynamicPOI() == null ? "none" : ("" + message.getDynamicPOI().getMainType())));
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        String tickerText = "";
        // Relies on the checks above: a type that reaches here had its fields verified, so type
        // 30, 40 or 50 always has a non-null getDynamicPOI().
        switch ((int) message.getType()) {
        case 10:
            tickerText = context.getString(R.string.pull_binder_header_special_message);
            break;
        case 20:
        case 25:
            tickerText = message.getProductMessage().getDescription();
            break;
        case 30:
            tickerText = context.getString(R.string.push_event_prefix)
                    + (message.getDynamicPOI().getName() == null ? "" : message.getDynamicPOI().getName());
            break;
        case 40:
            tickerText = context.getString(R.string.push_dianying_prefix)
                    + (message.getDynamicPOI().getName() == null ? "" : message.getDynamicPOI().getName());
            break;
        case 50:
            tickerText = context.getString(R.string.push_recommend_prefix)
                    + (message.getDynamicPOI().getName() == null ? "" : message.getDynamicPOI().getName());
            break;

        }
        notification.icon = R.drawable.icon_notification;
        notification.tickerText = tickerText;
        notification.setLatestEventInfo(context, context.getString(R.string.app_name), tickerText,
                pendingIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The fixed id means each notification replaces the previous one.
        notificationManager.notify(R.layout.sphinx, notification);
    }

    /**
     * True for main type 13 or 14 with main data present; comparing through "" + value matches,
     * say, 14 whatever numeric type getMainType returns.
     */
    private static boolean isPoi1314Message(PullMessage.Message message) {
        PullMessage.Message.PulledDynamicPOI dynamicPoi = message.getDynamicPOI();
        if (dynamicPoi != null) {
            if ("14".equals("" + dynamicPoi.getMainType())
                    || "13".equals("" + dynamicPoi.getMainType())) {
                if (dynamicPoi.getMainData() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only for main type 4 with main data and sub type 3 with sub data.
     */
    private static boolean isPoi43Message(PullMessage.Message message) {
        PullMessage.Message.PulledDynamicPOI dynamicPoi = message.getDynamicPOI();
        if (dynamicPoi != null) {
            if ("4".equals("" + dynamicPoi.getMainType())) {
                if (dynamicPoi.getMainData() != null) {
                    if ("3".equals("" + dynamicPoi.getSubType())) {
                        if (dynamicPoi.getSubData() != null) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

}
