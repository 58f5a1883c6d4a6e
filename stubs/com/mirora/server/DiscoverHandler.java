// Stand-in for the app's server: the discover requests ("d", DiscoverRequest) by "op" and "dty": details, posting and editing comments, up and down votes.
package com.mirora.server;

import com.mirora.model.data.Bundle2;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * op=r reads one item "dataid" of the data type; op=c posts (a comment, dty 11; a group buy
 * order, dty 8, answered with the merchant's site); op=u edits comment "dataid"; op=d deletes
 * it; op=json{"up"|"down":[ids]} (URL-encoded) votes for comments (dty 11) or dishes (dty 24).
 */
final class DiscoverHandler implements StubServer.Handler {

    private final StubData data;
    private final Records records;

    DiscoverHandler(StubData data) {
        this.data = data;
        this.records = new Records(data);
    }

    @Override
    public Bundle2 answer(StubServer.Call call) throws IOException {
        String op = call.get("op", "");
        String dty = call.get("dty", "");
        if ("r".equals(op)) {
            return read(dty, call.get("dataid", ""), call);
        } else if ("c".equals(op) && "11".equals(dty)) {
            return postComment(call);
        } else if ("c".equals(op) && "8".equals(dty)) {
            // where to order: the site of the merchant that key 0b of the entity names
            String merchant = entity(call.get("entity", ""), 11);
            for (String[] m : data.merchants) {
                if (m[0].equals(merchant)) {
                    Bundle2 answer = Reply.ok();
                    answer.put((byte) 2, m[2]);
                    return answer;
                }
            }
            return Reply.code(404, "no such merchant: " + merchant);
        } else if ("u".equals(op) && "11".equals(dty)) {
            return editComment(call);
        } else if ("u".equals(op) || "d".equals(op)) {
            if ("d".equals(op) && "11".equals(dty)) {
                synchronized (data) {
                    data.comments.remove(data.comment(call.get("dataid", "")));
                }
            }
            return Reply.ok();
        } else if (op.startsWith("json")) {
            return vote(dty, URLDecoder.decode(op, "UTF-8"));
        }
        return Reply.code(400, "unknown op: " + op);
    }

    private Bundle2 read(String dty, String id, StubServer.Call call) {
        Bundle2 item = null;
        if ("1".equals(dty)) {
            StubData.Place p = data.place(id);
            item = p != null ? records.poi(p, call, true) : null;
        } else if ("2".equals(dty)) {
            StubData.Item gb = StubData.find(data.groupbuys, id);
            item = gb != null ? records.groupbuy(gb, call) : null;
        } else if ("3".equals(dty)) {
            // "film@cinema", as Records.yingxun names the showtimes
            for (String[] row : data.showtimes) {
                if (id.equals(row[0] + "@" + row[1])) {
                    item = records.yingxun(row, data.place(row[1]), call);
                }
            }
        } else if ("4".equals(dty)) {
            StubData.Item film = StubData.find(data.films, id);
            item = film != null ? records.film(film, call, call.city()) : null;
        } else if ("11".equals(dty)) {
            StubData.Note n = data.comment(id);
            item = n != null ? Records.comment(n) : null;
        } else if ("13".equals(dty) || "14".equals(dty)) {
            StubData.Item event = StubData.find("13".equals(dty) ? data.shows : data.exhibitions, id);
            item = event != null ? records.event(event, call) : null;
        } else if ("16".equals(dty)) {
            StubData.Place p = data.place(id);
            item = p != null ? records.branch(p) : null;
        } else if ("21".equals(dty)) {
            Bundle2 answer = Reply.ok();
            answer.put((byte) 3, System.currentTimeMillis());
            answer.put((byte) 4, call.url("/order/" + id));
            return answer;
        } else if ("22".equals(dty)) {
            StubData.Item gb = StubData.find(data.groupbuys, id);
            if (gb != null) {
                item = new Bundle2();
                item.put((byte) 0, gb.id);
                item.put((byte) 1, gb.fields[0]);
                item.put((byte) 2, call.url("/img/" + gb.id + ".png"));
                item.put((byte) 3, System.currentTimeMillis());
                item.put((byte) 4, gb.fields[5]);
                item.put((byte) 5, call.url("/img/" + gb.id + "_l.png"));
                item.put((byte) 6, gb.fields[2] + "元");
                item.put((byte) 16, "原价" + gb.fields[3] + "元");
            }
        }
        return item != null ? Reply.okWith(item) : Reply.code(404, "no such item: " + id);
    }

    /**
     * A new comment from "entity" ("kk:value" pairs joined by ',', the key as two hex digits, texts
     * URL-encoded; key 06 names the POI). A signed-in user who commented on the POI before gets
     * 601 and the id of that comment. The answer (CheckinInfo) has the time under key 3, the id
     * under key 4 and the likes under key 5.
     */
    private Bundle2 postComment(StubServer.Call call) throws IOException {
        String entity = call.get("entity", "");
        StubData.Place p = data.place(entity(entity, 6));
        if (p == null) {
            return Reply.code(404, "no such POI");
        }
        String session = call.get("sessionid", call.get("session"));
        StubData.Account account = data.account(session);
        StubData.Note n;
        int code = 200;
        synchronized (data) {
            n = null;
            for (StubData.Note old : data.comments(p.uuid)) {
                if (account != null && old.userId == account.userId) {
                    n = old;
                    code = 601;
                }
            }
            if (n == null) {
                n = new StubData.Note();
                n.id = data.newId("c");
                n.poi = p.uuid;
                n.nickname = account != null ? account.nickname : "游客";
                n.userId = account != null ? account.userId : -1;
                n.session = session;
                n.time = now();
                fill(n, entity);
                data.comments.add(n);
            }
        }
        Bundle2 answer = Reply.code(code, code == 200 ? "OK" : "commented before");
        answer.put((byte) 3, n.time);
        answer.put((byte) 4, n.id);
        answer.put((byte) 5, n.likes);
        return answer;
    }

    /** Changes comment "dataid" to "entity"; the answer has its new time under key 3. */
    private Bundle2 editComment(StubServer.Call call) throws IOException {
        synchronized (data) {
            StubData.Note n = data.comment(call.get("dataid", ""));
            if (n == null) {
                return Reply.code(404, "no such comment");
            }
            n.time = now();
            fill(n, call.get("entity", ""));
            Bundle2 answer = Reply.ok();
            answer.put((byte) 3, n.time);
            return answer;
        }
    }

    // the rating (key 04, stars times 2), the text (01, empty when absent) and the price (07)
    private static void fill(StubData.Note n, String entity) throws IOException {
        String rating = entity(entity, 4);
        String text = entity(entity, 1);
        String price = entity(entity, 7);
        n.rating = rating != null ? Long.parseLong(rating) : n.rating;
        n.text = text != null ? text : "";
        n.price = price != null ? Long.parseLong(price) : n.price;
    }

    /** The URL-decoded value of the key in an entity, or null. */
    static String entity(String entity, int key) {
        for (String pair : entity.split(",")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                try {
                    if (Integer.parseInt(pair.substring(0, colon), 16) == key) {
                        return URLDecoder.decode(pair.substring(colon + 1), "UTF-8");
                    }
                } catch (Exception e) {
                    // not a key:value pair
                }
            }
        }
        return null;
    }

    /**
     * json{"up":["id","id"]} or json{"down":[...]}: each comment (dty 11) or dish (dty 24) named
     * gets one like more or one less.
     */
    private Bundle2 vote(String dty, String json) {
        int delta = json.startsWith("json{\"up\"") ? 1 : -1;
        String list = json.substring(json.indexOf('[') + 1, json.lastIndexOf(']'));
        synchronized (data) {
            for (String quoted : list.split(",")) {
                String id = quoted.replace("\"", "").trim();
                if ("11".equals(dty)) {
                    StubData.Note n = data.comment(id);
                    if (n != null) {
                        n.likes = Math.max(0, n.likes + delta);
                    }
                } else if ("24".equals(dty)) {
                    StubData.Item dish = StubData.find(data.dishes, id);
                    if (dish != null) {
                        dish.likes = Math.max(0, dish.likes + delta);
                    }
                }
            }
        }
        return Reply.ok();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
