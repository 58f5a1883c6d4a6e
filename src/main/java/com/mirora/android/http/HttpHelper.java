/*
 * Builds Apache HttpClient instances and sends GET, POST or DELETE requests through HttpExecutor,
 * returning the response body as bytes. requestWithFile takes any "upfile" value as a file path,
 * then doRequest builds one of three request shapes: a query string, a single form body, or a
 * multipart body assembled in memory by writeFormFields and then writeFile around the process-wide
 * boundary made in the static initializer. readBody drains the response and unzips it when it is
 * gzip-encoded. A non-200 status or an IO failure surfaces as a thrown exception, rethrown without
 * wrapping by sneakyThrow. When both log and tag are given, each call, failed or not, reports
 * timings, sizes and network state to ActionLog.
 */
package com.mirora.android.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.mirora.Preferences;
import com.mirora.cache.ActionLog;
import com.mirora.model.debug.ActivityHelper;
import com.mirora.util.HttpExecutor;
import com.weibo.sdk.android.i;
import com.weibo.sdk.android.j;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HTTP客户端
 */
public final class HttpHelper {
    
    // HTTP请求Boundary值
    private static final String boundary;
    // HTTP请求Boundary分隔行
    private static final String boundaryLine;
    // HTTP请求Boundary结束值
    private static final String boundaryEnd;
    
    static {
        // Builds an 11-character boundary from eleven consecutive millisecond values (the current
        // time plus 1 to 11). The remainder mod 3 picks the character kind: remainder 1 gives an
        // uppercase letter and remainder 2 a lowercase one. For example, a value with v%3==1 and
        // v%26==4 yields 65+4, which is 'E'. The boundary is fixed once per class load and shared
        // by every multipart request.
        StringBuffer sb = new StringBuffer();
        long currentTimeMillis;
        for (int i = 1; i < 12; ++i) {
            currentTimeMillis = System.currentTimeMillis() + i;
            if (currentTimeMillis % 3 == 0) {
                sb.append((char)currentTimeMillis % 9);
            } else if (currentTimeMillis % 3 == 1) {
                sb.append((char)((currentTimeMillis % 26) + 65));
            } else {
                sb.append((char)((currentTimeMillis % 26) + 97));
            }
        }
        boundary = sb.toString();
        // In the multipart/form-data layout, "--" plus the boundary opens each part, and the same
        // line with a trailing "--" closes the whole body.
        boundaryLine = "--" + boundary; 
        boundaryEnd = boundaryLine + "--";
    }

    /**
     * 构建支持http和https的client
     */
    public static HttpClient createClient() {
        // The thread-safe connection manager lets one returned client be shared across threads,
        // with http on port 80 and https on port 443.
        DefaultHttpClient defaultHttpClient = null;
        // 设置SchemeRegistry
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            BasicHttpParams params = new BasicHttpParams();

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));

            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
            // These timeouts are set on the same params object that is handed to the client below,
            // so they apply: 30 s to connect and 20 s of socket inactivity.
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 20000);
            defaultHttpClient = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // Any failure while setting up falls back to a plain default client, which has none of
            // the timeouts or charset settings above.
            defaultHttpClient = new DefaultHttpClient();
        }
        return defaultHttpClient;
    }
    
    /**
     * 向输出流中写入普通文本表单数据
     * 
     * @throws i
     */
    private static void writeFormFields(OutputStream writer, j parameters)
            throws i {
        // Each field becomes one part: the boundary line, a content-disposition header naming the
        // field, a blank line, the value and CRLF. "filename" and "upfile" are skipped because
        // they describe the file part that writeFile emits.
        String name = null;
        for (int i = 0; i < parameters.a(); i++) {
            name = parameters.a(i);

            if (name.equals("filename") || name.equals("upfile")) {
                continue;
            }

            StringBuilder sb = new StringBuilder(10);
            sb.setLength(0);

            sb.append(boundaryLine).append("\r\n");
            sb.append("content-disposition: form-data; name=\"").append(name)
                    .append("\"\r\n\r\n");

            sb.append(parameters.b(name));
            sb.append("\r\n");
            try {
                writer.write(sb.toString().getBytes("UTF-8"));
            } catch (IOException e) {
                throw new i(e);
            }
        }
    }

    /**
     * 向输出流中写入文件数据
     * 
     * @throws i
     */
    private static void writeFile(OutputStream writer, String filePath, String fileName)
            throws i {
        // A null path writes nothing, not even the closing boundary, so the body stays
        // unterminated in that case. The part is always labelled image/png, whatever the file
        // holds.
        StringBuilder sb = null;
        if (filePath != null) {
            sb = new StringBuilder();
            sb.append(boundaryLine).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"")
            .append("upfile")
            .append("\"; filename=\"")
            .append(fileName)
            .append("\"\r\n");
            sb.append("Content-Type: ").append("image/png").append("\r\n\r\n");
            InputStream in = null;
            try {
                writer.write(sb.toString().getBytes("UTF-8"));
                in = new FileInputStream(filePath);
                // The file is copied in 51200-byte (50 KB) chunks straight after the part header.
                byte[] b = new byte[51200];
                int length = 0;
                while ((length = in.read(b)) != -1) {
                    writer.write(b, 0, length);
                }
                // The closing boundary ends the whole multipart body, so this method must run
                // after writeFormFields.
                sb = new StringBuilder();
                sb.append("\r\n");
                sb.append(boundaryEnd);
                writer.write(sb.toString().getBytes("UTF-8"));
            } catch (IOException e) {
                throw new i(e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // A failure to close the file is also rethrown, and it replaces any
                        // exception already thrown from the try block.
                        throw new i(e);
                    }
                }
            }
        }
    }

    /**
     * 向指定URL发送请求，请求方式为GET、POST、DELETE
     * 
     * @param url
     *            请求的URL地址
     * @param method
     *            请求方式为GET、POST、DELETE
     * @param parameters
     *            请求的参数集合
     * @throws i
     */
    public static byte[] request(Context context, HttpClient client, String url, String method, j parameters) {
        // Passing null log and tag means this call writes no ActionLog entry.
        return requestWithFile(context, client, url, method, parameters, null, null);
    }
    
    /**
     * 向指定URL发送请求，参数中key为upfile的内容作为要上传的文件路径
     * 
     * @param url
     *            请求的URL地址
     * @param parameters
     *            请求的参数集合，其中key为upfile的内容为要上传的图片路径
     * @param log 用于记录日志
     * @param tag 用于记录日志
     * @throws i
     */
    public static byte[] requestWithFile(Context context, HttpClient client, String url, String method, j parameters,
                  String log, String tag) {
        // If "upfile" occurs more than once, the last value found wins.
        String filePath = "";
        String key;
        for (int i = 0; i < parameters.a(); i++) {
            key = parameters.a(i);
            if (key.equals("upfile")) {
                filePath = parameters.b(key);
                parameters.a(key);
            }
        }
        // An empty path is turned into null, so doRequest skips the multipart branch.
        filePath = TextUtils.isEmpty(filePath) ? null : filePath;
        return doRequest(context, client, url, method, parameters, filePath, log, tag);
    }
    
    /**
     * 向指定URL发送请求，请求方式为GET、POST、DELETE
     * 
     * @param url
     *            请求的URL地址
     * @param method
     *            请求方式为GET、POST、DELETE
     * @param parameters
     *            请求的参数集合
     * @throws i
     */
    private static byte[] doRequest(Context context, HttpClient client, String url, String method, j parameters, String filePath, String log, String tag) {
        
        HttpUriRequest request;
        
        // 记录请求时的网络状态
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network label is "none" when there is no active network; otherwise it is the name of
        // the detailed connection state.
        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        String networkType = "none";
        if (activeNetInfo != null) {
            networkType = activeNetInfo.getDetailedState().toString();
        }
                    
        HttpResponse httpResponse = null;
        byte[] result = null;
        
        // These values stay 0 if a failure happens before they are set, and the failure log
        // records them as they are.
        long requestBeginMillis = 0;
        long requestEndMillis = 0;
        long responseEndMillis = 0;
        String message = "";
        long requestContentLength = 0;
        long responseContentLength = 0;
        try {
            try {
                if (method.equals("GET")) {
                    // A GET carries everything in the URL after '?' and has no body.
                    url = url + "?" + com.weibo.sdk.android.d.b.a(parameters);
                    request = new HttpGet(url);
                } else if (method.equals("POST")) {
                    request = new HttpPost(url);
                    OutputStream os;
                    String contentType = parameters.b("content-type");
                    byte[] arr = null;
                    os = new ByteArrayOutputStream();
                    // With a file, the form fields go first and the file part with the closing
                    // boundary goes last. The Content-Type header must carry the same boundary
                    // string.
                    if (!TextUtils.isEmpty(filePath)) {
                        request.addHeader("Content-Encoding", "UTF-8");
                        request.addHeader("tkServiceType", "lakers");
                        writeFormFields(os, parameters);
                        ((HttpPost) request).setHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
                        writeFile(os, filePath, parameters.b("filename"));
                    } else {
                        // Without a file, a "content-type" parameter overrides the default
                        // form-urlencoded header.
                        if (contentType != null) {
                            parameters.a("content-type");
                            ((HttpPost) request).setHeader("Content-Type", contentType);
                        } else {
                            ((HttpPost) request).setHeader("Content-Type",
                                    "application/x-www-form-urlencoded");
                        }
                        arr = com.weibo.sdk.android.d.b.b(parameters).getBytes(
                                "UTF-8");
                        os.write(arr);
                    }
                    // The whole body is buffered in memory, and its size is kept for the log.
                    arr = ((ByteArrayOutputStream) os).toByteArray();
                    requestContentLength = arr.length;
                    os.close();

                    ByteArrayEntity formEntity = new ByteArrayEntity(arr);
                    ((HttpPost) request).setEntity(formEntity);
                } else if (method.equals("DELETE")) {
                    request = new HttpDelete(url);
                } else {
                    request = null;
                }
                
                // While networkBlocked is set, the call waits 5 s and then fails through the same
                // IOException path as a real network error.
                if (ActivityHelper.networkBlocked) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e1) {
                    }
                    throw new IOException("Unallowed access network");
                }
                
                // The begin time is taken just before execute and the end time after the status
                // line is read. responseEndMillis is set only once the body has been fully read.
                requestBeginMillis = System.currentTimeMillis();
                httpResponse = HttpExecutor.execute(context, client, request, url);
                int status = httpResponse.getStatusLine().getStatusCode();
                requestEndMillis = System.currentTimeMillis();
                // On a non-200 status the body is still read, so its text and length, together
                // with the status, go into the thrown exception.
                if (status != 200) {
                    byte[] buffer = readBody(httpResponse);
                    responseContentLength = buffer == null ? 0 : buffer.length;
                    throw new i(buffer == null ? "" : new String(buffer), status);
                }
                
                result = readBody(httpResponse);
                responseEndMillis = System.currentTimeMillis();
            } catch (IOException e) {
                // Only IOExceptions fill in the log message, with "fail" used when their text is
                // empty. A non-200 failure logs an empty message.
                message = e.toString();
                if (TextUtils.isEmpty(message)) {
                    message = "fail";
                }
                throw new i(e);
            }
        } catch (Throwable e) {
            // A failure is logged with a response-end time of 0, then rethrown unchanged. The
            // `throw` keyword only satisfies the compiler, because sneakyThrow never returns.
            if (log != null && tag != null) {
                ActionLog.getInstance(context).logTrace(log, requestBeginMillis, requestEndMillis, 0L, message, networkType, Preferences.signalStrength, Preferences.getNetworkType(context), false, tag, requestContentLength, responseContentLength);
            }
            throw HttpHelper.<RuntimeException>sneakyThrow(e);
        }
        // A success logs all three timestamps and the body length, or 0 when readBody returned
        // null.
        if (log != null && tag != null) {
            ActionLog.getInstance(context).logTrace(log, requestBeginMillis, requestEndMillis, responseEndMillis, "", networkType, Preferences.signalStrength, Preferences.getNetworkType(context), false, tag, requestContentLength, result == null ? 0L : result.length);
        }
        return result;
    }
    
    /**
     * 读取服务器返回内容，读取失败时返回null
     * 
     * @param response
     *            HTTP响应
     * @return 读取的内容
     */
    private static byte[] readBody(HttpResponse response) {
        InputStream inputStream = null;
        HttpEntity entity = response.getEntity();
        byte[] buffer = null;
        try {
            inputStream = entity.getContent();
            ByteArrayOutputStream content = new ByteArrayOutputStream();

            // Gzip is detected by a case-insensitive substring match, so a value such as "x-gzip"
            // also matches.
            Header header = response.getFirstHeader("Content-Encoding");
            if (header != null
                    && header.getValue().toLowerCase().indexOf("gzip") >= 0) {
                inputStream = new GZIPInputStream(inputStream);
            }

            // The body is copied in 512-byte chunks until end of stream.
            byte[] sbuffer = new byte[512];
            int readlen = -1;
            while ((readlen = inputStream.read(sbuffer)) != -1) {
                content.write(sbuffer, 0, readlen);
            }
            buffer = content.toByteArray();
        } catch (IllegalStateException e) {
            buffer = null;
        } catch (IOException e) {
            buffer = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return buffer;
    }

    // 在未声明的情况下抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so a checked Throwable passes through
        // without a throws clause. The RuntimeException return type lets callers write `throw
        // sneakyThrow(e)`.
        throw (T) thrown;
    }
    
}
