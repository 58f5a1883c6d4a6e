/*
 * Session data parsed from fields 2 to 5: session id, nickname, user id and timeout, on top of
 * FilterData.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class SessionInfo extends FilterData {

    private String sessionId;
    
    private String nickname;
    
    private long userId;
    
    private long timeout;
    
    public SessionInfo(Bundle2 response) {
        super(response);

        userId = Long.MIN_VALUE;

        sessionId = getStringValue((byte) 2);
        
        nickname = getStringValue((byte) 3);
        
        userId = getLongValue((byte) 4);
        
        timeout = getLongValue((byte) 5);
    }

    public String getSessionId() {
        return sessionId;
    }
        
    public String getNickname() {
        return nickname;
    }

    public long getUserId() {
        return userId;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Appends the four session fields after the superclass's text, for example " sessionId: s
     * nickname: n userId: 7 timeout: 30".
     */
    @Override
    public String toString() {
        return super.toString()
                + " sessionId: " + sessionId
                + " nickname: " + nickname
                + " userId: " + userId
                + " timeout: " + timeout;
    }
}
