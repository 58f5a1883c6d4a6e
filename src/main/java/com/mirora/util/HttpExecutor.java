package com.mirora.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Sends one request on a client from HttpHelper.createClient, whose timeouts (30 s connect, 20 s
 * read) apply.
 */
public final class HttpExecutor {

    private HttpExecutor() {
    }

    /**
     * Returns the response whatever its status; a transport failure is logged with url and
     * rethrown.
     */
    public static HttpResponse execute(Context context, HttpClient client, HttpUriRequest request,
            String url) throws IOException {
        try {
            return client.execute(request);
        } catch (IOException e) {
            Log.w("HttpExecutor", url, e);
            throw e;
        }
    }
}
