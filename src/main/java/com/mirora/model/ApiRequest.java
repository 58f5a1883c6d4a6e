package com.mirora.model;

import android.content.Context;

import com.app.map.exception.MapException;

/**
 * 用户帐户请求
 * <p>
 * Server operation "user", by "op": li log in (tel, pwd), cr register (tel, pwd, vc), bc send a
 * code to a new number and rc to a registered one (tel), rp reset the password (tel, pwd, vc), up
 * change the password (oldpwd, pwd, sessionid), un change the nickname (nick, sessionid), ut change
 * the phone number (tel, vc, pwd, sessionid), lo log out (sessionid). Passwords are sent as
 * DialogUtil.encodePassword gives them.
 */
public final class ApiRequest extends ResponseData {

    public ApiRequest(Context context) {
        super(context, "user");
    }

    @Override
    protected void checkRequestParameters() throws MapException {
        super.checkRequestParameters();
        String op = getParameter("op");
        if ("li".equals(op)) {
            checkParameters(new String[] {"op", "tel", "pwd"});
        } else if ("cr".equals(op) || "rp".equals(op)) {
            checkParameters(new String[] {"op", "tel", "pwd", "vc"});
        } else if ("bc".equals(op) || "rc".equals(op)) {
            checkParameters(new String[] {"op", "tel"});
        } else if ("up".equals(op)) {
            checkParameters(new String[] {"op", "oldpwd", "pwd", "sessionid"});
        } else if ("un".equals(op)) {
            checkParameters(new String[] {"op", "nick", "sessionid"});
        } else if ("ut".equals(op)) {
            checkParameters(new String[] {"op", "tel", "vc", "pwd", "sessionid"});
        } else if ("lo".equals(op)) {
            checkParameters(new String[] {"op", "sessionid"});
        } else {
            throw new MapException("op invalid: " + op);
        }
    }

    /**
     * Log in and register answer with the new session (SessionInfo), the code requests with an
     * optional message to show (DialogMessageResponse); the others with their code alone.
     */
    @Override
    protected void translateResponse(byte[] data) {
        super.translateResponse(data);

        String op = getParameter("op");
        if ("li".equals(op) || "cr".equals(op)) {
            response = new SessionInfo(responseBundle);
        } else if ("bc".equals(op) || "rc".equals(op)) {
            response = new DialogMessageResponse(responseBundle);
        }
    }
}
