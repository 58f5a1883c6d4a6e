package com.mirora.model;

import android.content.Context;
import android.text.TextUtils;

import com.mirora.Preferences;
import com.mirora.model.debug.SampleConfigs;

/**
 * Config request whose reply updates stored credentials and client settings.
 */
public final class ConfigRequest extends ResponseData {

    private HomeData auth;
    
    public ConfigRequest(Context context) {
        
        super(context, "l");
    }
    
    public final HomeData getAuth() {
        return auth;
    }

    /**
     * Every mode is accepted; nothing is checked.
     */
    @Override
    protected final void checkRequest() {

    }

    @Override
    protected final void parseResponse(byte[] data) {

        super.parseResponse(data);
        
        auth = new HomeData(content);
        
        AuthInfo authInfo = auth.getDetail();
        // Credentials are copied into Preferences only when the reply carries auth info and
        // authEnabled is set.
        if (authInfo != null) {
            if (Preferences.authEnabled) {
                Preferences.setKey(authInfo.getKey());
                Preferences.setSession(authInfo.getSession());
                Preferences.setToken(authInfo.getToken());
                Preferences.setSecret(authInfo.getSecret());
            }
        }
        String text = auth.getTitle();
        if (!TextUtils.isEmpty(text)) {
            Preferences.saveConfig(context, text);
        }
        text = auth.getSubtitle();
        if (!TextUtils.isEmpty(text)) {
            Preferences.putString(
                    context, "prefs_client_go_alipay", text);
        }
    }

    @Override
    protected final void sendLog() {
        super.sendLog();
        
        String[] authHostArray = Preferences.getAuthHosts();
        // The host is picked by urlIndex modulo the host count, so urlIndex 5 with two hosts picks
        // index 1.
        String host = authHostArray[urlIndex%authHostArray.length];
        
        String clientLogStat = String.format(Preferences.getAuthStatFormat(), host);
        logger.log(clientLogStat);
    }

    @Override
    protected final void initUrl() {
        // Content is taken from SampleConfigs.createSampleMessage(), and no URL is set here.
        content = SampleConfigs.createSampleMessage();
    }
}
