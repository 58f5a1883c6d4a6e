// Stand-in for the app's server: the app's own calls: notices ("notice"), reports and feedback ("report"), picture uploads ("fileUpload"), the help page.
package com.mirora.server;

import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * What the app reports and uploads is kept in StubData (reports, uploads) and answered with 200.
 */
final class AppHandler implements StubServer.Handler {

    /** Parameters every request carries; a report's content is the others. */
    private static final List<String> COMMON = Arrays.asList("at", "v", "cv", "c", "fg", "sessionid", "key", "session", "token", "sign");

    private final StubData data;

    AppHandler(StubData data) {
        this.data = data;
    }

    @Override
    public Bundle2 answer(StubServer.Call call) {
        String at = call.get("at");
        if ("notice".equals(at)) {
            DataList items = new DataList();
            for (String[] n : data.notices) {
                Bundle2 item = new Bundle2();
                item.put((byte) 0, Long.parseLong(n[0]));
                item.put((byte) 1, Long.parseLong(n[1]));
                item.put((byte) 2, 7L);
                item.put((byte) 3, n[2]);
                item.put((byte) 4, n[3]);
                item.put((byte) 5, Reply.drawable(call.url("/img/notice" + n[0] + ".png")));
                item.put((byte) 6, 0L);
                item.put((byte) 7, n[4]);
                item.put((byte) 8, n[2]);
                items.add(item);
            }
            Bundle2 answer = Reply.ok();
            answer.put((byte) 2, items);
            return answer;
        } else if ("report".equals(at)) {
            synchronized (data) {
                for (Map.Entry<String, String> entry : call.params.entrySet()) {
                    if (!COMMON.contains(entry.getKey())) {
                        data.reports.add(entry.getKey() + "=" + entry.getValue());
                    }
                }
            }
            return Reply.ok();
        } else if ("fileUpload".equals(at)) {
            if (call.file == null) {
                return Reply.code(400, "no file");
            }
            synchronized (data) {
                data.uploads.put(call.get("filename", "upload"), call.file);
                data.reports.add("upload=" + call.get("type") + "," + call.get("refdty") + "," + call.get("refid") + ","
                        + call.get("filename") + "," + call.file.length);
            }
            return Reply.ok();
        }
        return Reply.code(400, "unknown request type: " + at);
    }

    /** The help page the settings open (HelpTask): a short text for the client's version. */
    static String helpPage(StubServer.Call call) {
        return "<html><head><meta charset=\"UTF-8\"><title>帮助</title></head><body>"
                + "<h3>使用帮助</h3>"
                + "<p>搜索：在搜索框输入名称或类别，结果按距离排列。</p>"
                + "<p>路线：选择公交、驾车或步行，输入起点和终点。</p>"
                + "<p>离线地图：在更多页面下载城市地图。</p>"
                + "<p>客户端版本 " + call.get("cv", "") + "</p></body></html>";
    }
}
