// Stand-in for the app's server: map data: offline region info and bytes ("regionInfo", "regionData"), subway maps ("fileDownload"), and the offline city packages.
package com.mirora.server;

import com.mirora.crypto.DataCipher;
import com.mirora.model.data.Bundle2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A region's bytes are made from its id, so every request for a range of it gets the same
 * bytes. A city package is a zip holding &lt;city&gt;/version.txt, encrypted with DataCipher as
 * MapDownloader decrypts it.
 */
final class MapDataHandler implements StubServer.Handler {

    /** The version of every city package. */
    static final String PACKAGE_VERSION = "1";

    private final StubData data;

    MapDataHandler(StubData data) {
        this.data = data;
    }

    @Override
    public Bundle2 answer(StubServer.Call call) throws IOException {
        String at = call.get("at");
        if ("regionInfo".equals(at) || "regionData".equals(at)) {
            int region = call.getInt("rid", -1);
            if (region < 0) {
                return Reply.code(404, "no such region");
            }
            byte[] bytes = region(region);
            Bundle2 answer = Reply.ok();
            if ("regionInfo".equals(at)) {
                answer.put((byte) 2, (long) bytes.length);
                return answer;
            }
            // the ranges "offset-length" one after another
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (String range : call.get("ranges", "").split(",")) {
                String[] parts = range.split("-");
                if (parts.length == 2) {
                    int offset = Integer.parseInt(parts[0]);
                    int length = Integer.parseInt(parts[1]);
                    if (offset < 0 || length < 0 || offset + length > bytes.length) {
                        return Reply.code(400, "range out of region: " + range);
                    }
                    out.write(bytes, offset, length);
                }
            }
            answer.put((byte) 2, out.toByteArray());
            answer.put((byte) 3, (long) bytes.length);
            return answer;
        } else if ("fileDownload".equals(at) && "subway".equals(call.get("type"))) {
            String page = subwayPage(call.city());
            if (page == null) {
                return Reply.code(953, "no subway map");
            }
            Bundle2 answer = Reply.ok();
            answer.put((byte) 2, page.getBytes("UTF-8"));
            return answer;
        }
        return Reply.code(400, "unknown map data: " + at + " " + call.get("type"));
    }

    /** The bytes of an offline region: 8 to 11 KB of text naming the region. */
    static byte[] region(int region) throws IOException {
        byte[] line = ("region " + region + " of city " + region / 4 + "\n").getBytes("UTF-8");
        byte[] bytes = new byte[8192 + (region % 4) * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = line[i % line.length];
        }
        return bytes;
    }

    /**
     * The city's subway map, its lines with their stations as an HTML page; null without lines. In
     * the app (which calls is_android() once the page is loaded) a station's name asks the app's
     * bridge "station" for its lines and stops, and its arrow hands it on as a route point, with
     * its coordinates where the data has them.
     */
    private String subwayPage(int city) {
        StringBuilder page = new StringBuilder();
        for (StubData.Line line : data.subways) {
            if (line.city == city) {
                page.append("<h3>").append(line.name).append("</h3><p>");
                for (int i = 0; i < line.stops.length; i++) {
                    String name = line.stops[i];
                    StubData.Stop stop = data.stop(city, name);
                    page.append(i > 0 ? " - " : "").append("<a onclick=\"station.show('").append(name).append("')\">")
                            .append(name).append("</a><a class=\"go\" onclick=\"station.search('").append(name)
                            .append("','").append(stop == null ? "" : String.valueOf(stop.lat)).append("','")
                            .append(stop == null ? "" : String.valueOf(stop.lon)).append("','").append(name)
                            .append("')\">&#8680;</a>");
                }
                page.append("</p>");
            }
        }
        if (page.length() == 0) {
            return null;
        }
        return "<html><head><meta charset=\"UTF-8\"><title>" + data.cities.get(Integer.valueOf(city))
                + "地铁</title><style>.go{display:none}.app .go{display:inline}</style><script>"
                + "function is_android(){document.body.className='app';}</script></head><body>" + page
                + "</body></html>";
    }

    /**
     * The offline package of the city with this id: a zip of &lt;id&gt;/version.txt and
     * &lt;id&gt;/city.txt, encrypted with DataCipher; null for a city the data does not list.
     */
    static byte[] cityPackage(StubData data, String id) throws IOException {
        String name;
        try {
            name = data.cities.get(Integer.valueOf(id));
        } catch (NumberFormatException e) {
            return null;
        }
        if (name == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(id + "/version.txt"));
        zip.write(PACKAGE_VERSION.getBytes("UTF-8"));
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry(id + "/city.txt"));
        zip.write((id + " " + name + "\n").getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        byte[] pack = bytes.toByteArray();
        // one keystream block of 256 bytes repeats, so a file enciphered at once deciphers in
        // MapDownloader's 4096-byte chunks
        DataCipher.getInstance().encrypt(pack);
        return pack;
    }
}
