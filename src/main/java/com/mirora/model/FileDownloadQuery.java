package com.mirora.model;

import android.content.Context;

import com.app.map.exception.MapException;
import com.mirora.Preferences;
import com.mirora.map.MapEngine;
import com.mirora.util.DialogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * 文件下载
 * <p>
 * Server operation "fileDownload": the file of the kind "type" for the city. For "subway" it is
 * the city's subway map page, kept as subway/&lt;city id&gt;.html in the app's files (where
 * MapEngine.getSubwayMapPath looks); code 953 says the city has none. The answer carries the file
 * under key 2.
 */
public final class FileDownloadQuery extends ResponseData {

    static final byte FIELD_FILE = 2;

    public FileDownloadQuery(Context context) {
        super(context, "fileDownload");
    }

    @Override
    protected void checkRequestParameters() throws MapException {
        super.checkRequestParameters();
        checkParameters(new String[] {"type"});
        if (cityId == MapEngine.CITY_ID_INVALID) {
            throw new MapException("city missing");
        }
    }

    /**
     * Keeps a subway map that came. One that replaced a different map before leaves its MD5 under
     * Preferences.getSubwayMapKey, so the map page tells of the new file.
     */
    @Override
    protected void translateResponse(byte[] data) {
        super.translateResponse(data);

        if (response.getResponseCode() != 200 || !"subway".equals(getParameter("type"))
                || !responseBundle.containsKey(FIELD_FILE)) {
            return;
        }
        byte[] map = responseBundle.getBytes(FIELD_FILE);
        File directory = new File(context.getFilesDir(), "subway");
        File file = new File(directory, cityId + ".html");
        try {
            byte[] old = file.isFile() ? DialogUtil.readStream(new FileInputStream(file)) : null;
            if (old != null && Arrays.equals(old, map)) {
                return;
            }
            directory.mkdirs();
            DialogUtil.writeFile(file.getAbsolutePath(), map, true);
            if (old != null) {
                Preferences.putString(context, Preferences.getSubwayMapKey(cityId), md5(map));
            }
        } catch (IOException e) {
            // the map stays as it was
        }
    }

    private static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (int i = 0; i < digest.length; i++) {
                hex.append(Integer.toHexString(0x100 | (digest[i] & 0xff)).substring(1));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
