/*
 * Takes a config response and spreads its parts into app storage. translateResponse wraps the
 * decoded bundle in HomeData and copies its credentials into Preferences when auth is enabled. It
 * also saves two non-empty texts and writes any list found under key 6 to the startup display
 * file. setupUrl fills responseBundle with a sample message instead of preparing a URL. sendLog
 * adds a stat line naming the auth host that urlIndex selects.
 */
package com.mirora.model;

import android.content.Context;
import android.text.TextUtils;

import com.app.AppState;
import com.mirora.Preferences;
import com.mirora.model.data.Bundle2;
import com.mirora.model.debug.SampleConfigs;
import com.mirora.util.ByteCodec;
import com.mirora.util.DialogUtil;

import java.io.IOException;

public final class ConfigRequest extends ResponseData {

    private HomeData auth;
    
    public ConfigRequest(Context context) {
        
        super(context, "l");
    }
    
    public final HomeData getAuth() {
        return auth;
    }

    @Override
    protected final void checkRequestParameters() {

    }

    @Override
    protected final void translateResponse(byte[] data) {

        // Runs the superclass handling first; every step below reads responseBundle.
        super.translateResponse(data);
        
        // HomeData wraps the whole bundle; when its detail is null, the stored credentials are
        // left unchanged.
        auth = new HomeData(responseBundle);
        
        AuthInfo authInfo = auth.getDetail();
        if (authInfo != null) {
            // Credentials are stored only while the auth flag is on; otherwise the parsed detail
            // is ignored.
            if (Preferences.authEnabled) {
                Preferences.setKey(authInfo.getKey());
                Preferences.setSession(authInfo.getSession());
                Preferences.setToken(authInfo.getToken());
                Preferences.setSecret(authInfo.getSecret());
            }
        }
        // A non-empty title is saved as the stored config and a non-empty subtitle under its own
        // preference key; empty values leave the earlier ones in place.
        String text = auth.getTitle();
        if (!TextUtils.isEmpty(text)) {
            Preferences.saveConfig(context, text);
        }
        text = auth.getSubtitle();
        if (!TextUtils.isEmpty(text)) {
            Preferences.putString(
                    context, "prefs_client_go_alipay", text);
        }
        // The splash promotions go to the startup display file, which LauncherActivity reads at
        // the next start under key 1.
        if (responseBundle.containsKey((byte) 6)) {
            Bundle2 display = new Bundle2();
            display.put((byte) 1, responseBundle.getList((byte) 6));
            // Locks on the display key object, so other code synchronizing on that object does not
            // write the file at the same moment.
            synchronized (AppState.startupDisplayKey) {
                try {
                    DialogUtil.writeFile(AppState.startupDisplayKey, ByteCodec.encode(display), true);
                } catch (IOException e) {
                    // The splash stays as it was.
                }
            }
        }
    }

    @Override
    protected final void sendLog() {
        super.sendLog();
        
        String[] authHostArray = Preferences.getAuthHosts();
        // urlIndex wraps modulo the host count; for example, index 5 with 3 hosts picks the host
        // at index 2.
        String host = authHostArray[urlIndex%authHostArray.length];
        
        String clientLogStat = String.format(Preferences.getAuthStatFormat(), host);
        logger.logArgs(clientLogStat);
    }

    @Override
    protected final void setupUrl() {
        // No URL is prepared here; responseBundle is filled from SampleConfigs at this step.
        responseBundle = SampleConfigs.createSampleMessage();
    }
}
