// Stand-in for the app's server: user accounts ("user", ApiRequest) by "op": codes, register, log in, reset and change the password, nickname and phone, log out.
package com.mirora.server;

import com.mirora.model.data.Bundle2;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts live in StubData. A verification code is not sent by SMS: the answer hands it back
 * as its message (key 2), which the app shows. Codes: 400 the number is taken, 402 wrong code,
 * 403 no account with the number, 404 wrong number or password, 405 wrong old password, 300 no
 * such session.
 */
final class UserHandler implements StubServer.Handler {

    /** A new account's nickname: the app's default one, which it asks the user to change. */
    static final String DEFAULT_NICKNAME = "Map user";

    /** Sessions last 30 days. */
    private static final long SESSION_MILLIS = 30L * 24 * 3600 * 1000;

    private final StubData data;

    UserHandler(StubData data) {
        this.data = data;
    }

    @Override
    public Bundle2 answer(StubServer.Call call) throws IOException {
        String op = call.get("op", "");
        String tel = call.get("tel", "");
        synchronized (data) {
            StubData.Account byPhone = data.accounts.get(tel);
            if ("bc".equals(op) || "rc".equals(op)) {
                // bc: a code for a number to register; rc: for the number of an account
                if ("bc".equals(op) && byPhone != null) {
                    return Reply.code(400, "number taken");
                }
                if ("rc".equals(op) && byPhone == null) {
                    return Reply.code(403, "no account");
                }
                String code = String.format("%06d", (tel.hashCode() & 0x7fffffff) % 1000000);
                data.codes.put(tel, code);
                Bundle2 answer = Reply.ok();
                answer.put((byte) 2, "验证码：" + code);
                return answer;
            } else if ("cr".equals(op)) {
                if (byPhone != null) {
                    return Reply.code(400, "number taken");
                }
                if (!checkCode(tel, call.get("vc"))) {
                    return Reply.code(402, "wrong code");
                }
                return session(data.addAccount(tel, call.get("pwd"), DEFAULT_NICKNAME));
            } else if ("li".equals(op)) {
                if (byPhone == null || !byPhone.password.equals(call.get("pwd"))) {
                    return Reply.code(404, "wrong number or password");
                }
                return session(byPhone);
            } else if ("rp".equals(op)) {
                if (byPhone == null) {
                    return Reply.code(403, "no account");
                }
                if (!checkCode(tel, call.get("vc"))) {
                    return Reply.code(402, "wrong code");
                }
                byPhone.password = call.get("pwd");
                return Reply.ok();
            }
            String session = call.get("sessionid");
            StubData.Account account = data.account(session);
            if (account == null) {
                return Reply.code(300, "sign in first");
            }
            if ("up".equals(op)) {
                if (!account.password.equals(call.get("oldpwd"))) {
                    return Reply.code(405, "wrong old password");
                }
                account.password = call.get("pwd");
            } else if ("un".equals(op)) {
                // the app sends the name URL-encoded
                account.nickname = URLDecoder.decode(call.get("nick", account.nickname), "UTF-8");
                for (StubData.Note n : data.comments) {
                    if (n.userId == account.userId) {
                        n.nickname = account.nickname;
                    }
                }
            } else if ("ut".equals(op)) {
                if (byPhone != null) {
                    return Reply.code(400, "number taken");
                }
                if (!checkCode(tel, call.get("vc")) || !account.password.equals(call.get("pwd"))) {
                    return Reply.code(402, "wrong code");
                }
                data.accounts.remove(account.phone);
                for (Map.Entry<String, String> entry : data.sessions.entrySet()) {
                    if (entry.getValue().equals(account.phone)) {
                        entry.setValue(tel);
                    }
                }
                account.phone = tel;
                data.accounts.put(tel, account);
            } else if ("lo".equals(op)) {
                data.sessions.remove(session);
            } else {
                return Reply.code(400, "unknown op: " + op);
            }
            return Reply.ok();
        }
    }

    private boolean checkCode(String tel, String code) {
        return code != null && code.equals(data.codes.get(tel));
    }

    /** A new session of the account (SessionInfo: session, nickname, user id, end time). */
    private Bundle2 session(StubData.Account account) {
        String session = UUID.randomUUID().toString();
        data.sessions.put(session, account.phone);
        Bundle2 answer = Reply.ok();
        answer.put((byte) 2, session);
        answer.put((byte) 3, account.nickname);
        answer.put((byte) 4, account.userId);
        answer.put((byte) 5, System.currentTimeMillis() + SESSION_MILLIS);
        return answer;
    }
}
