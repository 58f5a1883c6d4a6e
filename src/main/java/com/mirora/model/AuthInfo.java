package com.mirora.model;

import com.mirora.model.data.Bundle2;

/**
 * The client credentials a config reply may carry. Keys: 0 key, 1 session, 2 token, 3 secret.
 */
public final class AuthInfo extends ResponseParser {

    private final String key;
    private final String session;
    private final String token;
    private final String secret;

    public AuthInfo(Bundle2 response) {
        super(response);
        key = getStringValue((byte) 0);
        session = getStringValue((byte) 1);
        token = getStringValue((byte) 2);
        secret = getStringValue((byte) 3);
    }

    public String getKey() {
        return key;
    }

    public String getSession() {
        return session;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }
}
