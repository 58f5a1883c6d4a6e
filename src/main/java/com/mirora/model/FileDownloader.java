package com.mirora.model;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 文件下载
 * <p>
 * Fetches one file over HTTP into the app's cache directory, under a name made from the URL. A
 * retry goes on from the bytes an earlier attempt left there; a first attempt starts afresh.
 */
final class FileDownloader {

    private FileDownloader() {
    }

    /**
     * The downloaded file, or null when the transfer failed or was cut off (the client shut down).
     */
    static File download(Context context, HttpClient client, String url, boolean retry) {
        File file = new File(context.getCacheDir(), "download_" + Integer.toHexString(url.hashCode()));
        long start = retry && file.isFile() ? file.length() : 0;
        if (start == 0) {
            file.delete();
        }
        HttpGet get = new HttpGet(url);
        if (start > 0) {
            get.addHeader("Range", "bytes=" + start + "-");
        }
        try {
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            if ((status != HttpStatus.SC_OK && status != HttpStatus.SC_PARTIAL_CONTENT) || entity == null) {
                if (entity != null) {
                    entity.consumeContent();
                }
                return null;
            }
            // a server that ignores the range sends the whole file again
            boolean append = status == HttpStatus.SC_PARTIAL_CONTENT;
            InputStream in = entity.getContent();
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        } catch (IOException e) {
            return null;
        } catch (IllegalStateException e) {
            // the connection manager was shut down
            return null;
        }
    }
}
