/*
 * Sends a file upload request. upload() fills the shared request, checks the required keys,
 * deflates and encrypts the query string, and posts it together with the upfile and filename
 * parameters. The reply goes to onResponse, where translateResponse wraps the parsed bundle in a
 * FilterData.
 */
package com.mirora.model;

import android.content.Context;

import com.app.AppState;
import com.app.map.exception.MapException;
import com.mirora.Preferences;
import com.mirora.android.http.HttpHelper;
import com.mirora.crypto.DataCipher;
import com.mirora.util.ByteCodec;
import com.mirora.util.Compressor;
import com.mirora.util.DialogUtil;
import com.mirora.util.RequestUtil;
import com.weibo.sdk.android.j;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;

public final class FileUploadTask extends ResponseData {

    public FileUploadTask(Context context) {
        super(context, "fileUpload");
    }

    @Override
    protected final void checkRequestParameters() throws MapException {
        String requestDataKeys[] = {
                "type", "refdty", "checksum", "filename", "upfile"
        };
        String requestParamKeys[] = {
                "refid"
        };
        checkParameters(requestDataKeys, requestParamKeys);
    }

    @Override
    protected final void translateResponse(byte data[]) {
        super.translateResponse(data);
        response = new FilterData(responseBundle);
    }

    @Override
    public final void upload() {
        // Reset to 0, so a failed post leaves a non-200 status. It becomes 200 only after the post
        // returns or in debug mode.
        statusCode = 0;
        // Any exception before or after the post, such as a failed parameter check, ends the
        // upload without calling onResponse.
        try {
            initRequest();
            setCity(AppState.getCity(), false);
            checkRequestParameters();
            RequestUtil.prepare(getRequest());
            
            // The query string is UTF-8 encoded and deflated. The array is then handed to the
            // cipher, and that same array is encoded as the params value.
            final byte[] b = Compressor.deflate(getRequest().toQueryString().getBytes("UTF-8"));
            DataCipher.getInstance().encrypt(b);
            
            final j paramMap = new j();
            paramMap.a("params", DialogUtil.encode(b));
            paramMap.a("upfile", getParameter("upfile"));
            paramMap.a("filename", getParameter("filename"));
            final HttpClient httpclient = HttpHelper.createClient();
            String url = String.format(Preferences.getUploadUrlFormat(), Preferences.getHost());
            byte[] responseData = null;
            try {
                responseData = HttpHelper.requestWithFile(context, httpclient, url, "POST", paramMap, getRequestOptions(), getParameter("uuid"));
                statusCode = HttpStatus.SC_OK;
            } catch (Exception ex) {
            }
            
            // 调试模式下使用本地构造的响应
            if (Preferences.debugMode == 1) {
                createTestResponse();
                // The locally built bundle is serialized, so onResponse parses it the same way as
                // a server reply.
                responseData = ByteCodec.encode(this.responseBundle);
                statusCode = HttpStatus.SC_OK;
            }

            // responseData is still null here when the post threw and debug mode is off.
            onResponse(responseData);
        } catch (Exception e) {
            
        }
        
    }
    
}
