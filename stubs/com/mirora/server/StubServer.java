// Stand-in for the app's server: an HTTP server on this machine that reads the app's requests in its own wire format and answers from data.txt.
package com.mirora.server;

import com.mirora.base64.Base64;
import com.mirora.crypto.DataCipher;
import com.mirora.model.data.Bundle2;
import com.mirora.util.ByteCodec;
import com.mirora.util.Compressor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The app's server as the app speaks to it. Every request is a POST to /api (or /upload, which
 * is multipart with the file in "upfile") whose form field "params" holds the request's
 * parameters "k=v&k=v...": UTF-8, zlib-deflated, encrypted with DataCipher and Base64-encoded.
 * The parameter "at" names the operation and picks the handler. The answer is the ByteCodec form
 * of a Bundle2 with the result code under key 0, a description under key 1 and the payload from
 * key 2 on.
 * <p>
 * Besides: GET /api?params=... answers the help page (at=help) as HTML, GET /map/&lt;city&gt;.zip
 * the city's offline map package, GET /app/&lt;name&gt; a recommended app's package and GET
 * /img/&lt;name&gt; a picture.
 * <p>
 * The answers are computed from data.txt beside this file (read from the class path, else from
 * stubs/ under the working directory) and what the app wrote since the start.
 * <p>
 * Start: java com.mirora.server.StubServer [port], 18080 by default, the app's default server
 * port (Preferences). It listens on 127.0.0.1 only.
 */
public final class StubServer {

    /** One operation of the server. */
    interface Handler {
        Bundle2 answer(Call call) throws IOException;
    }

    /** A decoded request: its parameters, the uploaded file, and the host it was sent to. */
    static final class Call {
        final Map<String, String> params;
        final byte[] file;
        final String host;

        Call(Map<String, String> params, byte[] file, String host) {
            this.params = params;
            this.file = file;
            this.host = host;
        }

        String get(String key) {
            return params.get(key);
        }

        String get(String key, String value) {
            String v = params.get(key);
            return v != null && v.length() > 0 ? v : value;
        }

        int getInt(String key, int value) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (Exception e) {
                return value;
            }
        }

        double getDouble(String key) {
            try {
                return Double.parseDouble(params.get(key).trim());
            } catch (Exception e) {
                return Double.NaN;
            }
        }

        /** The city of the request ("c"), or 0. */
        int city() {
            return getInt("c", 0);
        }

        /** A URL on this server, as the app reached it. */
        String url(String path) {
            return "http://" + host + path;
        }
    }

    private final StubData data;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private HttpServer server;
    private byte[] picture;

    public StubServer() throws IOException {
        data = StubData.load();
        QueryHandler query = new QueryHandler(data);
        TrafficHandler traffic = new TrafficHandler(data);
        HotelHandler hotel = new HotelHandler(data);
        AppHandler app = new AppHandler(data);
        MapDataHandler map = new MapDataHandler(data);
        handlers.put("s", query);
        handlers.put("d", new DiscoverHandler(data));
        handlers.put("t", traffic);
        handlers.put("b", traffic);
        handlers.put("user", new UserHandler(data));
        handlers.put("hotelOrder", hotel);
        handlers.put("vendor", hotel);
        handlers.put("notice", app);
        handlers.put("report", app);
        handlers.put("fileUpload", app);
        handlers.put("regionInfo", map);
        handlers.put("regionData", map);
        handlers.put("fileDownload", map);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer();
        int port = stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("StubServer listening on 127.0.0.1:" + port);
    }

    /**
     * Starts listening on the port of 127.0.0.1; 0 takes a free port. Returns the bound port.
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", picture());
            return;
        }
        if (path.startsWith("/app/")) {
            send(exchange, 200, "application/vnd.android.package-archive", appPackage(path.substring(5)));
            return;
        }
        if (path.startsWith("/map/")) {
            byte[] pack = MapDataHandler.cityPackage(data, path.substring(5).replace(".zip", ""));
            send(exchange, pack != null ? 200 : 404, "application/octet-stream", pack != null ? pack : new byte[0]);
            return;
        }
        Map<String, String> form = new LinkedHashMap<String, String>();
        byte[] file = null;
        if ("GET".equals(exchange.getRequestMethod())) {
            parseForm(exchange.getRequestURI().getRawQuery(), form);
        } else {
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                file = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), form);
            } else {
                parseForm(new String(body, "UTF-8"), form);
            }
        }
        if (form.get("params") == null) {
            send(exchange, 400, "text/plain", "no params".getBytes("UTF-8"));
            return;
        }
        Call call = new Call(decodeParams(form.get("params")), file, host);
        if ("help".equals(call.get("at"))) {
            send(exchange, 200, "text/html; charset=UTF-8", AppHandler.helpPage(call).getBytes("UTF-8"));
            return;
        }
        Handler handler = handlers.get(call.get("at"));
        Bundle2 answer = handler != null ? handler.answer(call) : Reply.code(400, "unknown request type: " + call.get("at"));
        send(exchange, 200, "application/octet-stream", ByteCodec.encode(answer));
    }

    /**
     * Undoes what the app does to its parameters: Base64, then DataCipher, then zlib, giving the
     * UTF-8 text "k=v&k=v...". The app does not URL-encode the values, so they are taken as they
     * are; a value holds no '&'.
     */
    static Map<String, String> decodeParams(String encoded) throws IOException {
        byte[] bytes = Base64.decode(encoded);
        DataCipher.getInstance().decrypt(bytes);
        String text = new String(Compressor.inflate(bytes), "UTF-8");
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    private static void parseForm(String text, Map<String, String> form) throws IOException {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /**
     * Reads the text fields of a multipart body into form and returns the bytes of the "upfile"
     * part, or null.
     */
    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> form) throws IOException {
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body
        String text = new String(body, "ISO-8859-1");
        String separator = "--" + boundary;
        byte[] file = null;
        int start = text.indexOf(separator);
        while (start >= 0) {
            int headerStart = start + separator.length() + 2;
            int next = text.indexOf(separator, headerStart);
            int headerEnd = text.indexOf("\r\n\r\n", headerStart);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String header = text.substring(headerStart, headerEnd);
            int nameAt = header.indexOf("name=\"") + 6;
            String name = header.substring(nameAt, header.indexOf('"', nameAt));
            byte[] value = new byte[next - 2 - (headerEnd + 4)];
            System.arraycopy(body, headerEnd + 4, value, 0, value.length);
            if ("upfile".equals(name)) {
                file = value;
            } else {
                form.put(name, new String(value, "UTF-8"));
            }
            start = next;
        }
        return file;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // a recommended app's package: a zip whose manifest names the file asked for
    private static byte[] appPackage(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
        zip.write(("Manifest-Version: 1.0\nName: " + name + "\n").getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    // every picture the data names is the same small square
    private synchronized byte[] picture() throws IOException {
        if (picture == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    image.setRGB(x, y, 0x4A90D9);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            picture = out.toByteArray();
        }
        return picture;
    }
}
