package com.mirora.model.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.mirora.Preferences;
import com.mirora.model.FilterData;
import com.mirora.model.data.Bundle2;

/**
 * 调试工具
 * <p>
 * While Preferences.debugMode is 1, requests answer with their canned test responses, the Menu
 * key opens a switch that cuts the app off the network, and each resumed activity says so.
 */
public final class ActivityHelper {

    /** While true, HttpHelper waits 5 s and fails every request as if the network were down. */
    public static volatile boolean networkBlocked = false;

    private ActivityHelper() {
    }

    private static boolean isDebug() {
        return Preferences.debugMode == 1;
    }

    /**
     * Puts the part every answer has: code 200 and a description. Returns the bundle.
     */
    public static Bundle2 fillBaseResponse(Bundle2 bundle) {
        bundle.put(FilterData.FIELD_RESPONSE_CODE, 200L);
        bundle.put(FilterData.FIELD_DESCRIPTION, "test response");
        return bundle;
    }

    /**
     * In debug mode, offers the network switch; otherwise does nothing.
     */
    public static void onMenuKeyDown(LayoutInflater inflater, Activity activity) {
        if (!isDebug() || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(inflater.getContext())
                .setTitle("Debug")
                .setMultiChoiceItems(new String[] {"Block network"}, new boolean[] {networkBlocked},
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                networkBlocked = isChecked;
                            }
                        })
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * In debug mode, tells that the answers are canned (and whether the network is blocked).
     */
    public static void onActivityResume(Activity activity) {
        if (isDebug()) {
            Toast.makeText(activity, networkBlocked ? "Debug: test responses, network blocked" : "Debug: test responses",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
